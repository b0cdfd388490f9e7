/*
 * Tests SSDownloadTask against a MockWebServer on the loopback, downloading 20000 seeded random
 * bytes into data.bin under the files dir. The receiver records each report's status and
 * downloaded count in order. The run helper executes the task, waits for it, and idles the main
 * looper so reports posted there arrive before the result is read. Checksums are MD5 hex strings
 * of the expected content.
 */
package kr.co.sysavan.ssgamelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSDownloadTaskTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final MockWebServer server = new MockWebServer();
	/**
	 * Filled in setUp from a Random seeded with 7, so every run serves the same bytes.
	 */
	private final byte[] content = new byte[20000];
	private final List<SSDownloadTask.DownloadStatus> statuses = new ArrayList<SSDownloadTask.DownloadStatus>();
	private final List<Long> downloaded = new ArrayList<Long>();
	private File file;

	@Before
	public void setUp() throws Exception {
		new Random(7).nextBytes(content);
		server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
		file = new File(context.getFilesDir(), "data.bin");
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private static String md5(byte[] bytes) throws Exception {
		// BigInteger drops leading zeros, so the digest is padded back to 32 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}

	private SSDownloadTask task(String checksum) {
		SSDownloadTask task = new SSDownloadTask(context, "key", server.url("/data.bin").toString(), "data.bin", checksum);
		// The test reads data.bin directly under the files dir, which matches this root with its
		// trailing slash plus the file name.
		task.setRootPath(context.getFilesDir().getPath() + "/");
		// With a max of 100, progress reports come at most once per percent, as the first test
		// checks.
		task.setProgressMax(100);
		task.setDownloadTaskReceiver(new SSDownloadTask.IOnDownloadTaskReceiver() {
			@Override
			public void OnDownloadTaskStatus(SSDownloadTask t, String key, SSDownloadTask.DownloadStatus status, long dl, long total) {
				// Every report must carry the key given to the task.
				assertEquals("key", key);
				statuses.add(status);
				downloaded.add(dl);
			}
		});
		return task;
	}

	// runs the task as AsyncTask does and delivers its reports on the main thread
	private SSDownloadTask.DownloadResult run(SSDownloadTask task) throws Exception {
		task.execute();
		try {
			// get waits for the background work; a cancelled task throws CancellationException
			// here instead.
			task.get();
		} catch (java.util.concurrent.CancellationException e) {
			// reported through getDownloadResult
		}
		// AsyncTask delivers progress and the final result on the main looper, so idling lets the
		// receiver see them before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		return task.getDownloadResult();
	}

	@Test
	public void downloadsWholeFileWithScaledProgress() throws Exception {
		server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
		SSDownloadTask task = task(md5(content));
		assertFalse(task.isFileExist());

		assertEquals(SSDownloadTask.DownloadResult.Ok, run(task));
		// The first report must be Done_GetfileSize and the last must be Done; every report in
		// between must be DownloadingNow.
		assertEquals(SSDownloadTask.DownloadStatus.Done_GetfileSize, statuses.get(0));
		assertEquals(SSDownloadTask.DownloadStatus.Done, statuses.get(statuses.size() - 1));
		// one DownloadingNow report for each step of the progress max
		Set<Long> steps = new HashSet<Long>();
		for (int i = 1; i < statuses.size() - 1; i++) {
			assertEquals(SSDownloadTask.DownloadStatus.DownloadingNow, statuses.get(i));
			// Each report's percent, downloaded * 100 / 20000, must be new. For example, 10000
			// bytes gives 50. No percent may repeat, and 100 must appear.
			assertTrue(steps.add(downloaded.get(i) * 100 / content.length));
		}
		assertTrue(steps.contains(100L));

		assertTrue(task.isFileDownloadComplete());
		// false validates without deleting; the last test shows true deleting the file on a
		// mismatch.
		assertTrue(task.validateCheckSum(false));
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void resumesPartialFileWithRange() throws Exception {
		// A 5000-byte partial file makes the task ask for bytes=5000-, and the server answers 206
		// with the remaining 15000 bytes.
		Files.write(file.toPath(), Arrays.copyOf(content, 5000));
		server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(content, 5000, 15000)));
		SSDownloadTask task = task(md5(content));
		assertFalse(task.isFileDownloadComplete());

		assertEquals(SSDownloadTask.DownloadResult.Ok, run(task));
		assertEquals("bytes=5000-", server.takeRequest().getHeader("Range"));
		// The first report already counts the 5000 bytes on disk.
		assertEquals(Long.valueOf(5000), downloaded.get(0));
		assertTrue(task.isFileDownloadComplete());
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));

		// a server that ignores the range sends the whole file, which replaces the partial one
		Files.write(file.toPath(), Arrays.copyOf(content, 5000));
		// A plain 200 carrying all 20000 bytes must overwrite the 5000 on disk rather than append
		// to them.
		server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
		task = task(md5(content));
		assertEquals(SSDownloadTask.DownloadResult.Ok, run(task));
		assertTrue(task.isFileDownloadComplete());
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void serverAndStorageFailures() throws Exception {
		// A 500 answer ends as ConnectionFailed.
		server.enqueue(new MockResponse().setResponseCode(500));
		assertEquals(SSDownloadTask.DownloadResult.ConnectionFailed, run(task("")));

		// a body announced larger than the free space is not read
		server.enqueue(new MockResponse().setBody("x").setHeader("Content-Length", Long.MAX_VALUE / 2));
		assertEquals(SSDownloadTask.DownloadResult.StorageFailed, run(task("")));
	}

	@Test
	public void cancelledTaskGivesCanceled() throws Exception {
		SSDownloadTask task = task("");
		// Cancelled before execute, the task makes no request and ends as Canceled.
		task.cancel(true);
		assertEquals(SSDownloadTask.DownloadResult.Canceled, run(task));
		assertEquals(0, server.getRequestCount());
	}

	@Test
	public void wrongChecksumDeletesTheFile() throws Exception {
		server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
		// The expected checksum is the MD5 of a single byte, so it never matches. The download
		// still ends Ok, because the checksum is compared only in validateCheckSum.
		SSDownloadTask task = task(md5(new byte[] {1}));
		assertEquals(SSDownloadTask.DownloadResult.Ok, run(task));
		assertTrue(file.exists());

		// Passing true deletes the mismatched file as well as reporting false.
		assertFalse(task.validateCheckSum(true));
		assertFalse(file.exists());
	}
}
