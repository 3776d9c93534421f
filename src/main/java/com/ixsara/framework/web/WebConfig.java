package com.ixsara.framework.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.NumberUtil;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.StringUtil;
import com.ixsara.framework.util.bxmljson.JsonDriver;
import com.ixsara.niuniuapp.BaseMainActivity;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.activitys.AppSettingUtils;
import com.ixsara.niuniuapp.activitys.NiupoolItemWebActivity;
import com.ixsara.niuniuapp.activitys.UserPaymoneyActivity;
import com.ixsara.niuniuapp.activitys.WebErshouPostActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowV2Activity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.ixsara.niuniuapp.activitys.WebShowUserkuActivity;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.share.WeixinUtil;
import com.ixsara.niuniuapp.utils.DialogUtils;
import com.ixsara.niuniuapp.utils.GoActivityUtils;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.ixsara.niuniuapp.utils.ScreenUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Has only static members and no mutable fields of its own, so any state a route changes lives in
 * Def statics, SharedPreferences or the target activity.
 */
public class WebConfig {
	public static final String TAG = "WebConfig"; 
	
	public static boolean sendMessageJson(Context mContext,WebView webview,String str){
        Log.v(TAG, "sendMessageJson="+str);
        try {
            JSONObject jsonparser = JsonDriver.loadJSONObject(str);
            // The id is only logged by sendMessageCommand; no reply carrying it is sent from here.
            int tag1 = jsonparser.getInt("id");
            String tag2=jsonparser.getString("target");
            JSONObject tag3=jsonparser.getJSONObject("data");
            sendMessageCommand(mContext,webview,tag1,tag2,tag3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
	}
	
	/**
	 * Builds the final link as target plus the URL-decoded "url" of the data object, then offers
	 * it to gotoPage and, if that declines, to getnative. The return value is true whether or not
	 * anything handled the link.
	 */
	public static boolean sendMessageCommand(Context mContext,WebView webview,int tag1,String tag2,JSONObject tag3){
        Log.v(TAG, "sendMessageCommand="+tag1+","+tag2+","+tag3);
		try {
			String pageurl=JsonDriver.JSONObjectAttriString(tag3, "url");
			if(pageurl==null){
				pageurl="";
			}
			String finalurl=tag2;
			finalurl+=URLDecoder.decode(""+pageurl,"UTF-8");
			// Passing true means an unknown dancool link makes gotoPage return false instead of
			// showing its own toast. getnative then gets the link and shows its "(2)" toast if it
			// does not know it either.
			boolean hasgotopage=WebConfig.gotoPage(mContext, finalurl,true);
			if(hasgotopage){
				//OK
			}else{
                WebConfig.getnative(mContext, webview, finalurl,true);
			}

        } catch (Exception e) {
            e.printStackTrace();
        }
		// Errors from decoding or routing are swallowed above, so this return carries no success
		// information.
		return true;
	}
	
	/**
	 * Same setup as the four-argument form with the long-press image listener switched on.
	 */
	public static void setIKAWebSetting(Activity mContext,WebView webview,boolean closethis){
		setIKAWebSetting(mContext,webview,closethis,true);
	}
	
	/** The hosts of the app's own pages (the main tabs' and the splash dialog's among them, and the API host): a page's link gets the member's markid only to these. */
	static final String[] APP_PAGE_HOSTS = {"api.appservice.example", "api.app.example", "api.eggshop.example",
			"api.settings-host.example", "api.gachasite.example", "api.webapp.example", "api.shop-backend.example",
			"api.appserver.example", "api.app-host.example", "api.service.example", "api.odancool.com", "api.example"};

	static boolean isAppPage(String url){
		String host = Uri.parse(url).getHost();
		return Arrays.asList(APP_PAGE_HOSTS).contains(host) || Uri.parse(NetdataManager.URL_HOST).getHost().equals(host);
	}

	public static void showWebPage(Context mContext,String webheadertext,String url,boolean loginrequire){
		try {
            Intent i = new Intent();
            i.setClass(mContext, WebShowActivity.class);
            // String concatenation turns a null url into the text "null", so the extra is never
            // null.
            String newurl = "" + url;
			if (Def.isLogined(mContext) && loginrequire) {
				newurl += "&markid=" + Def.mUserInfo.markid;
			}
            i.putExtra("url", newurl);
            i.putExtra("title", "" + webheadertext);
            mContext.startActivity(i);
			} catch (Exception e) {
			if(mContext!=null){
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			}
	}
	
	/**
	 * Like showWebPage but never appends markid, so the url reaches WebShowActivity exactly as
	 * given.
	 */
	public static void showWebPagepure(Context mContext,String webheadertext,String url){
		try {
            Intent i = new Intent();
            i.setClass(mContext, WebShowActivity.class);
            String newurl = "" + url;
            i.putExtra("url", newurl);
            i.putExtra("title", "" + webheadertext);
            mContext.startActivity(i);
			} catch (Exception e) {
			if(mContext!=null){
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			}
	}
	
	/**
	 * Same as showWebPage, but the target is WebFullShowActivity.
	 */
	public static void showfullWebPage(Context mContext,String webheadertext,String url,boolean loginrequire){
		try {
            Intent i = new Intent();
            i.setClass(mContext, WebFullShowActivity.class);
            String newurl = "" + url;
			if (Def.isLogined(mContext) && loginrequire) {
				newurl += "&markid=" + Def.mUserInfo.markid;
			}
            i.putExtra("url", newurl);
            i.putExtra("title", "" + webheadertext);
            mContext.startActivity(i);
			} catch (Exception e) {
			if(mContext!=null){
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			}
	}
	
	/**
	 * Same as showWebPage, but the target is WebFullShowV2Activity.
	 */
	public static void showfullWebV2Page(Context mContext,String webheadertext,String url,boolean loginrequire){
		try {
            Intent i = new Intent();
            i.setClass(mContext, WebFullShowV2Activity.class);
            String newurl = "" + url;
			if (Def.isLogined(mContext) && loginrequire) {
				newurl += "&markid=" + Def.mUserInfo.markid;
			}
            i.putExtra("url", newurl);
            i.putExtra("title", "" + webheadertext);
            mContext.startActivity(i);
			} catch (Exception e) {
			if(mContext!=null){
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			}
	}
	
	/**
	 * Starts WebShowActivity for a result with request code intresult; gotoPage uses 401 for
	 * kuitem and 301 for addfahuo. The cast to Activity throws for any other Context, which lands
	 * in the catch and shows the empty toast.
	 */
	public static void showWebPageResult(Context mContext,String webheadertext,String url,boolean loginrequire,int intresult){
		try {
            Intent i = new Intent();
            i.setClass(mContext, WebShowActivity.class);
            String newurl = "" + url;
			if (Def.isLogined(mContext) && loginrequire) {
				newurl += "&markid=" + Def.mUserInfo.markid;
			}
            i.putExtra("url", newurl);
            i.putExtra("title", "" + webheadertext);
            ((Activity)mContext).startActivityForResult(i,intresult);
			} catch (Exception e) {
			if(mContext!=null){
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			}
	}
	
	/**
	 * Installs the app's WebView and Chrome clients, turns on JavaScript, DOM and database
	 * storage, and exposes the two JavaScript bridge objects. It optionally adds a long-press
	 * handler that offers to save images. Any exception during setup is printed and leaves the
	 * WebView partly configured.
	 */
	public static void setIKAWebSetting(final Activity activity,WebView webview,boolean closethis,boolean longclick){
		try{
			IKAWebChromeClient webchromeclient=new IKAWebChromeClient(activity);
			// closethis is handed to IKAWebViewClient unchanged; this class does not read it.
			webview.setWebViewClient(new IKAWebViewClient(activity,closethis));
			webview.setWebChromeClient(webchromeclient);
			WebSettings websettings=webview.getSettings();
			// Network image loads are blocked from here on; nothing in this class turns them back
			// on.
			websettings.setBlockNetworkImage(true);
			// JavaScript has to be on for the pages to reach the two objects added below.
			websettings.setJavaScriptEnabled(true);
			websettings.setJavaScriptCanOpenWindowsAutomatically(true);

			websettings.setDomStorageEnabled(true);
			websettings.setDatabaseEnabled(true);  //开启H5数据库
			websettings.setAppCacheEnabled(true);
            // Page scripts see this object as window.ixsara and the JSV2Kit object as
            // window.WebViewJavascriptBridge. Both are built with the same activity and WebView.
            JSKit jsKit = new JSKit(activity, webview);
			webview.addJavascriptInterface(jsKit,"ixsara");
            JSV2Kit jsv2Kit = new JSV2Kit(activity, webview);
			webview.addJavascriptInterface(jsv2Kit,"WebViewJavascriptBridge");
			// File access is allowed, but the two settings below stop pages loaded from file URLs
			// from reading other files or other origins.
			websettings.setAllowFileAccess(true);
			websettings.setMediaPlaybackRequiresUserGesture(false);
			websettings.setAllowFileAccessFromFileURLs(false);
			websettings.setAllowUniversalAccessFromFileURLs(false);
			// Handles a long press only on images (IMAGE_TYPE or SRC_IMAGE_ANCHOR_TYPE). When the
			// image URL contains "downloadable=1" it shows the save-picture dialog and consumes
			// the press. Every other case returns false, so the WebView's default long-press
			// handling still runs.
			View.OnLongClickListener longclicklistenner=new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					try{
						if( v instanceof WebView){
							WebView webview = (WebView) v;
						    final WebView.HitTestResult result = webview.getHitTestResult();
						    if(result!=null){
						      int type = result.getType();
						      if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						    	  // For image hit types getExtra holds the image URL; the
						    	  // concatenation turns a null extra into "null", so contains
						    	  // cannot throw.
						    	  String exstring=""+result.getExtra();
						    	  if(exstring.contains("downloadable=1")){
						    		  DialogUtils.showSavePicDialog(activity,"",
						    	    			new String[]{"保存到相册"}, exstring , Def.DOWNLOAD_PATH,true);
						    	  }else{
						    		  return false;
						    	  }
						        return true;
						      }
						    }
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Reached for non-WebView views, a missing hit result, non-image hits or a
					// caught exception.
					return false;
				}
				
			};
			// With longclick false no listener is installed, so long presses keep the WebView's
			// own behaviour.
			if(longclick){
				webview.setOnLongClickListener(longclicklistenner);
			}
		}catch( Exception e){
			e.printStackTrace();
		}
	}
	
	public static boolean gotoPage(Context mContext,String finalurl,boolean errorreport) {
        Log.v(TAG, "gotoPage="+finalurl);
		// A null link fails both this test and the mailto/geo/tel test, so it ends at return
		// false.
		if(finalurl!=null && finalurl.startsWith("dancool://")){
			if(finalurl.startsWith("dancool://danji=")){
				// danji and danji2 call the same method and differ only in the int argument (0 or
				// 1) and the event name.
				GoActivityUtils.gotoDanji(mContext,GoActivityUtils.clipProtocol("dancool://danji=", finalurl),0, "PAGE_DETAIL_DANJI");
				return true;
			}else if(finalurl.startsWith("dancool://danji2=")){
				GoActivityUtils.gotoDanji(mContext,GoActivityUtils.clipProtocol("dancool://danji2=", finalurl),1, "PAGE_DETAIL_DANJI2");
				return true;
			}else if(finalurl.startsWith("dancool://toysid=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_TOYS");
				// The payload is appended as the id parameter; showfullWebPage then adds markid
				// because loginrequire is true.
				WebConfig.showfullWebPage(mContext, "商品", "https://api.appservice.example/weixinapp/view/danji/commodityDetail.html?id="+GoActivityUtils.clipProtocol("dancool://toysid=", finalurl), true);
				return true;
			}else if(finalurl.startsWith("dancool://xiandan=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_XIANDAN");
				WebConfig.showWebPage(mContext, "咸蛋","https://api.appservice.example/niu/html5/webapp_detail_xiandan.php?xiandanid="+GoActivityUtils.clipProtocol("dancool://xiandan=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://news=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_NEWS");
				WebConfig.showWebPage(mContext, "资讯","https://api.appservice.example/niu/html5/webapp_detail_news.php?pageid="+GoActivityUtils.clipProtocol("dancool://news=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://weibo=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_WEIBO");
				WebConfig.showWebPage(mContext, "扯蛋","https://api.appservice.example/niu/html5/webapp_detail_chat.php?weiboid="+GoActivityUtils.clipProtocol("dancool://weibo=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://img=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_IMG");
				String openpicurl=GoActivityUtils.clipProtocol("dancool://img=", finalurl);
				ScreenUtils screenutils=new ScreenUtils();
                // Casts to Activity, so a non-Activity context throws here, and nothing in this
                // branch catches it. The img and imgs branches make the same call with the same
                // arguments.
                screenutils.openNetImageOnThread((Activity) mContext,openpicurl, Def.DOWNLOAD_PATH, true);
				return true;
			}else if(finalurl.startsWith("dancool://imgs=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_IMGS");
				String openpicurl=GoActivityUtils.clipProtocol("dancool://imgs=", finalurl);
				ScreenUtils screenutils=new ScreenUtils();
                screenutils.openNetImageOnThread((Activity) mContext,openpicurl, Def.DOWNLOAD_PATH, true);
				return true;
			}else if(finalurl.startsWith("dancool://member=")){
				// Needs Def.isPhoneLogined; otherwise the login screen opens. markid is appended
				// only if Def.isLogined also holds, so a phone-logged-in member who fails that
				// check gets the page without it.
				if(Def.isPhoneLogined(mContext)){
					String func_url = "https://api.appservice.example/weixinapp/view/personalCenter/userCenterV2.html?userid="+GoActivityUtils.clipProtocol("dancool://member=", finalurl);
					if(Def.isLogined(mContext)){
						func_url+="&markid="+Def.mUserInfo.markid;
					}
					GoActivityUtils.gotoWebPageFull(mContext,func_url,"PAGE_DETAIL_USER");
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://maintab=")){
				//tab select
				IKAClicker.onEvent(mContext,"PAGE_TAB");
				// A payload that NumberUtil.getInt cannot read falls back to 0, the first tab. A
				// non-BaseMainActivity context is ignored, but the link still counts as handled.
				final int number=NumberUtil.getInt(GoActivityUtils.clipProtocol("dancool://maintab=", finalurl), 0);
				IKALog.v(TAG, "switch tab="+number);
				if(mContext instanceof BaseMainActivity){
					final Context context=mContext;
					((BaseMainActivity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The global index and the activity's selectedIndex are both set
							// before updateView, which runs on the UI thread with the new value.
							Def.MAINPAGE_SELECTINDEX=number;
							IKALog.v(TAG, "switch tab2="+number);
							((BaseMainActivity)context).selectedIndex=number;
							((BaseMainActivity)context).updateView();
						}
					});
				}
				return true;
			}else if(finalurl.startsWith("dancool://activity=")){
				// Each value is compared exactly, in separate if statements, so one payload
				// triggers at most one action. An unknown value does nothing and still returns
				// true.
				String clipurl=GoActivityUtils.clipProtocol("dancool://activity=", finalurl);
				if("userku".equals(clipurl)){
					if(Def.isPhoneLogined(mContext)){
						GoActivityUtils.gotoUserku(mContext,"","PAGE_ME_USERKU");
					}else{
						Def.gotoLogin((Activity) mContext);
					}
				}
				// Opens the same screen as "userku" but then finishes the calling activity.
				if("userkufin".equals(clipurl)){
					if(Def.isPhoneLogined(mContext)){
						GoActivityUtils.gotoUserku(mContext,"", "PAGE_ME_USERKU");
						((Activity)mContext).finish();
					}else{
						Def.gotoLogin((Activity) mContext);
					}
				}
				if("login".equals(clipurl)){
					Def.gotoLogin((Activity) mContext);
				}
				if("loginfin".equals(clipurl)){
					// Opens login and then finishes the calling activity; "login" alone leaves it
					// open.
					Activity activity=(Activity)mContext;
					Def.gotoLogin((Activity) mContext);
					activity.finish();
				}
				if("fin".equals(clipurl)){
					((Activity)mContext).finish();
				}
				if("reflashfin".equals(clipurl)){
					// The flag is set before finish, so anything that reads it after this activity
					// closes sees true.
					Def.TAG_WEBVEIW_BACKREFLASH=true;
					((Activity)mContext).finish();
				}
				// This and the next three values each build a fresh AppSettingUtils bound to the
				// activity on the UI thread and call one of its actions.
				if("logoutdialog".equals(clipurl)){
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							AppSettingUtils asu=new AppSettingUtils();
							asu.initActivity((Activity)mContext);
							asu.showLogoutDialog();
						}
					});
				}
				if("clearmemory".equals(clipurl)){
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							AppSettingUtils asu=new AppSettingUtils();
							asu.initActivity((Activity)mContext);
							asu.clearCacheSystem();
						}
					});
				}
				if("checkversion".equals(clipurl)){
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							AppSettingUtils asu=new AppSettingUtils();
							asu.initActivity((Activity)mContext);
							asu.checkVersion();
						}
					});
				}
				if("gotokefu".equals(clipurl)){
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							AppSettingUtils asu=new AppSettingUtils();
							asu.initActivity((Activity)mContext);
							asu.gotokefu();
						}
					});
				}
				// The logout call uses the current markid, so it must run before Def.mUserInfo is
				// cleared. If mUserInfo is already null the call throws, the catch ends the block,
				// and no stored data is cleared.
				if("logout".equals(clipurl)){
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
                                NetdataManager.getDefault(mContext).member_logout(Def.mUserInfo.markid, null, false);
								int loadCount = Def.isUseragreed;
				    			Def.mUserInfo = null;// 用户信息清空
				    			//remove userinfo
				    			SharedPreferencesManager.getInstance(mContext).saveData("dancool", "userinfo", "");
				    			SharedPreferencesManager.getInstance(mContext).removeItem("dancool", new String[]{"userinfo"});
				    			SharedPreferencesManager.getInstance(mContext).clearData("dancool");
				    			SharedPreferencesManager.getInstance(mContext).clearData("dancoolapp");
				    			Toast.makeText(mContext, "已登出", Toast.LENGTH_SHORT).show();
				    			// Opens login via gotoLoginbackmain before finishing the current
				    			// activity.
				    			Def.gotoLoginbackmain((Activity) mContext);
				    			((Activity)mContext).finish();
								}catch(Exception e){
									e.printStackTrace();
								}
						}
					});
				}
				return true;
			}else if(finalurl.startsWith("dancool://search=")){
				// Needs Def.isPhoneLogined. The decoded payload is "type;key", so "2;abc" opens
				// indexSearch.html?type=2&key=abc with markid added. Fewer than two parts throws
				// an index error, which is caught, so nothing opens.
				try{
					if(Def.isPhoneLogined(mContext)){
						IKAClicker.onEvent(mContext,"PAGE_LIST_SEARCH");
						String seardata=GoActivityUtils.clipProtocol("dancool://search=", finalurl);
						seardata=URLDecoder.decode(seardata, "UTF-8");
						String[] seardata2=seardata.split(";");
						String newurl="https://api.appservice.example/weixinapp/view/search/indexSearch.html?type="
								+seardata2[0]
								+"&key="
								+seardata2[1];
						WebConfig.showfullWebPage(mContext, "搜索", newurl, true);
					}else{
						Def.gotoLogin((Activity)mContext);
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://paymoney=")){
				// Works only when the caller is UserPaymoneyActivity; any other logged-in context
				// gets a toast.
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://paymoney=", finalurl);
				if(Def.isPhoneLogined(mContext)){
					if(mContext instanceof UserPaymoneyActivity){
						UserPaymoneyActivity upa=(UserPaymoneyActivity)mContext;
						upa.buyItem(pay_itemid);
					}else{
						Toast.makeText(mContext, "无法获取用户的支付信息，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://paymoney2=")){
				// Same item-id payload as paymoneyv3 and paymoneyfree; the three differ only in
				// the mode passed to buyItem: 1 here, 2 for paymoneyfree, 0 for paymoneyv3. The
				// activity checks run in order WebShowActivity, WebFullShowActivity,
				// WebFullShowV2Activity, and the first match wins.
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://paymoney2=", finalurl);
				if(Def.isPhoneLogined(mContext)){
					if(mContext instanceof WebShowActivity){
						WebShowActivity upa=(WebShowActivity)mContext;
						upa.buyItem(pay_itemid,1);
					}else{
						if(mContext instanceof WebFullShowActivity){
							WebFullShowActivity upa=(WebFullShowActivity)mContext;
							upa.buyItem(pay_itemid,1);
						}else{
							if(mContext instanceof WebFullShowV2Activity){
								WebFullShowV2Activity upa=(WebFullShowV2Activity)mContext;
								upa.buyItem(pay_itemid,1);
							}else{
								Toast.makeText(mContext, "无法获取用户的支付信息，请稍候再试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://paymoneyfree=")){
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://paymoneyfree=", finalurl);
				if(Def.isPhoneLogined(mContext)){
					if(mContext instanceof WebShowActivity){
						WebShowActivity upa=(WebShowActivity)mContext;
						upa.buyItem(pay_itemid,2);
					}else{
						if(mContext instanceof WebFullShowActivity){
							WebFullShowActivity upa=(WebFullShowActivity)mContext;
							upa.buyItem(pay_itemid,2);
						}else{
							if(mContext instanceof WebFullShowV2Activity){
								WebFullShowV2Activity upa=(WebFullShowV2Activity)mContext;
								upa.buyItem(pay_itemid,2);
							}else{
								Toast.makeText(mContext, "无法获取用户的支付信息，请稍候再试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://dialogweb=")){
				// No login check; only NiupoolItemWebActivity reacts, and any other context
				// silently ignores the link.
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://dialogweb=", finalurl);
				if(mContext instanceof NiupoolItemWebActivity){
					NiupoolItemWebActivity upa=(NiupoolItemWebActivity)mContext;
					upa.showIntroDialog(pay_itemid);
				}
				return true;
			}else if(finalurl.startsWith("dancool://dialoginfo1=")){
				// The payload is URL-decoded before showMsgDialog, so "a%20b" shows "a b".
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://dialoginfo1=", finalurl);
				if(mContext instanceof NiupoolItemWebActivity){
					try{
						NiupoolItemWebActivity upa=(NiupoolItemWebActivity)mContext;
						upa.showMsgDialog(URLDecoder.decode(pay_itemid,"UTF-8"));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return true;
			}else if(finalurl.startsWith("dancool://updatedata=")){
				// "money" refreshes only a NiupoolItemWebActivity; "moneyall" refreshes either
				// that activity or a WebShowActivity, whichever the context is.
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://updatedata=", finalurl);
				if(Def.isPhoneLogined(mContext)){
					if("money".equals(pay_itemid) && mContext instanceof NiupoolItemWebActivity){
						NiupoolItemWebActivity upa=(NiupoolItemWebActivity)mContext;
						upa.updateMoney();
					}
					if("moneyall".equals(pay_itemid)){
						if(mContext instanceof NiupoolItemWebActivity){
							NiupoolItemWebActivity upa=(NiupoolItemWebActivity)mContext;
							upa.updateMoney();
						}
						if(mContext instanceof WebShowActivity){
							WebShowActivity upa=(WebShowActivity)mContext;
							upa.updateMoney();
						}
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://sysweb=")){
				// No login check or decoding here; the payload goes to gotoSysWeb as it stands.
				GoActivityUtils.gotoSysWeb(mContext,GoActivityUtils.clipProtocol("dancool://sysweb=", finalurl),"PAGE_SYSWEB");
				return true;
			}else if(finalurl.startsWith("dancool://backbuyjin=")){
				// Needs Def.isPhoneLogined and a NiupoolItemWebActivity context; any other context
				// gets a toast.
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://backbuyjin=", finalurl);
				if(Def.isPhoneLogined(mContext)){
					if(mContext instanceof NiupoolItemWebActivity){
						NiupoolItemWebActivity upa=(NiupoolItemWebActivity)mContext;
						upa.showBackpoint(pay_itemid);
					}else{
						Toast.makeText(mContext, "找不到需要处理的商品", Toast.LENGTH_SHORT).show();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://yudinglist=")){
				IKAClicker.onEvent(mContext,"PAGE_LIST_YUDING");
				// The payload becomes the type parameter; like the other plain page routes, markid
				// is added by showWebPage when logged in.
				WebConfig.showWebPage(mContext, "预定列表","https://api.appservice.example/niu/html5/webapp_list_niuyd2.php?type="+GoActivityUtils.clipProtocol("dancool://yudinglist=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://yuding=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_YUDING");
				WebConfig.showWebPage(mContext, "预订","https://api.appservice.example/niu/html5/webapp_detail_yuding.php?ydid="+GoActivityUtils.clipProtocol("dancool://yuding=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://xiangtan=")){
				// Unlike the routes around it, this one records no click event.
				WebConfig.showWebPage(mContext, "扭蛋","https://api.appservice.example/niu/html5/webapp_detail_xiangtan.php?xtid="+GoActivityUtils.clipProtocol("dancool://xiangtan=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://huodanid=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_HUODAN");
				if(Def.isPhoneLogined(mContext)){
					// Needs Def.isPhoneLogined before opening the huodan page with the payload as
					// id.
					String func_url = "https://api.appservice.example/niu/html5/webapp_detail_huodan.php?id="+GoActivityUtils.clipProtocol("dancool://huodanid=", finalurl);
					WebConfig.showWebPage(mContext, "发货单",func_url,true);
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://niulist=")){
				try{
					IKAClicker.onEvent(mContext,"PAGE_LIST_NIU");
					// The decoded payload is "mode;value;title". "0;T;Name" opens
					// webapp_list_niu.php?type2=T titled Name, and "1;K;Name" uses key=K. Any
					// other first part keeps the type=0 list and its default title. Mode 0 or 1
					// with fewer than three parts throws, which is caught, so nothing opens.
					String listtype=GoActivityUtils.clipProtocol("dancool://niulist=", finalurl);
					listtype=URLDecoder.decode(listtype, "UTF-8");
					String[] listtype2=listtype.split(";");
					String niuurl="https://api.appservice.example/niu/html5/webapp_list_niu.php?type=0";
					String niuname="蛋池列表";
					if("0".equals(listtype2[0])){
						niuurl="https://api.appservice.example/niu/html5/webapp_list_niu.php?type2="+listtype2[1];
						niuname=""+listtype2[2];
					}
					if("1".equals(listtype2[0])){
						niuurl="https://api.appservice.example/niu/html5/webapp_list_niu.php?key="+listtype2[1];
						niuname=""+listtype2[2];
					}
					WebConfig.showWebPage(mContext, niuname, niuurl, true);
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://newslist=")){
				IKAClicker.onEvent(mContext,"PAGE_LIST_NEWS");
				WebConfig.showWebPage(mContext, "蛋酱快报","https://api.appservice.example/niu/html5/webapp_list_news.php?type="+GoActivityUtils.clipProtocol("dancool://newslist=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://weibolist=")){
				try{
					IKAClicker.onEvent(mContext,"PAGE_LIST_WEIBO");
					// The decoded payload is "type;title"; a payload with no ';' throws at the
					// title index, which is caught, so nothing opens.
					String chattypestr = GoActivityUtils.clipProtocol("dancool://weibolist=", finalurl);
					chattypestr=URLDecoder.decode(chattypestr, "UTF-8");
					String[] chattypevalue=chattypestr.split(";");
					String chattype=chattypevalue[0];
					String chattitle=chattypevalue[1];
					String url="https://api.appservice.example/niu/html5/webapp_list_chat_single.php?type="+chattype;
					WebConfig.showWebPage(mContext, ""+chattitle, url, true);
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://web=")){
				try{
					IKAClicker.onEvent(mContext,"PAGE_DETAIL_WEB");
					// markid is added only when isAppPage accepts the decoded url's host, so pages
					// on other hosts never receive it. When the link came through
					// sendMessageCommand the url part is decoded a second time here.
					String newurl=URLDecoder.decode(GoActivityUtils.clipProtocol("dancool://web=", finalurl), "UTF-8");
					WebConfig.showWebPage(mContext, "", newurl, isAppPage(newurl));
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://webpure=")){
				try{
					IKAClicker.onEvent(mContext,"PAGE_DETAIL_WEB");
					String newurl=URLDecoder.decode(GoActivityUtils.clipProtocol("dancool://webpure=", finalurl), "UTF-8");
					String[] newurl1=newurl.split(";");
					String webname="蛋酱";
					if(newurl1.length>=2){
						newurl=newurl1[0];
						webname=""+newurl1[1];
					}
					WebConfig.showWebPagepure(mContext, webname, newurl);
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://fullweb=")){
				try{
					IKAClicker.onEvent(mContext,"PAGE_DETAIL_WEB");
					String newurl=URLDecoder.decode(GoActivityUtils.clipProtocol("dancool://fullweb=", finalurl), "UTF-8");
					String[] newurl1=newurl.split(";");
					String webname="蛋酱";
					if(newurl1.length>=2){
						newurl=newurl1[0];
						webname=""+newurl1[1];
					}
					// Same "url;title" rule as webpure, but it opens the full-screen activity,
					// with markid only for hosts isAppPage accepts.
					WebConfig.showfullWebPage(mContext, webname, newurl,isAppPage(newurl));
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://fullwebv2=")){
				try{
					IKAClicker.onEvent(mContext,"PAGE_DETAIL_WEB");
					String newurl=URLDecoder.decode(GoActivityUtils.clipProtocol("dancool://fullwebv2=", finalurl), "UTF-8");
					String[] newurl1=newurl.split(";");
					String webname="蛋酱";
					if(newurl1.length>=2){
						newurl=newurl1[0];
						webname=""+newurl1[1];
					}
					// As fullweb, but it opens WebFullShowV2Activity.
					WebConfig.showfullWebV2Page(mContext, webname, newurl,isAppPage(newurl));
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://signup=")){
				// Needs Def.isPhoneLogined; the payload becomes the type parameter of the sign-in
				// page.
				if(Def.isPhoneLogined(mContext)){
					IKAClicker.onEvent(mContext,"PAGE_LIST_SIGNUP");
					WebConfig.showfullWebPage(mContext, "签到任务","https://api.appservice.example/weixinapp/view/signIn/signIn.html?type="+GoActivityUtils.clipProtocol("dancool://signup=", finalurl),true);
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://hpstore=")){
				IKAClicker.onEvent(mContext,"PAGE_LIST_HPSTORE");
				// Opens with an empty title; no login check.
				WebConfig.showWebPage(mContext, "", "https://api.appservice.example/weixinapp/view/HPStore/HPStore.html?type="+GoActivityUtils.clipProtocol("dancool://hpstore=", finalurl),true);
				return true;
			}else if(finalurl.startsWith("dancool://kuitem=")){
				if(Def.isPhoneLogined(mContext)){
					IKAClicker.onEvent(mContext,"PAGE_DETAIL_KU");
					// Request code 401 lets the calling activity tell this result apart from the
					// 301 used by addfahuo.
					WebConfig.showWebPageResult(mContext, "蛋品","https://api.appservice.example/niu/html5/webapp_detail_ku.php?kuid="+GoActivityUtils.clipProtocol("dancool://kuitem=", finalurl),true,401);
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://addfahuo=")){
				if(Def.isPhoneLogined(mContext)){
					IKAClicker.onEvent(mContext,"PAGE_DETAIL_FAHUO");
					// The payload, presumably a list of ids, is appended as kutoysids; the result
					// comes back under request code 301.
					WebConfig.showWebPageResult(mContext, "发货单","https://api.appservice.example/niu/html5/app_addhuodan.php?&kutoysids="+GoActivityUtils.clipProtocol("dancool://addfahuo=", finalurl),true,301);
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://hpid=")){
				// Counted as handled without doing anything, so no fallback or error toast
				// follows.
				return true;
			}else if(finalurl.startsWith("dancool://showbutton=")){
				try{
					// The decoded payload is "url;title"; only a WebShowActivity context gets the
					// button, and the button url is passed unchanged.
					String finalstr=GoActivityUtils.clipProtocol("dancool://showbutton=", finalurl);
					finalstr=URLDecoder.decode(finalstr,"UTF-8");
					String[] finalstr2=finalstr.split(";");
					if(finalstr2.length >=2){
						String button_url=finalstr2[0];
						String button_title=""+finalstr2[1];
						if(mContext instanceof WebShowActivity){
							((WebShowActivity)mContext).showButton(button_title,button_url);
						}
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://copydata=")){
				try{
					// Copies the decoded payload to the clipboard as plain text and shows it in a
					// toast.
					String finalstr=GoActivityUtils.clipProtocol("dancool://copydata=", finalurl);
					finalstr=URLDecoder.decode(finalstr,"UTF-8");
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText("text/plain", ""+finalstr));
					Toast.makeText(mContext, finalstr+"复制成功。",Toast.LENGTH_SHORT).show();
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://ershou=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_ERSHOU");
				// The payload is appended as ershouid; markid is added by showWebPage when logged
				// in.
				String webpageurl="https://api.appservice.example/weixinapp/view/pullEgg/usedDetail.html?ershouid="+GoActivityUtils.clipProtocol("dancool://ershou=", finalurl);
				WebConfig.showWebPage(mContext, "二手", webpageurl, true);
				return true;
			}else if(finalurl.startsWith("dancool://postershou=")){
				IKAClicker.onEvent(mContext,"PAGE_DETAIL_POSTERSHOU");
				if(Def.isPhoneLogined(mContext)){
					try{
						// A payload that is not an integer leaves type at 0 and is still passed as
						// the "type" extra.
						String finalstr=GoActivityUtils.clipProtocol("dancool://postershou=", finalurl);
						Intent i = new Intent();
						i.setClass(mContext, WebErshouPostActivity.class);
						int type=0;
						try{
							type=Integer.parseInt(finalstr);
						}catch(Exception e){
							e.printStackTrace();
						}
						i.putExtra("type", type);
						mContext.startActivity(i);
					}catch( Exception e){
						e.printStackTrace();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://blacklist=")){
				// Needs Def.isPhoneLogined; the payload is not used, as the page always opens with
				// type=0.
				if(Def.isPhoneLogined(mContext)){
					try{
						IKAClicker.onEvent(mContext,"PAGE_DETAIL_BLACKLIST");
						String website="https://api.appservice.example/weixinapp/view/personalCenter/blackList.html?type=0";
						if (Def.isLogined(mContext)) {
							website += "&markid=" + Def.mUserInfo.markid;
						}
						WebConfig.showWebPage(mContext, "黑名单列表", website, true);
					}catch( Exception e){
						e.printStackTrace();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://uploadpics=")){
				if(Def.isPhoneLogined(mContext)){
					// Acts only when the caller is WebErshouPostActivity; the raw payload is
					// passed to uploadpics.
					final String uploadpicsuid = GoActivityUtils.clipProtocol("dancool://uploadpics=", finalurl);
					if(mContext instanceof WebErshouPostActivity){
						WebErshouPostActivity parent=(WebErshouPostActivity)mContext;
						parent.uploadpics(uploadpicsuid);
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://wxsapp=")){
				try{
					// The decoded payload is split on the literal "|||" (escaped for the regex):
					// "ghid|||pages/a" gives userName ghid and path pages/a. The release program
					// type is fixed, and fewer than two parts sends nothing.
					String finalstr=GoActivityUtils.clipProtocol("dancool://wxsapp=", finalurl);
					finalstr=URLDecoder.decode(finalstr,"UTF-8");
					String[] finalstr2=finalstr.split("\\|\\|\\|");
					if(finalstr2.length >=2){
						String gh_id=finalstr2[0];
						String needPath=""+finalstr2[1];
						IWXAPI api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), "YOUR_WECHAT_APP_ID");

						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = gh_id; // 填小程序原始id
						req.path = needPath;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
						api.sendReq(req);
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://sharewxsapp=")){
				try{
					// Same "id|||path" layout as wxsapp, optionally followed by
					// "|||title|||description". With fewer than four parts the default title and
					// an empty description are used. The thumbnail always comes from the bundled
					// wxshareimg2 drawable and the message goes to a chat session.
					String finalstr=GoActivityUtils.clipProtocol("dancool://sharewxsapp=", finalurl);
					finalstr=URLDecoder.decode(finalstr,"UTF-8");
					String[] finalstr2=finalstr.split("\\|\\|\\|");
					if(finalstr2.length >=2){
						String gh_id=finalstr2[0];
						String needPath=""+finalstr2[1];

						IWXAPI api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), "YOUR_WECHAT_APP_ID");

						WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
						miniProgramObj.webpageUrl = "https://www.appservice.example"; // 兼容低版本的网页链接
						miniProgramObj.userName = gh_id;     // 小程序原始id
						miniProgramObj.path = needPath;            //小程序页面路径
						miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
						WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
						if(finalstr2.length >=4) {
							msg.title = finalstr2[2];                    // 小程序消息title
							msg.description = finalstr2[3];               // 小程序消息desc
						}else{
							msg.title = "蛋酱";                    // 小程序消息title
							msg.description = "";               // 小程序消息desc
						}

						Bitmap newbitmap= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wxshareimg2);
						msg.thumbData = WeixinUtil.bmpToByteArray(newbitmap, true);  // 小程序消息封面图片，小于128k


						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = "";
						req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
						req.message = msg;
						api.sendReq(req);
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			} else if(finalurl.startsWith("dancool://sharewxsappv2=")){
				// Runs on a new thread because Glide's get() below blocks until the image loads
				// and must not be called on the main thread. The link counts as handled at once,
				// whatever the thread later does.
				final String finalurl2=finalurl;
				final Context finalcontext = mContext;
				new Thread(){
					@Override
					public void run() {
						try{
							String finalstr=GoActivityUtils.clipProtocol("dancool://sharewxsappv2=", finalurl2);
							finalstr=URLDecoder.decode(finalstr,"UTF-8");
							String[] finalstr2=finalstr.split("\\|\\|\\|");
							// Needs all six parts (type, id, path, title, image, description);
							// with fewer, nothing is sent and no message is shown.
							if(finalstr2.length >=6){
								//params: type,gh_id,path,title,img,des
								int wxsapptype=StringUtil.getStringToInt(finalstr2[0]);
								String gh_id=""+finalstr2[1];
								String needPath=""+finalstr2[2];
								String wxtitle=""+finalstr2[3];
								String imgurl=""+finalstr2[4];
								String wxdes=""+finalstr2[5];

								WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
								miniProgramObj.webpageUrl = "https://www.appservice.example"; // 兼容低版本的网页链接
								miniProgramObj.userName = gh_id;     // 小程序原始id
								miniProgramObj.path = needPath;            //小程序页面路径
								// Types 0, 1 and 2 pick the release, preview and test builds; any
								// other number leaves miniprogramType at its default.
								switch(wxsapptype){
									case 0:
										miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
										break;
									case 1:
										miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;// 正式版:0，测试版:1，体验版:2
										break;
									case 2:
										miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;// 正式版:0，测试版:1，体验版:2
										break;
									default:
										break;
								}
								WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
								if(wxtitle.length() > 0) {
									msg.title = wxtitle;                    // 小程序消息title
								}else{
									msg.title = "蛋酱";                    // 小程序消息title
								}
								if(wxdes.length() > 0) {
									msg.description = wxdes;               // 小程序消息desc
								}else{
									msg.description = "";               // 小程序消息desc
								}
								// An image URL longer than 8 characters is downloaded by Glide at
								// its original size, which Integer.MIN_VALUE requests for both
								// sides. If that fails the catch leaves thumbData unset and the
								// share still goes out. Shorter strings, including an empty one,
								// use the bundled drawable.
								if(imgurl.length() > 8) {
									try{
										Bitmap picbitmap= Glide.with(finalcontext)
												.load(imgurl)
												.asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
										msg.thumbData = WeixinUtil.bmpToByteArray(picbitmap, false);  // 小程序消息封面图片，小于128k
									}catch( Exception e){
										e.printStackTrace();
									}
								}else{
									Bitmap newbitmap= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wxshareimg2);
									msg.thumbData = WeixinUtil.bmpToByteArray(newbitmap, true);  // 小程序消息封面图片，小于128k
								}

								final SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = "";
								req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
								req.message = msg;

								((Activity)mContext).runOnUiThread(new Runnable(){

									@Override
									public void run() {
										try{
											IWXAPI api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), "YOUR_WECHAT_APP_ID");
											api.sendReq(req);
										}catch( Exception e){
											e.printStackTrace();
										}
									}

								});
							}
						}catch( Exception e){
							e.printStackTrace();
						}
					}
				}.start();
				return true;
			}else if(finalurl.startsWith("dancool://titlebar=")){
				try{
					// The decoded payload is "command|text|value", split into at most three parts,
					// so "rightimg|a|b|c" gives "rightimg", "a" and "b|c". "clear" removes the
					// button; righttext and rightimg need all three parts. Only WebShowActivity
					// and WebShowUserkuActivity react.
					String finalstr=GoActivityUtils.clipProtocol("dancool://titlebar=", finalurl);
					finalstr=URLDecoder.decode(finalstr,"UTF-8");
					String[] finalstr2=finalstr.split("\\|",3);
					Log.v("jstitlebar", "str="+finalstr);
					if(finalstr2.length >0 && mContext instanceof WebShowActivity){
						Log.v("jstitlebar", "str="+finalstr2[0]);
						WebShowActivity activity=(WebShowActivity)mContext;
						if("clear".equals(finalstr2[0])){
							activity.clearButton();
						}else if("righttext".equals(finalstr2[0])){
							if(finalstr2.length >=3){
								activity.updateTitlebarbutton(false,finalstr2[1],finalstr2[2]);
							}
						}else if("rightimg".equals(finalstr2[0])){
							if(finalstr2.length >=3){
								activity.updateTitlebarbutton(true,finalstr2[1],finalstr2[2]);
							}
						}
					}else if(finalstr2.length >0 && mContext instanceof WebShowUserkuActivity){
						Log.v("jstitlebar", "str="+finalstr2[0]);
						WebShowUserkuActivity activity=(WebShowUserkuActivity)mContext;
						if("clear".equals(finalstr2[0])){
							activity.clearButton();
						}else if("righttext".equals(finalstr2[0])){
							if(finalstr2.length >=3){
								activity.updateTitlebarbutton(false,finalstr2[1],finalstr2[2]);
							}
						}else if("rightimg".equals(finalstr2[0])){
							if(finalstr2.length >=3){
								activity.updateTitlebarbutton(true,finalstr2[1],finalstr2[2]);
							}
						}
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://taobao=")){
				try{
					IKAClicker.onEvent(mContext,"PAGE_DETAIL_TAOBAO");
					String urliid=GoActivityUtils.clipProtocol("dancool://taobao=", finalurl);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("taobao://" + urliid);
					intent.setData(content_url);
					mContext.startActivity(intent);
				}catch( Exception e){
					e.printStackTrace();
					Toast.makeText(mContext, "检测到您尚未安装淘宝客户端，请安装淘宝客户端之后再试", Toast.LENGTH_SHORT).show();
				}
				return true;
			}else if(finalurl.startsWith("dancool://paypage=")){
				IKAClicker.onEvent(mContext,"PAGE_ME_PAY");
				if(Def.isPhoneLogined(mContext)){
					try{
						// A non-empty payload is passed as the "canpayback" extra; an empty one
						// opens UserPaymoneyActivity without it.
						String paycanback = GoActivityUtils.clipProtocol("dancool://paypage=", finalurl);
						Intent intent = new Intent();
						intent.setClass(mContext, UserPaymoneyActivity.class);
						if(paycanback != null && paycanback.length() >0){
							intent.putExtra("canpayback", ""+paycanback);
						}
						mContext.startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://sharedjurl=")){
				if(Def.isPhoneLogined(mContext)){
					try{
						// Needs Def.isPhoneLogined and at least four "|||" parts; the whole array
						// goes to shareDJitem as a "webpage" share. The activity checks are
						// separate ifs, not else-if, so each matching type would be called.
						String topic = GoActivityUtils.clipProtocol("dancool://sharedjurl=", finalurl);
						topic=URLDecoder.decode(topic,"UTF-8");
						String[] topic2=topic.split("\\|\\|\\|");
						IKALog.v(TAG, "share url = "+topic2.length+",,,,"+topic);
						if(topic2.length >=4){
							if(mContext instanceof WebShowActivity){
                                WebShowActivity jsbridge = (WebShowActivity) mContext;
                                jsbridge.shareDJitem("webpage",topic2);
                            }
							if(mContext instanceof WebFullShowActivity){
								WebFullShowActivity jsbridge = (WebFullShowActivity) mContext;
								jsbridge.shareDJitem("webpage",topic2);
							}
							if(mContext instanceof WebFullShowV2Activity){
								WebFullShowV2Activity jsbridge = (WebFullShowV2Activity) mContext;
								jsbridge.shareDJitem("webpage",topic2);
							}
							if(mContext instanceof NiupoolItemWebActivity){
								NiupoolItemWebActivity jsbridge = (NiupoolItemWebActivity) mContext;
								jsbridge.shareDJitem("webpage",topic2);
							}
						}
					}catch( Exception e){
						e.printStackTrace();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://sharedjpic=")){
				if(Def.isPhoneLogined(mContext)){
					try{
						// Same rules as sharedjurl but shares as "image" and does not log the
						// payload.
						String topic = GoActivityUtils.clipProtocol("dancool://sharedjpic=", finalurl);
						topic=URLDecoder.decode(topic,"UTF-8");
						String[] topic2=topic.split("\\|\\|\\|");
						if(topic2.length >=4){
							if(mContext instanceof WebShowActivity){
                                WebShowActivity jsbridge = (WebShowActivity) mContext;
                                jsbridge.shareDJitem("image",topic2);
                            }
							if(mContext instanceof WebFullShowActivity){
								WebFullShowActivity jsbridge = (WebFullShowActivity) mContext;
								jsbridge.shareDJitem("image",topic2);
							}
							if(mContext instanceof WebFullShowV2Activity){
								WebFullShowV2Activity jsbridge = (WebFullShowV2Activity) mContext;
								jsbridge.shareDJitem("image",topic2);
							}
							if(mContext instanceof NiupoolItemWebActivity){
								NiupoolItemWebActivity jsbridge = (NiupoolItemWebActivity) mContext;
								jsbridge.shareDJitem("image",topic2);
							}
						}
					}catch( Exception e){
						e.printStackTrace();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://savelocalpic=")){
				try{
					// No login check; the decoded picture address goes to downloadDJNetPic of
					// whichever web activity the context is.
					String newimage = GoActivityUtils.clipProtocol("dancool://savelocalpic=", finalurl);
					newimage=URLDecoder.decode(newimage,"UTF-8");
					if(mContext instanceof WebShowActivity){
                        WebShowActivity jsbridge = (WebShowActivity) mContext;
                        jsbridge.downloadDJNetPic(newimage);
                    }
					if(mContext instanceof WebFullShowActivity){
						WebFullShowActivity jsbridge = (WebFullShowActivity) mContext;
						jsbridge.downloadDJNetPic(newimage);
					}
					if(mContext instanceof WebFullShowV2Activity){
						WebFullShowV2Activity jsbridge = (WebFullShowV2Activity) mContext;
						jsbridge.downloadDJNetPic(newimage);
					}
					if(mContext instanceof NiupoolItemWebActivity){
						NiupoolItemWebActivity jsbridge = (NiupoolItemWebActivity) mContext;
						jsbridge.downloadDJNetPic(newimage);
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://sharedjurlsingle=")){
				if(Def.isPhoneLogined(mContext)){
					try{
						// Needs at least five "|||" parts; the fifth part is passed on its own, as
						// well as inside the full array.
						String topic = GoActivityUtils.clipProtocol("dancool://sharedjurlsingle=", finalurl);
						topic=URLDecoder.decode(topic,"UTF-8");
						String[] topic2=topic.split("\\|\\|\\|");
						IKALog.v(TAG, "share url = "+topic2.length+",,,,"+topic);
						if(topic2.length >=5){
							if(mContext instanceof WebShowActivity){
                                WebShowActivity jsbridge = (WebShowActivity) mContext;
                                jsbridge.shareDJitemSingle("webpage",topic2[4],topic2);
                            }
							if(mContext instanceof WebFullShowActivity){
								WebFullShowActivity jsbridge = (WebFullShowActivity) mContext;
								jsbridge.shareDJitemSingle("webpage",topic2[4],topic2);
							}
							if(mContext instanceof WebFullShowV2Activity){
								WebFullShowV2Activity jsbridge = (WebFullShowV2Activity) mContext;
								jsbridge.shareDJitemSingle("webpage",topic2[4],topic2);
							}
							if(mContext instanceof NiupoolItemWebActivity){
								NiupoolItemWebActivity jsbridge = (NiupoolItemWebActivity) mContext;
								jsbridge.shareDJitemSingle("webpage",topic2[4],topic2);
							}
						}
					}catch( Exception e){
						e.printStackTrace();
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://sharedjpicsingle=")){
				try{
					// Same five-part rule as sharedjurlsingle, but with no login check and shared
					// as "image".
					String topic = GoActivityUtils.clipProtocol("dancool://sharedjpicsingle=", finalurl);
					topic=URLDecoder.decode(topic,"UTF-8");
					String[] topic2=topic.split("\\|\\|\\|");
					if(topic2.length >=5){
						if(mContext instanceof WebShowActivity){
                            WebShowActivity jsbridge = (WebShowActivity) mContext;
                            jsbridge.shareDJitemSingle("image",topic2[4],topic2);
                        }
						if(mContext instanceof WebFullShowActivity){
							WebFullShowActivity jsbridge = (WebFullShowActivity) mContext;
							jsbridge.shareDJitemSingle("image",topic2[4],topic2);
						}
						if(mContext instanceof WebFullShowV2Activity){
							WebFullShowV2Activity jsbridge = (WebFullShowV2Activity) mContext;
							jsbridge.shareDJitemSingle("image",topic2[4],topic2);
						}
						if(mContext instanceof NiupoolItemWebActivity){
							NiupoolItemWebActivity jsbridge = (NiupoolItemWebActivity) mContext;
							jsbridge.shareDJitemSingle("image",topic2[4],topic2);
						}
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://showguide=")){
				try{
					String guidecodestr = GoActivityUtils.clipProtocol("dancool://showguide=", finalurl);
					String topic = URLDecoder.decode(guidecodestr,"UTF-8");
					// Splits into at most four "|||" parts, so any further "|||" stays inside the
					// fourth. The else-if chain calls the first matching activity type. With fewer
					// than four parts the toast shows the payload before decoding.
					String[] topic2=topic.split("\\|\\|\\|",4);
					if(topic2.length >=4){
						if(mContext instanceof WebShowActivity){
							WebShowActivity jsbridge = (WebShowActivity) mContext;
							jsbridge.showGuideWebDialog(topic2[0],topic2[1],topic2[2],topic2[3]);
						}else if(mContext instanceof WebFullShowActivity){
                            WebFullShowActivity jsbridge = (WebFullShowActivity) mContext;
                            jsbridge.showGuideWebDialog(topic2[0], topic2[1], topic2[2], topic2[3]);
                        }else if(mContext instanceof WebFullShowV2Activity){
							WebFullShowV2Activity jsbridge = (WebFullShowV2Activity) mContext;
							jsbridge.showGuideWebDialog(topic2[0],topic2[1],topic2[2],topic2[3]);
						}else if(mContext instanceof WebShowUserkuActivity){
							WebShowUserkuActivity jsbridge = (WebShowUserkuActivity) mContext;
							jsbridge.showGuideWebDialog(topic2[0],topic2[1],topic2[2],topic2[3]);
						}else if(mContext instanceof BaseMainActivity){
							BaseMainActivity jsbridge = (BaseMainActivity) mContext;
							jsbridge.showGuideWebDialog(topic2[0],topic2[1],topic2[2],topic2[3]);
						}
					}else{
						Toast.makeText(mContext, "您的引导页地址未找到。("+guidecodestr+")", Toast.LENGTH_SHORT).show();
					}
				}catch( Exception e){
					e.printStackTrace();
				}
				return true;
			}else if(finalurl.startsWith("dancool://paymoneyv3=")){
				// Same dispatch as paymoney2 but with mode 0.
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://paymoneyv3=", finalurl);
				if(Def.isPhoneLogined(mContext)){
					if(mContext instanceof WebShowActivity){
						WebShowActivity upa=(WebShowActivity)mContext;
						upa.buyItem(pay_itemid,0);
					}else{
						if(mContext instanceof WebFullShowActivity){
							WebFullShowActivity upa=(WebFullShowActivity)mContext;
							upa.buyItem(pay_itemid,0);
						}else{
							if(mContext instanceof WebFullShowV2Activity){
								WebFullShowV2Activity upa=(WebFullShowV2Activity)mContext;
								upa.buyItem(pay_itemid,0);
							}else{
								Toast.makeText(mContext, "无法获取用户的支付信息，请稍候再试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else if(finalurl.startsWith("dancool://pickupmoney=")){
				// UserPaymoneyActivity handles the id with pickupmoney; the three web activities
				// treat it as a mode-0 buyItem, the same as paymoneyv3.
				String pay_itemid=GoActivityUtils.clipProtocol("dancool://pickupmoney=", finalurl);
				if(Def.isPhoneLogined(mContext)){
					if(mContext instanceof UserPaymoneyActivity){
						UserPaymoneyActivity upa=(UserPaymoneyActivity)mContext;
						upa.pickupmoney(pay_itemid);
					}else if(mContext instanceof WebShowActivity){
						WebShowActivity upa=(WebShowActivity)mContext;
						upa.buyItem(pay_itemid,0);
					}else{
						if(mContext instanceof WebFullShowActivity){
							WebFullShowActivity upa=(WebFullShowActivity)mContext;
							upa.buyItem(pay_itemid,0);
						}else{
							if(mContext instanceof WebFullShowV2Activity){
								WebFullShowV2Activity upa=(WebFullShowV2Activity)mContext;
								upa.buyItem(pay_itemid,0);
							}else{
								Toast.makeText(mContext, "无法获取用户的支付信息，请稍候再试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else{
					Def.gotoLogin((Activity)mContext);
				}
				return true;
			}else{
				// For an unknown dancool prefix, errorreport false shows the "(1)" toast and
				// reports the link as handled. errorreport true falls through to return false, so
				// sendMessageCommand can try getnative.
				if(!errorreport){
					try{
						Toast.makeText(mContext, "您的操作并未找到,可能是您的客户端版本过低，请升级版本或联系管理员查看此问题(1)。("+finalurl+")", Toast.LENGTH_SHORT).show();
					}catch(Exception e){
						e.printStackTrace();
					}
					return true;
				}
			}
		}else if(finalurl!=null
				&& (finalurl.startsWith("mailto:")
				|| finalurl.startsWith("geo:")
				|| finalurl.startsWith("tel:"))){
			// mailto, geo and tel links go to the system via ACTION_VIEW; a failure such as no
			// matching app is swallowed and still reported as handled.
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalurl));
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		// Reached for null, for any other scheme such as http, and for unknown dancool links with
		// errorreport true.
		return false;
	}

	/*
	 * dancool://uploadfile=N            pick up to N pictures (at least 1)
	 * dancool://uploadfilev2=N;SIZE     pick up to N pictures scaled to SIZE (at least 10)
	 */
	public static String getnative(Context mContext,WebView webview,final String finalurl,boolean errorreport) {
		// Returns "success" after dispatching an upload link and "fail" otherwise. An unknown
		// dancool link shows the "(2)" toast, while null or non-dancool links fail without one.
		// errorreport is not read. The activity checks are separate ifs, so every matching type is
		// called.
		try{
			IKALog.v(TAG, "getnative="+finalurl);
			if(finalurl!=null && finalurl.startsWith("dancool://")){
				if(finalurl.startsWith("dancool://uploadfile=")){
					//uploadpic_normal
					int piccount = StringUtil.getStringToInt(GoActivityUtils.clipProtocol("dancool://uploadfile=", finalurl));
					// Counts below 1, including an unreadable payload if getStringToInt yields 0,
					// are raised to 1; the scale is fixed at 800.
					if(piccount<1) {
						piccount=1;
					}
					if(mContext instanceof WebFullShowActivity){
						((WebFullShowActivity)mContext).uploadpic_normal(piccount,800);
					}
					if(mContext instanceof WebFullShowV2Activity){
						WebFullShowV2Activity activity=(WebFullShowV2Activity)mContext;
						activity.uploadpic_normal(piccount,800);
					}
					if(mContext instanceof WebShowActivity){
						((WebShowActivity)mContext).uploadpic_normal(piccount,800);
					}
					return "success";
				}else if(finalurl.startsWith("dancool://uploadfilev2=")){
					String str=GoActivityUtils.clipProtocol("dancool://uploadfilev2=", finalurl);
					// "3;0" gives 3 pictures at scale 10 after the floor below, and "0;500" gives
					// 1 picture at scale 500. A payload without ';' throws at str2[1], which the
					// outer catch turns into "fail" with no toast.
					String[] str2=str.split(";");
					int piccount = StringUtil.getStringToInt(str2[0]);
					int scalesize=StringUtil.getStringToInt(str2[1]);
					if(piccount<1) {
						piccount=1;
					}
					if(scalesize < 10){
						scalesize=10;
					}
					if(mContext instanceof WebFullShowActivity){
						((WebFullShowActivity)mContext).uploadpic_normal(piccount,scalesize);
					}
					if(mContext instanceof WebFullShowV2Activity){
						WebFullShowV2Activity activity=(WebFullShowV2Activity)mContext;
						activity.uploadpic_normal(piccount,scalesize);
					}
					if(mContext instanceof WebShowActivity){
						WebShowActivity activity=(WebShowActivity)mContext;
						activity.uploadpic_normal(piccount, scalesize);
					}
					return "success";
				}
				// Reached only for dancool links that neither upload prefix matched.
				try{
					Toast.makeText(mContext, "您的操作并未找到,可能是您的客户端版本过低，请升级版本或联系管理员查看此问题(2)。("+finalurl+")", Toast.LENGTH_SHORT).show();
				}catch(Exception e){
					e.printStackTrace();
				}
				return "fail";
			}
		}catch( Exception e){
			e.printStackTrace();
			return "fail";
		}
		// Null and non-dancool links end here without any message.
		return "fail";
	}

	/**
	 * send to webview
	 * @param mWebView
	 * @param tag1 是请求的id
	 * @param tag2 请求的返回值
	 * @param tag3 请求返回的信息
	 */
	public static void runonWebviewJS(final Context mContext,final WebView mWebView,final String tag1,final String tag2,final String tag3,final boolean newversion){
        // Sends a result to the page by loading a javascript: URL on the UI thread. The WebView
        // must belong to an Activity context; otherwise only an error is logged and nothing is
        // sent. tag3 is null-checked by nothing, so a null value throws inside the runnable and
        // the catch drops the call.
        if (mContext instanceof Activity) {
            // newversion false calls the page's jsnativeresult; true calls
            // WebViewJavascriptBridge.actionDidFinish, with the same three quoted arguments.
            if (!newversion) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The arguments are wrapped in single quotes, so each straight quote
                            // in tag3 becomes the curly ‘ and cannot end the string early: "it's"
                            // arrives as "it‘s". tag1 and tag2, and any backslashes or line breaks
                            // in tag3, are inserted unchanged.
                            String dotag3 = tag3.replace("\'", "‘");// 过滤'
                            mWebView.loadUrl("javascript:jsnativeresult('" + tag1 + "','" + tag2 + "','" + dotag3 + "');");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Applies the same quote replacement as the old-version path before
                            // calling actionDidFinish.
                            String dotag3 = tag3.replace("\'", "‘");// 过滤'
                            mWebView.loadUrl("javascript:WebViewJavascriptBridge.actionDidFinish('" + tag1 + "','" + tag2 + "','" + dotag3 + "');");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }else{
            Log.e("WebConfig", "runonWebviewJS not in Activity / webview");
        }
	}
}
