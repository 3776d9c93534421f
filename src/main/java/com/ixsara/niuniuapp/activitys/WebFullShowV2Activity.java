/*
 * A full-screen activity that shows a web page whose URL comes from the launching intent, and
 * gives that page native sharing, picture download, picture picking and upload, a guide dialog and
 * payment. onCreate reads the intent into mUrl, builds the back button and loads the page, then
 * creates the pay, share and permission helpers. For pictures, the buf_* fields and scalesize
 * record the request before the permission manager opens the picker. onActivityResult reads them
 * back and either uploads the files and passes the joined URLs to the page through JavaScript, or
 * scales each file into the disk cache. For payment, buyItem stores the id and kind and the
 * pay-type dialog sends them to Alipay or WeChat Pay; a finished payment reloads the page with
 * payresult=true.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.paysdk.PayDef;
import com.ixsara.framework.paysdk.alipay.AlipayV4Mananger;
import com.ixsara.framework.paysdk.wxmmpay.MMpayManager;
import com.ixsara.framework.util.BitmapUtils;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.share.IKAShareManagerV2;
import com.ixsara.niuniuapp.module.ImagePickerManager;
import com.ixsara.niuniuapp.module.ImageUploaderListener;
import com.ixsara.niuniuapp.module.PermissionManager;
import com.ixsara.niuniuapp.utils.DialogUtils;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.List;

public class WebFullShowV2Activity extends IKABaseActivity {
	
	private static final String TAG = "WebFullShowV2Activity";
	/**
	 * Static, so it is shared by every instance; upload7niu joins it with the user id to build the
	 * upload key.
	 */
	public static String headtag = "normal";
	/**
	 * Only UPLOADPIC_TYPE_UPLOADFILE is checked in onActivityResult; the other two types go to the
	 * scale-to-cache branch.
	 */
	public static final int UPLOADPIC_TYPE_JMESSAGE_IMAGE_SINGLE = 0;
	public static final int UPLOADPIC_TYPE_JMESSAGE_IMAGE_GROUP = 1;
	public static final int UPLOADPIC_TYPE_UPLOADFILE = 2;
	
	public String[][] mpicsdatas;
	
	/**
	 * Set to true in onCreate; onResume reloads the page on return only while this is true.
	 */
	public boolean isautoreflash = false;
	
	/**
	 * Stays true until the first onResume ends, so the resume that follows onCreate does not
	 * reload the page initViews has just loaded.
	 */
	public boolean firstLoaded = true;


	@Override
	protected boolean isUseFullScreenMode() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webfullshow);
		isautoreflash = true;
		// initPageData must run before initViews, because initViews reads mUrl and
		// backbuttondisable.
		initPageData();
		initViews();
		initPageDataOver();
		initPayData();
		
		// Both helpers are null until this point; the share, download and upload entry points
		// check permissionmanager for null.
		sharemanager = new IKAShareManagerV2();
		permissionmanager = new PermissionManager();
		
		DialogUtils.showURLGuideDialog(this, mUrl);
	}

	public void initPageData()
	{
		mUrl = getIntent().getStringExtra("url")+"&statusbarheight="+Def.statusBarHeight;
		title = getIntent().getStringExtra("title");
		showbutton = getIntent().getBooleanExtra("showreflash", false);
		
		// Plain substring test anywhere in the URL.
		if(mUrl.contains("backbuttondisable=1"))
		{
			backbuttondisable = true;
		}
	}
	
	public void initPayData()
	{
		try
		{
			// If this constructor throws, the WeChat manager is not created either, and both
			// failures are only printed.
			mAlipayManager = new AlipayV4Mananger(this);
			mMMpayManager = new MMpayManager(this,mHandlerCallback);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void initPageDataOver()
	{
	}
	
	public void loadpayoverpage()
	{
		// mUrl already holds statusbarheight; loadpage then adds a reflash timestamp after
		// payresult.
		loadpage(mUrl + "&payresult=true");
	}
	
	public boolean backbuttondisable = false;
	public String mUrl = null;
	String title = null;
	boolean showbutton = false;

	private void initViews()
	{
		ImageView imageView_titleicon = (ImageView) findViewById(R.id.imageView_titleicon);
		if(!backbuttondisable)
		{
			// The image is cleared, but the view stays visible and clickable and still closes the
			// activity.
			imageView_titleicon.setImageDrawable(null);
			imageView_titleicon.setVisibility(View.VISIBLE);
			
			imageView_titleicon.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					WebFullShowV2Activity.this.finish();

				}
			});
		}
		else
		{
			imageView_titleicon.setVisibility(View.GONE);
		}

		webView1 = (WebView) findViewById(R.id.webView1);
		WebConfig.setIKAWebSetting(this, webView1, true);
		webView1.loadUrl(mUrl+"");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//提示上传支付的完成信息
		if(Def.wxpaycode == 0)
		{
			Def.wxpaycode = -1;
			loadpayoverpage();
		}
		else if(isautoreflash && !firstLoaded)
		{
			// Static flag set outside this class; clearing it means only the first activity
			// resumed afterwards reloads.
			if(Def.TAG_WEBVEIW_BACKREFLASH)
			{
				Def.TAG_WEBVEIW_BACKREFLASH = false;
				IKALog.v(TAG, "TAG_WEBVEIW_BACKREFLASH="+mUrl);
				loadpagereflash(mUrl);
			}
		}
		
		firstLoaded = false;
		
		IKAClicker.onResume(this);
	}
	
	
	
	WebView webView1 = null;

	public void loadpage(String url)
	{
		if(webView1 != null)
		{
			// The millisecond timestamp makes each request URL different from the previous one.
			webView1.loadUrl(url+"&reflash="+System.currentTimeMillis());
		}
	}
	
	public void loadpagereflash(String url)
	{
		if(webView1 != null)
		{
			webView1.loadUrl(url+"&reflash="+System.currentTimeMillis());
			// The timestamped URL is loaded first, then a forced reload of the current document is
			// asked for through JavaScript.
			webView1.loadUrl("javascript:window.location.reload(true);");
		}
	}
	
	//分享模块
	IKAShareManagerV2 sharemanager = null;
	PermissionManager permissionmanager = null;
	
	
	public void shareDJitem(String title, String[] shareitems) {
		try {
			sharemanager.initShareItem(this, title, shareitems);
			showDialog_share();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showDialog_share()
	{
		if(permissionmanager!=null)
			permissionmanager.showDialog_share(this,sharemanager);
	}

	public void shareDJitemSingle(String title,String shareurl, String[] shareitems) {
		try {
			sharemanager.initShareItemSingle(this, title, shareurl, shareitems);
			shareSingle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void shareSingle()
	{
		if(permissionmanager!=null)
			permissionmanager.shareSingle(this,sharemanager);
	}
	
	
	
	//////////////////////////////////////////////////下载图片
	String buf_netpicurl = null;
	public void downloadDJNetPic(String netpicurl)
	{
		try
		{
			// Kept in a field because onRequestPermissionsResult passes it again once the storage
			// permission is answered.
			buf_netpicurl = netpicurl;
			downloadNetPic();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void downloadNetPic()
	{
		if(permissionmanager!=null)
			permissionmanager.downloadNetPic(this,sharemanager,buf_netpicurl);
	}


	//////////////////////////////////////////////////上传图片
	public String buf_userid = null;
	/**
	 * buf_pictype and buf_size are read later in onActivityResult and onRequestPermissionsResult,
	 * after the picker or permission prompt returns.
	 */
	public int buf_pictype = UPLOADPIC_TYPE_JMESSAGE_IMAGE_SINGLE;
	public int buf_size = 1;
	/**single pic upload
	 * pictype
	 * userid
	 * */
	public void uploadpic_single(int pictype, String userid )
	{
		try
		{
			buf_userid = userid;
			// A single-image type makes onActivityResult take the scale-to-cache branch instead of
			// the upload branch.
			buf_pictype = pictype;
			buf_size = 1;
			
			showDialog_uploadpics(1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Static and overwritten by each uploadpic_normal call, so the last scale given applies to
	 * every later upload in every instance.
	 */
	public static int scalesize = 600;
	/**normal pic upload
	 * size: number of pics to pick
	 * */
	public void uploadpic_normal(int size, int scale )
	{
		try
		{
			scalesize = scale;
			buf_pictype = UPLOADPIC_TYPE_UPLOADFILE;
			buf_size = size;
			
			showDialog_uploadpics(size);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void showDialog_uploadpics(int limitNum)
	{
		if(permissionmanager!=null)
			permissionmanager.showDialog_uploadpics(this,limitNum);
	}
	
	//权限管理
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults)
	{
		// buf_size and buf_netpicurl are passed along so the manager can resume whichever action
		// asked for the permission.
		if(permissionmanager!=null)
			permissionmanager.onRequestPermissionsResult(requestCode, permissions, grantResults, this, buf_size, sharemanager, buf_netpicurl);
	}
	
	//照片上传
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.v("WebFullShowV2Activity", "onActivityResult="+requestCode+","+resultCode+","+data);
		
		if(requestCode == ImageSelector.IMAGE_REQUEST_CODE)
		{
			if(resultCode == RESULT_OK)
			{
				if (data != null) 
				{
					List<String> imagePathList = data.getStringArrayListExtra("select_result");
					
					// Only the upload type with at least one picked path is uploaded; everything
					// else is scaled locally.
					if(buf_pictype == UPLOADPIC_TYPE_UPLOADFILE && imagePathList.size()>0)
					{
						upload7niu(imagePathList);
					}
					else
					{
						try
						{
							for(String path:imagePathList) 
							{
								IKALog.v("ImagePathList",path);
								
								File tempfile = new File(path);
								if(tempfile.exists())
								{
									// The picture's rotation degree is read and handed to the
									// decoder together with the output path.
									int degree = BitmapUtils.readPictureDegree(tempfile.getAbsolutePath());
									
									// The name is built from the current millisecond, so two files
									// scaled in the same millisecond get the same path.
									String tempfilename = "jmessage_"+System.currentTimeMillis()+".jpg";
									String tempoutpath = BitmapUtils.getDiskCacheDir(getApplicationContext())+"/"+tempfilename;
									
									if(BitmapUtils.decodeOptionsBitmapFile(path, 800, tempoutpath, degree))
									{
										IKALog.v("ImagePathList","scaled pic="+tempoutpath);
									}
								}
								else
								{
									IKALog.v(TAG, "onActivityResult file is none");
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

	}
	
	
	@Override
	protected void onDestroy() {

		try {
			if(webView1!=null)
			{
				// A blank page is loaded and history cleared before destroy; webView1 is set to
				// null so later loadpage calls do nothing.
				webView1.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
				webView1.clearHistory();
				webView1.destroy();
				webView1 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	
	public void upload7niu(List<String> ImagePathList)
	{	
		String uploaded_path = "";
		int i = 0;
		for(String path:ImagePathList) 
		{
			// Logs each path with its index in the list.
			Log.i(TAG, "upload7niu_ImagePathList["+i+"]"+path);
			i++;
			uploaded_path += path+";";
		}
		
		ImagePickerManager mImagePickerManager = new ImagePickerManager();
		ImageUploaderListener mImagePickerListener = new ImageUploaderListener()
        {

			@Override
			public void onOneLoadOver(String[] picData, int curindex,
					int couts) {
				Log.v(TAG, "onOneLoadOver");

			}

			@Override
			public void onAllLoadOver(String[][] picsdatas) {
				Log.v(TAG, "onAllLoadOver");
				
				try
				{
					String uploaded_url = "";
					// Joins element 3 of each row with ";": rows whose element 3 is "u1" and "u2"
					// give "u1;u2".
					for(int i = 0;i<picsdatas.length;i++)
					{
						if(uploaded_url.equals(""))
						{
							uploaded_url = picsdatas[i][3];
						}
						else
						{
							uploaded_url += ";"+picsdatas[i][3];
						}
					}
					
					final String runtempurl = uploaded_url;
					// The listener's calling thread is not fixed here, and the WebView must be
					// used from the UI thread, so the JavaScript call is posted there.
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							Log.v(TAG, "runonWebviewJS=upload=="+runtempurl);
							WebConfig.runonWebviewJS(WebFullShowV2Activity.this,webView1, mUrl, "upload", (runtempurl), true);
						}
					});
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
        };
		// The key prefix is headtag plus the user id, for example "normal_42", so Def.mUserInfo
		// must be set before uploading.
		mImagePickerManager.uploadPics(this, ImagePathList, headtag+"_"+Def.mUserInfo.id, mImagePickerListener, scalesize);

		// The toast appears as soon as the upload starts, not when it finishes.
		Toast.makeText(this, "上传中...请稍后", Toast.LENGTH_SHORT).show();
	}
	
	////////////////////////////////////
	//额外的引导页面支持
	public void showGuideWebDialog(final String showtag, final String guideurl, final String buttontext, final String jumpurl)
	{
		// The dialog is posted to the UI thread, so this method can be called from any thread.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					DialogUtils.showWebGuideDialog(WebFullShowV2Activity.this, showtag, guideurl, buttontext,
							new Runnable()
							{

								@Override
								public void run()
								{
									try
									{
										WebConfig.gotoPage(WebFullShowV2Activity.this, jumpurl, false);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									
								}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(WebFullShowV2Activity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	////////////////////////////支付链接
	public void buyItem(String payId,int buytype)
	{
		// The kind is stored before the id is checked, so even a rejected call changes isPaytype
		// for the next dialog click.
		isPaytype = buytype;
		switch(buytype)
		{
		case 0:
			if(payId!= null && payId.length() > 0)
			{
				payiddata = payId;
				showPaytypeListDialog();
			}
			else
			{
				Toast.makeText(this, "无法获取用户的充值支付信息，请稍候再试("+payId+")", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			// Kind 1 needs more than 3 characters; kinds 0 and 2 need at least 1. Only kind 1
			// passes the id on as text; the others parse it with Integer.parseInt.
			if(payId!= null && payId.length() > 3)
			{
				payiddata = payId;
				showPaytypeListDialog();
			}
			else
			{
				Toast.makeText(this, "无法获取用户的运费支付信息，请稍候再试("+payId+")", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if(payId!= null && payId.length() > 0)
			{
				payiddata = payId;
				showPaytypeListDialog();
			}
			else
			{
				Toast.makeText(this, "无法获取用户的费用支付信息，请稍候再试("+payId+")", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/////////////////////////////支付方式
	AlertDialog mPaytypeListDialog = null;

	String[] paytypeItems = {"支付宝","微信支付"};
	String payiddata = null;
	int isPaytype = 0;
	AlipayV4Mananger mAlipayManager = null;
	MMpayManager mMMpayManager = null;

	DialogInterface.OnClickListener ptypeocl = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int menuItem) {
			
			// Choices are matched by label text, and menuItem indexes the same PayDef.getMenu()
			// array that showPaytypeListDialog put in the dialog.
			String[] items = PayDef.getMenu();
			if(("支付宝").equals(items[menuItem])) //支付宝支付
			{
				try {
					switch(isPaytype)
					{
					case 0:
						mAlipayManager.payV2_preorder(Def.mUserInfo.markid,Integer.parseInt(payiddata));
						break;
					case 1:
						mAlipayManager.payV2_preorderYunfei(Def.mUserInfo.markid,payiddata);
						break;
					case 2:
						mAlipayManager.payV2_preorderfree(Def.mUserInfo.markid,Integer.parseInt(payiddata));
						break;
					}
				} catch (Exception e) {
					// Any exception lands here, including a NumberFormatException from a
					// non-numeric id.
					Toast.makeText(WebFullShowV2Activity.this, "支付宝支付异常,请确认是否安装支付宝钱包或者支付宝快捷支付客户端", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			if(("微信支付").equals(items[menuItem])) //微信支付
			{
				try {
					switch(isPaytype)
					{
					case 0:
						mMMpayManager.getPayPage(Def.mUserInfo.markid,Integer.parseInt(payiddata));
						break;
					case 1:
						mMMpayManager.getPayPageYunfei(Def.mUserInfo.markid,payiddata);
						break;
					case 2:
						mMMpayManager.getPayPagefree(Def.mUserInfo.markid,Integer.parseInt(payiddata));
						break;
					}
				} catch (Exception e) {
					Toast.makeText(WebFullShowV2Activity.this, "微信支付异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Created during activity construction, so it uses the main thread's looper. Message 1 reloads
	 * the pay-result page; other codes are only logged.
	 */
	Handler mHandlerCallback = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			IKALog.v(TAG, "mHandlerCallback="+msg.what);
			if(msg.what == 1)
			{
				loadpayoverpage();
			}
			super.handleMessage(msg);
		};
	};
	
	public void showPaytypeListDialog()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The listener calls PayDef.getMenu() again, so both calls must return the same labels
			// in the same order.
			builder.setItems(PayDef.getMenu(), ptypeocl);
			builder.setCancelable(true);
			mPaytypeListDialog = builder.create();
			mPaytypeListDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
