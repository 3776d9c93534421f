/*
 * Static helpers that build and show the app's dialogs: plain messages, navigation prompts,
 * one-time guide dialogs, a loading spinner and permission prompts. Most builders put the dialog
 * they show into the shared dialog field, so that field always holds the most recent one, and the
 * image guide closes whatever it holds when tapped. The guide dialogs read a boolean from the
 * "dancoolapp" preferences under a caller-given key and show only while it is false and a phone
 * login exists, then set it true, so each key is shown once. getFirstLoad uses the same store the
 * other way round, to mark a page's first visit with a URL flag.
 */
package com.ixsara.niuniuapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.activitys.UserPaymoneyActivity;
import com.ixsara.niuniuapp.data.Def;

public class DialogUtils {
	/**
	 * Last AlertDialog shown through most of these builders, overwritten on every show;
	 * showGuideDialog's image tap dismisses whatever it holds at that moment.
	 */
	static AlertDialog dialog;
	/**
	 * Loading dialog, kept apart from the shared dialog so that showing another dialog does not
	 * change which one dismissLoadingDialog closes.
	 */
	private static AlertDialog alertDialog;

	/**
	 * 创建普通对话框
	 */
	public static AlertDialog showMessageDialog(final Activity activity,
			String title, String msg, boolean hasPositive,
			String postiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		// The message is parsed as HTML, so tags in msg are rendered and not shown as text.
		builder.setMessage(Html.fromHtml(msg));
		builder.setCancelable(true);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// No negative button is ever added here, so only the positive case can fire; both
				// cases simply close the dialog.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialogInterface.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.dismiss();
					break;

				default:
					break;
				}

			}
		};
		// With hasPositive false the dialog has no buttons and is closed only by back or an
		// outside tap, because it is cancelable.
		if (hasPositive) {
		builder.setPositiveButton(postiveText, listener);
		}
		dialog = builder.show();

		return dialog;
	}

	public static AlertDialog showGoSettingDialog(final Activity activity,
			String title, String msg, boolean hasPositive,
			String postiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml(msg));
		builder.setCancelable(true);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Only the positive button opens the settings web page; it dismisses first, so the
				// dialog is gone when the page opens.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialogInterface.dismiss();
					WebConfig
							.showWebPage(
									activity,
									"设置",
									"https://api.appserver.example/weixinapp/view/userInfo/userInfo.html?type=0",
									true);
					break;

				default:
					break;
				}

			}
		};
		if (hasPositive) {
			builder.setPositiveButton(postiveText, listener);
		}
		dialog = builder.show();

		return dialog;
	}

	/**
	 * Builds the same dialog and opens the same settings page and title as showGoSettingDialog;
	 * only the method name differs.
	 */
	public static AlertDialog showGoLoginDialog(final Activity activity,
			String title, String msg, boolean hasPositive,
			String postiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml(msg));
		builder.setCancelable(true);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialogInterface.dismiss();
					WebConfig
							.showWebPage(
									activity,
									"设置",
									"https://api.appserver.example/weixinapp/view/userInfo/userInfo.html?type=0",
									true);
					break;

				default:
					break;
				}

			}
		};
		if (hasPositive) {
			builder.setPositiveButton(postiveText, listener);
		}
		dialog = builder.show();

		return dialog;
	}

	/**
	 * The single full-screen guide dialog; a new call dismisses the previous one before it builds
	 * another.
	 */
	static Dialog cdialog = null;

	public static boolean showFullGuideDialog(final Activity context,
			final int resourcelid, final int resourcehid,
			final String sharedpreferencename, final Runnable runnable) {
		// An unknown key reads as false, so a guide counts as not yet shown until it has been
		// displayed once.
		boolean isdone = SharedPreferencesManager.getInstance(context)
				.readData("dancoolapp",
						sharedpreferencename, false);

		Log.v("DialogUtils", "showFullGuideDialog="
				+ sharedpreferencename + ":" + isdone);
		// Both conditions must hold: the guide has not been shown for this key and a phone login
		// exists; otherwise nothing is shown and false is returned.
		if (isdone == false && Def.isPhoneLogined(context)) {

			try {
				// Closes an earlier guide that is still open, so two guides never stack; a failing
				// dismiss is only printed.
				if (cdialog != null) {
					cdialog.dismiss();
					cdialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			cdialog = new Dialog(context, R.style.guide_dialog);

			View contentView = View.inflate(context,
					R.layout.guide_dialog_layout, null);
			cdialog.setContentView(contentView);
			ImageView imageview = (ImageView) contentView
					.findViewById(R.id.guide_imageview);

			// Only the resourcehid image is set on the view.
			imageview.setImageResource(resourcehid);

			// Tapping the image closes the guide and then runs the callback, if one was given.
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (cdialog != null) {
							cdialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (runnable != null) {
						runnable.run();
					}
				}
			});

			// Widens the window to full width with no padding and a transparent background, so the
			// guide image fills the screen edge to edge; a failure here only loses this styling.
			try {
				Window dialogWindow = cdialog.getWindow();
				View view = dialogWindow.getDecorView();
				view.setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = dialogWindow
						.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialogWindow.setAttributes(lp);
				dialogWindow.getDecorView().setBackgroundColor(
						Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}

			cdialog.show();
			// The key is set true right after showing, so the guide counts as seen even if the
			// user closes it without tapping the image.
			SharedPreferencesManager.getInstance(context).saveData(
					"dancoolapp",
					sharedpreferencename, true);

			return true;
		}

		return false;

	}

	/**
	 * Picks a guide by matching parts of the URL; a null or empty URL, or one that matches none of
	 * them, returns false.
	 */
	public static boolean showURLGuideDialog(final Activity context, String url) {
		if (url != null && url.length() > 0) {

			if (url.contains("weixinapp/view/danji/danji.html")) {
				// All three branches use the same key "mainpage4", so once any of these guides has
				// been shown none of them appears again. For example, opening danji.html first
				// shows the page-4 guide and stores true, and a later myEggPool URL then returns
				// false.
				return DialogUtils.showFullGuideDialog(
						context,
						R.drawable.guide_page4l,
						R.drawable.guide_page4h,
						"mainpage4",
						new Runnable() {
							@Override
							public void run() {

							}
						});
			} else if (url.contains("weixinapp/view/danji/cupDanji.html")) {
				return DialogUtils.showFullGuideDialog(
						context,
						R.drawable.guide_page4l,
						R.drawable.guide_page4h,
						"mainpage4",
						new Runnable() {
							@Override
							public void run() {

							}
						});
			} else if (url
					.contains("https://api.appserver.example/appPage/my.html#/myEggPool")) {
				return DialogUtils.showFullGuideDialog(
						context,
						R.drawable.guide_page6l,
						R.drawable.guide_page6h,
						"mainpage4",
						new Runnable() {
							@Override
							public void run() {

							}
						});
			}
		}

		return false;
	}

	/**
	 * 弹出引导界面
	 */
	public static boolean showGuideDialog(final Activity context,
			final int resourceId, final String sharedpreferencename,
			String btn1, final Runnable runnable) {

		boolean isdone = SharedPreferencesManager.getInstance(context)
				.readData("dancoolapp",
						sharedpreferencename, false);

		Log.v("DialogUtils", "showGuideDialog="
				+ sharedpreferencename + ":" + isdone);
		// Shown only under the same once-per-key and logged-in conditions as showFullGuideDialog.
		if (isdone == false && Def.isPhoneLogined(context)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("使用指引");

			ImageView imageView = new ImageView(context);

			imageView.setImageResource(resourceId);

			// The image tap runs the callback first and then dismisses the shared dialog field.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (runnable != null) {
						runnable.run();
					}

					try {
						if (dialog != null) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			builder.setView(imageView);

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialogInterface.dismiss();
						if (runnable != null) {
							runnable.run();
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;

					default:
						break;
					}

				}
			};

			// With a button label the dialog cannot be cancelled, so the user must press the
			// button or tap the image, and both run the callback; without one it can be cancelled,
			// and a cancel does not run the callback.
			if (!TextUtils.isEmpty(btn1)) {
				builder.setCancelable(false);
				builder.setPositiveButton(btn1, listener);
			} else {
				builder.setCancelable(true);
			}

			// Stored in the shared field so the image tap above can close it.
			dialog = builder.show();

			SharedPreferencesManager.getInstance(context).saveData(
					"dancoolapp",
					sharedpreferencename, true);

			return true;
		}
		return false;

	}

	public static AlertDialog showgopayDialog(final Activity activity,
			String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml(msg));
		builder.setCancelable(true);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialogInterface.dismiss();

					// A logged-in user goes to the payment screen; anyone else is sent to login
					// first.
					if (Def.isPhoneLogined(activity)) {
						Intent userPaymoneyIntent = new Intent();
						userPaymoneyIntent.setClass(activity,
								UserPaymoneyActivity.class);
						activity.startActivity(userPaymoneyIntent);

					} else {
						Def.gotoLogin(activity);
					}

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.dismiss();
					break;

				default:
					break;
				}

			}
		};
		builder.setPositiveButton("看看钱包", listener);
		builder.setNegativeButton("知道了", listener);
		dialog = builder.show();

		return dialog;
	}

	/**
	 * 打开应用详情设置的对话框
	 */
	public static AlertDialog showDialogAppDeatilSetting(
			final Activity activity, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(Html.fromHtml(msg));
		builder.setCancelable(true);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					Intent intent = new Intent();
					// Needed because the Activity only starts the intent; the flag opens the
					// system screen in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent
							.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					// A "package:" URI with this app's package name makes the system open this
					// app's detail page, where its permissions can be changed.
					Uri uri = Uri.fromParts("package",
							activity.getPackageName(), null);
					intent.setData(uri);
					activity.startActivity(intent);

					dialogInterface.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.dismiss();
					break;

				default:
					break;
				}

			}
		};
		builder.setPositiveButton("设置", listener);
		builder.setNegativeButton("取消", listener);
		dialog = builder.show();
		return dialog;
	}

	public static void showLoadingDialog(Activity activity) {

		try {
			// A new dialog is created on each call and replaces the stored one, so after two calls
			// only the second can be closed by dismissLoadingDialog.
			alertDialog = new AlertDialog.Builder(activity).create();

			// An empty ColorDrawable makes the window background transparent, so only the loading
			// layout is visible.
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			alertDialog.setCancelable(false);
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes back and search, so together with
					// setCancelable(false) the user cannot close the spinner; only
					// dismissLoadingDialog can.
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							|| keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
			alertDialog.show();
			// Set after show(), because AlertDialog installs its own content when it is first
			// shown, and that would replace a layout set earlier.
			alertDialog.setContentView(R.layout.loading_alert);
			alertDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissLoadingDialog() {
		try {
			// Does nothing when no loading dialog was created or it is already closed.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag defaults to true, so on the first call for a label this returns "&isfirst=1" and
	 * clears the flag, and every later call returns an empty string. A null label becomes the key
	 * "null" through the string concatenation.
	 */
	public static String getFirstLoad(Context mContext, String label) {
		String txt = "";
		try {
			if (SharedPreferencesManager.getInstance(mContext).readData(
					"dancoolapp", "" + label, true)) {
				txt = "&isfirst=1";
				setFirstLoad(mContext, label);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return txt;
	}

	/**
	 * Storing false makes getFirstLoad stop adding the first-visit parameter for this label.
	 */
	public static void setFirstLoad(Context mContext, String label) {
		SharedPreferencesManager.getInstance(mContext).saveData(
				"dancoolapp", "" + label, false);
	}

	public static boolean showWebGuideDialog(final Activity context,
			final String sharedpreferencename, String url, String btn1,
			final Runnable runnable) {

		boolean isdone = SharedPreferencesManager.getInstance(context)
				.readData("dancoolapp",
						sharedpreferencename, false);

		Log.v("DialogUtils", "showWebGuideDialog="
				+ sharedpreferencename + ":" + isdone);
		// Uses the same once-per-key and logged-in gate as the other guide dialogs, but shows web
		// content inside a WebView.
		if (isdone == false && Def.isPhoneLogined(context)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			View contentview = LayoutInflater.from(context).inflate(
					R.layout.item_webview, null,false);

			builder.setView(contentview);
			WebView iconWeb = (WebView) contentview
					.findViewById(R.id.webView1);

			
			WebConfig.setIKAWebSetting(context, iconWeb, true);

			 
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialogInterface.dismiss();

						if (runnable != null) {
							runnable.run();
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;

					default:
						break;
					}

				}
			};

			// As in showGuideDialog, a label makes the dialog non-cancelable and lets only the
			// button close it and run the callback.
			if (!TextUtils.isEmpty(btn1)) {
				builder.setCancelable(false);
				builder.setPositiveButton(btn1, listener);
			} else {
				builder.setCancelable(true);
			}

			dialog = builder.show();
			// The URL is loaded after the dialog is shown.
			iconWeb.loadUrl(url);

			SharedPreferencesManager.getInstance(context).saveData(
					"dancoolapp",
					sharedpreferencename, true);

			return true;
		}
		return false;

	}
	

	public static AlertDialog showSavePicDialog(final Activity activity,
			String title, String[] msgItem, final String url,
			final String savepath, final boolean checksamefile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null or empty title is left unset, so the list shows without a title bar.
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setCancelable(true);

		// Any list item starts the same image save; the tapped item's index is not used.
		builder.setItems(msgItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				new ScreenUtils().openNetImageOnThread(activity, url, savepath,
						checksamefile);
			}
		});

		dialog = builder.show();

		return dialog;
	}

	public static AlertDialog showPermissionDialog(final Activity activity,
			String title, String msg, final Runnable runableOK) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml(msg));
		builder.setCancelable(true);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				// Only "同意" runs the callback, after the dialog closes; "拒绝" and a cancel only
				// close it.
				case DialogInterface.BUTTON_POSITIVE:
					dialogInterface.dismiss();

					if (runableOK != null) {
						runableOK.run();
					}

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.dismiss();

					break;

				default:
					break;
				}

			}
		};

		builder.setPositiveButton("同意", listener);
		builder.setNegativeButton("拒绝", listener);

		dialog = builder.show();

		return dialog;
	}

}
