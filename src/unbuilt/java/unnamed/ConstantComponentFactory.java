/*
 * Component factory that returns the single value it was built with from every create call.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** A factory for which a valid implementation is simply a constant. */
public final class ConstantComponentFactory implements ComponentFactory {

  public final Object value;

  public ConstantComponentFactory(Object value) {
    this.value = value;
  }

  public static ComponentFactory of(Object value) {
    return new ConstantComponentFactory(value);
  }

  @Override
  public Object create(ComponentContainer container) {
    // The value and the container go to Component.c first, and then the same instance is returned
    // on each call.
    Component.c(value, container);
    return value;
  }
}
