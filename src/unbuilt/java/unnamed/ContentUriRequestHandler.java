/*
 * Picasso request handler for content-scheme URIs. canHandleRequest accepts only requests whose
 * URI scheme is content. load opens the URI through the context's ContentResolver and wraps the
 * stream as an okio Source that is reported as loaded from disk.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;
import okio.Source;

public class ContentUriRequestHandler extends RequestHandler {
    public final Context context;

    public ContentUriRequestHandler(Context context) {
        this.context = context;
    }

    /**
     * Throws FileNotFoundException when the resolver cannot open the URI, and load passes it on as
     * its IOException.
     */
    public InputStream openStream(Request request) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(request.uri);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Because the constant is the receiver, a URI with a null scheme just yields false.
        return ContentResolver.SCHEME_CONTENT.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Source source = Okio.source(openStream(request));
        return new Result(source, Picasso.LoadedFrom.DISK);
    }
}
