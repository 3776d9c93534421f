/*
 * Opens the single-picture screen on a local 40x30 JPEG passed as the "url" extra and checks that
 * the image view has a drawable. It then taps the save button and checks that the public Downloads
 * folder gained exactly one file. The test also checks that the toast names that file and that the
 * saved picture keeps its 40-pixel width.
 */
package com.ixsara.niuniuapp.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SinglePicActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@Test
	public void showsThePictureAndSavesItWhereItSays() throws Exception {
		File pic = tmp.newFile("p.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SinglePicActivity.class).putExtra("url", pic.getPath());
		SinglePicActivity a = (SinglePicActivity) AppHost.launch(i);
		// Lets the picture load before the image view is checked.
		AppHost.run(1000);
		assertNotNull(((ImageView) a.findViewById(R.id.photo_drawee_view)).getDrawable());

		a.findViewById(R.id.imageView_but1).performClick();
		AppHost.run(1500);
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String[] saved = downloads.list();
		// Expects exactly one file, so the Downloads folder must be empty before the save.
		assertEquals(1, saved.length);
		assertEquals("图片已保存(保存路径为：/ Download/ " + saved[0] + ")", ShadowToast.getTextOfLatestToast());
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(downloads, saved[0]).getPath(), o);
		// The saved width equals the source width of 40, so the picture is saved without scaling.
		assertEquals(40, o.outWidth);
	}
}
