/*
 * Moves the results of a Firebase auth token request onto the given executor. onSuccess and
 * onError each use SuccessRunnableFactory or ErrorRunnableFactory to wrap the GetTokenCallback
 * with the token or error text, then submit the runnable with execute. As a result the callback
 * runs on the executor, not on the thread that reported the result. invokeSuccess and invokeError
 * are static helpers that call the callback directly with the value they are given.
 */
package unnamed;

import com.google.firebase.database.connection.ConnectionAuthTokenProvider;
import com.google.firebase.database.core.AuthTokenProvider;

import java.util.concurrent.ScheduledExecutorService;

public class TokenCallbackDispatcher implements AuthTokenProvider.GetTokenCompletionListener {
    public TokenCallbackDispatcher(ScheduledExecutorService scheduledExecutorService, ConnectionAuthTokenProvider.GetTokenCallback getTokenCallback) {
        this.executor = scheduledExecutorService;
        this.callback = getTokenCallback;
    }

    @Override
    public void onError(String error) {
        this.executor.execute(ErrorRunnableFactory.create(this.callback, error));
    }

    @Override
    public void onSuccess(String token) {
        this.executor.execute(SuccessRunnableFactory.create(this.callback, token));
    }

    public static void invokeError(ConnectionAuthTokenProvider.GetTokenCallback getTokenCallback, String error) {
        getTokenCallback.onError(error);
    }

    public static void invokeSuccess(ConnectionAuthTokenProvider.GetTokenCallback getTokenCallback, String token) {
        getTokenCallback.onSuccess(token);
    }

    public final ScheduledExecutorService executor;

    public final ConnectionAuthTokenProvider.GetTokenCallback callback;
}
