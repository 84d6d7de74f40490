package com.pelrotor.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.ralretix.android.testsupport.Backend;

import com.pelrotor.bean.DownloadState;
import com.pelrotor.bean.VideoFlv;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ApiStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A video screen queues a download (state 0), starts it (state 2); the service fetches the parts. */
@RunWith(RobolectricTestRunner.class)
public class DownlordServiceTest {

	Application app;
	ApiStandIn api;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		api = Backend.start();
		app.getSharedPreferences("apiurls", Context.MODE_PRIVATE).edit().putString("vod_ip", api.baseUrl() + "v1/").commit();
		api.put("GET", "/v1/vod/download", "[{\"no\":0,\"url\":\"{{base}}flv/0\",\"seconds\":9},{\"no\":1,\"url\":\"{{base}}flv/1\",\"seconds\":4}]");
		api.put("GET", "/flv/0", "part zero");
		api.put("GET", "/flv/1", "part one");
		api.put("GET", "/img/7", "img");
		api.put("GET", "/avatar/7", "avatar");
	}

	/**
	 * Sets Robolectric's active network to a connected one of this type; only the Wi-Fi tests let
	 * the part list be fetched.
	 */
	void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Builds the service with an add intent for vid 7 in "hd", saves a task in the given state,
	 * then delivers the intent as start id 1 and returns the running service.
	 */
	DownlordService queue(int state) {
		ServiceController<DownlordService> c = Robolectric.buildService(DownlordService.class,
				new Intent().putExtra("state", DownlordService.STATE_ADD).putExtra("vid", 7).putExtra("stream_mode", "hd"));
		// the service runs before the task is saved: a create after it would load the task from disk and the add
		// would add it once more, two managers fetching the same parts through one temp file
		c.create();
		// The vid 7 and "hd" here match the intent's extras and the later DownloadState.load(7,
		// "hd").
		DownloadState.save(new DownloadState(state, 7, "hd", "高清", 3, "决赛", "主播", false, 0,
				api.baseUrl() + "img/7", api.baseUrl() + "avatar/7", 1, 2, 3));
		return c.startCommand(0, 1).get();
	}

	@Test
	public void downloadsAllPartsOnWifi() {
		network(ConnectivityManager.TYPE_WIFI);
		DownlordService s = queue(DownloadState.STATE_PAUSE);
		// queued paused, the task's part-list thread ends at once; the user's start comes after it, or it too
		// would fetch the parts
		Backend.until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getEnclosingClass() == DownloadManage.class));
		// Called directly with start id 2. The vids and stream_modes arrays run in parallel, here
		// naming one task.
		s.onStartCommand(new Intent().putExtra("state", DownlordService.STATE_START)
				.putExtra("vids", new int[]{7}).putExtra("stream_modes", new String[]{"hd"}), 0, 2);
		File dir = new File(Environment.getExternalStorageDirectory(), "djq/vods/vod#7#hd");
		// a failed fetch of the part list is retried by the service after 30 s
		Backend.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty(), 70);
		Intent done = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("cn.ralretix.downloadstate", done.getAction());
		assertEquals(7, done.getIntExtra("vid", 0));
		assertEquals(2, done.getIntExtra("state", 0));
		assertEquals("hd", done.getStringExtra("stream_mode"));
		assertEquals("7", api.last("/v1/vod/download").query().get("vid"));
		// "part zero" is 9 bytes and "part one" is 8, so each length shows that a whole body was
		// written to its own file.
		assertEquals(9, new File(dir, "0.djqmv").length());
		assertEquals(8, new File(dir, "1.djqmv").length());
		assertTrue(new File(dir, "img").isFile() && new File(dir, "avatar").isFile());
		Backend.until(() -> DownloadState.load(7, "hd").state == 2); // the service may still be writing it
		// Matches the two entries of the served part list.
		assertEquals(2, DownloadState.load(7, "hd").filecounts);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Backend.until(() -> shadowOf(nm).getNotification(0) != null); // posted after the broadcast
		// Built from the saved title and stream name, "决赛" and "高清", joined with full-width
		// brackets.
		assertEquals("决赛（高清）", String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	@Test
	public void keepsAPartSentWithoutLength() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
			try (OutputStream os = ex.getResponseBody()) {
				os.write("part zero".getBytes());
			}
		});
		chunked.start();
		DownloadState state = new DownloadState(DownloadState.STATE_PAUSE, 8, "hd", "高清", 3, "决赛", "主播", false, 0,
				api.baseUrl() + "img/8", api.baseUrl() + "avatar/8", 1, 2, 3);
		// The task is built paused and without the service, so the test drives the fetch itself.
		DownloadManage m = new DownloadManage(state, app);
		// paused, its part-list thread ends at once
		Backend.until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getEnclosingClass() == DownloadManage.class));
		// Set only after the thread has ended, so that downlord fetches this part.
		state.state = DownloadState.STATE_START;
		VideoFlv part = new VideoFlv();
		part.url = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/flv/0";
		// Replaces the part list with the one chunked part, so index 0 below is this part.
		m.videoFlvs = Collections.singletonList(part);
		File dir = new File(Environment.getExternalStorageDirectory(), "djq/vods/vod#8#hd");
		dir.mkdirs();
		try {
			// DownloadThread is an inner class, so it needs m as its enclosing instance.
			assertTrue(m.downlord(0, m.new DownloadThread()));
		} finally {
			// Stopped in finally, so a failed assertion still frees the port.
			chunked.stop(0);
		}
		assertEquals(9, new File(dir, "0.djqmv").length());
	}

	@Test
	public void sumsFinishedPartsOver2GB() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "djq/vods/vod#9#hd");
		dir.mkdirs();
		File huancun = new File(dir, "huancun"), part = new File(dir, "0.djqmv");
		try {
			// sparse: the lengths are set, no bytes are written
			try (RandomAccessFile a = new RandomAccessFile(huancun, "rw"); RandomAccessFile b = new RandomAccessFile(part, "rw")) {
				// 1,500,000,000 + 1,500,000,000 = 3,000,000,000, which is above the int maximum of
				// 2,147,483,647, so the sum must stay a long.
				a.setLength(1500000000L);
				b.setLength(1500000000L);
			}
			assertEquals(3000000000L, DownlordService.getFinishSize(new DownloadState(DownloadState.STATE_START, 9, "hd", "高清", 3,
					"决赛", "主播", false, 0, "", "", 1, 2, 3)));
		} finally {
			huancun.delete();
			part.delete();
		}
	}

	@Test
	public void waitsWhileNotOnWifi() {
		network(ConnectivityManager.TYPE_MOBILE);
		queue(DownloadState.STATE_START);
		// Gives null when no part-list request arrives within the wait.
		assertNull(api.await("/v1/vod/download", 500));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
