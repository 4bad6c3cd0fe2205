/*
 * Robolectric tests drive the app's HTTP session layer against the local GameServer. Each test
 * starts from settle(), which reruns the install-and-authenticate startup through start(). Tests
 * then send requests through GuessMovie.httpEngine, a separate HttpInvokeEngine, ImageService or
 * NotificationService. They check the per-route counts from GameServer.requestCount and the lines
 * the shared recorder appends to calls. Because every answer lands in calls, tests read its size
 * before invoking and wait for it to grow by the expected number. Static state that a test
 * changes, such as PlanetApi.serverUrl, is restored, and the servers it starts are stopped, in
 * finally blocks.
 */
package com.bratalor.movie;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.core.ApiRequest;
import android.core.ApiResponse;
import android.core.CacheStore;
import android.core.Guid;
import android.core.HttpInvokeEngine;
import android.core.InvokeParams;
import android.core.ResultCallback;
import android.infrastructure.ImageService;
import android.infrastructure.NotificationService;
import android.infrastructure.PlanetApi;
import android.infrastructure.PlanetPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.api.product.ProductListRequest;
import app.api.product.ProductTreeRequest;

import com.bratalor.R;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private final GuessMovie app = (GuessMovie) RuntimeEnvironment.getApplication();
	/**
	 * Re-read in settle() before every test; expected ids, sizes and texts are taken from its
	 * families, levels and notifications arrays.
	 */
	private JSONObject catalog;
	/**
	 * Synchronized because engine callbacks can append from other threads while the test thread
	 * polls its size through Waits.until.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** Notes "ok|fail fromCache [list size]". */
	private final ResultCallback recorder = new ResultCallback() {
		public void onSuccess(ApiRequest r, boolean fromCache) {
			// A five-item list answer from the network is noted as "ok false 5". A non-list
			// response leaves an empty field with a trailing space, which is why expectations such
			// as "[ok false ]" keep that space.
			calls.add("ok " + fromCache + " " + (r.getResponse() instanceof List ? ((List) r.getResponse()).size() : ""));
		}

		public void onFailure(ApiRequest r, boolean fromCache) {
			calls.add("fail " + fromCache);
		}
	};

	@Before
	public void settle() throws Exception {
		catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), UTF_8));
		start(); // AsyncTasks run in turn: this waits out the app's own start too
	}

	@Test
	public void firstStartRegistersWithVendorIdThenAuthenticatesLaterStartOnlyAuthenticates() throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		HttpServer proxy = proxy(seen);
		String server = PlanetApi.serverUrl;
		// Points the app at the recording proxy so every request lands in seen before it is
		// forwarded; the finally block puts the old URL back for later tests.
		PlanetApi.serverUrl = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
		try {
			// Resetting the id to Guid.EMPTY puts start() on the path that produces the two
			// recorded requests checked below.
			PlanetPreferences.setClientInstallationId(Guid.EMPTY);
			start();
			assertEquals(2, seen.size());
			String vendor = new Scanner(app.getResources().openRawResource(R.raw.vendor_id)).nextLine();
			// body() drops the "METHOD path" line, leaving the JSON the app posted.
			assertEquals(Guid.parse(vendor).toString(), body(seen.get(0)).getString("ChannelId"));
			JSONObject login = body(seen.get(1));
			assertEquals(GuessMovie.brandId.toString(), login.getString("BrandId"));
			assertEquals(String.valueOf(0x0804), login.getString("LanguageId"));
			String token = PlanetPreferences.getAccessToken();
			start();
			assertEquals(3, seen.size());
			assertTrue(seen.get(2).contains("/Security/Authenticate/"));
			assertNotEquals(token, PlanetPreferences.getAccessToken());
			// Saving null reads back as Guid.EMPTY's string, not as null.
			PlanetPreferences.saveAccessToken(null);
			assertEquals(Guid.EMPTY.toString(), PlanetPreferences.getAccessToken());
		} finally {
			PlanetApi.serverUrl = server;
			proxy.stop(0);
		}
	}

	@Test
	public void unknownTokenMakesRemoteConfigListenerAuthenticateAgainAndReplayTheCall() throws Exception {
		// Once the server has forgotten tokens, the tree request is refused once. The engine then
		// authenticates once and replays the call, so each counter rises by exactly one and the
		// callback sees a single network success.
		GameServer.forgetTokens();
		int refused = count("Unauthorized"), auth = count("Authenticate");
		ProductTreeRequest tree = new ProductTreeRequest(GuessMovie.productFamilyId, Guid.EMPTY, 25, 1, false, false);
		GuessMovie.httpEngine.invoke(tree, 3, true, recorder);
		Waits.until("the replayed call", () -> !calls.isEmpty());
		assertEquals(refused + 1, count("Unauthorized"));
		assertEquals(auth + 1, count("Authenticate"));
		assertEquals("[ok false ]", calls.toString());
		// The replayed answer still fills the request's tree, with one child per catalog level.
		assertEquals(levels().length(), tree.getProductTree().children.size());
	}

	@Test
	public void engineCachesGetBodiesByRequestLineAndAnswersByInvokeType() throws Exception {
		Guid first = Guid.parse(levels().getJSONObject(0).getString("id"));
		Guid second = Guid.parse(levels().getJSONObject(1).getString("id"));
		int n = levels().getJSONObject(0).getJSONArray("questions").length();
		String line = list(first).getRequestLine();
		// Seeds a one-element cached body, which yields the first noted line "ok true 1".
		CacheStore.putValue(line, "[{}]");
		// An empty cached body for the second level is what later produces "fail true".
		CacheStore.putValue(list(second).getRequestLine(), "");
		int fetched = count("Products");
		ApiRequest request = list(first);
		// Type 4 answers twice, first from the cache and then from the network, and stores the
		// network body under the request line.
		invoke(request, 4, 2); // the cache, then the network, whose body is kept
		assertEquals(request.getBody(), CacheStore.getValue(line));
		invoke(list(first), 1, 1); // cached: no network
		assertEquals(n, ((List) GuessMovie.httpEngine.loadItem(list(first), 1).getResponse()).size());
		// Emptying the entry shows that type 1 falls back to the network when nothing is cached.
		// The type 2 call that follows answers from the body that fetch stored. Type 2 on the
		// second level's empty entry fails instead.
		CacheStore.putValue(line, "");
		invoke(list(first), 1, 1); // nothing cached: the network
		invoke(list(first), 2, 1);
		invoke(list(second), 2, 1);
		assertEquals("[ok true 1, ok false " + n + ", ok true " + n + ", ok false " + n + ", ok true " + n + ", fail true]",
				calls.toString());
		// Only the type 4 call and the type 1 call after emptying the cache reached the network.
		assertEquals(fetched + 2, count("Products"));
		// The network answers for the first level leave n items recorded; the second level, only
		// ever answered from an empty cache, has none.
		assertEquals(n, GuessRecordStore.getLevelItemCount(GuessMovie.productFamilyId, first, app));
		assertEquals(0, GuessRecordStore.getLevelItemCount(GuessMovie.productFamilyId, second, app));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real files, so a picture not on disk is none
	public void engineReadsPlainAndGzipBodiesGivesA401ToItsHandlerAndFailsOtherStatuses() throws Exception {
		// answers {Description:path}, gzipped on /gz, with the status a number path names
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The body echoes the request path, /gz is sent gzip-encoded, and a purely numeric path
		// sets the status. For example, "/401" gives 401 and "/ok" gives 200.
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			byte[] body = ("{Description:'" + path + "'}").getBytes();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (path.equals("/gz")) {
				x.getResponseHeaders().set("Content-Encoding", "gzip");
				try (GZIPOutputStream z = new GZIPOutputStream(out)) {
					z.write(body);
				}
			} else {
				out.write(body);
			}
			x.sendResponseHeaders(path.matches("/\\d+") ? Integer.parseInt(path.substring(1)) : 200, out.size());
			x.getResponseBody().write(out.toByteArray());
			x.close();
		});
		server.start();
		List<InvokeParams> handed = new ArrayList<InvokeParams>();
		// The third argument receives the parameters of a 401 instead of the result callback.
		HttpInvokeEngine engine = new HttpInvokeEngine("http://127.0.0.1:" + server.getAddress().getPort(), "t",
				(e, p) -> handed.add(p));
		List<ApiRequest> sent = new ArrayList<ApiRequest>();
		for (String path : new String[] {"401", "ok", "gz", "500"}) {
			ApiRequest r = new ApiRequest();
			r.setUrl(path);
			sent.add(r);
			engine.invoke(r, 3, false, recorder);
		}
		// Four requests but three answers, because the 401 goes to the handler and not to
		// recorder.
		Waits.until("three answers", () -> calls.size() == 3);
		server.stop(0);
		assertEquals("[ok false , ok false , fail false]", calls.toString()); // none for the 401
		// The gz answer parses into a description of "/gz", showing the body was decompressed
		// before parsing.
		assertEquals("/gz", ((ApiResponse) sent.get(2).getResponse()).description);
		// The handler receives the original request object and callback.
		assertSame(sent.get(0), handed.get(0).item);
		assertSame(recorder, handed.get(0).callback);

		// an image server without the picture: no picture, and no failure
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String at = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
		// Only a path ending in CacheServices gets 200, with a Services list pointing back at this
		// server; every other path gets 404 with the same body.
		images.createContext("/", x -> {
			byte[] services = ("{Services:[{Url:'" + at + "'}]}").getBytes();
			x.sendResponseHeaders(x.getRequestURI().getPath().endsWith("CacheServices") ? 200 : 404, services.length);
			x.getResponseBody().write(services);
			x.close();
		});
		images.start();
		try {
			// A random id is never stored on disk, so getImage returns null rather than throwing.
			assertNull(new ImageService(app, at, "a").getImage(Guid.parse(UUID.randomUUID().toString()), 3, 8, 8, "jpg"));
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void notificationServicePollsAtItsIntervalAcknowledgesShowsTheNewestAndSkipsWithoutNetwork() throws Exception {
		PlanetPreferences.setClientInstallationId(Guid.EMPTY);
		start(); // a new installation: nothing acknowledged yet
		String installation = PlanetPreferences.getClientInstallationId().toString();
		// The startup started NotificationService; its intent, carrying notificationId and
		// targetClass, is reused to build the service.
		Intent started = shadowOf(app).getNextStartedService();
		app.getSharedPreferences("NotificationConfig", 0).edit().putInt("NotificationPollInterval", 2).commit();
		int polls = count("Notifications");
		long begin = System.currentTimeMillis();
		NotificationService service = Robolectric.buildService(NotificationService.class, started).create()
				.startCommand(0, 1).get();
		try {
			Waits.until("the poll", () -> count("Notifications") > polls);
			// With an interval of 2, the first poll comes no sooner than 2000 ms, so the stored
			// value is in seconds.
			assertTrue(System.currentTimeMillis() - begin >= 2000);
			pause(500);
			// Another 500 ms with no second poll shows one poll per interval.
			assertEquals("one poll per interval", polls + 1, count("Notifications"));
			JSONArray sent = catalog.getJSONArray("notifications");
			JSONObject newest = sent.getJSONObject(sent.length() - 1);
			// Every sent notification is acknowledged under this installation id.
			Waits.until("the acknowledgements", () -> GameServer.acknowledged(installation).size() == sent.length());
			assertTrue(GameServer.acknowledged(installation).contains(newest.getString("id")));
			Notification shown = shadowOf(app.getSystemService(NotificationManager.class))
					.getNotification(started.getIntExtra("notificationId", -1));
			assertEquals(newest.getString("ticketText"), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals(started.getStringExtra("targetClass"), tap.getComponent().getClassName());
			// an expired token: the poll logs in again once, then gets through
			GameServer.forgetTokens();
			// After tokens are forgotten, the next poll is refused once, logs in once and retries.
			// Notifications therefore rises by two while the other counters rise by one.
			int refused = count("Unauthorized"), auth = count("Authenticate"), asked = count("Notifications");
			Waits.until("a new login", () -> count("Authenticate") > auth);
			pause(500);
			assertEquals(refused + 1, count("Unauthorized"));
			assertEquals(auth + 1, count("Authenticate"));
			assertEquals(asked + 2, count("Notifications"));
			GuessMovie.httpEngine.setAccessToken(PlanetPreferences.getAccessToken());
			// With no active network, 2500 ms spans more than one 2 s interval, yet no poll is
			// sent.
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			int online = count("Notifications");
			pause(2500);
			assertEquals(online, count("Notifications"));
		} finally {
			// it never stops its timer: no poll may reach a later test
			java.lang.reflect.Field timer = NotificationService.class.getDeclaredField("pollTimer");
			// The timer is private, so it is reached by reflection and cancelled both before and
			// after draining the main looper.
			timer.setAccessible(true);
			((Timer) timer.get(service)).cancel();
			shadowOf(Looper.getMainLooper()).idle();
			((Timer) timer.get(service)).cancel();
		}
	}

	private void start() throws Exception {
		// A one-element array lets the completion lambda set a flag that Waits.until can read.
		boolean[] done = {false};
		GuessMovieSetupCallback setup = new GuessMovieSetupCallback(app);
		// The setup callback's onComplete runs only after InstallAppTask finishes, and start()
		// returns only after both have run.
		new InstallAppTask(() -> {
			setup.onComplete();
			done[0] = true;
		}).execute();
		Waits.until("install and authenticate", () -> done[0]);
	}

	/**
	 * Waits through Waits.until on a clock condition rather than a sleep, for at least ms
	 * milliseconds.
	 */
	private static void pause(int ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		Waits.until(ms + " ms", () -> System.currentTimeMillis() > end);
	}

	private JSONArray levels() throws Exception {
		return catalog.getJSONArray("families").getJSONObject(0).getJSONArray("levels");
	}

	private static int count(String route) {
		return GameServer.requestCount(route);
	}

	private static ProductListRequest list(Guid level) {
		return new ProductListRequest(GuessMovie.productFamilyId, level, 25, 0, 100, "", false, null);
	}

	/**
	 * Waits until calls has grown by exactly answers lines since this call began.
	 */
	private void invoke(ApiRequest request, int type, int answers) throws Exception {
		int before = calls.size();
		GuessMovie.httpEngine.invoke(request, type, false, recorder);
		Waits.until("type " + type, () -> calls.size() == before + answers);
	}

	private static JSONObject body(String request) throws Exception {
		// Given "POST /x\n{...}", returns the JSON after the first newline.
		return new JSONObject(request.substring(request.indexOf('\n') + 1));
	}

	/** Forwards each request to the stand-in and keeps "METHOD path\nbody". */
	private static HttpServer proxy(List<String> seen) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			byte[] in = x.getRequestBody().readAllBytes();
			seen.add(x.getRequestMethod() + " " + x.getRequestURI() + "\n" + new String(in, UTF_8));
			// substring(1) drops the URI's leading slash before appending it to the base URL that
			// GameServer.start() returns.
			URL to = new URL(GameServer.start() + x.getRequestURI().toString().substring(1));
			HttpURLConnection c = (HttpURLConnection) to.openConnection();
			c.setRequestMethod(x.getRequestMethod());
			c.setDoOutput(true);
			c.getOutputStream().write(in);
			// Statuses of 400 and above are read from the error stream, so refusals reach the app
			// with their status and body.
			byte[] out = (c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
			x.sendResponseHeaders(c.getResponseCode(), out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		s.start();
		return s;
	}
}
