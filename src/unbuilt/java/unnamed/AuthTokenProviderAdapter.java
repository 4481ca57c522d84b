/*
 * Presents a database-core AuthTokenProvider through the connection layer's
 * ConnectionAuthTokenProvider interface, keeping the provider together with the scheduled executor
 * it is used with.
 */
package unnamed;

import com.google.firebase.database.connection.ConnectionAuthTokenProvider;
import com.google.firebase.database.core.AuthTokenProvider;
import com.google.firebase.database.core.Context;

import java.util.concurrent.ScheduledExecutorService;

/** The type Auth token provider adapter. */
public final class AuthTokenProviderAdapter implements ConnectionAuthTokenProvider {

  public final AuthTokenProvider provider;
  public final ScheduledExecutorService executor;

  public AuthTokenProviderAdapter(AuthTokenProvider provider, ScheduledExecutorService executor) {
    this.provider = provider;
    this.executor = executor;
  }

  /**
   * Static factory equal to the constructor, typed as the connection interface.
   */
  public static ConnectionAuthTokenProvider of(
      AuthTokenProvider provider, ScheduledExecutorService executor) {
    return new AuthTokenProviderAdapter(provider, executor);
  }

  @Override
  public void getToken(boolean forceRefresh, ConnectionAuthTokenProvider.GetTokenCallback callback) {
    // Each request passes the provider, executor, refresh flag and callback unchanged to
    // Context.a; nothing is stored between calls.
    Context.a(provider, executor, forceRefresh, callback);
  }
}
