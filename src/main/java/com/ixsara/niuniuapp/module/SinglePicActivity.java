package com.ixsara.niuniuapp.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ixsara.framework.util.BitmapUtils;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;

import java.io.File;

/**
 * Full-screen preview of one picture whose address comes in the "url" intent extra. The title
 * bar's download button saves a copy in the shared Download folder.
 */
public class SinglePicActivity extends Activity{
	private ImageView mPhotoDraweeView;
	
	LinearLayout bottomtoolbar;
	 
	String url=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlepic);

		TitlebarManagerV2.initTitlebar(this, "图片预览", false);
		TitlebarManagerV2.initTitlebarBgColor(this, Def.mainRedColor);  
		
		 // Read once here. Both the preview load and the download thread use this value, so a
		 // missing extra leaves both with null.
		 url = getIntent().getStringExtra("url");
		
		bottomtoolbar = (LinearLayout) findViewById(R.id.bottomtoolbar);		
		bottomtoolbar.setVisibility(View.GONE);
		mPhotoDraweeView = (ImageView) findViewById(R.id.photo_drawee_view);

		// Glide loads asynchronously here and handles the main-thread work itself.
		Glide.with(this)
        .load(url)
        .into(mPhotoDraweeView);
		
		TitlebarManagerV2.showToolButton(this, 1, R.drawable.icon_download2,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							  // Glide's get() blocks until the bitmap is decoded, so the download
							  // runs on its own thread instead of the UI thread.
							  new Thread(){
						          public void run(){

						              try {
						            	  // SIZE_ORIGINAL loads the picture at its original width and height
						            	  Bitmap resource=Glide.with(SinglePicActivity.this)
									                 .load(url)
									                 .asBitmap()
									                 .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
							
											// The shared Download folder, where the media scanner and
											// galleries can reach the copy.
											String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
											
											File file = new File(path);
											if (!file.exists()) {
												file.mkdir();
											}
											
											   // The name is the current time in milliseconds, as
											   // in danjiang_<millis>.jpg.
											   final String fileName="danjiang_"+System.currentTimeMillis()+".jpg";
											   
										 if (!BitmapUtils. saveBitmapFileType(resource,path+"/"+fileName,true))
											 throw new Exception("not saved: "+path+"/"+fileName);
												// Asks the media scanner to index the new file so
												// gallery apps can list it.
												sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(path+"/"+fileName))));
												Log.v("savepath","path="+path+"/"+fileName);
											
											// toasts can only be shown from the UI thread
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(SinglePicActivity.this,"图片已保存(保存路径为：/ Download/ "+fileName+")",Toast.LENGTH_SHORT).show();
												}
											});
						            	  
						              } catch (Exception e) {
						                  // Any failure in loading or saving is printed and told by toast.
						                  e.printStackTrace();
						                  runOnUiThread(new Runnable() {
						                      @Override
						                      public void run() {
						                          Toast.makeText(SinglePicActivity.this,"图片保存失败",Toast.LENGTH_SHORT).show();
						                      }
						                  });
						              }
						          }
						      }.start();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

}
