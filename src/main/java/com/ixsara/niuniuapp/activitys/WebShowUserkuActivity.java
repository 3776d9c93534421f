/*
 * Shows a web page whose URL and title come from the launching intent, and adds titlebar buttons,
 * a share action and a payment flow around it. onCreate reads the extras, sets up the titlebar and
 * WebView, starts loading the URL, builds the payment managers and shows a guide dialog. buyItem
 * stores a payment id and opens a pay-type menu, and the chosen entry goes to the Alipay or WeChat
 * manager. A finished WeChat payment loads the pay-complete page, either through mHandlerCallback
 * getting message 1 or through onResume finding Def.wxpaycode at 0. Most public titlebar methods
 * wrap their work in runOnUiThread, so they can be called off the main thread.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.paysdk.PayDef;
import com.ixsara.framework.paysdk.alipay.AlipayV4Mananger;
import com.ixsara.framework.paysdk.wxmmpay.MMpayManager;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.data.share.IKAShareManager;
import com.ixsara.niuniuapp.data.share.ShareInfo;
import com.ixsara.niuniuapp.utils.DialogUtils;
import com.ixsara.niuniuapp.utils.IKAClicker;

public class WebShowUserkuActivity extends IKABaseActivity {
	private static final String TAG="WebShowUserkuActivity";
	/**
	 * Set to true in onCreate; onResume reloads the page on return only when this, a false
	 * firstLoaded and the global Def.TAG_WEBVEIW_BACKREFLASH all hold.
	 */
	public boolean isautoreflash=false; // 是否自动刷新
	/**
	 * Stays true until the first onResume ends, so the resume right after onCreate does not reload
	 * the page initViews has just started loading.
	 */
	public boolean firstLoaded=true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isautoreflash=true;
		setContentView(R.layout.activity_webshow);
		
		// initPageData must run before initViews, because initViews reads title and mUrl.
		initPageData();
		initViews();
		initPageDataOver(); // 初始化页面数据后执行
		
		// If either constructor throws, the exception is only printed and the remaining manager
		// fields stay null.
		initPayData();
		//加载新手引导大图
		DialogUtils.showFullGuideDialog(this, R.drawable.guide_page6l, R.drawable.guide_page6h, "niupage6", new Runnable() {
			@Override
			public void run() {
			}});
	}

	String mUrl=null;
	String title=null;
	boolean showbutton=false;
	WebView webView1=null;
	public void initPageData() {
		// Missing extras leave mUrl and title null, and showbutton defaults to false.
		mUrl=getIntent().getStringExtra("url");
		
		title=getIntent().getStringExtra("title");
		showbutton=getIntent().getBooleanExtra("showreflash", false);
	}
	private void initViews() {
		// A null or empty title falls back to the app name.
		if(!TextUtils.isEmpty(title))
			TitlebarManagerV2.initTitlebar(this, ""+title,false);
		else
			TitlebarManagerV2.initTitlebar(this, getString(R.string.app_name),false);
		
		webView1=(WebView)findViewById(R.id.webView1);
		WebConfig.setIKAWebSetting(this, webView1, true); //设置webview
		
		webView1.loadUrl(""+mUrl);
		
	}
	
	
	
	public void showShareButton(final String title,final String img,final String info,final String url)
	{
		// Puts the share icon into titlebar slot 1, on the UI thread.
		runOnUiThread(new Runnable() {public void run() {
			TitlebarManagerV2.showToolButton(WebShowUserkuActivity.this, 1, R.drawable.v3_titlebutton_share, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						ShareInfo shareInfo=new ShareInfo();
						shareInfo.mTitle=""+title;
						shareInfo.mUrl=""+url;
						shareInfo.mDescript=""+info;
						shareInfo.mImageUrl=""+img;
						// Sharing runs only when Def.isUseragreed is above 0; otherwise a toast
						// asks for the permissions.
						if(Def.isUseragreed>0)
							IKAShareManager.getInstance(WebShowUserkuActivity.this).showShareDialog(WebShowUserkuActivity.this, shareInfo);
						else
							Toast.makeText(getApplicationContext(), "没有足够的权限进行分享操作，请授权文件读取和手机信息相关权限后使用该功能", Toast.LENGTH_SHORT).show();
					}catch(Exception e)
					{
						Toast.makeText(WebShowUserkuActivity.this, "方法出错："+e.getMessage(), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
		}});
	}

	String payiddata=null;
	public void buyItem(String data)
	{
		// Accepts only non-null data longer than three characters: "abcd" opens the menu, while
		// "abc" or null shows a toast that includes the value.
		if(data!=null&&data.length()>3)
		{
			payiddata=data;
			showPaytypeListDialog();
		}else{
			Toast.makeText(this, "无法获取用户的支付信息，请稍候再试("+data+")", Toast.LENGTH_SHORT).show();
		}
	}
	
	AlertDialog mPaytypeListDialog = null;
	String[] paytypeItems={"支付宝","微信支付"};
	public void showPaytypeListDialog()
	{
		try{
			AlertDialog.Builder builder= new AlertDialog.Builder(this);
			// The menu labels come from PayDef.getMenu(), and ptypeocl reads the same array again
			// by the clicked index.
			builder.setItems(PayDef.getMenu(), ptypeocl);
			builder.setCancelable(true);
			mPaytypeListDialog=builder.create();
			mPaytypeListDialog.show();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	AlipayV4Mananger mAlipayManager=null;
	MMpayManager mMMpayManager=null;
	public void initPayData()
	{
		try{
			mAlipayManager=new AlipayV4Mananger(this);
			mMMpayManager=new MMpayManager(this, mHandlerCallback);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Given to MMpayManager; message 1 loads the pay-complete page, and any other value is only
	 * logged.
	 */
	Handler mHandlerCallback=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			IKALog.v(TAG,"mHandlerCallback="+msg.what);
			if(msg.what==1)
				loadpayoverpage();
			
			super.handleMessage(msg);
		}
	};
	DialogInterface.OnClickListener ptypeocl=new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
		String[] items=PayDef.getMenu();
		// The choice is matched by label text, so a label other than these two does nothing.
		if("支付宝".equals(items[which]))
		{
			try{
				mAlipayManager.payV2_preorderYunfei(Def.mUserInfo.markid, payiddata);
			}catch(Exception e)
			{
				Toast.makeText(WebShowUserkuActivity.this, "支付宝支付异常,请确认是否安装支付宝钱包或者支付宝快捷支付客户端", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		if("微信支付".equals(items[which]))
		{
			try{
				mMMpayManager.getPayPageYunfei(Def.mUserInfo.markid, payiddata);
			}catch(Exception e)
			{
				Toast.makeText(WebShowUserkuActivity.this, "微信支付异常", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}};
	
	public void loadpayoverpage()
	{
		// The current millisecond time goes in as the reflash parameter, which makes every request
		// URL different.
		webView1.loadUrl("https://api.app-host.example/niu/html5/app_addfahuoover.php?markid="+Def.mUserInfo.markid+"&reflash="+System.currentTimeMillis());
	}
	
	public void loadpage(String url)
	{
		try{
			if(webView1!=null)
			{
				Log.v(TAG, "reflash load");
				// Only the "&isfirst=1" substring is removed: "a.php?x=1&isfirst=1" loads
				// "a.php?x=1". Without the marker, the current page is reloaded.
				if(url.contains("isfirst=1"))
					webView1.loadUrl(url.replace("&isfirst=1", ""));
				else
					webView1.reload();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 发货后更新单据页面
	 */
	public void onResume() {
		super.onResume();
		//这里并不是reflash,这里执行检测微信支付后,是否需要跳转到指定的支付完成界面
		if(Def.wxpaycode==0)
		{
			Def.wxpaycode=-1;
			loadpayoverpage();
		}else if(isautoreflash&&!firstLoaded&&Def.TAG_WEBVEIW_BACKREFLASH)
		{
			Def.TAG_WEBVEIW_BACKREFLASH=false;
			loadpage(mUrl);
		}
		firstLoaded=false;
		IKAClicker.onResume(this);
	}
	

	
	public void showButton(final String tag,final String mUrl)
	{
		// An unmatched tag keeps the refresh icon; for example "kefu" picks the service icon.
		int realresid=R.drawable.v2_tools_reflash;
		if("wenhao".equals(tag))
			realresid=R.drawable.v3_titlebutton_help;
		if("hongbao".equals(tag))
			realresid=R.drawable.tools_hongbao;
		if("search".equals(tag))
			realresid=R.drawable.v3_titlebutton_search;
		if("kefu".equals(tag))
			realresid=R.drawable.v3_titlebutton_kefu;
		final int realresidf=realresid;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TitlebarManagerV2.showToolButton(WebShowUserkuActivity.this, 1, realresidf, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mUrl here is the parameter, which hides the field of the same name.
						WebConfig.gotoPage(WebShowUserkuActivity.this, mUrl, false);
					}
				});
			}
		});
	}
	public void updateHPStoreUI()
	{
		runOnUiThread(new Runnable() {													   
			@Override
			public void run() {
				// Fills slot 0 with search and slot 1 with help, each opening its own fixed page.
				TitlebarManagerV2.showToolButton(WebShowUserkuActivity.this, 0, R.drawable.v3_titlebutton_search, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//商品搜索，type=3
						String mUrl="https://api.app-host.example/weixinapp/view/search/indexSearch.html?type=3";
						WebConfig.showfullWebPage(WebShowUserkuActivity.this, "搜索", mUrl, true);
					}
				});
				TitlebarManagerV2.showToolButton(WebShowUserkuActivity.this, 1, R.drawable.v3_titlebutton_help, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebConfig.showWebPage(WebShowUserkuActivity.this, "帮助说明", "https://api.app-host.example/niu/html5/webapp_help_hpstore.php?type=0", true);
					}
				});
			}
		});
	}

	/**
	 * 调用js方法
	 * javascript:jsfunctionname()
	 * @param text
	 */
	public void updateTitlebarbutton(final boolean isIcon,final String text,final String command)
	{
		if(isIcon)
		{//按钮图标形式显示
			// Uses the same tag-to-icon mapping as showButton, plus "record" and "share".
			int realresid=R.drawable.v2_tools_reflash;
			if("wenhao".equals(text))
				realresid=R.drawable.v3_titlebutton_help;
			if("hongbao".equals(text))
				realresid=R.drawable.tools_hongbao;
			if("search".equals(text))
				realresid=R.drawable.v3_titlebutton_search;
			if("kefu".equals(text))
				realresid=R.drawable.v3_titlebutton_kefu;
			if("record".equals(text))
				realresid=R.drawable.tool_seemoney;
			if("share".equals(text))
				realresid=R.drawable.v3_titlebutton_share;
			final int realresidf=realresid;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clears the titlebar buttons first, so only the new button remains.
					TitlebarManagerV2.clearButton(WebShowUserkuActivity.this);
					TitlebarManagerV2.showToolButton(WebShowUserkuActivity.this, 1, realresidf, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IKALog.v(TAG, "click_img webView1 loadUrl=javascript:"+command);
							// Runs command as JavaScript in the loaded page; for example
							// "doRefresh()" becomes "javascript:doRefresh()".
							webView1.loadUrl("javascript:"+command);
						}
					});
				}
			});
		}else{
			//按钮文本形式显示
			runOnUiThread(new Runnable() {public void run() {
				TitlebarManagerV2.clearButton(WebShowUserkuActivity.this);
				// Text form: the button shows text (a null text shows as "null") and runs the same
				// JavaScript command.
				TitlebarManagerV2.showToolButton(WebShowUserkuActivity.this, ""+text, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IKALog.v(TAG, "click_text webView1 loadUrl=javascript:"+command);
						webView1.loadUrl("javascript:"+command);
					}
				});
			}});
		}
	}
	public void clearButton()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TitlebarManagerV2.clearButton(WebShowUserkuActivity.this);
			}
		});
	}
	public void showGuideWebDialog(final String showtag,final String guideurl,final String buttontext,final String jumpurl)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					// showtag is passed through to DialogUtils, and jumpurl opens only when the
					// dialog calls back the inner Runnable.
					DialogUtils.showWebGuideDialog(WebShowUserkuActivity.this, showtag, guideurl,buttontext,new Runnable() {
						@Override
						public void run() {
							try{
								WebConfig.gotoPage(WebShowUserkuActivity.this, jumpurl, false);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}});
				}catch(Exception e)
				{
					e.printStackTrace();
					// A failure while showing the dialog is printed and its message shown in a
					// toast.
					Toast.makeText(WebShowUserkuActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void onPause() {
		super.onPause();
		IKAClicker.onPause(this);
	}
	/**
	 * An empty hook, called after initViews has built the views and started loading the URL;
	 * subclasses can override it.
	 */
	public void initPageDataOver() {
	}
}
