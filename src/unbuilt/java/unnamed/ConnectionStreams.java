/*
 * Web socket streams tied to a connection whose close does not close the source and sink itself
 * but reports the finished stream to the stream allocation.
 */
package unnamed;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.ws.RealWebSocket;

import okio.BufferedSink;
import okio.BufferedSource;

public class ConnectionStreams extends RealWebSocket.Streams {
    public final StreamAllocation allocation;
    public final RealConnection connection;

    public ConnectionStreams(RealConnection real, boolean client, BufferedSource bufferedSource,
                      BufferedSink bufferedSink, StreamAllocation alloc) {
        super(client, bufferedSource, bufferedSink);
        this.connection = real;
        this.allocation = alloc;
    }

    @Override
    public void close() {
        // Passes true as the first flag and the allocation's own current codec, so the call
        // concerns the stream it is handling now.
        this.allocation.streamFinished(true, this.allocation.codec(), -1L,
                null);
    }
}
