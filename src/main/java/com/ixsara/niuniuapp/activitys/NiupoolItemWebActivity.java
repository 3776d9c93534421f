/*
 * Shows one machine's detail page: the id and JSON detail come from the launching intent, a page
 * is loaded into webView1, and a detail request is sent. Network callbacks (jbparser,
 * jbparser_pinglun) parse JSON with Gson and post Messages to mhandler or mhandler_pinglun, which
 * update the title bar, tool buttons, user balances and page content. Public methods wrap dialog
 * and title-bar work in runOnUiThread, so they can be called off the UI thread. Shared fields
 * carry state between steps: tepinfo from posting to echo, bufftoysid from showBackpoint to
 * exchange, buf_netpicurl from download to permission result, and dialog across the dialog
 * builders.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SystemUtil;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.data.share.IKAShareManager;
import com.ixsara.niuniuapp.data.share.IKAShareManagerV2;
import com.ixsara.niuniuapp.data.share.ShareInfo;
import com.ixsara.niuniuapp.model.DialogInfo;
import com.ixsara.niuniuapp.model.DoInfo;
import com.ixsara.niuniuapp.model.NiupoolInfo;
import com.ixsara.niuniuapp.model.UpdateInfo;
import com.ixsara.niuniuapp.module.PermissionManager;
import com.ixsara.niuniuapp.module.PinglunModule;
import com.ixsara.niuniuapp.module.PinglunModuleListener;
import com.ixsara.niuniuapp.utils.DialogUtils;

/**
 * 蛋机
 */
public class NiupoolItemWebActivity extends IKABaseActivity{
    public int selectedIndex = 0;
    /**
     * Rebuilt on every initViews call and holds the address last loaded into webView1.
     */
    private String mUrl = "";
    IKAShareManagerV2 sharemanager = null;//分享控制管理器
    PermissionManager permissionmanager = null;//权限控制类
    /**
     * Read from the intent extra "id" (default 0); used for the page address, detail request,
     * comment post and back-point requests.
     */
    int id = 0;				//蛋机ID
    /**
     * Replaced by mhandler with the server result, which may be null if parsing failed; sharedta
     * and showIntroDialog check for null.
     */
    NiupoolInfo niupoolinfo = null;		//蛋机详情信息
    public static final String TAG = "NiupoolItemWebActivity";
    WebView webView1 = null;			//展示webview
    /**
     * Handler for title-bar tool button 0, which is only shown after the detail response arrives;
     * without a phone login it opens the login page instead of the comment dialog.
     */
    View.OnClickListener vocl1 = new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if (Def.isPhoneLogined(NiupoolItemWebActivity.this)) {
				PinglunModule mpinglunmodule = new PinglunModule();
				mpinglunmodule.showPinglunDialog(NiupoolItemWebActivity.this, "许愿池", "", "许愿", mPinglunModuleListener);
			}else {
				//登录注册页面
				Def.gotoLogin(NiupoolItemWebActivity.this);
			}
			
			
		}
	};
	
	/**
	 * Handler for title-bar tool button 1, opening the share menu.
	 */
	View.OnClickListener vocl2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			sharedta();
		}
	};
	
	//下面写评论相关
	String tepinfo = null;				//临时弹幕内容
	/**
	 * Stores the entered text in tepinfo before posting, so mhandler_pinglun can echo it into the
	 * page once the server confirms.
	 */
	PinglunModuleListener mPinglunModuleListener = new PinglunModuleListener() {
		
		@Override
		public void onPinglun(AlertDialog dialog, String inf) {
			dialog.dismiss();
			tepinfo = inf;
			// The reply arrives in jbparser_pinglun with func "dopinglun".
			NetdataManager.getDefault(getBaseContext()).dopinglun(Def.mUserInfo.markid, 1, id, 0, "danpool", inf, 5, jbparser_pinglun, false);
		}
	};
	
	//回调函数（评论请求的回调）
	TextBaseParser jbparser_pinglun = new TextBaseParser() {
		
		// Handles two replies: a comment post and the money refresh started by updateMoney. If
		// Gson fails, the object stays null and no message is sent, so nothing on screen changes.
		@Override
		public void parsetTextData(String url, String info, String func,
				boolean fromCache) {
			if ("dopinglun".equals(func)) {
				DoInfo plinfo = null	;
				//发表评论解析语句
				try {
					IKALog.v("TextBaseParser", "data="+info);
					plinfo = new Gson().fromJson(info, DoInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (plinfo != null) {
					Message ms = new Message();
					ms.what = 1;
					// arg1 carries resultcode; the handler treats zero or below as failure and
					// shows msg.
					ms.arg1 = plinfo.resultcode;
					ms.obj = plinfo.msg;
					mhandler_pinglun.sendMessage(ms);
				}
			}
			if ("member_updatemoney".equals(func)) {
				UpdateInfo uinfo = null;
	    		try {
	    			IKALog.v("TextBaseParser", "data="+info);
	    			uinfo = new Gson().fromJson(info, UpdateInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		if (uinfo != null) {
	    			//更新本地数据，并发送消息去更新UI
	    			Message ms = new Message();
					ms.what = 2;
					ms.obj = uinfo;
					mhandler_pinglun.sendMessage(ms);
				}
			}
			
		}
	};
	
	/**
	 * Built with the looper of the thread constructing the activity, so handleMessage runs there
	 * even though parsers may call in from elsewhere.
	 */
	Handler mhandler_pinglun = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// On failure tepinfo is kept. For example, resultcode 0 with msg "x" only
					// toasts "x".
					if (msg.arg1 <= 0) {
						Toast.makeText(getBaseContext(), ""+msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(getBaseContext(), "发表评论成功", Toast.LENGTH_SHORT).show();
					if (tepinfo != null) {
						if (webView1 != null) {
							//转义后再放进JS字符串
							String jsinfo = tepinfo.replace("\\", "\\\\").replace("'", "\\'")
									.replace("\n", "\\n").replace("\r", "\\r");
							// Adds the posted text as one entry to the page's danmu list.
							webView1.loadUrl("javascript:window.danmu.add([{info: '"+jsinfo+"'}]);");
            			}
						
						// Cleared so a later success without new text does not repeat it.
						tepinfo = null;
					}
					
					break;
				case 2:
	        			// Copies all four balances into the shared user info, then redraws the
	        			// title bar so it shows them.
	        			UpdateInfo infnew = (UpdateInfo) msg.obj;
	        			if (infnew != null) {
	        				Def.mUserInfo.money1 = infnew.money1;
	        				Def.mUserInfo.money2 = infnew.money2;
	        				Def.mUserInfo.money3 = infnew.money3;
	        				Def.mUserInfo.money4 = infnew.money4;
	        				TitlebarManagerV2.updateTitlebar(NiupoolItemWebActivity.this, true);
	       				 }
				break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	private Toolbar mToolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initPageData must run before initViews, because the title and page address read id and
		// niupoolinfo.
		setContentView(R.layout.v2_activity_danji);

		initPageData();
		
		initViews();
		
		// The guide dialog's completion callback does nothing here.
		DialogUtils.showFullGuideDialog(this, R.drawable.guide_page4l, R.drawable.guide_page4h, "niupage4", new Runnable() {
			
			@Override
			public void run() {
			}
		});
		
		// Created last; the share and download entry points read these, and the permission ones
		// skip the call while permissionmanager is null.
		sharemanager = new IKAShareManagerV2();
		permissionmanager = new PermissionManager();
	}
	
	public void initPageData(){
		//取出蛋机信息
		id = getIntent().getIntExtra("id", 0);
		// Gson returns null for a null string without throwing, so niupoolinfo can be null here;
		// only a parse exception triggers the fallback object with the intent id and a default
		// name.
		String jsonstring = getIntent().getStringExtra("extra");
		try {
			niupoolinfo = new Gson().fromJson(jsonstring, NiupoolInfo.class);
			IKALog.v(TAG, id+"==="+jsonstring);
		} catch (Exception e) {
			e.printStackTrace();
			niupoolinfo = new NiupoolInfo();
			niupoolinfo.id = id;
			niupoolinfo.name = "蛋机";
		}
		//请求蛋机详情
		NetdataManager.getDefault(this).getNiudanDetail(id, jbparser, false);
	}
	
	private void initViews() {
		// Falls back to a fixed title when the intent gave no usable name.
		if (niupoolinfo != null && niupoolinfo.name != null) {
			TitlebarManagerV2.initTitlebar(this, "" + niupoolinfo.name, true);
		}else {
			TitlebarManagerV2.initTitlebar(this, "蛋机", true);
		}
		//试试调用web
		try {
			webView1 = (WebView) findViewById(R.id.webView1);
			WebConfig.setIKAWebSetting(this, webView1, true, false);
			//web调用接口
    		int versionCode =SystemUtil.getAppVersionCode(this.getApplicationContext());
        	
        	// The address carries the machine id, the user's markid, the platform, the app version
        	// code, and whatever suffix DialogUtils.getFirstLoad returns.
        	mUrl = "https://api.gachasite.example/weixinapp/view/danji/danji.html?danjiid="+id+"&markid="+Def.mUserInfo.markid+"&from=android&ver="+versionCode+DialogUtils.getFirstLoad(getApplicationContext(), "niupool");
			
			webView1.loadUrl(mUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//触发分享菜单
    public void sharedta(){
    	// Null until intent data or the detail reply supplies it, in which case the user is told
    	// to retry.
    	if (niupoolinfo != null) {
    		ShareInfo shareinfo = new ShareInfo();
    		shareinfo.mTitle = "" + niupoolinfo.name;
    		// Uses the server-provided niupoolinfo.id rather than the intent id.
    		shareinfo.mUrl = "https://api.gachasite.example/niu//html5/h5_niupooldetail.php?id="+niupoolinfo.id;
    		shareinfo.mDescript = "蛋酱丨我在"+niupoolinfo.name + "这个扭蛋机里面抽出了好东西啦！你也来尝试一下吧！"+shareinfo.mUrl;
    		if (niupoolinfo != null && !TextUtils.isEmpty(niupoolinfo.picbanner)) {
    			shareinfo.mImageUrl = niupoolinfo.picbanner;
			}else{
				shareinfo.mImageUrl = "https://api.gachasite.example/niu/html5/images/logoicon.jpg";
			}

    		// Sharing requires Def.isUseragreed to be above zero; otherwise a permission toast is
    		// shown.
    		if (Def.isUseragreed > 0) {
    			IKAShareManager.getInstance(this).showShareDialog(this, shareinfo);
			}else{
				Toast.makeText(this, "没有足够的权限进行分享操作，请授权文件读取和手机信息相关权限后使用该功能", Toast.LENGTH_SHORT).show();
			}
    		
		}else{
			Toast.makeText(this, "数据加载中，请稍后再试", Toast.LENGTH_SHORT).show();
		}
    	
    }
	/**
	 * Shared by showMsgDialog, showIntroDialog and showBackpointDialog; only showBackpointDialog
	 * dismisses a still-showing one before replacing it.
	 */
	AlertDialog dialog = null;
	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	/**
	 * Non-cancelable notice whose positive button opens UserPaymoneyActivity for logged-in users
	 * and the login page otherwise.
	 */
	public void showMsgDialog(String msg){
		//显示一个对话框
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(NiupoolItemWebActivity.this);
					builder.setTitle("提示");
					builder.setMessage(""+msg);
					builder.setCancelable(false);
					builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.setPositiveButton("看看钱包", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							//转到钱包充值页面
							if (Def.isPhoneLogined(NiupoolItemWebActivity.this)) {
								Intent intent = new Intent();
			    				intent.setClass(getApplication(), UserPaymoneyActivity.class);
			    				startActivity(intent);
							}else{
								//登录注册页面
								 Def.gotoLogin(NiupoolItemWebActivity.this);
							}
							
						}
					});
					
					dialog = builder.show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NiupoolItemWebActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
				
	}
	
	//显示简介dialog
	public void showIntroDialog(String info){
		// Inflates item_webview into the dialog and loads the intro page for niupoolinfo.id,
		// falling back to the intent id.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(NiupoolItemWebActivity.this);
					View viewdialog = LayoutInflater.from(NiupoolItemWebActivity.this).inflate(R.layout.item_webview, null, false);
					builder.setView(viewdialog);
					WebView webView = (WebView) viewdialog.findViewById(R.id.webView1);
					WebConfig.setIKAWebSetting(NiupoolItemWebActivity.this, webView, true);
					builder.setNegativeButton("确认", dialoglistener);
					// The dialog is shown before the page starts loading, so content fills in
					// afterwards.
					dialog = builder.show();
					
					if (niupoolinfo != null) {
						webView.loadUrl("https://api.gachasite.example/niu/html5/danpoolpage_centent.php?poolid="+niupoolinfo.id);
					}else{
						webView.loadUrl("https://api.gachasite.example/niu/html5/danpoolpage_centent.php?poolid="+id);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NiupoolItemWebActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
				
	}
	
	//蛋机详情和背包点数接口回调
    TextBaseParser jbparser = new TextBaseParser() {
		
		// Handles "getniudetail" and "niu_getfastback". Unlike jbparser_pinglun, it posts a
		// message even when parsing fails, so the handler may receive a null obj.
		@Override
		public void parsetTextData(String url, String info, String func,
				boolean fromCache) {
			IKALog.v("TextBaseParser", "data="+info);
			if (func.equals("getniudetail")) {
				//更新数据
				NiupoolInfo ninfo = null;
				try {
					ninfo = new Gson().fromJson(info, NiupoolInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Message ms = new Message();
				ms.what = 1;
				ms.obj = ninfo;
				mhandler.sendMessage(ms);
			}
			if (func.equals("niu_getfastback")) {
				DialogInfo dinfo = null;
				try {
					dinfo = new Gson().fromJson(info, DialogInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message ms = new Message();
				ms.what = 2;
				ms.obj = dinfo;
				mhandler.sendMessage(ms);
			}
		}
	};
	
	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 1) {
				try {
					// Overwritten even with null, which makes a later sharedta report that data is
					// still loading.
					niupoolinfo = (NiupoolInfo) msg.obj;
					if (niupoolinfo != null && niupoolinfo.name != null) {
						TitlebarManagerV2.initTitlebar(NiupoolItemWebActivity.this, "" + niupoolinfo.name, true);
					}else{
						TitlebarManagerV2.initTitlebar(NiupoolItemWebActivity.this, "蛋机", true);
					}
					
					// The comment and share buttons only appear once a detail reply arrives,
					// whether or not it parsed.
					TitlebarManagerV2.showToolButton(NiupoolItemWebActivity.this, 0, R.drawable.tool_danmu, vocl1);
	    			TitlebarManagerV2.showToolButton(NiupoolItemWebActivity.this, 1, R.drawable.v2_tools_share_white, vocl2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//更新背包数据
			if (msg.what == 2) {
				DialogInfo dinfo = (DialogInfo) msg.obj;
				// type "show" asks for confirmation, while type "exchange" reports the outcome.
				// flag "0" reloads the page via initViews and refreshes money; any other flag only
				// refreshes money.
				if (dinfo != null && "show".equals(dinfo.type)) {
					showBackpointDialog(dinfo.dlgtitle, dinfo.dlgmessage);
				}
				if (dinfo != null && "exchange".equals(dinfo.type)) {
					if ("0".equals(dinfo.flag)) {
						//转换成功
    					Toast.makeText(getBaseContext(), ""+dinfo.dlgmessage, Toast.LENGTH_SHORT).show();
    					// Rebuilds the address and reloads webView1, so the page reflects the
    					// exchange.
    					initViews();
    					updateMoney();
					}else{
						//转化失败
						Toast.makeText(getBaseContext(), ""+dinfo.dlgmessage, Toast.LENGTH_SHORT).show();
						updateMoney();
					}
				}
			}
			
		}
    	
    };
    
    //获取当前用户的金钱信息
    public void updateMoney(){
    	this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
    			// The reply goes to jbparser_pinglun as "member_updatemoney" and ends in
    			// mhandler_pinglun case 2.
    			NetdataManager.getDefault(getApplicationContext()).member_updatemoney(Def.mUserInfo.markid, jbparser_pinglun, false);
			}
		});
    			
    }
    
    /**
     * Set by showBackpoint and reused by the confirm button; a second showBackpoint before
     * confirming replaces it.
     */
    String bufftoysid = null;
    //显示背包点数
    public void showBackpoint(String toysid){
    	bufftoysid = toysid;
    	// The "show" mode reply comes back through jbparser and opens showBackpointDialog.
    	NetdataManager.getDefault(this).niu_getfastback(Def.mUserInfo.markid, ""+id, toysid, "show", jbparser, false);
    }
    public void showBackpointDialog(String title , String msg){
		//显示一个对话框
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					// Closes any dialog still tracked in the shared field so two are not stacked.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(NiupoolItemWebActivity.this);
					builder.setTitle(""+title);
					builder.setMessage(""+msg);
					builder.setCancelable(false);
					builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
         					 Toast.makeText(getBaseContext(), "兑换中请稍候......", Toast.LENGTH_SHORT).show();
         					 // Sends the same request in "exchange" mode with the stored toy id;
         					 // the outcome arrives in mhandler case 2.
         					 NetdataManager.getDefault(NiupoolItemWebActivity.this).niu_getfastback(Def.mUserInfo.markid, ""+id, bufftoysid, "exchange", jbparser, false);
							dialog.dismiss();
						}
					});
					
					dialog = builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
				
	}
    
    //设置金钱栏是否显示
    public void updateTitlebarUI(final boolean ishow){
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (ishow) {
					// Passes the flag straight to updateMoneyBar on the UI thread.
					TitlebarManagerV2.updateMoneyBar(NiupoolItemWebActivity.this, true);
				}else{
					TitlebarManagerV2.updateMoneyBar(NiupoolItemWebActivity.this, false);
				}
			}
		});
    }
    
    //下面添加分享相关
    public void shareDJitem(final String bufs , String []MImageUri){
    	try {
			// Needs sharemanager from onCreate; any exception, including a call before onCreate,
			// is caught and printed.
			sharemanager.initShareItem(this, bufs, MImageUri);
			
			showDialog_share();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    /**
	 * 显示分享的对话框
	 */
	public void showDialog_share(){
		if (permissionmanager != null) {
			permissionmanager.showDialog_share(this, sharemanager);
		}
		
	}
	
	public void shareDJitemSingle(final String bufs, final String MUrl , final String[] MImageUri){
		try {
			// Prepares a single-target share with its own link, then lets the permission manager
			// carry it out.
			sharemanager.initShareItemSingle(this, bufs, MUrl, MImageUri);
			shareSingle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void shareSingle(){
		if (permissionmanager != null) {
			permissionmanager.shareSingle(this, sharemanager);
		}
		
	}
	
	public void downloadDJNetPic(String url){
		try {
			// Stored before the download starts, because onRequestPermissionsResult passes the
			// same address again.
			buf_netpicurl = url;
			downloadNetPic();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//下载网络图片
	public void downloadNetPic(){
		if (permissionmanager != null) {
			permissionmanager.downloadNetPic(this, sharemanager, buf_netpicurl);
		}
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissionmanager != null) {
			// Hands the grant result to the permission manager along with sharemanager and the
			// stored picture address.
			permissionmanager.onRequestPermissionsResult(requestCode, permissions, grantResults, this, 1, sharemanager, buf_netpicurl);
		}
    	
	}
	/**
	 * Last address given to downloadDJNetPic; null until then.
	 */
	String buf_netpicurl = null;
}
