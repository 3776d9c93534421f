/*
 * Full-screen WebView screen that loads a URL from the Intent and serves as the native side of
 * page actions: sharing, picture download, image pick and upload, a guide dialog and payment
 * through Alipay or WeChat Pay. Entry methods store their inputs in fields (buf_*, payiddata,
 * isPaytype) and then open a dialog or call PermissionManager. Later callbacks read those fields
 * back (onRequestPermissionsResult, onActivityResult, the pay-type click listener and
 * mHandlerCallback), so each entry must run before its callback. Results go back to the page
 * either by reloading mUrl with extra query parameters or through WebConfig.runonWebviewJS. Static
 * flags in Def, shared with other screens, decide on resume whether to reload.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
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

public class WebFullShowActivity extends Activity{
    private static final String TAG = "WebFullShowActivity";
	public static final int UPLOADPIC_TYPE_JMESSAGE_IMAGE_SINGLE = 0;
	public static final int UPLOADPIC_TYPE_JMESSAGE_IMAGE_GROUP = 1;
	public static final int UPLOADPIC_TYPE_UPLOADFILE = 2;

	/**
	 * Static prefix of the upload key, joined with the user id in upload7niu, e.g. "normal_42".
	 */
	public static String headtag = "normal";
    /**
     * Scale value passed to ImagePickerManager.uploadPics; uploadpic_normal overwrites it, and
     * since it is static the new value stays for later instances.
     */
    public static int scalesize = 600;
	
	public String[][] mpicsdatas;
	
	/**
	 * Set true in onCreate; onResume requires it together with firstLoaded==false before a
	 * back-refresh.
	 */
	public boolean isautoreflash = false;
	/**
	 * Makes the first onResume after onCreate skip the back-refresh, because the page was just
	 * loaded by initViews.
	 */
	public boolean firstLoaded = true;
	
	IKAShareManagerV2 sharemanager = null;
	PermissionManager permissionmanager = null;
	public boolean backbuttondisable = false;

	public String mUrl = null;
	String title = null;
	boolean showbutton = false;
	
	WebView webView1 = null;

	String buf_netpicurl = null;
	/**
	 * The buf_* fields keep an upload request alive while the picker or a permission prompt is
	 * open; onActivityResult reads buf_pictype and onRequestPermissionsResult forwards buf_size.
	 */
	public String buf_userid = null;
	public int buf_pictype = UPLOADPIC_TYPE_JMESSAGE_IMAGE_SINGLE;
	public int buf_size = 1;

	AlertDialog mPaytypeListDialog = null;
	String[] paytypeItems = new String[] { "支付宝", "微信支付" };
	/**
	 * payiddata and isPaytype are written by buyItem and read by ptypeocl once the user picks a
	 * provider.
	 */
	String payiddata = null;
	int isPaytype = 0;
	AlipayV4Mananger mAlipayManager = null;
	MMpayManager mMMpayManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webfullshow);
		
		// initPageData must run before initViews, which reads mUrl and backbuttondisable.
		// initPayData creates the managers that ptypeocl calls.
		isautoreflash = true;
		initPageData();
		initViews();
		initPageDataOver();
		initPayData();
		
		sharemanager = new IKAShareManagerV2();
		permissionmanager = new PermissionManager();

		DialogUtils.showURLGuideDialog(this, mUrl);
	}

	public void initPageData(){
		// mUrl must be present in the Intent, because contains() is called on it right after.
		mUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		showbutton = getIntent().getBooleanExtra("showreflash", false);
		if(mUrl.contains("backbuttondisable=1")){
			backbuttondisable = true;
		}
	}
	
	private void initViews() {
		ImageView imageview_titleback = (ImageView)findViewById(R.id.imageView_titleicon);
		// With the back button enabled, the title icon is shown with no image and closes the
		// activity when tapped. With it disabled, the icon is removed from the layout.
		if(backbuttondisable==false){
			imageview_titleback.setImageDrawable(null);
			imageview_titleback.setVisibility(View.VISIBLE);
			imageview_titleback.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}});
		} else {
			imageview_titleback.setVisibility(View.GONE);
		}
		webView1 = (WebView) findViewById(R.id.webView1);
		WebConfig.setIKAWebSetting(WebFullShowActivity.this, webView1, true);
		webView1.loadUrl(""+mUrl);
	}

	@Override
	public void onResume(){
		super.onResume();
		IKALog.v(TAG, "onResume=isautoreflash="+isautoreflash+",firstLoaded="+firstLoaded+",BACKREFLASH="+Def.TAG_WEBVEIW_BACKREFLASH);
		
		// A wxpaycode of 0 takes priority. It is reset to -1 and the pay-result page loads. On
		// that resume the back-refresh branch is skipped and its flag stays set for a later
		// resume.
		if(Def.wxpaycode==0){
			Def.wxpaycode = -1;
			loadpayoverpage();
		}else if(isautoreflash && firstLoaded==false && Def.TAG_WEBVEIW_BACKREFLASH){
			Def.TAG_WEBVEIW_BACKREFLASH = false;
			IKALog.v(TAG, "TAG_WEBVEIW_BACKREFLASH="+mUrl);
			loadpagereflash(mUrl);
		}
		
		firstLoaded = false;
        IKAClicker.onResume(this);
	}
	
	/**
	 * Example: loadpayoverpage produces mUrl+"&payresult=true&reflash=<millis>". A destroyed
	 * WebView (nulled in onDestroy) is skipped.
	 */
	public void loadpage(String url){
		if(this.webView1!=null){
			this.webView1.loadUrl(url+"&reflash="+System.currentTimeMillis());
		}
	}
	
	/**
	 * The timestamped load is followed by a JavaScript reload that forces the current document to
	 * refetch.
	 */
	public void loadpagereflash(String url){
		if(this.webView1!=null){
			this.webView1.loadUrl(url+"&reflash="+System.currentTimeMillis());
            this.webView1.loadUrl("javascript:window.location.reload(true);");
		}

	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 分享数据、界面相关
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 分享道具的操作
	 * @param iconurl
	 * @param thedata
	 */
	public void shareDJitem(String iconurl,String[] thedata){
		// If initialising the share item fails, the exception is printed and no dialog is shown.
		try {
			sharemanager.initShareItem(this, iconurl, thedata);
			showDialog_share();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showDialog_share(){
		if(permissionmanager!=null){
			// Hands over sharemanager as prepared by shareDJitem or shareDJitemSingle.
			permissionmanager.showDialog_share(this,sharemanager);
		}
	}
	
	/**
	 * 分享道具的操作
	 * @param iconurl
	 * @param sharetype
	 * @param thedata
	 */
	public void shareDJitemSingle(String iconurl,String sharetype,String[] thedata){
		try {
			sharemanager.initShareItemSingle(this,iconurl,sharetype,thedata);
			shareSingle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void shareSingle(){
		if(permissionmanager!=null){
			permissionmanager.shareSingle(this,sharemanager);
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 图片下载相关
	////////////////////////////////////////////////////////////////////////////////////////
	public void downloadDJNetPic(String fileurl){
		try {
			// Stored in a field because onRequestPermissionsResult passes buf_netpicurl back to
			// the permission manager after a prompt.
			buf_netpicurl = fileurl;
			downloadNetPic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downloadNetPic(){
		if(permissionmanager!=null){
			permissionmanager.downloadNetPic(this,sharemanager,buf_netpicurl);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 图片上传相关
	////////////////////////////////////////////////////////////////////////////////////////
	public void uploadpic_single(int pictype,String userid){
		try {
			// Any pictype other than UPLOADPIC_TYPE_UPLOADFILE makes onActivityResult take the
			// local scaling branch instead of uploading.
			buf_userid = userid;
			buf_pictype = pictype;
			buf_size = 1;
			showDialog_uploadpics(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传图片，不发送消息
	 * @param size
	 * @param headsize
	 */
	public void uploadpic_normal(int size,int headsize){
		try {
			// headsize becomes the static scalesize that upload7niu passes on.
			scalesize = headsize;
			buf_pictype = UPLOADPIC_TYPE_UPLOADFILE;
			buf_size = size;
			showDialog_uploadpics(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showDialog_uploadpics(int size){
		if(permissionmanager!=null){
			permissionmanager.showDialog_uploadpics(this,size);
		}
	}
	
	/**
	 * 申请权限回调处理
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if(permissionmanager!=null){
			// The buffered values are forwarded so the manager can resume the download or picker
			// it had deferred for the permission request.
			permissionmanager.onRequestPermissionsResult(requestCode, permissions, grantResults,this,buf_size,sharemanager,buf_netpicurl);
		}
	}


	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 其他回调相关
	////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "onActivityResult="+requestCode+","+resultCode+","+data);
		// Only results from the image selector are handled; other request codes are only logged.
		if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					List<String> ImagePathList = data.getStringArrayListExtra("select_result");

					// In upload mode with at least one path, the list goes to upload7niu. An empty
					// list falls into the else branch and its loop does nothing.
					if(buf_pictype==UPLOADPIC_TYPE_UPLOADFILE &&  ImagePathList.size()>0){
						upload7niu(ImagePathList);
					}else {
						try {
							for(String onepic:ImagePathList){
								IKALog.v("ImagePathList", onepic);
								File file = new File(onepic);
								if(file.exists()){
									// The rotation read from the file and the value 800 are passed
									// to decodeOptionsBitmapFile, which writes a new
									// jmessage_<millis>.jpg into the disk cache directory.
									int degree = BitmapUtils.readPictureDegree(file.getAbsolutePath());
									String newfileName = "jmessage_"+System.currentTimeMillis()+".jpg";
									String downloadpath = BitmapUtils.getDiskCacheDir(getApplicationContext());
									String newfilePath = downloadpath+"/"+newfileName;
									if(BitmapUtils.decodeOptionsBitmapFile(onepic, 800, newfilePath, degree)){
										IKALog.v("ImagePathList", "scaled pic="+newfilePath);
									}

								}else {
									IKALog.v(TAG, "onActivityResult file is none");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 7NIU上传
	////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onDestroy() {
		try{
			if(webView1!=null){
				// Loading empty content, clearing history and destroying the WebView before
				// nulling it means later calls such as loadpage, which check for null, do nothing
				// after destruction.
				webView1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				webView1.clearHistory();
				webView1.destroy();
				webView1 = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	public void upload7niu(List<String> ImagePathList){
		String hasdownurl = "";
		int index = 0;
		// Logs each selected path with its position, e.g. "[0]", "[1]".
		for(String onepic:ImagePathList){
			Log.i(TAG, "upload7niu_ImagePathList["+index+"]"+onepic);
			index++;
			hasdownurl += (onepic+";");
		}
		
		ImagePickerManager mImagePickerManager = new ImagePickerManager();
		ImageUploaderListener mImageUploaderListener = new ImageUploaderListener(){

			@Override
			public void onOneLoadOver(String[] pic, int needloadindex,
					int couts) {
				Log.v(TAG, "onOneLoadOver");
			}

			@Override
			public void onAllLoadOver(String[][] pics) {
				Log.v(TAG, "onAllLoadOver");
				try {
					String finalurls = "";
					// Joins the fourth element of each result row with ';', e.g. rows ending in
					// "a" and "b" give "a;b".
					for(int i=0;i<pics.length;i++){
						if(finalurls.equals("")){
							finalurls = pics[i][3];
						}else {
							finalurls+= ";"+pics[i][3];
						}
					}
					final String urllist = finalurls;
					// The WebView is touched only on the UI thread, as Android requires, so the
					// JavaScript call is posted there.
					runOnUiThread(new Runnable() { 
			            public void run() { 
							Log.v(TAG, "runonWebviewJS=upload=="+urllist);
			                WebConfig.runonWebviewJS(WebFullShowActivity.this, webView1,mUrl,"upload",urllist,true);
							
			            }
			        });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}};
		// Def.mUserInfo must already hold the logged-in user, since its id forms the upload key.
		mImagePickerManager.uploadPics(this, ImagePathList, headtag+"_"+Def.mUserInfo.id, mImageUploaderListener,scalesize);

		// The toast appears right after the upload starts; completion is only reported through the
		// listener.
		Toast.makeText(this, "上传中...请稍后", Toast.LENGTH_SHORT).show();
	}

	
	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 新手引导
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 显示web的curtain
	 * @param showtag
	 * @param guideurl
	 * @param buttontext
	 * @param jumpurl
	 */
	public void showGuideWebDialog(final String showtag,final String guideurl,final String buttontext,final String jumpurl){
		// Posts to the UI thread so the dialog can be requested from any thread.
		runOnUiThread(new Runnable() { 
            public void run() { 
                try {
					// The dialog button's runnable opens jumpurl through WebConfig.gotoPage;
					// failures there are printed.
					DialogUtils.showWebGuideDialog(WebFullShowActivity.this, showtag,guideurl, buttontext, new Runnable() {
						@Override
						public void run() {
							try {
								WebConfig.gotoPage(WebFullShowActivity.this,jumpurl,false);
							} catch (Exception e) {
								e.printStackTrace();
							}
								
						}});
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WebFullShowActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
            }
        });
		
	}

	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 支付
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 购买道具
	 * @param payid
	 * @param ptype 充值=0，运费=1
	 */
	public void buyItem(String payid,int ptype){
		// isPaytype is stored even for a ptype outside 0–2, in which case nothing is shown. For
		// ptype 1 the id needs more than three characters, so "12" only gets the error toast.
		this.isPaytype = ptype;
		switch(ptype){
		// 充值购买道具
		case 0:{
			if(payid!=null && payid.length()>0){
				payiddata = payid;
				showPaytypeListDialog();
			}else{
				Toast.makeText(this, "无法获取用户的充值支付信息，请稍候再试("+payid+")", Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case 1:{
			if(payid!=null && payid.length()>3){
				payiddata = payid;
				showPaytypeListDialog();
			}else{
				Toast.makeText(this, "无法获取用户的运费支付信息，请稍候再试("+payid+")", Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case 2:{
			if(payid!=null && payid.length()>0){
				payiddata = payid;
				showPaytypeListDialog();
			}else{
				Toast.makeText(this, "无法获取用户的费用支付信息，请稍候再试("+payid+")", Toast.LENGTH_SHORT).show();
			}
		}
		}
		
	}
	public void showPaytypeListDialog(){
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Labels come from PayDef.getMenu, and ptypeocl matches the chosen label by its text,
			// not its position.
			builder.setItems(PayDef.getMenu(), ptypeocl);
			builder.setCancelable(true);
			mPaytypeListDialog = builder.create();
			mPaytypeListDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	DialogInterface.OnClickListener ptypeocl = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The menu is fetched again so that which indexes the same list shown in the dialog.
			String[] ptypeItems = PayDef.getMenu();
			// 点击支付宝按钮
			if (("支付宝").equals(ptypeItems[which])) {
				try {
					switch(isPaytype){
					case 0:{ // 充值购买道具
						// Types 0 and 2 parse payiddata as an int. A non-numeric id throws, which
						// is caught and shows the Alipay error toast. Type 1 passes the string as
						// is.
						mAlipayManager.payV2_preorder(Def.mUserInfo.markid, Integer.parseInt(payiddata));
					}
					break;
					case 1:{  // 买商品运费
						mAlipayManager.payV2_preorderYunfei(Def.mUserInfo.markid, payiddata);
					}
					break;
					case 2:{
						mAlipayManager.payV2_preorderfree(Def.mUserInfo.markid, Integer.parseInt(payiddata));
					}
					}
				} catch (Exception e) {
					Toast.makeText(WebFullShowActivity.this, "支付宝支付异常,请确认是否安装支付宝钱包或者支付宝快捷支付客户端", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
			if (("微信支付").equals(ptypeItems[which])) {
				try {
					switch(isPaytype){
					case 0:{ // 充值购买道具
						// Same split as for Alipay: types 0 and 2 parse an int, type 1 passes the
						// raw string.
						mMMpayManager.getPayPage(Def.mUserInfo.markid,Integer.parseInt(payiddata));
					}
					break;
					case 1:{  // 买商品运费
						mMMpayManager.getPayPageYunfei(Def.mUserInfo.markid,payiddata);
					}
					break;
					case 2:{
						mMMpayManager.getPayPagefree(Def.mUserInfo.markid,Integer.parseInt(payiddata));
					}
					}
				} catch (Exception e) {
					Toast.makeText(WebFullShowActivity.this, "微信支付异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
		}
	};
	
	////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// 下面的是支付回调处理
	////////////////////////////////////////////////////////////////////////////////////////

	public void initPageDataOver() {
		
	}
	
	public void initPayData(){
		try {
			// MMpayManager gets mHandlerCallback so that a completed WeChat payment can post
			// message 1 back here.
			mAlipayManager = new AlipayV4Mananger(this);
			mMMpayManager = new MMpayManager(this,mHandlerCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A Handler built without a Looper binds to the creating thread; as a field initializer that
	 * is the thread constructing the activity. Only what==1 loads the pay-result page; other codes
	 * are just logged.
	 */
	Handler mHandlerCallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			IKALog.v(TAG, "mHandlerCallback="+msg.what);
			switch(msg.what) {
			case 1 :
				loadpayoverpage();
				break;
			default:
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The payresult=true parameter, plus the reflash timestamp added by loadpage, tells the page
	 * to show the payment outcome.
	 */
	public void loadpayoverpage(){		
		loadpage(mUrl+"&payresult=true");
	}


	
}
