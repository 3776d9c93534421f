/*
 * Tests the post screen from the first empty send through to a stored picture post. setUp points
 * uploads at a temporary folder through the "qiniu.bucket.dir" property, adds a member and signs
 * in as them. The test launches the screen with type 2 and then answers the storage permission
 * request and the image picker by hand. It watches two uploads land in the folder and the three
 * preview slots change, removes one picture, and sends text. Finally it checks the post on the
 * server and its picture file in the folder. jpeg writes real JPEG files for the picker's result,
 * and slots reads the visibility of the three slots.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiboPostActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ApiServer s;
	ApiServer.Member me;
	File bucket;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		s = AppHost.server();
		bucket = tmp.newFolder("bucket");
		// The upload code stores each file under this folder. Counting the folder's files is how
		// the test sees uploads.
		System.setProperty("qiniu.bucket.dir", bucket.getPath());
		me = s.addMember(String.format("138%08d", System.nanoTime() % 100000000), "小明");
		Def.mUserInfo = new NUserInfo();
		Def.mUserInfo.id = me.id;
		Def.mUserInfo.markid = me.markid;
	}

	@Test
	public void postsTextWithPicturesAndRefusesAnEmptyOne() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeiboPostActivity.class).putExtra("type", 2);
		WeiboPostActivity a = (WeiboPostActivity) AppHost.launch(i);
		AppHost.run(300);
		a.findViewById(R.id.button_send).performClick();
		assertEquals("不能发表空的内容。", ShadowToast.getTextOfLatestToast());

		// A new user grants storage when asked; then the picker opens with nine slots.
		a.findViewById(R.id.button_upimage).performClick();
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.PermissionsRequest asked = sa.getLastRequestedPermission();
		// The grant is answered with the request's own code and permissions and a single granted
		// result. Only after this does the picker start.
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent picker = sa.getNextStartedActivityForResult().intent;
		assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<>(Arrays.asList(jpeg("a.jpg"), jpeg("b.jpg")));
		// "select_result" is the extra that carries the picker's list of chosen paths. Here it
		// holds two JPEG files.
		sa.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		AppHost.run(2000);
		// Each chosen picture is uploaded once, so the folder holds exactly two files.
		assertEquals(2, bucket.list().length);
		// Two pictures fill the first two slots, and the third stays hidden.
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), slots(a));
		// Each slot shows its picture, as the picture host serves it.
		AppHost.run(3000);
		assertNotNull(((ImageView) a.findViewById(R.id.up_imageView1)).getDrawable());
		assertNotNull(((ImageView) a.findViewById(R.id.up_imageView2)).getDrawable());

		// Removing the first picture shifts the slots, leaving one visible slot and one picture to
		// post.
		a.findViewById(R.id.up_cancel1).performClick();
		AppHost.run(300);
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), slots(a));

		((EditText) a.findViewById(R.id.editText)).setText("晒一下");
		a.findViewById(R.id.button_send).performClick();
		AppHost.run(1000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Keeps the last post by this member in the server's order.
		ApiServer.Post post = null;
		for (ApiServer.Post p : s.posts())
			if (p.memberId == me.id)
				post = p;
		assertEquals("晒一下", post.intro);
		// The post type comes from the "type" extra the screen was launched with.
		assertEquals(2, post.type);
		assertEquals(1, post.pics.size());
		// A picture URL is the image host property followed by the file's key. Stripping the
		// host's length leaves the file name inside the bucket folder.
		String key = post.pics.get(0).substring(System.getProperty("niuniuapp.img.host").length());
		assertTrue(new File(bucket, key).isFile());
	}

	String jpeg(String name) throws Exception {
		File f = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 40x30 bitmap compressed as JPEG at quality 90 gives the picker a real, decodable
			// image.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}

	List<Integer> slots(Activity a) {
		return Arrays.asList(a.findViewById(R.id.up_relay1).getVisibility(), a.findViewById(R.id.up_relay2).getVisibility(),
				a.findViewById(R.id.up_relay3).getVisibility());
	}
}
