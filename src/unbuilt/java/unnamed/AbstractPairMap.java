/*
 * Abstract type that adds nothing to BaseMultiMap; its key and value types pass straight through.
 */
package unnamed;

public abstract class AbstractPairMap<K, V> extends BaseMultiMap<K, V> {
}
