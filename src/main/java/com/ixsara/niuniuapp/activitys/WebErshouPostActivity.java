/*
 * Hosts a web form for posting an item: the title bar button runs the page's post_submit() script,
 * and the public methods showShareButton, loadpage and uploadpics take string arguments to change
 * the screen. The loaded page is a fixed URL carrying the user's markid; the "title" extra only
 * sets the title bar text. UploaderController is created with the WebView and also receives
 * image-selector and permission results.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.data.UploaderController;
import com.ixsara.niuniuapp.data.share.IKAShareManager;
import com.ixsara.niuniuapp.data.share.ShareInfo;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.yancy.imageselector.ImageSelector;

public class WebErshouPostActivity extends IKABaseActivity {
	private static final String TAG="WebShowUserkuActivity";
	public boolean isautoreflash=false;
	public boolean firstLoaded=true;
	UploaderController uploader=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		isautoreflash=true;
		setContentView(R.layout.activity_webshow);
		initPageData();
		initViews();
		initPageDataOver();	
		// Must come after initViews, because webView1 is assigned there; uploadpics and the result
		// callbacks use this uploader.
		uploader=new UploaderController(this,webView1);
	}
    String mUrl=null;
    String title=null;
    boolean showbutton=false;
    public void initPageData(){
    	mUrl=getIntent().getStringExtra("url");
    	title=getIntent().getStringExtra("title");
    	showbutton=getIntent().getBooleanExtra("showreflash", false);
	}     
    WebView webView1=null;
	private void initViews(){      
		// Falls back to the default title when the "title" extra is null or empty.
		if(!TextUtils.isEmpty(title)){
			TitlebarManagerV2.initTitlebar(this, ""+title, false);
		}else{
			TitlebarManagerV2.initTitlebar(this, "发布二手", false);	
		}
		TitlebarManagerV2.showToolButton(this, "发布", 
				new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	try{
						if(webView1!=null){
							// A javascript: URL evaluates post_submit() in the page currently
							// loaded.
							webView1.loadUrl("javascript:post_submit();");
						}
						}catch(Exception e){
							e.printStackTrace();
						}	
                    }											
		});
		webView1=(WebView)findViewById(R.id.webView1);
    	WebConfig.setIKAWebSetting(this, webView1, true);			
		// The page loads only when a markid exists; otherwise the WebView stays empty.
		if(Def.mUserInfo!=null && Def.mUserInfo.markid!=null){	
			String loadurl="https://api.shop-backend.example/niu/html5/webapp_detail_postershou.php?type&markid="+Def.mUserInfo.markid;
			webView1.loadUrl(loadurl); 			
		}
	}
	public void showShareButton(String title,String img,String info,String url){
		
		// Title bar changes are posted to the UI thread, so this method may be called from another
		// thread.
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				TitlebarManagerV2.showToolButton(WebErshouPostActivity.this,1,R.drawable.v3_titlebutton_share,
						new View.OnClickListener() {
		            		@Override
		            		public void onClick(View v) {
		            			try{				    			    
							        ShareInfo shareInfo=new ShareInfo();
							        // Prefixing "" turns a null argument into the text "null"
							        // rather than passing null to the share dialog.
							        shareInfo.mTitle=""+title;
							        shareInfo.mUrl=""+url;
							        shareInfo.mDescript=""+info;
							        shareInfo.mImageUrl=""+img;
							        // Sharing is offered only when Def.isUseragreed is above 0;
							        // otherwise a toast asks the user to grant permissions.
							        if(Def.isUseragreed>0){
						        	            IKAShareManager.getInstance(WebErshouPostActivity.this).showShareDialog(WebErshouPostActivity.this,shareInfo);
							        }else{
							        	Toast.makeText(getApplicationContext(), "没有足够的权限进行分享操作，请授权文件读取和手机信息相关权限后使用该功能", Toast.LENGTH_SHORT).show();
							        }
									
								}catch(Exception e){
									Toast.makeText(WebErshouPostActivity.this, "方法出错："+e.getMessage(), Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}					                   	
		            		}
			});	
			}			
		});			
	}
	public void initPageDataOver(){
		
	}
	public void loadpage(String args){
		try{
			if(webView1!=null){
				Log.v(TAG,"reflash load");
				// Appends a timestamp so every reload URL is distinct, which assumes args already
				// has a query string. For example, "page.php?id=5" becomes
				// "page.php?id=5&reflash=" followed by the current milliseconds.
				webView1.loadUrl(args+"&reflash="+System.currentTimeMillis());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public void onResume(){		
    	super.onResume();    	
    	IKAClicker.onResume(this);
	}
	@Override
	public void onPause(){		
    	super.onPause();
    	IKAClicker.onPause( this);
		
	}
	public void uploadpics(String args){
		uploader.uploadpics(args);
	}
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode,Intent data) {		
		Log.v("WebErshouPostActivity","onActivityResult"+requestCode+","+resultCode+","+data);
	    // Only image-selector results with RESULT_OK and non-null data are forwarded; all others
	    // are dropped.
	    if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode== Activity.RESULT_OK){
	        if(data != null){
	        	uploader.onActivityResult(requestCode, resultCode, data);
	        }
	    }
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every permission result is passed on to the uploader, whatever the request code.
		uploader.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}	
	
}
