/*
 * Hosts a web form for editing the signed-in user's profile and lets that page trigger image
 * uploads. onCreate reads the intent extras, sets up the title bar, and loads the settings page
 * for the user's markid. The title-bar button calls the page's post_submit() script. uploadpics
 * checks runtime permissions and then opens the image picker; onActivityResult uploads the chosen
 * files. Upload callbacks post to mhandler, which merges the results into mpicsdatas or passes
 * each image back to the page through callbackmessage.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.data.share.IKAShareManager;
import com.ixsara.niuniuapp.data.share.ShareInfo;
import com.ixsara.niuniuapp.model.DoInfo;
import com.ixsara.niuniuapp.module.ImagePickerManager;
import com.ixsara.niuniuapp.module.ImageUploaderListener;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

public class WebMesettingActivity extends Activity {
	private static final String TAG = "WebMesettingActivity";
	public boolean isautoreflash = false;
	public boolean firstLoaded = true;

	String mUrl = null;
	String title = null;
	boolean showbutton = false;

	WebView webView1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isautoreflash = true;
		setContentView(R.layout.activity_webshow);
		// initPageData has to run before initViews, because initViews reads the title extra when
		// it builds the title bar.
		initPageData();
		initViews();
		initPageDataOver();

	}

	public void initPageDataOver() {
	}

	public void initPageData() {
		mUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		showbutton = getIntent().getBooleanExtra("showreflash", false);
	}

	private void initViews() {
		// A missing or empty title extra falls back to the default settings caption.
		if (!TextUtils.isEmpty(title)) {
			TitlebarManagerV2.initTitlebar(this, "" + title, false);
		} else {
			TitlebarManagerV2.initTitlebar(this, "个人信息设置", false);
		}
		// The button sends only a script call, so the page does the submit itself; the listener
		// checks webView1 because the field is assigned only after the button is set up.
		TitlebarManagerV2.showToolButton(WebMesettingActivity.this, "确认修改",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (webView1 != null) {
								webView1.loadUrl("javascript:post_submit();");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		webView1 = (WebView) findViewById(R.id.webView1);
		WebConfig.setIKAWebSetting(this, webView1, true);
		// With no signed-in user or no markid, nothing is loaded and the WebView stays blank.
		if (Def.mUserInfo != null && Def.mUserInfo.markid != null) {
			webView1.loadUrl("https://api.service.example/niu/html5/webapp_setting_user.php?type"
					+ "&markid=" + Def.mUserInfo.markid);
		}

	}

	/**
	 * The button setup is posted with runOnUiThread, so any thread can call this method; each
	 * share field has "" prepended, so a null argument becomes the text "null".
	 */
	public void showShareButton(String title, String iconurl, String desc,
			String url) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TitlebarManagerV2.showToolButton(WebMesettingActivity.this,
						1,
						R.drawable.v3_titlebutton_share, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									ShareInfo info = new ShareInfo();
									info.mTitle = "" + title;
									info.mUrl = "" + url;
									info.mDescript = "" + desc;
									info.mImageUrl = "" + iconurl;
									IKAShareManager
											.getInstance(
													WebMesettingActivity.this)
											.showShareDialog(
													WebMesettingActivity.this,
													info);
								} catch (Exception e) {
									Toast.makeText(WebMesettingActivity.this,
											"方法出错：" + e.getMessage(),
											Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						});
			}
		});

	}

	public void loadpage(String url) {
		try {
			if (webView1 != null) {
				Log.v(TAG, "reflash load");
				// The URL must already have a query string, because the suffix starts with '&';
				// the millisecond timestamp makes every reload a distinct URL.
				webView1.loadUrl(url + "&reflash=" + System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IKAClicker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		IKAClicker.onPause(this);
	}

	/**
	 * The tag is static, so the value set by the last uploadpics call is shared by every instance
	 * and is used later in onActivityResult as the upload name prefix.
	 */
	static public String headtag = "ershou";

	/**
	 * The argument is "tag,mark". For "ershou,3", headtag becomes "ershou" and mark becomes 3. For
	 * "ershou", ds[1] throws, the inner catch swallows it, and mark stays 1. A null argument
	 * becomes "null" with mark 1.
	 */
	public void uploadpics(String datatag) {
		try {
			String datas = "" + datatag;
			String[] ds = datas.split(",");
			int mark = 1;
			try {
				mark = Integer.parseInt(ds[1]);// 打标
			} catch (Exception e) {
				e.printStackTrace();
			}
			headtag = ds[0];
			showDialog_uploadpics(mark);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On API 23 and up, the picker opens only when storage write, storage read and camera are all
	 * granted. Otherwise a previously refused permission gets a settings hint, checked in that
	 * order, and if none was refused all three are requested. Older versions open the picker
	 * directly.
	 */
	public void showDialog_uploadpics(int mark) {
		// 检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Log.i(TAG, "不需要授权 ");
				ImagePickerManager.getImagePicerMilt(this, mark);
			} else {
				Log.i(TAG, "需要授权 ");
				if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Log.i(TAG, "拒绝过了");
					Toast.makeText(this, "请在 设置-应用管理 中开启此应用的储存授权。",
							Toast.LENGTH_SHORT).show();
				} else if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Log.i(TAG, "拒绝过了");
					Toast.makeText(this, "请在 设置-应用管理 中开启此应用的读取授权。",
							Toast.LENGTH_SHORT).show();
				} else if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
					Log.i(TAG, "拒绝过了");
					Toast.makeText(this, "请在 设置-应用管理 中开启此应用的摄像头授权。",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i(TAG, "进行授权");
					// Request code 233 is the value onRequestPermissionsResult matches.
					requestPermissions(new String[] {
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.READ_EXTERNAL_STORAGE,
							android.Manifest.permission.CAMERA }, 233);
				}
			}
		} else {
			// 如果颁发了授权
			ImagePickerManager.getImagePicerMilt(this, mark);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int rcode, Intent data) {
		Log.v("WebErshouPostActivity", "onActivityResult" + requestCode + ","
				+ rcode + "," + data);
		switch (requestCode) {
		case ImageSelector.IMAGE_REQUEST_CODE:
			// A cancelled picker, or one that returns no Intent, leads to no upload.
			if (rcode == Activity.RESULT_OK && data != null) {
				// 返回的结果集，支持单张或多张
				List<String> pathList = data
						.getStringArrayListExtra("select_result");

				String imgpaths = "";
				for (String path : pathList) {
					Log.i("ImagePathList", path);
					imgpaths += path + ";";
				}

				// 开始上传图片。
				ImagePickerManager imupmana = new ImagePickerManager();
				ImageUploaderListener iuploadlisener = new ImageUploaderListener() {

					@Override
					public void onOneLoadOver(String[] data, int datatag,
							int types) {
						Log.v(TAG, "onOneLoadOver");
						if (mpicsdatas != null && mpicsdatas.length > 0) {
							updatePic(data, datatag);
						} else {
							updatePic(data, datatag);
						}
					}

					@Override
					public void onAllLoadOver(String[][] datas) {
						Log.v(TAG, "onAllLoadOver");
						if (datas != null && datas.length > 0) {
							// Type 0 means updatePicsUI appends these results to mpicsdatas
							// instead of replacing them.
							updatePics(datas, 0);
						} else {
							Log.v(TAG, "onAllLoadOver is null");
						}
					}
				};
				if (headtag == null) {
					headtag = "ershou";
				}
				// The upload name is headtag, an underscore and the user id; for example "ershou"
				// and id 42 give "ershou_42".
				imupmana.uploadPics(WebMesettingActivity.this, pathList,
						headtag + "_" + Def.mUserInfo.id, iuploadlisener);
				Toast.makeText(WebMesettingActivity.this, "上传中...请稍后",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 233) {
			// Only the first result is checked, which is the storage-write grant given the order
			// of the request.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意授权
				Log.i(TAG, "同意授权");
				try {
					// The picker limit is 9 minus the images already held; with 3 stored the limit
					// is 6. The mark passed to showDialog_uploadpics is not used here.
					int maxi = 9;
					if (mpicsdatas != null) {
						maxi = 9 - mpicsdatas.length;
					}
					ImagePickerManager.getImagePicerMilt(this, maxi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 拒绝授权
				Log.i(TAG, "拒绝授权");
			}
		}
	}

	/**
	 * The handler is created during activity construction, so it runs on the main thread. Upload
	 * callbacks post here so that UI work and changes to mpicsdatas happen on that thread.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					DoInfo info = (DoInfo) msg.obj;
					if (info != null) {
						Toast.makeText(getApplicationContext(), "" + info.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "发表成功",
								Toast.LENGTH_SHORT).show();
					}
					// Message 1 closes the activity after its toast, whether or not it carried a
					// DoInfo.
					finish();
					break;

				case 3:// 更新单个图片
					String[] pdatas = (String[]) msg.obj;
					int datatag = msg.arg1;
					if (pdatas != null && pdatas.length > 0) {
						updatePicUI(pdatas, datatag);
					}
					break;
				case 2:
					String[][] pics = (String[][]) msg.obj;
					int typess = msg.arg1;
					if (pics != null) {
						updatePicsUI(pics, typess);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	// 多图
	public String[][] mpicsdatas;

	/**
	 * Type 1 replaces the stored list; any other type appends. For example, 2 stored entries plus
	 * 3 new ones give a fresh 5-entry array. A null or empty batch clears the stored list.
	 */
	public void updatePicsUI(String[][] pics, int typess) {
		if (pics != null && pics.length > 0) {
			if (typess == 1) {// 覆盖
				mpicsdatas = pics;
			} else {
				if (mpicsdatas != null && mpicsdatas.length > 0) {
					ArrayList<String[]> picsl = new ArrayList<String[]>();
					for (int i = 0; i < mpicsdatas.length; i++) {
						picsl.add(mpicsdatas[i]);
					}
					for (int i = 0; i < pics.length; i++) {
						picsl.add(pics[i]);
					}
					int len = picsl.size();
					mpicsdatas = new String[len][];
					for (int i = 0; i < len; i++) {
						mpicsdatas[i] = picsl.get(i);
					}
				} else {
					mpicsdatas = pics;
				}
			}
		} else {
			mpicsdatas = null;
		}
	}

	public void updatePics(String[][] pdatas, int types) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = pdatas;
		msg.arg1 = types;
		mhandler.sendMessage(msg);
	}

	public void updatePicUI(String[] pdatas, int datatag) {
		int picslen = 0;
		if (pdatas != null) {
			picslen = pdatas.length;
		}
		if (mpicsdatas != null && mpicsdatas.length > 0) {
			picslen = mpicsdatas.length;
		}
		try {
			if (webView1 != null) {
				// Only the fourth element of the upload result reaches the page. A null or shorter
				// array throws here, and the exception is caught.
				webView1.loadUrl("javascript:callbackmessage(\""+"djcallback://pics="+pdatas[3]+"\");");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The work is handed to mhandler with what 3, so updatePicUI runs on the main thread.
	 */
	public void updatePic(String[] pdatas, int datatag) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = pdatas;
		msg.arg1 = datatag;
		mhandler.sendMessage(msg);
	}

}
