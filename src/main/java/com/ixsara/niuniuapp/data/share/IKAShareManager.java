/*
 * Shows a three-choice share dialog and sends the chosen choice either to WeChat through its open
 * SDK or to a plain system text share. A single shared instance keeps the first Context it is
 * given and uses it for toasts and for the system share. regtoWX must run first, because shareInfo
 * skips the WeChat send while the static api is null. sendtoWX downloads and scales a thumbnail on
 * a worker thread, builds a webpage message, and passes any send failure to the handler to be
 * shown as a toast.
 */
package com.ixsara.niuniuapp.data.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.ShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URL;

public class IKAShareManager {
	public static IWXAPI api = null;
	public static final String TAG = "IKAShareManager";
	private static IKAShareManager instance = null;  

	Context mcontext = null;

	AlertDialog dialog = null;

	public IKAShareManager(Context cv){
		mcontext = cv;
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the manager. Only what == 1 is acted on, and its obj is shown as the toast text.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				Toast.makeText(mcontext, ""+(String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the first instance ever made, so Context arguments on later calls are ignored.
	 */
	public static IKAShareManager getInstance(Context cv){
		if(instance == null){
			instance = new IKAShareManager(cv);
		}
		return instance;
	}

	public void showShareDialog(Activity activity,final ShareInfo mShareInfo){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String[] items = {
				"分享到朋友圈",       
				"分享给微信好友", 
				"系统分享",
		};

		builder.setCancelable(true);
		// The which index follows the items order: 0 is Moments, 1 is a friend chat, and 2 is the
		// system share.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareInfo(which, mShareInfo);
			}
		});

		dialog = builder.show();
	}

	/**
	 * The toast for choices 0 and 1 still appears when api is null, but nothing is sent. Choice 2
	 * shares only the description, and any other value does nothing.
	 */
	public  void shareInfo(int which,ShareInfo mShareInfo){
		switch (which) {
		case 0:
			Toast.makeText(mcontext, "分享到微信朋友圈", Toast.LENGTH_SHORT).show();
			if(api!=null){
				sendtoWX(true, mShareInfo);
			}
			break;
		case 1:
			Toast.makeText(mcontext, "分享给微信好友", Toast.LENGTH_SHORT).show();
			if(api!=null){
				sendtoWX(false, mShareInfo);
			}
			break;
		case 2:
			String text = ""+mShareInfo.mDescript;
			ShareUtil.shareTextMessage(mcontext,"分享", text);
			break;
		default:
			break;
		}
	}


	/**
	 * Creates the api and registers it with the same app id, replacing any earlier api.
	 */
	public static void regtoWX(Context mcontext){
		api = WXAPIFactory.createWXAPI(mcontext, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}
	public void sendtoWX(final boolean istimeline,final ShareInfo shareinfo){
		if(shareinfo == null){
			return;
		}
		IKALog.v(TAG, "sendtoWX="+istimeline+",title:"+shareinfo.mTitle+",desc:"+shareinfo.mDescript+",url="+shareinfo.mUrl+",imageurl="+shareinfo.mImageUrl);
		new Thread(){
			@Override
			public void run() {
				byte[] buf = null;
				try {
					// A failed or absent image leaves buf null, and the message is still sent
					// without a thumbnail.
					if(shareinfo.mImageUrl!=null){
						Bitmap bmt = BitmapFactory.decodeStream(new URL(shareinfo.mImageUrl).openStream());
						// The image is scaled to 150x150 whatever its aspect ratio. The original
						// is recycled only when scaling returned a different bitmap.
						Bitmap	bmp = Bitmap.createScaledBitmap(bmt, THUMB_SIZE, THUMB_SIZE, true);
						if(bmp != bmt) bmt.recycle();
						buf = WeixinUtil.bmpToByteArray(bmp, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareinfo.mUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = shareinfo.mTitle;
					msg.description = shareinfo.mDescript;
					msg.thumbData = buf;

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Adds the current millis to the title to make each request id distinct, e.g.
					// title "News" at 123 ms gives "News123".
					req.transaction = shareinfo.mTitle + System.currentTimeMillis();
					req.message = msg;

					if(istimeline){
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}else{
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
					Message mm = new Message();
					mm.what = 1;
					mm.obj = "无法发送给微信,请确认您安装了最新版本的微信.";
					mhandler.sendMessage(mm);
				}
			}
		}.start();
	}
	private static final int THUMB_SIZE = 150;
}
