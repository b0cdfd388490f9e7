/*
 * Tests LocalServer over a real loopback socket. A server is started on a port, fetched with
 * HttpURLConnection, and stopped after each test. Readiness is reported through the main looper,
 * so isReady stays false until the looper is idled. A report that arrives after stop must leave it
 * false and must not call the listener.
 */
package kr.co.sysavan.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalServer server = new LocalServer();
    /**
     * Counts onReady calls, so a test can check for exactly one report, or for none after an early
     * stop.
     */
    private int readyCalls = 0;

    private final LocalServer.ReadyListener listener = new LocalServer.ReadyListener() {
        @Override
        public void onReady() {
            readyCalls++;
        }
    };

    @After
    public void stop() {
        // Stops after every test so the port is free for the next one.
        server.stop();
    }

    // the answer's code, and its body when it is 200
    private String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        // Any non-200 code is returned as text, for example 404, so every assertion compares a
        // single string.
        if (connection.getResponseCode() != 200) {
            return String.valueOf(connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        // \A matches only at the start of input, so the scanner returns the whole body as one
        // token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    @Test
    public void servesAssetsAndPackageEntriesUntilStopped() throws Exception {
        // Writes pack.npk into the files dir with one entry, img/a.txt, for the package route.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(context.getFilesDir(), "pack.npk")));
        zip.putNextEntry(new ZipEntry("img/a.txt"));
        zip.write("packed entry".getBytes("UTF-8"));
        zip.close();

        server.start(context, LocalServer.defaultPort, listener);
        assertTrue(server.isRunning());
        // The server is running right after start, but ready only once the main looper is idled,
        // and the listener is called exactly once.
        assertFalse(server.isReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.isReady());
        assertEquals(1, readyCalls);

        // Paths with and without a leading slash must both resolve, for assets and for package
        // entries alike.
        assertEquals("hello from the assets\n", get(LocalServer.assetPath("/greeting.txt")));
        assertEquals("packed entry", get(LocalServer.npkFilePath("/pack.npk", "img/a.txt")));
        // A missing asset, a missing entry and an unknown path each answer 404.
        assertEquals("404", get(LocalServer.assetPath("missing.txt")));
        assertEquals("404", get(LocalServer.npkFilePath("pack.npk", "img/missing.txt")));
        assertEquals("404", get("/other"));

        server.stop();
        assertFalse(server.isReady());
        assertFalse(server.isRunning());
    }

    @Test
    public void takenPortMovesToTheNext() throws Exception {
        // Holds a loopback port so that start must move to a higher one; the port after the URL's
        // last colon shows where it landed.
        ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            server.start(context, taken.getLocalPort(), listener);
            String url = server.getBaseUrl();
            assertTrue(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)) > taken.getLocalPort());
            assertEquals("hello from the assets\n", get(LocalServer.assetPath("greeting.txt")));
        } finally {
            taken.close();
        }
    }

    @Test
    public void reportFromAStoppedServerLeavesReadyFalse() {
        // Stopping before the looper runs leaves the ready report queued. When it arrives it must
        // be ignored, and the listener must not be called.
        server.start(context, LocalServer.defaultPort, listener);
        server.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.isReady());
        assertEquals(0, readyCalls);
    }
}
