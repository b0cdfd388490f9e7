/*
 * Serves local content over HTTP. The constructor binds the socket, starts NanoHTTPD and only then
 * reports to the listener. serve maps each path either to an app asset or to an entry inside a zip
 * package in the files dir. Any other path, and any lookup that throws IOException, gets a
 * plain-text 404.
 */
package kr.co.sysavan.localserver;

import android.content.Context;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import fi.iki.elonen.NanoHTTPD;

/**
 * An HTTP server on 127.0.0.1 that answers GET /asset/&lt;path&gt; with the app's asset and
 * GET /file/&lt;npk&gt;@npk/&lt;entry&gt; with an entry of the zip package &lt;files dir&gt;/&lt;npk&gt;.
 */
public class LocalHttpServer extends NanoHTTPD {

    public interface ServerListener {
        void onServerStarted(LocalHttpServer server);
    }

    private static final String NPK_MARK = "@npk/";

    private final Context context;

    /**
     * Listens at once; an IOException means the port could not be bound.
     */
    public LocalHttpServer(Context context, int port, ServerListener listener) throws IOException {
        super("127.0.0.1", port);
        this.context = context;
        // The true flag runs the listener thread as a daemon. start throws if binding fails, so
        // the listener is told only once the port is actually held.
        start(SOCKET_READ_TIMEOUT, true);
        listener.onServerStarted(this);
    }

    public int getPort() {
        return getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        String mime = getMimeTypeForFile(uri);
        try {
            if (uri.startsWith("/asset/")) {
                // Drops the seven characters of /asset/, so /asset/greeting.txt opens the asset
                // greeting.txt.
                return newChunkedResponse(Response.Status.OK, mime, context.getAssets().open(uri.substring(7)));
            }
            int mark = uri.indexOf(NPK_MARK);
            // mark > 6 requires a non-empty package name between /file/ and @npk/. For example,
            // /file/pack.npk@npk/img/a.txt has mark 14, which gives the package pack.npk and the
            // entry img/a.txt.
            if (uri.startsWith("/file/") && mark > 6) {
                final ZipFile zip = new ZipFile(new File(context.getFilesDir(), uri.substring(6, mark)));
                ZipEntry entry = zip.getEntry(uri.substring(mark + NPK_MARK.length()));
                if (entry == null) {
                    // The package exists but has no such entry, so it is closed here and the
                    // request falls through to 404.
                    zip.close();
                } else {
                    // the package stays open until the answer is sent
                    InputStream in = new FilterInputStream(zip.getInputStream(entry)) {
                        @Override
                        public void close() throws IOException {
                            // Closing the ZipFile also closes the entry stream opened from it, so
                            // one close frees both.
                            zip.close();
                        }
                    };
                    return newFixedLengthResponse(Response.Status.OK, mime, in, entry.getSize());
                }
            }
        } catch (IOException e) {
            // a missing asset or package answers 404
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }
}
