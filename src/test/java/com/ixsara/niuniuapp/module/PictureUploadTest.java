/*
 * Tests picture uploads started from web screens. A link, a JS bridge call or a direct call asks
 * for a number of pictures, sometimes with a size. The screen requests the STORAGE permissions
 * with code 233, opens ImageSelectorActivity with code 1002, and scales each chosen picture. It
 * then gets a token from the server, stores the pictures in the folder named by
 * "qiniu.bucket.dir", and reports their URLs to the page through javascript: loads. The tests
 * answer the permission and the picker by hand with grantStorage and pick, read the loads with
 * Web.loads, and measure the stored results with side.
 */
package com.ixsara.niuniuapp.module;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.ixsara.framework.web.JSKit;
import com.ixsara.framework.web.JSV2Kit;
import com.ixsara.framework.web.Web;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.activitys.WebErshouPostActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowV2Activity;
import com.ixsara.niuniuapp.activitys.WebMesettingActivity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {
	/**
	 * The four permissions are requested in this order, and the result arrays below give their
	 * answers in the same order.
	 */
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
	File bucket;
	ArrayList<String> pictures;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		ShadowDialog.reset();
		Web.signIn(true);
		bucket = Files.createTempDirectory("i5-bucket").toFile();
		System.setProperty("qiniu.bucket.dir", bucket.getPath());
		// The pictures are 1600x1200 and 900x1800. Their longest sides exceed every size tested,
		// so side() always shows the scaling.
		pictures = new ArrayList<>(Arrays.asList(Web.picture("a.jpg", 1600, 1200), Web.picture("b.png", 900, 1800)));
	}

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// Adds an external storage directory for the screen to use once storage is granted.
		ShadowEnvironment.addExternalDir("sdcard");
	}

	/** Answers the picker the screen started, as the picker would, with the pictures chosen. */
	static void pick(Activity a, List<String> chosen) {
		// Returns the picker started by the screen, or null if none was started. The assertions
		// then check that it is the image selector and that it used code 1002.
		ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(1002, picker.requestCode);
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(chosen)));
	}

	/** The uploaded picture's longest side, read from the bucket by the key in its URL. */
	int side(String url) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the width and height, without decoding the pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(bucket, url.substring(System.getProperty("niuniuapp.img.host").length())).getPath(), o);
		return Math.max(o.outWidth, o.outHeight);
	}

	/** A page asks for two pictures: the permission dialog, the system's grant, the picker, scaling, the token, Qiniu, then the result into the page. */
	@Test
	public void webShowUploadsPicturesForThePage() throws Exception {
		String url = "https://api.appservice.example/niu/html5/webapp_detail_ku.php?kuid=9";
		WebShowActivity page = Web.open(WebShowActivity.class, url, "蛋品");
		JSKit ixsara = (JSKit) shadowOf(Web.webView(page)).getJavascriptInterface("ixsara");
		// getnative returns "success" right away. The upload then continues through the dialog and
		// the permission request.
		assertEquals("success", ixsara.getnative("dancool://uploadfile=2"));
		AppHost.run(50);
		// The positive button on the screen's dialog leads on to the permission request checked
		// next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(50);
		assertEquals(233, shadowOf(page).getLastRequestedPermission().requestCode);
		grantStorage();
		page.onRequestPermissionsResult(233, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, 0, 0, 0});
		// The token count is taken before the upload. The check below expects one more token for
		// the whole batch of two pictures.
		int tokens = AppHost.server().tokens().size();
		pick(page, pictures);

		List<String> done = Web.loads(page, "javascript:WebViewJavascriptBridge.actionDidFinish(", 1, 15000);
		assertEquals(tokens + 1, AppHost.server().tokens().size());
		// The load has the form f('url','upload','a;b'), so splitting on quotes puts the page URL
		// at index 1, "upload" at 3 and the ";"-joined URLs at 5.
		String[] js = done.get(0).split("'");
		assertEquals(url, js[1]);
		assertEquals("upload", js[3]);
		String[] urls = js[5].split(";");
		assertEquals(2, urls.length);
		for (String one : urls) {
			// The names follow "normal_1001_" plus digits plus ".jpg", so the PNG is stored as a
			// JPEG as well.
			assertTrue(one, one.matches(Pattern.quote(System.getProperty("niuniuapp.img.host")) + "normal_1001_\\d+\\.jpg"));
			// Without a size the longest side becomes 800. This turns 1600x1200 into 800x600 and
			// 900x1800 into 400x800.
			assertEquals(800, side(one));
		}
	}

	/** uploadfilev2 sets the size on each full screen too (at least 10); a refused permission or a cancelled picker uploads nothing. */
	@Test
	public void fullScreensUploadWithTheSizeAskedAndStopWhenRefused() throws Exception {
		Activity full = Web.open(WebFullShowActivity.class, "https://h5.example/full?a=1", "");
		JSV2Kit bridge = (JSV2Kit) shadowOf(Web.webView(full)).getJavascriptInterface("WebViewJavascriptBridge");
		// The data URL "1%3B300" is the encoded form of "1;300": one picture at size 300.
		bridge.sendMessage("{\"id\":1,\"target\":\"dancool://uploadfilev2=\",\"data\":{\"url\":\"1%3B300\"}}");
		AppHost.run(50);
		// A denied first permission means no picker is started and nothing is uploaded.
		full.onRequestPermissionsResult(233, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, 0, 0, 0});
		assertNull("no picker without the permission", shadowOf(full).getNextStartedActivityForResult());

		grantStorage();
		// With storage already granted, the second request goes straight to the picker.
		bridge.sendMessage("{\"id\":2,\"target\":\"dancool://uploadfilev2=\",\"data\":{\"url\":\"1%3B300\"}}");
		pick(full, pictures.subList(0, 1));
		String js = Web.loads(full, "javascript:WebViewJavascriptBridge.actionDidFinish('https://h5.example/full?a=1','upload','", 1, 15000).get(0);
		assertEquals(300, side(js.split("'")[5]));

		Activity v2 = Web.open(WebFullShowV2Activity.class, "https://h5.example/v2?b=2", "");
		// Asks for size 2, yet the stored side is 10, so sizes below 10 are raised to 10. This
		// screen also appends statusbarheight to the page URL in its reply.
		WebConfig.getnative(v2, Web.webView(v2), "dancool://uploadfilev2=1;2", false);
		pick(v2, pictures.subList(1, 2));
		js = Web.loads(v2, "javascript:WebViewJavascriptBridge.actionDidFinish('https://h5.example/v2?b=2&statusbarheight=", 1, 15000).get(0);
		assertEquals(10, side(js.split("'")[5]));

		String[] before = bucket.list();
		WebConfig.getnative(v2, Web.webView(v2), "dancool://uploadfile=1", false);
		ShadowActivity.IntentForResult picker = shadowOf(v2).getNextStartedActivityForResult();
		// A cancelled picker returns no data, and the bucket gains no files.
		shadowOf(v2).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		AppHost.run(300);
		assertEquals(before.length, bucket.list().length);
	}

	/** dancool://uploadpics=TAG,N on the post page: each uploaded picture goes back as callbackmessage. */
	@Test
	public void ershouPostSendsEachPictureBack() throws Exception {
		grantStorage();
		Activity post = Web.open(WebErshouPostActivity.class, null, null);
		// "ershou,2" gives the file name prefix and the count. Each picture is sent back in its
		// own callbackmessage load.
		WebConfig.gotoPage(post, "dancool://uploadpics=ershou,2", false);
		pick(post, pictures);
		List<String> back = Web.loads(post, "javascript:callbackmessage(\"djcallback://pics=" + System.getProperty("niuniuapp.img.host") + "ershou_1001_", 2, 15000);
		assertEquals(2, back.size());
		// The default size here is 600, so the 900x1800 picture becomes 300x600.
		assertEquals(600, side(back.get(1).split("pics=")[1].replace("\");", "")));

		// asked for 1 before the permission is granted: the picker opened on the grant allows 1
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
		WebConfig.gotoPage(post, "dancool://uploadpics=ershou,1", false);
		grantStorage();
		post.onRequestPermissionsResult(233, STORAGE, new int[] {0, 0, 0, 0});
		// The picker launched after the later grant shows a counter of 0 out of 1, so it allows
		// the single picture that was asked for.
		assertTrue(AppHost.texts(AppHost.launch(shadowOf(post).getNextStartedActivityForResult().intent)).contains("完成(0/1)"));
	}

	/** Qiniu fails to store the pictures (a network or server error): each is marked failed and the batch still ends. */
	@Test
	public void failedUploadsStillEndTheBatch() throws Exception {
		// The bucket property points at a regular file instead of a folder, which makes every
		// store fail.
		System.setProperty("qiniu.bucket.dir", File.createTempFile("not-a-bucket", ".file").getPath());
		final List<String[][]> over = new ArrayList<>();
		new ImagePickerManager().uploadPics(RuntimeEnvironment.getApplication(), pictures, "h", new ImageUploaderListener() {
			@Override
			public void onOneLoadOver(String[] row, int index, int count) {
			}

			@Override
			public void onAllLoadOver(String[][] rows) {
				over.add(rows);
			}
		});
		// Waits up to 300 runs of 50 for onAllLoadOver. If it never comes, the get below throws.
		for (int i = 0; i < 300 && over.isEmpty(); i++) {
			AppHost.run(50);
		}
		// Each row's second field is "2" for a failed picture, and the batch still reaches
		// onAllLoadOver.
		assertEquals("2", over.get(0)[0][1]);
		assertEquals("2", over.get(0)[1][1]);
	}

	/**
	 * Storage access on Android 11 and later: a camera denial elsewhere doesn't stop the storage request, the result
	 * resumes on the read access in hand though write is refused, and all-files access (never a runtime grant) with read
	 * and write opens the picker at once.
	 */
	@Test
	public void uploadGoesByTheStorageAccessInHand() throws Exception {
		Activity full = Web.open(WebFullShowActivity.class, "https://h5.example/full?a=1", "");
		// Sets the rationale flag for CAMERA, so the camera counts as denied before.
		shadowOf(full.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		WebConfig.getnative(full, Web.webView(full), "dancool://uploadfilev2=1;300", false);
		AppHost.run(50);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(50);
		assertEquals(233, shadowOf(full).getLastRequestedPermission().requestCode);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.addExternalDir("sdcard");
		// Only read is granted here, with write and all-files access denied, and the picker still
		// opens.
		full.onRequestPermissionsResult(233, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, 0, PackageManager.PERMISSION_DENIED, 0});
		pick(full, pictures.subList(0, 1));

		ShadowDialog.reset();
		// With write now granted as well as read, this request opens the picker without showing
		// any dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WebConfig.getnative(full, Web.webView(full), "dancool://uploadfilev2=1;300", false);
		pick(full, pictures.subList(0, 1));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The settings page uploads through the four-argument uploadPics (size 600) and sends each picture back. */
	@Test
	public void meSettingUploadsWithTheDefaultSize() throws Exception {
		grantStorage();
		WebMesettingActivity setting = Web.open(WebMesettingActivity.class, null, null);
		// Calls uploadpics directly with a tag and a count, without going through a link.
		setting.uploadpics("face,1");
		pick(setting, pictures.subList(1, 2));
		List<String> back = Web.loads(setting, "javascript:callbackmessage(\"djcallback://pics=" + System.getProperty("niuniuapp.img.host") + "face_1001_", 1, 15000);
		// With the default size of 600, the 900x1800 picture becomes 300x600.
		assertEquals(600, side(back.get(0).split("pics=")[1].replace("\");", "")));
	}
}
