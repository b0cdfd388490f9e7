package kr.co.sysavan.localserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.util.Locale;

import kr.co.sysavan.sspatcher.RandomUtil;

public class LocalServer implements LocalHttpServer.ServerListener {

    public static int defaultPort = 18080;

    private volatile LocalHttpServer server = null;

    static RandomUtil random = new RandomUtil();
    static String token = Base64.encodeToString(RandomUtil.randomBytes(16), Base64.DEFAULT);

    private volatile boolean ready = false;

    private static LocalServer instance = null;
    private ReadyListener readyListener = null;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String assetPath(String filePath) {
        String fmt = "/asset/%s";
        // Example: "/img/a.png" and "img/a.png" both give "/asset/img/a.png"; only one leading
        // slash is removed.
        return String.format(fmt, filePath.startsWith("/") ? filePath.substring(1) : filePath);
    }

    public static String npkFilePath(String npkName, String filePath) {
        String fmt = "/file/%s@npk/%s";
        // Example: ("data.npk", "x/y.png") gives "/file/data.npk@npk/x/y.png"; only npkName loses
        // a leading slash, and filePath is used as given.
        return String.format(fmt, npkName.startsWith("/") ? npkName.substring(1) : npkName, filePath);
    }

    public interface ReadyListener {
        void onReady();
    }

    public static LocalServer getInstance() {

        if (instance == null) {
            instance = new LocalServer();
        }

        return instance;
    }

    public LocalServer() {
    }

    public synchronized void start(Context context, int port, ReadyListener listener) {
        // Stopping first clears ready and the old server, so a late callback from the old server
        // fails the identity check.
        stop();

        readyListener = listener;
        // try successive ports until one can be bound
        boolean created = false;
        while (!created) {
            try {
                server = new LocalHttpServer(context, port, this);
                created = true;
            } catch (IOException e) {
                created = false;
                // Each failed bind tries the next port; for example, if 18080 is taken, 18081 is
                // tried.
                ++port;
            }
        }
    }

    @Override
    public void onServerStarted(final LocalHttpServer started) {

        synchronized (this) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (LocalServer.this) {
                        // Compared on the main thread under the lock; a server already replaced by
                        // stop or a newer start leaves ready false and the listener is not called.
                        ready = (server == started);
                        if (readyListener != null && ready) {
                            readyListener.onReady();
                        }
                    }
                }
            });
        }

    }

    public synchronized void stop() {
        ready = false;
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    public String getBaseUrl() {
        int port = (server != null) ? server.getPort() : 0;

        String format = "http://127.0.0.1:%d";
        return String.format(Locale.US, format, port);
    }
}
