package com.ixsara.framework.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import standin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** What the web tests share: a signed-in user, a started web screen, pictures and a picture host. */
public class Web {
	static HttpServer pictures;
	static File pictureDir;

	/** Signs in the stand-in's member as the app keeps it after a login; a member without phone is a guest. */
	public static ApiServer.Member signIn(boolean phone) {
		ApiServer.Member m = phone ? AppHost.server().memberById(1001) : AppHost.server().addMember(null, "游客");
		NUserInfo u = new NUserInfo();
		u.id = m.id;
		u.markid = m.markid;
		u.phone = m.phone;
		u.nick = m.nick;
		Def.mUserInfo = u;
		return m;
	}

	/** Starts a web screen as the app does: its class with the url and title extras. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Class<T> cls, String url, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (url != null) {
			i.putExtra("url", url);
		}
		i.putExtra("title", title);
		return (T) AppHost.launch(i);
	}

	public static WebView webView(Activity a) {
		return (WebView) a.findViewById(R.id.webView1);
	}

	public static String lastUrl(Activity a) {
		return shadowOf(webView(a)).getLastLoadedUrl();
	}

	/** The started screen, told as "Class url" (or the id extra, or the action and data), or null. */
	public static String started(Activity a) {
		AppHost.run(50);
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		if (i.getComponent() == null) {
			return i.getAction().replace("android.intent.action.", "") + " " + i.getDataString();
		}
		String cls = i.getComponent().getShortClassName();
		cls = cls.substring(cls.lastIndexOf('.') + 1);
		if (i.hasExtra("url")) {
			return cls + " " + i.getStringExtra("url");
		}
		return i.hasExtra("id") ? cls + " id=" + i.getIntExtra("id", 0) : cls;
	}

	/** Runs the app until the condition holds (or ms pass) and tells whether it holds. */
	public static boolean until(java.util.function.BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppHost.run(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Runs the main looper one task at a time (or ms pass) and returns, in order, each URL starting with prefix
	 * that the screen's WebView was asked to load, until count of them came.
	 */
	public static java.util.List<String> loads(Activity a, String prefix, int count, long ms) throws InterruptedException {
		java.util.List<String> seen = new java.util.ArrayList<>();
		org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
		String last = lastUrl(a);
		long end = System.currentTimeMillis() + ms;
		while (seen.size() < count && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
			String url = lastUrl(a);
			if (url != null && !url.equals(last) && url.startsWith(prefix)) {
				seen.add(url);
			}
			last = url;
		}
		return seen;
	}

	/** Writes a w×h picture of its own colour (PNG or JPEG by the name) into a temp folder and returns its path. */
	public static String picture(String name, int w, int h) throws Exception {
		if (pictureDir == null) {
			pictureDir = Files.createTempDirectory("i5-pics").toFile();
		}
		File f = new File(pictureDir, name);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff000000 | (int) System.nanoTime());
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}

	/** The http URL of a picture written by picture(), served on the loopback address as a page's picture host would. */
	public static synchronized String pictureUrl(String path) throws Exception {
		if (pictures == null) {
			pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			pictures.createContext("/", ex -> {
				File f = new File(pictureDir, ex.getRequestURI().getPath().substring(1));
				byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			pictures.start();
		}
		return "http://" + pictures.getAddress().getAddress().getHostAddress() + ":" + pictures.getAddress().getPort() + "/" + new File(path).getName();
	}
}
