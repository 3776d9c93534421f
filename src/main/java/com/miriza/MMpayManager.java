/*
 * Starts WeChat app payments for goods or for freight charges. The constructor registers the
 * WeChat API with the app id. Each request method then starts a background thread that builds a
 * prepay URL and passes it to NetdataManager with a parser callback. The callback parses the JSON
 * reply into the shared minfo field. If the reply is usable, it sends a PayReq built by getPayReq
 * on the UI thread; if not, it shows a toast there. Both request methods reset and overwrite
 * minfo, so overlapping calls share that one field.
 */
package com.miriza;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.model.PaymoneyInfo;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

public class MMpayManager  {
	public final static String TAG = "MMpayManager";

	
	public static final String appid = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Goods prepay endpoint, queried with markid and paytype; the freight endpoint below takes
	 * markid and URL-encoded yfdata instead.
	 */
	private static final String URL_PREID = "https://api.payserver.example/niu/wxpay/wxprepay.php";
	private static final String URL_PREID_YUN = "https://api.payserver.example/niu/wxpay/wxprepay_yun.php";
	
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;


	Activity mActivity = null;
	
	Handler mHandlerCallBack = null;
	
	IWXAPI msgApi = null;
	
	/**
	 * Latest parsed prepay reply. It is cleared at the start of every request and written from the
	 * parser callback.
	 */
	PaymoneyInfo minfo = null;
	

	public MMpayManager(Activity activity,Handler nHandlerCallBack) {
		this.mActivity = activity;

		msgApi = WXAPIFactory.createWXAPI(activity, null);
		
		// Registers the app id on msgApi once, so every later sendReq from this manager goes out
		// under that id.
		msgApi.registerApp(appid);
		
		mHandlerCallBack = nHandlerCallBack;

	}
	

		
	
	/**
	 * Returns at once, because all work runs on a new thread. For markid "A1" and paytype 2, the
	 * query becomes "?markid=A1&paytype=2", with neither value encoded.
	 */
	public void getPayPage(final String markid, final int paytype) {		
		
		try{
			new Thread() {
				public void run() {
				
					try{	
						minfo = null;
						String preurl = String.format(URL_PREID + "?markid="+ markid +"&paytype="+paytype);								
						
						
						TextBaseParser txtparser = new TextBaseParser(){
							@Override
							public void parsetTextData(final String url,final String data,final String strparam,boolean ismeta) {								
								// Only replies tagged "getprepay" are handled; the callback
								// ignores any other tag.
								if(strparam.equals("getprepay"))
								{
									try{
										IKALog.v("TextBaseParser", "url="+url+",data="+data);
										
										Gson gson = new Gson();
										// Malformed JSON throws here and is caught, so minfo stays
										// null and the failure toast (1) is shown below.
										minfo = gson.fromJson(data, PaymoneyInfo.class);		
										
									}catch (Exception e) {
										e.printStackTrace();	
									}
									
									// A missing reply and a reply without prepayid are treated
									// alike and both produce toast code (1).
									if(minfo==null || minfo.prepayid==null)
									{
										// Toasts and the WeChat request are posted to the UI
										// thread, because this callback may run elsewhere.
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {							
												Toast.makeText(mActivity,"微信暂时无法支付,请稍后重试(1)", Toast.LENGTH_SHORT).show();	     	     	        	         	            	
											}
										});	
										
									}									
									else
									{
										// Kept for the UI thread: another payment may clear minfo first.
										final PaymoneyInfo payinfo = minfo;
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try{
													IKALog.v("TextBaseParser", "msgApi.sendReq start(1)");												
													// Any exception while building or sending the
													// request is reported as toast code (2) rather than
													// (1).
													PayReq newReq = getPayReq(payinfo);
													msgApi.sendReq(newReq);	
													IKALog.v("TextBaseParser", "msgApi.sendReq end(1)");
												}catch (Exception e) {
													e.printStackTrace();
													Toast.makeText(mActivity,"微信暂时无法支付,请稍后重试(2)", Toast.LENGTH_SHORT).show();	     	     	        	         	            	
												}
											}
										});	
									}									
								}
							}	
						};
						// Hands the URL and parser to NetdataManager; the rest of the flow
						// continues inside parsetTextData.
						NetdataManager.getDefault(mActivity).getprepay(preurl,txtparser,false);						
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				};
			}.start();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	//获取运费订单
public void getPayPageYunfei(final String markid, final String yunfeidata) {		
		
		try{
			new Thread() {
				public void run() {
				
					try{	
						minfo = null;
						// Unlike markid, yunfeidata is URL-encoded as UTF-8, so "a b&c" is sent as
						// "a+b%26c".
						String preurl = URL_PREID_YUN + "?markid="+ markid +"&yfdata="+URLEncoder.encode(yunfeidata, "UTF-8");								
						
						// Same parse, check and send flow as in getPayPage, with the same toast
						// codes.
						TextBaseParser txtparser = new TextBaseParser(){
							@Override
							public void parsetTextData(final String url,final String data,final String strparam,boolean ismeta) {								
								if(strparam.equals("getprepay"))
								{
									try{
										IKALog.v("TextBaseParser", "url="+url+",data="+data);
										
										Gson gson = new Gson();
										minfo = gson.fromJson(data, PaymoneyInfo.class);		
										
									}catch (Exception e) {
										e.printStackTrace();	
									}
									
									if(minfo==null || minfo.prepayid==null)
									{
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {												
												Toast.makeText(mActivity,"微信暂时无法支付,请稍后重试(1)", Toast.LENGTH_SHORT).show();	     	     	        	         	            	
											}
										});	
										
									}									
									else
									{
										// Kept for the UI thread: another payment may clear minfo first.
										final PaymoneyInfo payinfo = minfo;
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try{
													IKALog.v("TextBaseParser", "msgApi.sendReq start(1)");
													PayReq newReq = getPayReq(payinfo);
													msgApi.sendReq(newReq);	
													IKALog.v("TextBaseParser", "msgApi.sendReq end(1)");
												}catch (Exception e) {
													e.printStackTrace();
													Toast.makeText(mActivity,"微信暂时无法支付,请稍后重试(2)", Toast.LENGTH_SHORT).show();	     	     	        	         	            	
												}
											}
										});	
									}
								}
							}	
						};
						NetdataManager.getDefault(mActivity).getprepay(preurl,txtparser,false);						
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				};
			}.start();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	
	//请求支付信息
	public PayReq getPayReq(PaymoneyInfo minfo) {

		// Copies each field from the server reply unchanged, because sign is computed by the
		// server over these values.
		PayReq req = new PayReq();

		req.appId = minfo.appid;	        	
		req.partnerId = minfo.partnerid;
		req.prepayId = minfo.prepayid;
		// Fixed package value that the WeChat SDK expects for app payments, rather than a value
		// from the reply.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = minfo.noncestr;
		req.timeStamp = minfo.timestamp;
		req.sign = minfo.sign;

		return req;
	}
	

}
