/*
 * Drives MicApplication's download queue against an HttpServer on loopback that serves a fixed 300
 * KB body and stalls halfway until the release latch opens. Tests can therefore watch progress and
 * the ongoing notification at 50% before letting downloads finish. Host starts the app's services
 * and runs the app until a condition holds or a timeout passes. Finished songs are checked on disk
 * under Constants.DOWNLOAD_DIR and in the "MyDownload" playlist. Failures are checked in
 * "MyDownloadFailure", along with the APK update path and the queue limits.
 */
package com.telrovik.player;

import static com.telrovik.micdroid.Host.names;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telrovik.micdroid.Constants;
import com.telrovik.micdroid.Host;
import com.telrovik.micdroid.Mic;
import com.telrovik.micdroid.MicApplication;
import com.telrovik.micdroid.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Downloads through MicApplication's IDownload, from a server on this machine's loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final Host host = new Host();
	/**
	 * 307200 bytes, so half is 153600; shown in megabytes it reads "0.29M" (307200 / 1048576 ≈
	 * 0.293).
	 */
	private final byte[] body = new byte[300 * 1024];
	/**
	 * Every response blocks on this after its first half; tearDown counts it down so blocked
	 * handler threads can finish before the server stops.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private MicApplication app;
	private IDownload downloads;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		// The fixed seed gives the same body on every run, and files on disk are compared byte for
		// byte against it.
		new Random(7).nextBytes(body);
		// Port 0 lets the system pick a free port, which the URLs read back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets several handlers block on the latch at once; on the default
		// dispatcher thread, a second download would wait behind the first.
		server.setExecutor(Executors.newCachedThreadPool());
		// Sends half of the body, then the rest once the test releases it.
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().startsWith("/missing")) {
				// A length of -1 sends no body, which makes this the failing download.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			// The full length goes out in the headers, so the client knows the total while only
			// half has arrived.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body, 0, body.length / 2);
				out.flush();
				release.await();
				out.write(body, body.length / 2, body.length - body.length / 2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.start();
		// Song paths are resolved only while storage is mounted; the first test later removes it
		// and expects null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (MicApplication) RuntimeEnvironment.getApplication();
		downloads = app.getDownloadInterface();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	private Song song(String id, String name, String path) {
		// The "singer" field names the folder the file lands in, as in singer/tune.mp3.
		return new Song(id, name, "http://127.0.0.1:" + server.getAddress().getPort() + path, "singer", "111");
	}

	private String shown(Notification notification, int id) {
		// Inflates the notification's RemoteViews into a throwaway parent so that a TextView's
		// text can be read back.
		View view = notification.contentView.apply(app, new FrameLayout(app));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Playlist saved(String name) {
		// A fresh DatabaseDao sees what the download side saved; unknown names give null.
		return new DatabaseDao(app).loadPlaylist(name);
	}

	@Test
	public void savesSongsSideBySideWithProgressAndFilesThemAsDownloaded() throws Exception {
		Song song = song("5", "tune", "/tune.mp3");
		downloads.addToDownloadQueue(song);
		downloads.addToDownloadQueue(song("8", "hymn", "/hymn.mp3"));
		host.startServices(app);
		DownloadJob job = downloads.getQueuedDownloads().get(0);
		DownloadJob second = downloads.getQueuedDownloads().get(1);
		// Both at 50 at once shows the two songs download side by side, not one after the other.
		host.runUntil(app, () -> job.getProgress() == 50 && second.getProgress() == 50, 10000);
		assertEquals(50, job.getProgress());
		assertEquals(50, second.getProgress());
		// A song that is not finished has no path yet.
		assertNull(downloads.getSongPath(song));

		// The ongoing notification uses the base id 667668.
		host.runUntil(app, () -> shadowOf(notifications).getNotification(667668) != null, 5000);
		Notification ongoing = shadowOf(notifications).getNotification(667668);
		assertTrue(shown(ongoing, R.id.notificationTitle).startsWith("tune,"));
		assertEquals("50%", shown(ongoing, R.id.notificationPercent));
		assertEquals("0.29M", shown(ongoing, R.id.notificationsize));

		// Lets both stalled handlers write their second halves.
		release.countDown();
		host.runUntil(app, () -> downloads.getCompletedDownloads().size() == 2, 10000);
		assertTrue(downloads.getQueuedDownloads().isEmpty());
		assertTrue(downloads.getAllDownloads().containsAll(List.of(job, second)));
		String path = downloads.getSongPath(song);
		assertEquals(Constants.DOWNLOAD_DIR + "singer/tune.mp3", path);
		assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
		assertEquals(Set.of("tune", "hymn"), new HashSet<>(names(saved("MyDownload"))));
		assertEquals(Set.of("tune", "hymn"), new HashSet<>(names(app.fetchDownlist())));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		// The finished notification's id is the base plus the song id 5, and tapping it opens Mic.
		Notification done = shadowOf(notifications).getNotification(667668 + 5);
		assertEquals(Mic.class.getName(),
				shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

		// With storage removed the path is null even though the file exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(downloads.getSongPath(song));
	}

	@Test
	public void aMissingSongFailsAndAnUpdateLandsInApk() throws Exception {
		Song song = song("6", "gone", "/missing.mp3");
		downloads.addToDownloadQueue(song);
		host.startServices(app);
		// The 404 ends in this failure playlist and a notification at the base plus the song id 6.
		host.runUntil(app, () -> saved("MyDownloadFailure") != null, 10000);
		assertEquals("网络错误，下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("gone"), names(saved("MyDownloadFailure")));
		assertNotNull(shadowOf(notifications).getNotification(667668 + 6));
		assertNull(downloads.getSongPath(song));

		// Opened first so that the update downloads in full.
		release.countDown();
		// A plain URL instead of a Song is an app update, saved as apk/radio.apk under
		// notification id 677668.
		downloads.addToDownloadQueue("http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk");
		host.startServices(app);
		host.runUntil(app, () -> !downloads.getCompletedDownloads().isEmpty(), 10000);
		File apk = new File(Constants.DOWNLOAD_DIR + "apk/radio.apk");
		assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
		Intent view = shadowOf(shadowOf(notifications).getNotification(677668).contentIntent).getSavedIntent();
		assertEquals(apk.getPath(), view.getData().getPath());
		assertEquals("application/vnd.android.package-archive", view.getType());
	}

	@Test
	public void keepsTheQueueRulesAndFailsWhatIsQueuedWhenDestroyed() throws Exception {
		// The third "one" has a new id but the same name and URL, so it is refused as a duplicate,
		// and "four" is refused because three are already queued.
		String[] names = { "one", "two", "one", "three", "four" };
		for (int i = 0; i < names.length; i++) {
			downloads.addToDownloadQueue(song("" + i, names[i], "/" + names[i] + ".mp3"));
			host.startServices(app);
		}
		assertEquals(3, downloads.getQueuedDownloads().size());
		assertEquals("最大支持同时下载3首歌曲", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("下载列表中已存在该歌曲"));

		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
		downloads.addToDownloadQueue(url);
		// A second request for the same update while it is queued gives the please-wait toast.
		downloads.addToDownloadQueue(url);
		host.startServices(app);
		assertEquals("正在下载请稍后", ShadowToast.getTextOfLatestToast());

		Song two = downloads.getQueuedDownloads().get(1).getSong();
		// Destroying the service files every queued song, in queue order, into MyDownloadFailure.
		host.service(DownloadService.class).onDestroy();
		assertEquals(List.of("one", "two", "three"), names(saved("MyDownloadFailure")));
		// A song that failed can still be added to the library.
		assertTrue(new DownloadDatabaseDao(app).addToLibrary(two));
	}
}
