/*
 * Carries out the settings screen's actions — update check, hardware info, cache clearing, the
 * system app-details page and logout — on behalf of an Activity handed in through initActivity.
 * initActivity must be called first, since every method builds its dialogs, toasts and intents on
 * mcontext. The dialog field keeps the latest hardware, clear-cache or logout dialog. Logout runs
 * through dialoglistener and jbparser and ends by finishing mcontext. gotokefu opens the
 * customer-service page through WebConfig.gotoPage.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.SystemUtil;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TypeConvUtils;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.model.SettingInfo;

import java.io.File;
import java.net.URLDecoder;

public class AppSettingUtils{
	
	public static final String TAG="AppSettingUtils";
	
	
	/**
	 * Set only by initActivity; it is used for the UI, for intents and for finishing on logout.
	 */
	Activity mcontext;
	
	public void initActivity(Activity mcontext){
		this.mcontext = mcontext;
	}
	
	/**
	 * Makes the same version comparison as the settings screen, but any exception (no user info,
	 * missing setting, non-numeric value2) only prints the stack trace and returns false, with no
	 * toast.
	 */
	public boolean checkVersion() {
		boolean result = false;
		try {
			int code = TypeConvUtils.getAppVersionCode(mcontext);
			SettingInfo info = NUserInfo.getKeySetting(Def.mUserInfo.setting, "appup_android1");
			if (Integer.parseInt(info.value2) > code) {
				showAppupmustDialog(info.value1, info.value4);
				result = true;
			}else {
				Toast.makeText(mcontext, "暂无检测到新版本信息", Toast.LENGTH_SHORT).show();
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Decodes content as UTF-8 URL text before rendering it as HTML, keeping the raw text if
	 * decoding fails; the positive button opens url through mcontext.
	 */
	public AlertDialog showAppupmustDialog(String content, final String url) {
		AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
		builder.setTitle("检测到新版本");
		String title = content;
		try {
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
					// A null url becomes the text "null" rather than reaching Uri.parse as null.
					Uri uri = Uri.parse(""+url);  
				    Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				    mcontext.startActivity(it);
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
	 * Replaced on each hardware, clear-cache or logout dialog shown.
	 */
	AlertDialog dialog=null;
	public AlertDialog showHardwareDialog() {

		SystemUtil sysutile = new SystemUtil();
		AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
		builder.setTitle("硬件信息");
		String content = sysutile.getShowPhoneInfo(mcontext);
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

		AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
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
					// Deletion runs on a background thread, so the dialog closes without waiting
					// for it.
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
	    // Does nothing, not even a toast, when external storage is not mounted.
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new Thread() {
				@Override
				public void run() {
					try {
						// mcontext is read from the worker thread, so it must stay set while the
						// deletion runs.
						deleteFilesByDirectory(mcontext.getExternalCacheDir());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
	    }
	}
	
	/**
	 * Opens the system details screen for this package; if no activity can handle it, a toast
	 * tells the user to clear the cache through the system's app settings.
	 */
	public void clearCacheSystem() {
		try {
			Uri packageUri = Uri.parse("package:" + mcontext.getApplication().getPackageName());
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
			mcontext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mcontext, "您的手机暂不支持此操作，请在设置-应用管理菜单清理缓存。", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Removes only the top-level entries, because File.delete leaves non-empty subdirectories in
	 * place.
	 */
	private void deleteFilesByDirectory(File directory) {
	    if (directory != null && directory.exists() && directory.isDirectory()) {
	        for (File item : directory.listFiles()) {
	            item.delete();
	        }
	    }
	    // The toast has to be shown on the UI thread, and it appears even when nothing was
	    // deleted.
	    mcontext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mcontext, "缓存文件完毕", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void showLogoutDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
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
				// markid is read before Def.mUserInfo is set to null, so this order must hold.
				NetdataManager.getDefault(mcontext).member_logout(Def.mUserInfo.markid,jbparser,false);
				Def.mUserInfo=null;
				
				SharedPreferencesManager.getInstance(mcontext).saveData("dancool", "userinfo", "");
				SharedPreferencesManager.getInstance(mcontext).removeItem("dancool",new String[]{"userinfo"});
				SharedPreferencesManager.getInstance(mcontext).clearData("dancool");
				SharedPreferencesManager.getInstance(mcontext).clearData("dancoolapp");
				dialog.dismiss();
				Toast.makeText(mcontext, "已登出", Toast.LENGTH_SHORT).show();
				// Moves to the login flow and then finishes the Activity that was passed to
				// initActivity.
				Def.gotoLoginbackmain(mcontext);
				mcontext.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Logs the "member_logout" callback and otherwise ignores the response.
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

	//------------------------以下为客服功能---------------------------------

	public void initKefu() {
		try {
			if (Def.mUserInfo.phone.length() > 0) {
				int htttype = Def.isUseragreed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void gotokefu() {
		IKALog.v("initKefu", "goto_newkefu");
		// Passes a fixed page address, prefixed with the app's own scheme, to WebConfig.gotoPage
		// along with mcontext.
		WebConfig.gotoPage(mcontext, "dancool://fullweb=https://api.settings-host.example/weixinapp/view/messagesV2/sessionList.html?userid=87", true);
	}
	
}
