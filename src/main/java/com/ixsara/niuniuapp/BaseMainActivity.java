package com.ixsara.niuniuapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsara.core.application.IKABaseFragmentActivity;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.StatusBarUtil;
import com.ixsara.framework.util.StringUtil;
import com.ixsara.framework.util.UIUtil;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.views.ViewsManager;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.activitys.MeMainFragment;
import com.ixsara.niuniuapp.activitys.WebFragment;
import com.ixsara.niuniuapp.data.AnimeManager;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.model.SettingInfo;
import com.ixsara.niuniuapp.model.SignInfo;
import com.ixsara.niuniuapp.utils.DialogUtils;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.ixsara.niuniuapp.utils.ScreenUtils;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

public class BaseMainActivity extends IKABaseFragmentActivity {

	public static final String TAG = "BaseMainActivity";

	public static final int REQUESTCODE_SCANNER = 501;

	public int selectedIndex = 2;

	private ImageView bottomImage1 = null;
	private ImageView bottomImage2 = null;
	private ImageView bottomImage3 = null;
	private ImageView bottomImage4 = null;
	private ImageView bottomImage5 = null;

	private TextView bottombutton1text = null;
	private TextView bottombutton2text = null;
	private TextView bottombutton3text = null;
	private TextView bottombutton4text = null;
	private TextView bottombutton5text = null;

	LinearLayout bottomlayout1 = null;
	LinearLayout bottomlayout2 = null;
	LinearLayout bottomlayout3 = null;
	LinearLayout bottomlayout4 = null;
	LinearLayout bottomlayout5 = null;

	FrameLayout[] frame = null;

	ImageView imageView_searchicon = null;
	TextView titlebar_text = null;

	ImageView imageView_mailicon = null;

	ImageView redpoint = null;

	ViewsManager viewsManager = new ViewsManager();
	boolean isFirstload = true;

	int shockcount = 0;

	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if ((v == bottomlayout1) || (v == bottomImage1)) {
				if (selectedIndex != 0) {
					selectedIndex = 0;

					Def.MAINPAGE_SELECTINDEX = 0;
					updateView();
				} else {

					reflashWebFrangment();
				}
				AnimeManager.startShockAnime(bottomlayout1, 3);

				updateRedPoint();
				IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_DANZHIBO");
			}
			if ((v == bottomlayout2) || (v == bottomImage2)) {
				if (selectedIndex != 1) {
					selectedIndex = 1;

					Def.MAINPAGE_SELECTINDEX = 1;
					updateView();
				} else {

					reflashWebFrangment();
				}
				AnimeManager.startShockAnime(bottomlayout2, 3);
				updateRedPoint();
				IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_MESSAGE");
			}
			if ((v == bottomlayout3) || (v == bottomImage3)) {

				if (selectedIndex != 2) {
					selectedIndex = 2;

					Def.MAINPAGE_SELECTINDEX = 2;
					updateView();

				} else {

					reflashWebFrangment();
				}
				AnimeManager.startShockAnime(bottomlayout3, 3);

				updateRedPoint();
				IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_NIUDAN");
			}
			if ((v == bottomlayout4) || (v == bottomImage4)) {

				if (selectedIndex != 3) {
					selectedIndex = 3;

					Def.MAINPAGE_SELECTINDEX = 3;
					updateView();
				} else {

					reflashWebFrangment();
				}
				AnimeManager.startShockAnime(bottomlayout4, 3);

				updateRedPoint();
				IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_CHEDAN");
			}
			if ((v == bottomlayout5) || (v == bottomImage5)) {

				if (selectedIndex != 4) {
					selectedIndex = 4;

					Def.MAINPAGE_SELECTINDEX = 4;
					updateView();
				}
				AnimeManager.startShockAnime(bottomlayout5, 3);

				updateRedPoint();
				IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_WODE");
			}
			if (v == imageView_searchicon) {
				if (selectedIndex == 1) {
					String urlString = "https://api.odancool.com/weixinapp/view/search/indexSearch.html?type=1&from="
							+ selectedIndex;

					WebConfig.showfullWebPage(BaseMainActivity.this,
							"", urlString, true);
					IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_SEARCH");
				} else if (selectedIndex == 2) {
					String urlString = "https://api.odancool.com/weixinapp/view/search/indexSearch.html?type=1&from="
							+ selectedIndex;

					WebConfig.showfullWebPage(BaseMainActivity.this,
							"", urlString, true);
					IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_SEARCH");
				} else {
					String urlString = "https://api.odancool.com/weixinapp/view/search/indexSearch.html?type=1&type="
							+ selectedIndex;

					WebConfig.showfullWebPage(BaseMainActivity.this, "搜索",
							urlString, true);

					IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_SEARCH");
				}
			}
			if (v == imageView_mailicon) {

				TitlebarManagerV2.saveNotiFlag(BaseMainActivity.this);
				TitlebarManagerV2.updateButtonNoti(BaseMainActivity.this, false);
				WebConfig
						.showfullWebPage(
								BaseMainActivity.this,
								"消息列表",
								"https://api.odancool.com/weixinapp/view/messagesV2/messageClassly.html?type=1",
								true);
				IKAClicker.onEvent(BaseMainActivity.this, "PAGE_LIST_MAIL");
			}
		}
	};

	// Parses the sign list response and hands it to the main thread
	public TextBaseParser jbparser_getsign = new TextBaseParser() {

		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isfromcache) {
			ArrayList list;
			try {
				IKALog.v("TextBaseParser", "data=" + data);
				list = (ArrayList) new Gson().fromJson(data,
						new TypeToken<ArrayList<SignInfo>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = list;
			mhandler_getsign.sendMessage(msg);
		}
	};

	Handler mhandler_getsign = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				ArrayList list = (ArrayList) msg.obj;
				IKALog.v(TAG, "mhandler_getsign show showAds");
				showAds(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v6_activity_main);

		Def.MAINPAGE_SELECTINDEX = selectedIndex;

		initViews();

		checkandReLoginState();

		ocl.onClick(bottomlayout3);

		TitlebarManagerV2.updateButtonNoti(BaseMainActivity.this, false);

		try {
			if (Def.mUserInfo != null && Def.isPhoneLogined(this))
				NetdataManager.getDefault(BaseMainActivity.this)
						.member_getsignlist(Def.mUserInfo.markid, 0,
								jbparser_getsign, false);
		} catch (Exception e) {
			e.printStackTrace();

		}

		showAds(false);

		initKefu();
		initJpush();

		checkandShowTest();

		checkandShowJumpUrl();
	}

	private void checkandShowJumpUrl() {
		if (Def.OUTER_URL != null && Def.OUTER_URL.length() > 6) {
			new Thread() {

				@Override
				public void run() {
					try {
						Thread.sleep(1500);
						WebConfig.gotoPage(BaseMainActivity.this, Def.OUTER_URL, false);

						Def.OUTER_URL = null;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();

		}
	}

	private void checkandShowTest() {
	}

	@Override
	public boolean isUseFullScreenMode() {
		return true;
	}

	private void initViews() {
		frame = new FrameLayout[5];
		frame[0] = (FrameLayout) findViewById(R.id.frame1);
		frame[1] = (FrameLayout) findViewById(R.id.frame2);
		frame[2] = (FrameLayout) findViewById(R.id.frame3);
		frame[3] = (FrameLayout) findViewById(R.id.frame4);
		frame[4] = (FrameLayout) findViewById(R.id.frame5);

		bottombutton1text = (TextView) findViewById(R.id.bottombutton1text);
		bottombutton2text = (TextView) findViewById(R.id.bottombutton2text);
		bottombutton3text = (TextView) findViewById(R.id.bottombutton3text);
		bottombutton4text = (TextView) findViewById(R.id.bottombutton4text);
		bottombutton5text = (TextView) findViewById(R.id.bottombutton5text);

		bottomImage1 = (ImageView) findViewById(R.id.bottomImage1);
		bottomImage2 = (ImageView) findViewById(R.id.bottomImage2);
		bottomImage3 = (ImageView) findViewById(R.id.bottomImage3);
		bottomImage4 = (ImageView) findViewById(R.id.bottomImage4);
		bottomImage5 = (ImageView) findViewById(R.id.bottomImage5);

		bottomlayout1 = (LinearLayout) findViewById(R.id.bottomlayout1);
		bottomlayout2 = (LinearLayout) findViewById(R.id.bottomlayout2);
		bottomlayout3 = (LinearLayout) findViewById(R.id.bottomlayout3);
		bottomlayout4 = (LinearLayout) findViewById(R.id.bottomlayout4);
		bottomlayout5 = (LinearLayout) findViewById(R.id.bottomlayout5);

		imageView_searchicon = (ImageView) findViewById(R.id.imageView_searchicon);
		imageView_mailicon = (ImageView) findViewById(R.id.imageView_mailicon);
		titlebar_text = (TextView) findViewById(R.id.titlebar_text);
		redpoint = (ImageView) findViewById(R.id.redpoint);

		try {
			bottomImage1.setOnClickListener(ocl);
			bottomImage2.setOnClickListener(ocl);
			bottomImage3.setOnClickListener(ocl);
			bottomImage4.setOnClickListener(ocl);
			bottomImage5.setOnClickListener(ocl);
			bottomlayout1.setOnClickListener(ocl);
			bottomlayout2.setOnClickListener(ocl);
			bottomlayout3.setOnClickListener(ocl);
			bottomlayout4.setOnClickListener(ocl);
			bottomlayout5.setOnClickListener(ocl);

			Point pnt = ScreenUtils.getScreenSize(getApplication());

			int countbuton = 5;
			if (Def.isHuaweiType == 1) {
				bottomlayout4.setVisibility(View.GONE);
				bottombutton4text.setVisibility(View.GONE);
				countbuton = 4;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					pnt.x / countbuton,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;

			bottomlayout1.setLayoutParams(params);
			bottomlayout2.setLayoutParams(params);
			bottomlayout3.setLayoutParams(params);
			bottomlayout4.setLayoutParams(params);
			bottomlayout5.setLayoutParams(params);

			if (imageView_mailicon != null)
				imageView_mailicon.setOnClickListener(ocl);
			imageView_searchicon.setOnClickListener(ocl);

			IKALog.v(TAG, "isHuaweiType" + Def.isHuaweiType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateTopViews() {

		TitlebarManagerV2.updateMainpageTitlebar(this);
	}

	public void updateCententViews() {
		switch (selectedIndex) {
		case 0:
			frame[0].setVisibility(View.VISIBLE);
			frame[1].setVisibility(View.GONE);
			frame[2].setVisibility(View.GONE);
			frame[3].setVisibility(View.GONE);
			frame[4].setVisibility(View.GONE);
			break;
		case 1:
			frame[0].setVisibility(View.GONE);
			frame[1].setVisibility(View.VISIBLE);
			frame[2].setVisibility(View.GONE);
			frame[3].setVisibility(View.GONE);
			frame[4].setVisibility(View.GONE);

			break;
		case 2:
			frame[0].setVisibility(View.GONE);
			frame[1].setVisibility(View.GONE);
			frame[2].setVisibility(View.VISIBLE);
			frame[3].setVisibility(View.GONE);
			frame[4].setVisibility(View.GONE);

			break;
		case 3:
			frame[0].setVisibility(View.GONE);
			frame[1].setVisibility(View.GONE);
			frame[2].setVisibility(View.GONE);
			frame[3].setVisibility(View.VISIBLE);
			frame[4].setVisibility(View.GONE);
			break;
		case 4:
			frame[0].setVisibility(View.GONE);
			frame[1].setVisibility(View.GONE);
			frame[2].setVisibility(View.GONE);
			frame[3].setVisibility(View.GONE);
			frame[4].setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	public void updateBottomButtons() {
		switch (selectedIndex) {
		case 0:
			bottomImage1.setImageResource(R.mipmap.v6_mainicon1p);
			bottomImage2.setImageResource(R.mipmap.v6_mainicon2);
			bottomImage3.setImageResource(R.mipmap.v6_mainicon5);
			bottomImage4.setImageResource(R.mipmap.v6_mainicon3);
			bottomImage5.setImageResource(R.mipmap.v6_mainicon4);
			break;
		case 1:
			bottomImage1.setImageResource(R.mipmap.v6_mainicon1);
			bottomImage2.setImageResource(R.mipmap.v6_mainicon2p);
			bottomImage3.setImageResource(R.mipmap.v6_mainicon5);
			bottomImage4.setImageResource(R.mipmap.v6_mainicon3);
			bottomImage5.setImageResource(R.mipmap.v6_mainicon4);
			break;
		case 2:
			bottomImage1.setImageResource(R.mipmap.v6_mainicon1);
			bottomImage2.setImageResource(R.mipmap.v6_mainicon2);
			bottomImage3.setImageResource(R.mipmap.v6_mainicon5p);
			bottomImage4.setImageResource(R.mipmap.v6_mainicon3);
			bottomImage5.setImageResource(R.mipmap.v6_mainicon4);
			break;
		case 3:
			bottomImage1.setImageResource(R.mipmap.v6_mainicon1);
			bottomImage2.setImageResource(R.mipmap.v6_mainicon2);
			bottomImage3.setImageResource(R.mipmap.v6_mainicon5);
			bottomImage4.setImageResource(R.mipmap.v6_mainicon3p);
			bottomImage5.setImageResource(R.mipmap.v6_mainicon4);
			break;
		case 4:
			bottomImage1.setImageResource(R.mipmap.v6_mainicon1);
			bottomImage2.setImageResource(R.mipmap.v6_mainicon2);
			bottomImage3.setImageResource(R.mipmap.v6_mainicon5);
			bottomImage4.setImageResource(R.mipmap.v6_mainicon3);
			bottomImage5.setImageResource(R.mipmap.v6_mainicon4p);

			break;

		default:
			break;
		}

		switch (selectedIndex) {
		case 0:
			bottombutton1text.setTextColor(0xfff05f5f);
			bottombutton2text.setTextColor(0xff808080);
			bottombutton3text.setTextColor(0xff808080);
			bottombutton4text.setTextColor(0xff808080);
			bottombutton5text.setTextColor(0xff808080);
			break;
		case 1:

			bottombutton1text.setTextColor(0xff808080);
			bottombutton2text.setTextColor(0xfff05f5f);
			bottombutton3text.setTextColor(0xff808080);
			bottombutton4text.setTextColor(0xff808080);
			bottombutton5text.setTextColor(0xff808080);
			break;
		case 2:
			bottombutton1text.setTextColor(0xff808080);
			bottombutton2text.setTextColor(0xff808080);
			bottombutton3text.setTextColor(0xfff05f5f);
			bottombutton4text.setTextColor(0xff808080);
			bottombutton5text.setTextColor(0xff808080);
			break;
		case 3:
			bottombutton1text.setTextColor(0xff808080);
			bottombutton2text.setTextColor(0xff808080);
			bottombutton3text.setTextColor(0xff808080);
			bottombutton4text.setTextColor(0xfff05f5f);
			bottombutton5text.setTextColor(0xff808080);
			break;
		case 4:
			bottombutton1text.setTextColor(0xff808080);
			bottombutton2text.setTextColor(0xff808080);
			bottombutton3text.setTextColor(0xff808080);
			bottombutton4text.setTextColor(0xff808080);
			bottombutton5text.setTextColor(0xfff05f5f);
			break;

		default:
			break;
		}

	}

	public void updateView() {

		IKALog.v(TAG, "updateView");
		updateBottomButtons();
		updateTopViews();
		updateCententViews();
		updateRedPoint();
		switch (selectedIndex) {
		case 0:
			updateViewZhibo();
			break;
		case 1:
			updateViewMessage();
			break;
		case 2:
			updateViewNiudan();
			break;
		case 3:
			updateViewSocial();
			break;
		case 4:
			updateViewMine();
			break;

		default:
			break;
		}
	}

	public void clickReflash() {
		try {
			WebView webView = (WebView) frame[selectedIndex]
					.findViewById(R.id.webView1);
			if (webView != null) {

				String urlString = webView.getUrl();

				IKALog.v(TAG, "Bottombar_clickreflash[" + selectedIndex
						+ "]=" + urlString);

				if (urlString != null && urlString.length() > 0) {
					if (!urlString.startsWith("file:///android_asset/page/error.html")) {

						if (urlString.contains("isfirst=1")) {
							webView.loadUrl(urlString.replace("&isfirst=1", ""));
						} else {
							webView.reload();
						}

					} else {
						String orgurl = (String) webView.getTag();
						webView.loadUrl(orgurl);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 233) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission Granted
				Log.i(TAG, "同意授权");

				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUESTCODE_SCANNER);

			} else {
				// Permission Denied
				Log.i(TAG, "拒绝授权");
			}

		}

	}

	public void updateViewZhibo() {

		if (frame[0].getChildCount() == 0) {
			WebFragment f = new WebFragment();
			Bundle bundle = new Bundle();
			bundle.putString(
					"url",
					"https://api.odancool.com/appPage/index.html#/saltedEgg?type=0&page=0"
							+ "&markid="
							+ Def.mUserInfo.markid
							+ "&statusbarheight=" + Def.statusBarHeight
							+ DialogUtils.getFirstLoad(getApplicationContext(), "eggtv"));
			f.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.frame1, f)
			.commit();
		}

	}

	public void updateViewMessage() {
		if (frame[1].getChildCount() == 0) {
			WebFragment f = new WebFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://api.odancool.com/appPage/message.html#/?type=0&markid="
							+ Def.mUserInfo.markid + "&statusbarheight="
							+ Def.statusBarHeight
							+ DialogUtils.getFirstLoad(getApplicationContext(), "messagesystem"));
			f.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.frame2, f)
			.commit();
		}

	}

	public void updateViewNiudan() {

		if (frame[2].getChildCount() == 0) {
			WebFragment f = new WebFragment();
			Bundle bundle = new Bundle();
			bundle.putString(
					"url",
					"https://api.odancool.com/appPage/index.html#/indexV2?type=0&page=0"
							+ "&markid="
							+ Def.mUserInfo.markid
							+ "&statusbarheight=" + Def.statusBarHeight
							+ DialogUtils.getFirstLoad(getApplicationContext(), "mainniu")
							+ "&appfirstload=1");
			f.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame3, f)
					.commit();
		}

	}

	public void updateViewSocial() {
		if (frame[3].getChildCount() == 0) {
			WebFragment f = new WebFragment();
			Bundle bundle = new Bundle();
			bundle.putString(
					"url",
					"https://api.odancool.com/appPage/pullEgg.html#/?type=0&page=0"
							+ "&markid="
							+ Def.mUserInfo.markid
							+ "&statusbarheight=" + Def.statusBarHeight
							+ DialogUtils.getFirstLoad(getApplicationContext(), "shequ"));
			f.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.frame4, f)
			.commit();
		}

	}

	public void updateViewMine() {
		if (frame[4].getChildCount() == 0) {
			MeMainFragment f = new MeMainFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("id", 0);
			f.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.frame5, f)
			.commit();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResumeFragments() {

		if (Def.statusBarHeight == 0) {
			Def.statusBarHeight = UIUtil.px2dip(this,
					StatusBarUtil.getStatusBarHeight(this));
			if (Def.statusBarHeight == 0) {
				Def.statusBarHeight = 30;
			}
			Log.v(TAG, "getStatusBarHeight=" + Def.statusBarHeight);
		}
		updateView();
		super.onResumeFragments();
	}

	public AlertDialog showGoSignDialog() {

		if (Def.isPhoneLogined(this)) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(Html
					.fromHtml("您今日尚未签到,签到送<b>普通扭蛋券</b>哦！"));
			dialog.setCancelable(true);

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						WebConfig
								.showWebPage(
										BaseMainActivity.this,
										"签到任务",
										"https://api.odancool.com/weixinapp/view/signIn/signIn.html?type=0",
										true);

						dialog.dismiss();

						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;

					default:
						break;
					}

				}
			};
			dialog.setPositiveButton("去签到", listener);
			dialog.setNegativeButton("不去", listener);
			return dialog.show();

		}

		return null;

	}

	public boolean showAds(boolean isshowdialog) {

		boolean isok = false;

		try {
			String adsinfo = SharedPreferencesManager.getInstance(this)
					.readData("dancoolapp", "dialogadsV2", "0-0") + "";

			String[] infos = adsinfo.split("-");

			int readcode = StringUtil.getStringToInt(infos[0]);
			int readstate = StringUtil.getStringToInt(infos[1]);

			final SettingInfo dialogads = NUserInfo.getKeySetting(
					Def.mUserInfo.setting, "dialogads");

			int dialogcode = 0;

			if (dialogads != null) {
				dialogcode = StringUtil.getStringToInt(dialogads.value2);

			}

			IKALog.v(TAG, "showAdsv2=" + dialogcode + " -> " + readcode
					+ readstate + " set " + isshowdialog);

			if (dialogcode > readcode
					|| (dialogcode == readcode && readstate == 0)) {

				if (isshowdialog == false) {
					showGoNotification("通知", "" + dialogads.value1, ""
							+ dialogads.value4, "" + dialogads.value2);

					IKALog.v(TAG, "showAds=shownotifaction");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					if (("" + dialogads.value1).startsWith("http")) {
						View dialoglayouts = LayoutInflater.from(this).inflate(
								R.layout.item_webview, null, false);
						builder.setView(dialoglayouts);
						WebView webView = (WebView) dialoglayouts
								.findViewById(R.id.webView1);

						WebConfig.setIKAWebSetting(this, webView, true);

						webView.loadUrl(dialogads.value1);

					} else {
						builder.setMessage(Html.fromHtml("" + dialogads.value1));
					}

					builder.setCancelable(false);

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								SharedPreferencesManager
										.getInstance(BaseMainActivity.this)
										.saveData(
												"dancoolapp",
												"dialogadsV2",
												"" + dialogads.value2 + "-" + 1);

								Intent backintent = new Intent();
								backintent.setClass(BaseMainActivity.this,
										GotoActivity.class);
								backintent.putExtra("info", dialogads.value4
										+ "");
								BaseMainActivity.this.startActivity(backintent);

								dialog.dismiss();

								break;
							case DialogInterface.BUTTON_NEGATIVE:

								SharedPreferencesManager
										.getInstance(BaseMainActivity.this)
										.saveData(
												"dancoolapp",
												"dialogadsV2",
												"" + dialogads.value2 + "-" + 0);
								dialog.dismiss();
								break;

							default:
								break;
							}

						}
					};
					builder.setPositiveButton("不再提示", listener);
					builder.setNegativeButton("稍后提示", listener);

					builder.show();

					IKALog.v(TAG, "showAds=showndialog");

					isok = true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isok;

	}

	public void showGoNotification(String title, String notificationtext,
			String backurl, String backkey) {

		try {
			Notification.Builder mBuilder = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("" + title)
					.setContentText("" + notificationtext);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				mBuilder = new Notification.Builder(this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("" + title)
						.setContentText("" + notificationtext)
						.setGroup("通知").setGroupSummary(false);
			}

			// 设置点击intent

			Intent intent = new Intent(this, GotoActivity.class);

			intent.putExtra("info", backurl);
			intent.putExtra("time", backkey);

			mBuilder.setContentIntent(PendingIntent.getActivity(
					getApplicationContext(), 233, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = mBuilder.build();
			if (notification != null) {
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(233, notification);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean showYDDialog() {

		return DialogUtils.showFullGuideDialog(this, R.drawable.guide_page1l,
				R.drawable.guide_page1h, "mainpage1", new Runnable() {

					@Override
					public void run() {

						try {
							showAds(true);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	public boolean showXiandanGuideDialog() {

		return DialogUtils.showFullGuideDialog(this, R.drawable.guide_page8l, R.drawable.guide_page8h,
				"mainpage8", new Runnable() {

					@Override
					public void run() {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		IKALog.v(TAG, "onResume=" + selectedIndex);
		checkandReLoginState();

		IKAClicker.onResume(this);
		updateRedPoint();
		runningRedPointThread();

		if (System.currentTimeMillis() - this.lastimlogintime > 60 * 60 * 1000) {
			initJpush();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		IKAClicker.onPause(this);

		stopRedPointThread();

	}

	public void reflashWebFrangment() {
		IKALog.v(TAG, "WebFragment-reflashWebFrangment=" + selectedIndex);
		try {

			switch (selectedIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
				WebView webView = (WebView) frame[selectedIndex]
						.findViewById(R.id.webView1);

				clickReflashWebview(webView);

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void clickReflashWebview(WebView webView) {
		if (webView != null) {

			try {

				String urlString = webView.getUrl();

				IKALog.v(TAG, "Bottombar_clickreflash[" + selectedIndex + "]="
						+ urlString);

				if (urlString != null && urlString.length() > 0) {
					if (!urlString
							.startsWith("file:///android_asset/page/error.html")) {

						if (urlString.contains("isfirst=1&appfirstload=1")) {
							webView.loadUrl(urlString.replace(
									"&isfirst=1&appfirstload=1", ""));
						} else if (urlString.contains("isfirst=1")) {
							webView.loadUrl(urlString.replace("&isfirst=1", ""));
						} else if (urlString.contains("appfirstload=1")) {
							webView.loadUrl(urlString.replace(
									"&appfirstload=1", ""));
						} else {
							webView.reload();
						}
					} else {
						String orgurl = (String) webView.getTag();
						webView.loadUrl(orgurl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void checkandReLoginState() {
		if (Def.mUserInfo == null || Def.mUserInfo.markid == null) {
			Log.v(TAG, "userinfo is null,relogin");

			Def.initAllData(getApplication());

			String channel = Def.getApplicationTaginfo(this, "JPUSH_CHANNEL");
			if (Def.mUserInfo != null && Def.mUserInfo.markid != null) {

				NetdataManager.getDefault(getApplicationContext()).getLogin(
						Def.mUserInfo.markid, 0, channel, jbparser_relogin);
			} else {
				Def.gotoLogin(this);
			}
		}
	}

	public void initJpush() {
		try {
			if (Def.mUserInfo.id > 0
					&& Def.isPhoneLogined(this) && Def.isUseragreed > 0) {
				lastimlogintime = System.currentTimeMillis();
				JPushInterface.setAlias(getApplicationContext(), 233,
						"djuser_" + Def.mUserInfo.id + "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextBaseParser jbparser_relogin = new TextBaseParser() {

		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isfromcache) {
			try {
				IKALog.v("TextBaseParser", "data=" + data);

				NUserInfo news = new com.google.gson.Gson().fromJson(data,
						NUserInfo.class);

				if (news != null
						&& !TextUtils.isEmpty(news.markid)
						&& !TextUtils.isEmpty(news.memberid)
						&& !TextUtils.isEmpty(news.nick)) {

					Def.mUserInfo = news;
					SharedPreferencesManager
							.getInstance(getApplicationContext()).saveData(
									"dancool", "userinfo", data);

					initJpush();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (ocl != null && bottomlayout3 != null) {
								ocl.onClick(bottomlayout3);
							}

						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public int getUnreadMsgCount() {
		try {

			int isUseragreed = Def.isUseragreed;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	long lastimlogintime = 0;
	int bufstatecount = 0;

	public void updateRedPoint() {

		if (redpoint != null) {
			if (Def.isPhoneLogined(this)) {
				int unreadmsgcount = getUnreadMsgCount();

				final int count = unreadmsgcount + unreadsysmsgcount;
				bufstatecount = count;

				IKALog.v(TAG, "updateRedPoint=" + count);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							if (redpoint != null) {
								if (count > 0) {
									if (redpoint.getVisibility() != View.VISIBLE) {
										redpoint.setVisibility(View.VISIBLE);
									}
								} else {
									if (redpoint.getVisibility() != View.INVISIBLE) {
										redpoint.setVisibility(View.INVISIBLE);
									}
								}
							}

							TitlebarManagerV2.updateMailNoti(frame[selectedIndex], bufstatecount);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}

		}
	}

	int unreadsysmsgcount = 0;
	boolean isRedNotiRunning = true;
	int threadcount = 0;
	Thread rednotiThread = null;

	public void runningRedPointThread() {

		try {
			if (rednotiThread != null && rednotiThread.isAlive() && isRedNotiRunning) {
				IKALog.v(TAG, "runningRedPointThread=rednotiThread.isAlive");
				return;
			}

			IKALog.v(TAG, "runningRedPointThread=rednotiThread.start");

			isRedNotiRunning = true;
			rednotiThread = new Thread() {

				@Override
				public void run() {
					try {
						while (isRedNotiRunning) {
							unreadsysmsgcount = NetdataManager.getDefault(
									getApplicationContext()).member_notiunreadmsgcount(
											Def.mUserInfo.markid);

							updateRedPoint();

							IKALog.v(TAG, "threadcount=" + threadcount);
							Thread.sleep(5000);
							threadcount++;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			rednotiThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRedPointThread() {
		try {
			isRedNotiRunning = false;
			rednotiThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initKefu() {
		try {
			if (Def.mUserInfo.phone != null
					&& Def.mUserInfo.phone.length() > 0) {
				int isUseragreed = Def.isUseragreed;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showGuideWebDialog(final String showtag,
			final String guideurl,
			final String buttontext, final String jumpurl) {
		runOnUiThread(new Runnable() {


			@Override
			public void run() {
				try {
					DialogUtils.showWebGuideDialog(BaseMainActivity.this,
							showtag, guideurl, buttontext,
							new Runnable() {

								@Override
								public void run() {
									try {
										WebConfig.gotoPage(BaseMainActivity.this, jumpurl, false);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(BaseMainActivity.this, "" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
