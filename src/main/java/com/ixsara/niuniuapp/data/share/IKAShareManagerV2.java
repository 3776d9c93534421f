/*
 * Shares content through the JShare library to WeChat, Moments, QZone, QQ or Sina Weibo, either
 * from a share board or straight to one named platform. Callers first store content with
 * initShareItem or initShareItemSingle. The stored array is read as 0 title, 1 image URL, 2 link
 * URL, 3 text. showBroadView and sharePlatformItemSingle download an http image on a worker
 * thread, then switch to the UI thread, where actionPlatformItem builds the share parameters.
 * saveNetPic works on its own and adds a downloaded picture to the gallery. The buffered fields
 * are shared across threads, so a new init call changes what a share already in progress reads.
 */
package com.ixsara.niuniuapp.data.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.demo.uitool.ShareBoard;
import cn.jiguang.share.demo.uitool.ShareBoardlistener;
import cn.jiguang.share.demo.uitool.SnsPlatform;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.ixsara.framework.util.IKALog;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.utils.ScreenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class IKAShareManagerV2 {
	public static final String TAG = "IKAShareManagerV2";
	/**
	 * Built on the first showBroadView and reused afterwards, so its platforms and click callback
	 * are set only once.
	 */
	private ShareBoard mShareBoard = null;
	private String buf_typename = null;
	private String[] buf_infoarray = null;
	/**
	 * Path of the downloaded copy of infoarray[1]. Each init and each download resets it, and it
	 * stays null unless that entry starts with "http".
	 */
	private String buf_localimagepath = null;
	private Activity acti = null;
	private String buf_platformSingle = null;
	
	/**
	 * Clears the old image path but leaves any buf_platformSingle from an earlier
	 * initShareItemSingle.
	 */
	public void initShareItem(Activity acti,String typename,String[] infoarray){
		buf_localimagepath = null; 
		this.buf_typename = typename;
		this.buf_infoarray = infoarray;
		this.acti = acti;
	}
	
	public void initShareItemSingle(Activity acti,String typename,String platformSingle,String[] infoarray){
		buf_localimagepath = null; 
		this.buf_typename = typename;
		this.buf_infoarray = infoarray;
		this.acti = acti;
		this.buf_platformSingle = platformSingle;
	}
	
	
	
	public void showBroadView(){
		if(buf_typename==null||buf_infoarray==null){
			IKALog.v(TAG, "showBroadView,buf_typename and buf_infoarray is null");
			return;
		}
		new Thread(){
			public void run() {
				//先下载到本地
				ScreenUtils su = new ScreenUtils();
				buf_localimagepath = null;
				// The "http" prefix also matches https. Local paths and null skip the download.
				if(buf_infoarray[1]!=null&&buf_infoarray[1].startsWith("http")){
					buf_localimagepath = su.loadNetImage(acti, buf_infoarray[1], Def.DOWNLOAD_PATH, true);
				}
				acti.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							try {
								// Adds the file to MediaStore and requests a media scan so the
								// gallery lists it. With no download the path is null, and the
								// resulting exception is caught, so the board still opens.
								MediaStore.Images.Media.insertImage(acti.getContentResolver(), buf_localimagepath, new File(buf_localimagepath).getName(), null);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}   
							acti.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(buf_localimagepath))));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The order of addPlatform sets the board order: Moments, WeChat, QZone,
						// QQ, Weibo.
						if (mShareBoard == null) {
				            mShareBoard = new ShareBoard(acti);
				            /**
				             * provide support for weibo,wechat,wechat monent,qzone and qq 
				             * 配置显示部分标签到分享面板
				             */
				            SnsPlatform wm = createSnsPlatform(WechatMoments.Name);
				            SnsPlatform wh = createSnsPlatform(Wechat.Name);
				            SnsPlatform qqz = createSnsPlatform(QZone.Name);
				            SnsPlatform qqh = createSnsPlatform(QQ.Name);
				            SnsPlatform wbs = createSnsPlatform(SinaWeibo.Name);
				            mShareBoard.addPlatform(wm);
				            mShareBoard.addPlatform(wh);
				            mShareBoard.addPlatform(qqz);
				            mShareBoard.addPlatform(qqh);
				            mShareBoard.addPlatform(wbs);
				            
				            //设置 分享面板 平台点击的回调
				            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
				        }
						mShareBoard.show();
					}
				});

			};
		}.start();
	}
	
	/**
	 * Uses only its own arguments and none of the buffered fields. The toast shows the local file
	 * path.
	 */
	public void saveNetPic(final Activity myacti,final String netpicurl){
			new Thread(){
				public void run() {
					//先下载到本地
					final String localurl = new ScreenUtils().loadNetImage(myacti, netpicurl, Def.DOWNLOAD_PATH, true);
					myacti.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
									try {
										MediaStore.Images.Media.insertImage(myacti.getContentResolver(), localurl, new File(localurl).getName(), null);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
									myacti.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(localurl))));
									Toast.makeText(myacti, "图片已保存："+localurl, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
				};
			}.start();
	}
	
	/**
	 * Needs initShareItemSingle first. It skips the board and calls actionPlatformItem directly on
	 * the UI thread.
	 */
	public void sharePlatformItemSingle(){
		if(buf_typename==null||buf_infoarray==null||buf_platformSingle==null){
			IKALog.v(TAG, "sharePlatformItem,buf_typename and buf_infoarray and buf_platformSingle is null");
			return;
		}
		new Thread(){
			public void run() {
				//先下载到本地
				ScreenUtils su = new ScreenUtils();
				buf_localimagepath = null;
				if(buf_infoarray[1]!=null&&buf_infoarray[1].startsWith("http")){
					buf_localimagepath = su.loadNetImage(acti, buf_infoarray[1], Def.DOWNLOAD_PATH, true);
				}
				acti.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						SnsPlatform sp = createSnsPlatform(buf_platformSingle);
						actionPlatformItem(sp, buf_platformSingle);
					}
				});
			};
		}.start();
		
		
	}
	
	public void actionPlatformItem(
			SnsPlatform platform,
			String platForm){
		try {
			ShareParams spar = new ShareParams();
			if( "image".equals(buf_typename)){
				spar.setShareType(Platform.SHARE_IMAGE);
				if(platform.mKeyword.equals(QZone.Name)){
					spar.setImageArray(new String[]{buf_infoarray[1]});
				}else if(platform.mKeyword.equals(QQ.Name)){
					spar.setUrl(buf_infoarray[2]);
					spar.setShareType(Platform.SHARE_IMAGE);
					spar.setImagePath(buf_localimagepath);
				}else{
					spar.setShareType(Platform.SHARE_IMAGE);
					spar.setTitle(buf_infoarray[0]);
					spar.setText(buf_infoarray[3]);
					spar.setUrl(buf_infoarray[2]);
					spar.setImagePath(buf_localimagepath);
					spar.setImageUrl(buf_infoarray[1]);
				}
			}else{
				spar.setShareType(Platform.SHARE_WEBPAGE);
				spar.setTitle(buf_infoarray[0]);
				spar.setText(buf_infoarray[3]);
				spar.setUrl(buf_infoarray[2]);
				if(buf_localimagepath!=null)
				spar.setImagePath(buf_localimagepath);
			}

			// The outcome comes back through mShareListener, which only writes to the log.
			JShareInterface.share(platForm, spar, mShareListener);
		} catch (Exception e) {
			IKALog.v(TAG, "");
			Toast.makeText(acti, "分享出错："+e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private PlatActionListener mShareListener = new PlatActionListener() {

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            IKALog.e(TAG, "error:"+errorCode+",msg:"+error);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        	IKALog.e(TAG, "分享成功");
        }

        @Override
        public void onCancel(Platform platform, int action) {
        	IKALog.e(TAG, "分享取消");
        }

    };

	/**
	 * Board clicks go through the same parameter building as the single-platform path.
	 */
	private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, String platform) {
           actionPlatformItem(snsPlatform,platform);
        }
    };
    
    
    /**
     * Maps the five known platform names to resource-name keys and icon names. Any other name is
     * used as its own label with empty icons. A null name throws at the first equals.
     */
    public static SnsPlatform createSnsPlatform(String platform) {
        String mPlatform = platform;
        String mPlatformNameString = "";
        String mIcon;
        String mClickIcon;
        if (platform.equals(Wechat.Name)) {
            mPlatformNameString = "jiguang_socialize_text_weixin_key";
            mIcon = "jiguang_socialize_wechat";
            mClickIcon = "jiguang_socialize_wechat";
        } else if (platform.equals(WechatMoments.Name)) {
            mPlatformNameString = "jiguang_socialize_text_weixin_circle_key";
            mIcon = "jiguang_socialize_wxcircle";
            mClickIcon = "jiguang_socialize_wxcircle";
        } else if (platform.equals(SinaWeibo.Name)) {
            mPlatformNameString = "jiguang_socialize_text_sina_key";
            mIcon = "jiguang_socialize_sina";
            mClickIcon = "jiguang_socialize_sina";
        } else if (platform.equals(QQ.Name)) {
            mPlatformNameString = "jiguang_socialize_text_qq_key";
            mIcon = "jiguang_socialize_qq";
            mClickIcon = "jiguang_socialize_qq";
        } else if (platform.equals(QZone.Name)) {
            mPlatformNameString = "jiguang_socialize_text_qq_zone_key";
            mIcon = "jiguang_socialize_qzone";
            mClickIcon = "jiguang_socialize_qzone";
        }else{
            mPlatformNameString = platform;
            mIcon = "";
            mClickIcon = "";
        }
        SnsPlatform snsPlatform = ShareBoard.createSnsPlatform(mPlatformNameString, mPlatform, mIcon, mClickIcon, 0);
        return snsPlatform;
    }
}
