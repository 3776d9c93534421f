/*
 * Builds the settings and help screen: onCreate reads the intent's "state" extra, then binds eight
 * clickable rows and the version label, all rows sharing the one click listener ocl. ocl tells the
 * rows apart by comparing the clicked view with the row fields. It opens web pages in
 * WebShowActivity, the system app-details screen, the hardware dialog, the update check or the
 * logout dialog. Logout confirmation goes through dialoglistener, which sends the logout request
 * with jbparser as its callback, clears Def.mUserInfo and the stored preferences, and then leaves
 * for the login flow. Several rows read Def.mUserInfo, so a logged-in user is expected.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.SystemUtil;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.data.TypeConvUtils;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.model.SettingInfo;
import com.ixsara.niuniuapp.utils.IKAClicker;

import java.io.File;
import java.net.URLDecoder;

public class AppSettingActivity extends IKABaseActivity{
	
	public static final String TAG="AppSettingActivity";
	
	/**
	 * Set from the "state" intent extra in initPageData; it is 0 when the extra is absent.
	 */
	public int state=0;
	
	public void initPageData(){
		state=getIntent().getIntExtra("state", 0);		
	}
	
	private void initViews(){
		
		// The title bar is set up before the rows are bound, using the same red as the app's other
		// title bars via Def.mainRedColor.
		TitlebarManagerV2.initTitlebar(this, "设置与帮助",false);
		TitlebarManagerV2.initTitlebarBgColor(this,Def.mainRedColor);
		
		//版本信息
		textview_version=(TextView)findViewById(R.id.textview_version);
        
        llbutton_qa=(LinearLayout)findViewById(R.id.llbutton_qa);
        llbutton_callback=(LinearLayout)findViewById(R.id.llbutton_callback);
        llbutton_syssetting=(LinearLayout)findViewById(R.id.llbutton_syssetting);
        llbutton_checknew=(LinearLayout)findViewById(R.id.llbutton_checknew);
        llbutton_clearmemory = (LinearLayout)findViewById(R.id.llbutton_clearmemory);
        llbutton_hardware = (LinearLayout)findViewById(R.id.llbutton_hardware);
        llbutton_killme = (LinearLayout)findViewById(R.id.llbutton_killme);
        llbutton_adset = (LinearLayout)findViewById(R.id.llbutton_adset);
        
        // Every row shares ocl, which matches by reference against these fields, so each field
        // must be assigned before its row is clicked.
        llbutton_qa.setOnClickListener(ocl);
        llbutton_callback.setOnClickListener(ocl);
        llbutton_syssetting.setOnClickListener(ocl);
        llbutton_checknew.setOnClickListener(ocl);
        llbutton_clearmemory.setOnClickListener(ocl);
        llbutton_hardware.setOnClickListener(ocl);
        llbutton_killme.setOnClickListener(ocl);
        llbutton_adset.setOnClickListener(ocl);
        // Shows the version name returned by TypeConvUtils.getAppVersion, as opposed to the
        // numeric version code that checkVersion compares.
        textview_version.setText("当前版本："+TypeConvUtils.getAppVersion(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, because findViewById returns null for ids
		// outside the current layout, and setOnClickListener would then throw.
		setContentView(R.layout.activity_setting);
        initPageData();
        initViews();
	}
	
	LinearLayout llbutton_qa=null;
	LinearLayout llbutton_callback=null;
	LinearLayout llbutton_syssetting=null;
	LinearLayout llbutton_checknew=null;
	LinearLayout llbutton_clearmemory = null;
	LinearLayout llbutton_hardware = null;
	LinearLayout llbutton_killme = null;
	LinearLayout llbutton_adset = null;

	TextView textview_version=null;
	
	
	/**
	 * Compares the "appup_android1" setting with the installed version code. value2 is the newest
	 * code, value1 the message and value4 the link. With value2 "35" and installed code 34, the
	 * update dialog is shown and true is returned. Any exception returns false with the same toast:
	 * no user info, no such setting or a non-numeric value2.
	 */
	public boolean checkVersion() {
		// Stays false when the try block throws, so the caller learns that no update dialog was
		// shown.
		boolean result = false;
		try {
			int code = TypeConvUtils.getAppVersionCode(getApplication());
			SettingInfo info = NUserInfo.getKeySetting(Def.mUserInfo.setting, "appup_android1");
			// Both sides are plain ints; equal codes fall to the "no new version" toast.
			if (Integer.parseInt(info.value2) > code) {
				showAppupmustDialog(info.value1, info.value4);
				result = true;
			}else {
				Toast.makeText(getApplicationContext(), "暂无检测到新版本信息", Toast.LENGTH_SHORT).show();
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "暂无检测到新版本信息", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * content is URL-decoded as UTF-8 and then rendered as HTML, falling back to the raw text if
	 * decoding fails. The positive button opens url with ACTION_VIEW. The returned dialog is not
	 * stored in the dialog field.
	 */
	public AlertDialog showAppupmustDialog(String content,final String url) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		String title = content;
		try {
			// URLDecoder turns "+" into a space and %XX escapes into characters, so for example
			// "a+b%3Cbr%2F%3E" becomes "a b<br/>", which Html.fromHtml then shows as a line break.
			title = URLDecoder.decode(content, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		builder.setMessage(Html.fromHtml("" +title));
		builder.setCancelable(true);
		
		builder.setPositiveButton("点击查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:
					dialog.dismiss();
					// Concatenating with "" turns a null url into the text "null", so Uri.parse
					// receives a non-null string.
					Uri uri = Uri.parse(""+url);  
				    Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				    startActivity(it);
					break;
				default:
					break;
				}
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:

					break;
				default:
					break;
				}
			}
		});
		return builder.show();
	}

	/**
	 * Holds the dialog most recently shown by the hardware, clear-cache or logout methods; each
	 * call overwrites it.
	 */
	AlertDialog dialog=null;
	public AlertDialog showHardwareDialog() {

		SystemUtil sysutile = new SystemUtil();
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("硬件信息");
		// The text from SystemUtil is passed through Html.fromHtml, so any markup it contains is
		// rendered rather than shown literally.
		String content = sysutile.getShowPhoneInfo(this);
		builder.setMessage(Html.fromHtml(content));
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		dialog=builder.show();
		return dialog;
	}
	
	public AlertDialog showClearDialog() {

		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("清理缓存");
		builder.setMessage(Html.fromHtml("此操作将清除蛋酱App缓存的图片，资源等文件。<br/>是否确认清理缓存？"));
		builder.setCancelable(true);
		builder.setPositiveButton("清理缓存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:
					// The cache is cleaned before the dialog is dismissed; cleanExternalCache
					// returns at once because the deletion runs on its own thread.
					cleanExternalCache();
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:
					
					break;
				default:
					break;
				}
			}
		});
		dialog=builder.show();
		return dialog;
	}
	
	public void cleanExternalCache() {
	    // When external storage is not mounted, nothing is deleted and no toast is shown.
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// File deletion runs off the UI thread; any exception is only printed, and the
			// completion toast is then skipped.
			new Thread() {
				@Override
				public void run() {
					try {
						deleteFilesByDirectory(getExternalCacheDir());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
	    }
	}
	
	/**
	 * Deletes only the direct children of directory. File.delete fails on a non-empty
	 * subdirectory, so nested folders that hold files remain.
	 */
	private void deleteFilesByDirectory(File directory) {
	    if (directory != null && directory.exists() && directory.isDirectory()) {
	        for (File item : directory.listFiles()) {
	            item.delete();
	        }
	    }
		// Posted to the UI thread because this method runs on the worker thread; the toast appears
		// even when the directory was null or missing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppSettingActivity.this, "缓存文件完毕", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Both buttons route to dialoglistener, which acts on the value of which.
	 */
	public void showLogoutDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("确认登出");
		builder.setMessage(Html.fromHtml("登出会清除本软件在手机内保存的个人数据并退出软件,<b>未手机认证的用户将会丢失全部信息</b>,请确认是否登出?"));
		builder.setCancelable(true);
		builder.setNegativeButton("取消", dialoglistener);
		builder.setPositiveButton("确认登出",dialoglistener);
		dialog=builder.show();
	}
	
	/**
	 * 点击事件
	 */
	View.OnClickListener ocl=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == llbutton_qa) {
				Intent startIntent = new Intent();
				startIntent.setClass(AppSettingActivity.this, WebShowActivity.class);
				// Reads Def.mUserInfo.markid, so a null Def.mUserInfo throws here; the same holds
				// for the adset, syssetting and killme rows.
				startIntent.putExtra("url", "https://api.settings-host.example/niu/html5/info_help.php?markid=" +Def.mUserInfo.markid );
				startActivity(startIntent);
			}
			if (v == llbutton_adset) {
				// The channel read from the application's "JPUSH_CHANNEL" tag is sent as the
				// fromtg parameter.
				String channel = Def.getApplicationTaginfo(AppSettingActivity.this, "JPUSH_CHANNEL");
				Intent startIntent = new Intent();
				startIntent.setClass(AppSettingActivity.this, WebShowActivity.class);
				startIntent.putExtra("url", "https://api.settings-host.example/niu/html5/webapp_adset.php?fromtg="+channel+"&markid=" +Def.mUserInfo.markid);
				startActivity(startIntent);
			}
			if (v == llbutton_callback) {
				// This row starts logout rather than feedback; the real work happens in
				// dialoglistener after confirmation.
				showLogoutDialog();
			}
			if (v == llbutton_checknew) {
				checkVersion();
			}
			if (v == llbutton_clearmemory) {
				// Opens the system details page for this package. If no activity handles that
				// action, startActivity throws, and the toast asks the user to clear the cache by
				// hand.
				try {
					Uri packageUri = Uri.parse("package:" + getApplication().getPackageName());
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "您的手机暂不支持此操作，请在设置-应用管理菜单清理缓存。", Toast.LENGTH_SHORT).show();
				}
			}
			if (v == llbutton_hardware) {
				showHardwareDialog();
			}
			if (v == llbutton_syssetting) {
				Intent startIntent = new Intent();
				startIntent.setClass(AppSettingActivity.this, WebShowActivity.class);
				// Sends the app version name and markid as query parameters after the page's hash
				// fragment.
				startIntent.putExtra("url", "https://api.settings-host.example/appPage/systemInfo.html#/aboutUs?type=0&appver=" +TypeConvUtils.getAppVersion(getApplicationContext())  +"&markid="+Def.mUserInfo.markid );
				startActivity(startIntent);
			}
			if (v == llbutton_killme) {
				Intent startIntent = new Intent();
				startIntent.setClass(AppSettingActivity.this, WebShowActivity.class);
				// Unlike the other pages, this one also receives the user id.
				startIntent.putExtra("url", "https://api.settings-host.example/niu/html5/info_killme.php?markid=" +Def.mUserInfo.markid +"&userid="+Def.mUserInfo.id );
				startActivity(startIntent);
			}
		}
	};
	
	
	DialogInterface.OnClickListener dialoglistener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case AlertDialog.BUTTON_POSITIVE:
				// The logout request must go out before Def.mUserInfo is set to null, since it
				// reads markid from it.
				NetdataManager.getDefault(AppSettingActivity.this).member_logout(Def.mUserInfo.markid,jbparser,false);
				Def.mUserInfo=null;
				// The "userinfo" entry is blanked and then removed, before both the "dancool" and
				// "dancoolapp" stores are cleared completely.
				SharedPreferencesManager.getInstance(getApplicationContext()).saveData("dancool", "userinfo", "");
				SharedPreferencesManager.getInstance(getApplicationContext()).removeItem("dancool",new String[]{"userinfo"});
				SharedPreferencesManager.getInstance(getApplicationContext()).clearData("dancool");
				SharedPreferencesManager.getInstance(getApplicationContext()).clearData("dancoolapp");
				dialog.dismiss();
				Toast.makeText(AppSettingActivity.this, "已登出", Toast.LENGTH_SHORT).show();
				Def.gotoLoginbackmain(AppSettingActivity.this);
				// Finishing after navigation keeps back from returning to a settings screen whose
				// user has been cleared.
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only logs when the action is "member_logout"; the response data is ignored, so logout goes
	 * ahead whatever the server returns.
	 */
	TextBaseParser jbparser=new TextBaseParser(){
		@Override
		public void parsetTextData(String url, String data, String action,
				boolean UserbackOrCache) {
			if("member_logout".equals(action)){
				IKALog.v("TextBaseParser", "member_net_logout");
			}
		}	
	};

	@Override
    public void onResume() {
        super.onResume();
        // IKAClicker is paired with onPause below; both calls pass this activity.
        IKAClicker.onResume(this);
    }
 
    @Override
    public void onPause() {
        super.onPause();
        IKAClicker.onPause(this);
    }
}
