/*
 * Runs the launch splash screen: it shows a splash image, gets the user's agreement when needed,
 * logs in over the network, then checks for updates and opens the main or login screen. onCreate
 * picks one of two start paths by openAllMode. Each path starts a short background thread that
 * calls getLogin, and jbparser2 receives the reply. Every step after that goes through
 * sendEmptyMessage or sendMessage into handleMessage, which switches on codes 0, 1, 2, 3, 96 and
 * 97 on myHandler's thread. The static active flag is cleared in onPause, and while it is false
 * any queued step is ignored.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.util.CommonDef;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.NetworkUtil;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.StatusBarUtil;
import com.ixsara.framework.util.UIUtil;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TypeConvUtils;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.model.SettingInfo;
import com.ixsara.niuniuapp.utils.IKAClicker;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SlashActivity extends IKABaseActivity{
	public final static String TAG="SlashActivity";
	/**
	 * With this mode the agreement dialog and the local login check come first, and the network
	 * login is skipped when there is no stored markid.
	 */
	public static final int OPENMODE_FIRSTLOGIN=0;//第一次打开启动页登录
	public static final int OPENMODE_ALLOPEN=1;//启动页直接登录
	/**
	 * Static, so it applies to every instance; onCreate and onResume both branch on it.
	 */
	public static int openAllMode = OPENMODE_ALLOPEN;
	
	
	/**
	 * Static and shared by every instance; handleMessage drops every message while it is false, so
	 * late login callbacks cannot navigate after onPause.
	 */
	static boolean active;//窗体是否激活

	Activity mContext = null;

	long starttime = 0;
	long endtime = 0;
	
	/**
	 * Milliseconds the login callback waits after requesting the remote splash image, so it can
	 * show before message 0 moves on.
	 */
	int sleeptime = 1500;
	
	ImageView imageView_slashimage = null;
	TextView textView_skip = null;
	TextView textView2 = null;
	
	/**
	 * Last value shown through message 97; a repeat of the same value is ignored, so the fade
	 * animation runs only when the image changes.
	 */
	String bufPicurl = "";
	String channeltag = "";
	/**
	 * Either 0 or 1, from the parity of the start time in milliseconds; message 96 uses it to pick
	 * value1 or value2 of the "slashpage" setting.
	 */
	int flag = 0;
	
	LinearLayout ll_showtoast = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slash);
		
		textView2 = (TextView)findViewById(R.id.textView2);
		textView_skip = (TextView)findViewById(R.id.textView_skip);
		imageView_slashimage = (ImageView)findViewById(R.id.imageView_slashimage);
		ll_showtoast = (LinearLayout)findViewById(R.id.ll_showtoast);
		
		textView2.setText("Ver "+TypeConvUtils.getAppVersion(this));
		
		CommonDef.getCachePath(this);
		
			// Must run after the findViewById calls, because it sizes and loads
			// imageView_slashimage.
			setimgsize();
		
		starttime = System.currentTimeMillis();
		// Set here so that the onResume right after onCreate sees true and does not start a second
		// login.
		active = true;
		
		Def.initAllData(getApplicationContext());
		
		flag = (int) (System.currentTimeMillis()%2);
		
		channeltag = Def.getApplicationTaginfo(this, "JPUSH_CHANNEL");
		

		// The agreement flag lives in preference group "dancool" under key "useragree"; 0 means
		// not yet agreed.
		int isagree = SharedPreferencesManager.getInstance(getApplicationContext()).readData("dancool", "useragree", 0);
		Log.v(TAG, "channel="+channeltag+",isagree="+isagree);
		Def.isUseragreed = isagree;
		// Both start paths end in a background login, or in message 1, 3 or the agreement dialog;
		// the auto-login path never asks for agreement.
		if(openAllMode == OPENMODE_ALLOPEN)
		{
			setSlashLogoThread4_autologin();
		}
		else
		{
			if(isagree>0)
			{
				setSlashLogoThread3();
			}
			else
			{
				//如果有登录信息,自动默认就算同意
				if(Def.isPhoneLogined(getApplicationContext()))
				{
					setSlashLogoThread3();
				}
				else
				{
					//弹出用户协议
					showUserAgreement();
				}
			}
		}
		
		// A launch link such as ...?url=<encoded> stores its decoded "url" parameter in
		// Def.OUTER_URL; a missing parameter leaves it null and skips decoding.
		try {
			Intent intent = getIntent();
			Uri landingIntent = intent.getData();
			if(landingIntent != null){
				Def.OUTER_URL = landingIntent.getQueryParameter("url");
				if(Def.OUTER_URL != null) {
					Def.OUTER_URL = URLDecoder.decode(Def.OUTER_URL, "UTF-8");
				}
				Log.e(TAG, "url: " + Def.OUTER_URL);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// A measured height of 0 is replaced by 30 so later layout code has a nonzero value.
		Def.statusBarHeight = UIUtil.px2dip(this, StatusBarUtil.getStatusBarHeight(this));
		if(Def.statusBarHeight == 0){
			Def.statusBarHeight = 30;//默认等于高度
		}
		
		
		Log.v(TAG, "getStatusBarHeight="+Def.statusBarHeight);
	}

	/**
	 * Shows the agreement page in a WebView inside a dialog that cannot be cancelled. Agreeing
	 * stores useragree=1 and continues the login path. Declining ends the activity, except on the
	 * "huawei" channel, where the button reads differently and the login path continues anyway.
	 */
	public void showUserAgreement()
	{
		try {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			
			LayoutInflater mInflater = LayoutInflater.from(this);
		    View v = mInflater.inflate(R.layout.item_webview, null, false);
		    builder.setView(v);
		    
			WebView mWebView = (WebView)v.findViewById(R.id.webView1);
			WebConfig.setIKAWebSetting(this, mWebView, true);
			mWebView.loadUrl("https://api.example/niu/html5/info_appstartdialog.php");
			
			
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					switch (which) 
					{
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						//同意用户协议
						SharedPreferencesManager.getInstance(getApplicationContext()).saveData("dancool", "useragree", 1);
						Def.isUseragreed = 1;
						setSlashLogoThread3();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						//如果是华为 不让他关闭
						if("huawei".equals(channeltag))
						{
							setSlashLogoThread3();
						}
						else
						{
							finish();
						}
						break;
					}
				}
			};
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setCancelable(false);
			builder.setPositiveButton("同意", listener);
			
			// Only the negative button's label depends on the channel; both labels go to the same
			// listener.
			if("huawei".equals(channeltag))
			{
				builder.setNegativeButton("考虑一下", listener);
			}
			else
			{
				builder.setNegativeButton("暂不使用", listener);
			}
			builder.show();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/*按屏幕宽度动态设置启动图尺寸(16:9)*/
	public void setimgsize()
	{
		int screenwidth = imageView_slashimage.getContext().getResources().getDisplayMetrics().widthPixels;
		// Height is width × 16 / 9, so a 1080 px wide screen gives a 1080×1920 image view.
		int screenheight = screenwidth*16/9;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenwidth, screenheight);
		imageView_slashimage.setLayoutParams(layoutParams);
		
		// The index is the current millisecond modulo 3; the three entries name the same drawable.
		Glide.with(this).load(flash_images[(int) (System.currentTimeMillis()%flash_images.length)]).centerCrop().into(imageView_slashimage);
	}
	
	int[] flash_images = {
			R.drawable.v2_oldslash,
			R.drawable.v2_oldslash,
			R.drawable.v2_oldslash,
	};
	
	/**
	 * Reports the start event with markid, or "NOTREG" when no user is loaded. It then waits 200
	 * ms on a new thread, posts message 97 and logs in from that thread.
	 */
	public void setSlashLogoThread4_autologin()
	{
		//直接登录报告
		String markid = "NOTREG";
		if(Def.mUserInfo!= null&& Def.mUserInfo.markid != null)
		{
			markid = Def.mUserInfo.markid;
		}
		// Event type 1 is the same value setSlashLogoThread3 reports for a known user.
		IKAClicker.onSysEvent(this, 1, markid, channeltag);
		new Thread()
		{
			@Override
			public void run() 
			{
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				// Message 97 with a null obj changes bufPicurl from "" to "null", skips the Glide
				// load, fades the local image and shows the skip button.
				sendEmptyMessage(97);
				initNetConfigDelay_autologin();
			}
		}.start();
	}
	
	/***
	 * 延迟初始化一些网络信息
	 */
	public void initNetConfigDelay_autologin()
	{
		// Unlike initNetConfigDelay, a missing markid still logs in, with an empty id, so the
		// auto-login path always reaches jbparser2 when the network is up. With no network it
		// posts message 3, the "network poor" dialog.
		try 
		{
			//初始化一下网络配置
			if(NetworkUtil.isNetworkAvailable(mContext))
			{
				if(Def.mUserInfo != null && Def.mUserInfo.markid != null)
				{
					NetdataManager.getDefault(getApplicationContext()).getLogin(""+Def.mUserInfo.markid, 0, channeltag, jbparser2);
				}
				else
				{
					NetdataManager.getDefault(getApplicationContext()).getLogin(""+"", 0, channeltag, jbparser2);
				}
			}
			else
			{
				sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs a stored phone login; without one it posts message 1, which opens the login screen.
	 * With one it reports the start, waits 200 ms on a new thread, posts 97 and calls
	 * initNetConfigDelay.
	 */
	public void setSlashLogoThread3()
	{
		//没有登录 马上去登录
		if(Def.isPhoneLogined(getApplicationContext()))
		{
			//有登录数据,直接记录登录报告
			IKAClicker.onSysEvent(this, 1, Def.mUserInfo.markid, channeltag);
			new Thread()
			{
				@Override
				public void run() 
				{
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
					sendEmptyMessage(97);
					initNetConfigDelay();
				}
			}.start();
		}
		else
		{
			sendEmptyMessage(1);
		}
	}
	
	/***
	 * 延迟初始化一些网络信息
	 */
	public void initNetConfigDelay()
	{
		// Called from a background thread here and from the UI thread in onResume; every result
		// still reaches the UI through sendEmptyMessage.
		try 
		{
			//初始化一下网络配置
			if(NetworkUtil.isNetworkAvailable(mContext))
			{
				if(Def.mUserInfo != null && Def.mUserInfo.markid != null)
				{
					NetdataManager.getDefault(getApplicationContext()).getLogin(""+Def.mUserInfo.markid, 0, channeltag, jbparser2);
				}
				else
				{
					sendEmptyMessage(1);
				}
			}
			else
			{
				sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the code in a new Message and runs handleMessage through myHandler, so callers on any
	 * thread get their step run on the handler's thread in posting order.
	 */
	public void sendEmptyMessage(int msgcode)
	{
		IKALog.v("SlashActivity", "sendEmptyMessage"+msgcode);
		myHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = msgcode;
				handleMessage(msg);
			}
		});
	}
	/**
	 * Like sendEmptyMessage but keeps the caller's obj, which message 97 uses as the image URL.
	 */
	public void sendMessage(final Message msg)
	{
		IKALog.v("SlashActivity", "sendMessage"+msg.what);
		myHandler.post(new Runnable() {
			
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}
	/**
	 * Central state machine: 0 runs the update checks and opens the main screen, 1 opens login, 2
	 * opens the main screen, 3 warns about the network, 96 picks the remote splash image, and 97
	 * shows it with the skip button.
	 */
	public void handleMessage(Message msg)
	{
		IKALog.v(TAG, "handleMessage="+msg.what);
		if(active == false)//如果已经结束了
		{
			return;
		}
		switch (msg.what) 
		{
		case 0://检查更新后进入主界面
			
			//如果有更新 显示一下
			boolean isMustUp = checkMustVersion();//同步检查必须更新
			// A forced update leaves its dialog open with no way onward. A normal update dialog
			// moves on only through its "暂不更新" button, which posts message 2.
			if(!isMustUp)
			{
				boolean isNormalUp = checkNormalVersion();
				if(!isNormalUp)
				{
					//直接到首页
					Intent intent = new Intent();
					intent.setClass(mContext, BaseMainActivity.class);
					startActivity(intent);
					finish();
					
					// The fade-in transition must follow startActivity and finish to apply to this
					// switch.
					SlashActivity.this.overridePendingTransition(R.anim.fade_fastin, R.anim.stop);
				}
			}
			
			break;
		case 1://登录回到主界面
			//回到登录的主页
			Def.gotoLoginbackmain(this);
			finish();
			SlashActivity.this.overridePendingTransition(R.anim.fade_fastin, R.anim.stop);
			break;
		case 2://弹框选择直接进入
			//直接回到主界面
			Intent intent = new Intent();
			intent.setClass(mContext, BaseMainActivity.class);
			startActivity(intent);
			finish();
			SlashActivity.this.overridePendingTransition(R.anim.fade_fastin, R.anim.stop);
			break;
		// Its only button finishes the activity; the dialog itself can be cancelled.
		case 3:
			try {
				//退出软件 但是给出提示
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("您的手机网络状况不佳,无法连接服务器,请稍后再试,谢谢");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.setCancelable(true);
				builder.create().show();
				
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		case 96://获取启动大图换图
			try {
				if(Def.mUserInfo == null)
				{
					return;
				}
				SettingInfo infobuf3 = NUserInfo.getKeySetting(Def.mUserInfo.setting, "slashpage");
				// value1 and value2 must both be http URLs; if either is missing, nothing changes
				// and the local image stays.
				if(infobuf3.value1 != null && infobuf3.value1.startsWith("http") && infobuf3.value2 != null && infobuf3.value2.startsWith("http"))
				{
					Message msg2 = new Message();
					msg2.what = 97;
					if(flag == 0)
					{
						msg2.obj = ""+infobuf3.value1;
					}
					else
					{
						msg2.obj = ""+infobuf3.value2;
					}
					sendMessage(msg2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		case 97://切换大图片
			try {
				// Concatenating with "" turns a null obj into "null", so a null obj and a URL are
				// both compared against bufPicurl.
				String picurl = ""+msg.obj;
				//如果路径变化了
				if(picurl.equals(bufPicurl) == false)
				{
					bufPicurl = picurl;
					//设置图片
					if(msg.obj != null)
						Glide.with(this).load((String)msg.obj).centerCrop().into(imageView_slashimage);
					AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.slashanime);
					imageView_slashimage.startAnimation(alphaAnimation);
					
					imageView_slashimage.setOnClickListener(ocl);
					
					textView_skip.setVisibility(View.VISIBLE);
					textView_skip.setOnClickListener(ocl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/*****************************************版本更新检查代码*/
	
	public boolean checkMustVersion()
	{
		try {
			// Returns true only when "appup_android2".value2 parses to a version code above the
			// installed one, e.g. 12 against 10. A missing user, a missing setting or a
			// non-numeric value2 throws, is caught and gives false.
			int vercode_1 = TypeConvUtils.getAppVersionCode(getApplication());
			SettingInfo updateinfo2 = NUserInfo.getKeySetting(Def.mUserInfo.setting, "appup_android2");
			int vercode_2 = Integer.parseInt(updateinfo2.value2);
			//如果服务器端更大,自动弹框,然后不允许关闭
			if(vercode_2 > vercode_1)
			{
				showAppupmustDialog(updateinfo2.value1, updateinfo2.value4);
				return true;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}
	/**
	 * The message is URL-decoded, then shown as HTML. The dialog cannot be cancelled and has only
	 * an update button that opens url in a viewer, so the app does not continue past it.
	 */
	public AlertDialog showAppupmustDialog(String message,final String url)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("大版本更新");
		
		try {
			message = URLDecoder.decode(message, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		builder.setMessage(Html.fromHtml(""+message));
		
		builder.setCancelable(false);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				switch (which) 
				{
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
    				Uri uri = Uri.parse(""+url);
    				Intent intent = new Intent("android.intent.action.VIEW", uri);
					startActivity(intent);
					break;
				}
			}
		};
		builder.setPositiveButton("立刻更新", listener);
		
		return builder.show();
	}
	
	
	/**
	 * Same test as checkMustVersion against "appup_android1". When it passes it posts a
	 * notification and shows a dialog the user can skip.
	 */
	public boolean checkNormalVersion()
	{
		try {
			int vercode_1 = TypeConvUtils.getAppVersionCode(getApplication());
			SettingInfo updateinfo2 = NUserInfo.getKeySetting(Def.mUserInfo.setting, "appup_android1");
			int vercode_2 = Integer.parseInt(updateinfo2.value2);
			//如果服务器端更大,发通知并弹框
			if(vercode_2 > vercode_1)
			{
				
				showAppupNotification("检测到新版本", "热乎的新版本已上线，点击查看", updateinfo2.value4);
				showAppupNormalDialog(updateinfo2.value1, updateinfo2.value4);
				return true;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}
	/**
	 * Uses the same decoding as the forced dialog. The negative button posts message 2 so the
	 * launch continues to the main screen.
	 */
	public AlertDialog showAppupNormalDialog(String message,final String url)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		
		try {
			message = URLDecoder.decode(message, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		builder.setMessage(Html.fromHtml(""+message));
		
		builder.setCancelable(false);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				switch (which) 
				{
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
    				Uri uri = Uri.parse(""+url);
    				Intent intent = new Intent("android.intent.action.VIEW", uri);
					startActivity(intent);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					sendEmptyMessage(2);
					break;
				}
			}
		};
		builder.setPositiveButton("立刻更新", listener);
		builder.setNegativeButton("暂不更新", listener);
		
		return builder.show();
	}
	
	/**
	 * Posts one notification whose tap opens url. Fixed request code 233 and id 200 make a repeat
	 * replace the earlier notification instead of stacking.
	 */
	public void showAppupNotification(String title,String message,final String url)
	{
		try {
			Notification.Builder builder = new Notification.Builder(this)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(""+title)
			.setContentText(""+message);
			
			// setGroup exists from KITKAT_WATCH on, so the builder is rebuilt with grouping only
			// there.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
			{

				builder = new Notification.Builder(this)
			    .setSmallIcon(R.drawable.ic_launcher)
			    .setContentTitle(""+title)
			    .setContentText(""+message)
			    .setGroup("APP")//分组
			    .setGroupSummary(false);//是否显示摘要 
			}
			
			Uri uri = Uri.parse(""+url);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
			// code, so the newest url wins.
			PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 233, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			builder.setContentIntent(pi);
	         	    
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			Notification n = builder.build();
			if (n == null)
			{
				return;
			}	    
			n.flags = Notification.FLAG_AUTO_CANCEL;
			
			int notifyId = 200;
			notificationManager.notify(notifyId, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tapping the image opens value4 of "slashpage" only when value1, value2 and value4 are all
	 * http URLs. Tapping skip posts message 0 at once without waiting for the login delay.
	 */
	View.OnClickListener ocl = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(v == imageView_slashimage)
			{
				if(Def.mUserInfo != null){
					SettingInfo infobuf3 = NUserInfo.getKeySetting(Def.mUserInfo.setting, "slashpage");
					
					if(infobuf3.value1 != null && infobuf3.value1.startsWith("http") && infobuf3.value2 != null && infobuf3.value2.startsWith("http") && infobuf3.value4 != null && infobuf3.value4.startsWith("http"))
					{
						String openurl = ""+infobuf3.value4;
						try {
							Intent it = new Intent();
							it.setAction("android.intent.action.VIEW");
							it.setData(Uri.parse(""+openurl));
							
							mContext.startActivity(it);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			}
			if(v == textView_skip)
			{
				Toast.makeText(SlashActivity.this, "正在读取，请稍后...",Toast.LENGTH_SHORT).show();
				sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Created with the activity, so it posts to that thread's looper, the UI thread, from which
	 * handleMessage touches views.
	 */
	final Handler myHandler = new Handler();
	
	//启动页登录部分
	

	TextBaseParser jbparser_null = new TextBaseParser() 
	{
		@Override
		public void parsetTextData(String url, String data, String key, boolean fromCache) 
		{
			IKALog.v("TextBaseParser", "jbparser_null_data="+data);
		}
	};
	/**
	 * Login reply handler. A reply is kept only if it parses and has a non-empty markid, memberid
	 * and nick; the raw JSON is then stored under "userinfo" for the next start. A bad reply keeps
	 * the previous Def.mUserInfo.
	 */
	TextBaseParser jbparser2 = new TextBaseParser() 
	{
		@Override
		public void parsetTextData(String url, String data, String key, boolean fromCache) 
		{
			//先解析数据
			NUserInfo userinfo = null;
			try {
				IKALog.v("TextBaseParser", "data="+data);
				Gson gson = new Gson();
				userinfo = gson.fromJson(data, NUserInfo.class);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			endtime = System.currentTimeMillis();
			if(userinfo != null && !TextUtils.isEmpty(userinfo.markid) && !TextUtils.isEmpty(userinfo.memberid) && !TextUtils.isEmpty(userinfo.nick))
			{
				Def.mUserInfo = userinfo;
				//保存整个数据,下次登录直接使用
				SharedPreferencesManager.getInstance(getApplicationContext()).saveData("dancool", "userinfo", data);
			}
			
			//这里显示大图片
			sendEmptyMessage(96);
			
			try {
				// Blocks the thread that delivers this callback for sleeptime ms.
				Thread.sleep(sleeptime);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Sent whatever the login result was; message 0 then depends on Def.mUserInfo for the
			// update settings.
			sendEmptyMessage(0);
		}
	};
	
	/**
	 * Clearing active makes handleMessage ignore pending steps while the screen is hidden.
	 */
	@Override
	protected void onPause() 
	{
		active = false;
		super.onPause();
		
		IKAClicker.onPause(this);
	}
	
	
	@Override
	protected void onResume() {
		
		// In this mode the start-up thread logs in; the login is issued again only when returning
		// to this screen (active is false only after an onPause).
		if(openAllMode == OPENMODE_ALLOPEN)
		{
			if(active == false)
			{
				active = true;
				initNetConfigDelay_autologin();
			}
		}
		else
		{
			// In first-login mode, returning after a pause reloads stored data and asks for
			// agreement again if it was never given.
			if(active == false)
			{
				active = true;
				//重新获取登录信息。。。。。
				Def.initAllData(getApplicationContext());
				
				int isagree = SharedPreferencesManager.getInstance(getApplicationContext()).readData("dancool", "useragree", 0);
				Def.isUseragreed = isagree;
				if(isagree>0)
				{
					initNetConfigDelay();
				}
				else
				{
					showUserAgreement();
				}
			}
			// On the first resume as well as later ones, a loaded user makes ll_showtoast visible
			// until reportAppStart hides it.
			if(Def.mUserInfo != null){
				runOnUiThread(new Runnable() {
					public void run() {
						ll_showtoast.setVisibility(View.VISIBLE);
					}
				});
				reportAppStart();
			}
		}
		super.onResume();
		
		IKAClicker.onResume(this);
	}
	
	@Override
	protected boolean isUseFullScreenMode() {
		// The splash always runs full screen through the base activity.
		return true;
	}
	
	/**
	 * On Android 6.0 and later the permission step reports START_APP and hides the toast; earlier
	 * versions do both here directly.
	 */
	private void reportAppStart(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
			checkAndRequestPermission();
			IKAClicker.onEvent(this, "START_APP");
		}else {
			runOnUiThread(new Runnable() {
				public void run() {
					ll_showtoast.setVisibility(View.INVISIBLE);
				}
			});
			IKAClicker.onEvent(this, "START_APP");
		}
	}
	
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		// The list starts empty and nothing is added, so this branch is taken and no permission
		// request is made.
		if(lackedPermission.size() == 0){
			IKAClicker.onEvent(this, "START_APP");
			runOnUiThread(new Runnable() {
				public void run() {
					ll_showtoast.setVisibility(View.INVISIBLE);
				}
			});
		}else{
			// quanxian1 is set after a refusal, so the request is made at most until the user once
			// declines.
			boolean isQuanxian1 = SharedPreferencesManager.getInstance(this).readData("dancool", "quanxian1", 0) > 0;
			if(!isQuanxian1){
				// 权限没有开启，请求权限
				String[] requestPermissions = new String[lackedPermission.size()];
				lackedPermission.toArray(requestPermissions);
				requestPermissions(requestPermissions, 1024);
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						ll_showtoast.setVisibility(View.INVISIBLE);
					}
				});
			}
		}
	}

	/**
	 * An empty result array counts as all granted.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1024, used in checkAndRequestPermission, can count as a grant.
		boolean hasAllGranted = requestCode == 1024 && hasAllPermissionsGranted(grantResults);
		if (hasAllGranted) {
			IKAClicker.onEvent(this, "START_APP");
			runOnUiThread(new Runnable() {
				public void run() {
					ll_showtoast.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			// Recording the refusal makes later starts skip the request and only hide the toast.
			SharedPreferencesManager.getInstance(this).saveData("dancool", "quanxian1", 1);
			Toast.makeText(this,"蛋酱APP缺少必要的权限进行消息推送和安全风控。请在设置中打开获取设备信息权限。",Toast.LENGTH_LONG).show();
			runOnUiThread(new Runnable() {
				public void run() {
					ll_showtoast.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
