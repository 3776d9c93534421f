/*
 * Connects a WebView page to native image picking and uploading. The page passes "headtag,cnt" to
 * uploadpics, which checks runtime permissions and opens the multi-image picker. The host activity
 * must forward onActivityResult and onRequestPermissionsResult to this controller. Selected paths
 * are uploaded through ImagePickerManager, and the upload callbacks post Messages to mhandler. The
 * handler pushes each single result to the page through JavaScript and appends batch results to
 * mpicsdatas.
 */
package com.ixsara.niuniuapp.data;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixsara.niuniuapp.model.DoInfo;
import com.ixsara.niuniuapp.module.ImagePickerManager;
import com.ixsara.niuniuapp.module.ImageUploaderListener;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

public class UploaderController {
	public static final String TAG="UploaderController";
	/**
	 * Static, so one value is shared by all controllers. uploadpics overwrites it, and
	 * onActivityResult uses it as the upload key prefix, falling back to "ershou" only when it is
	 * null.
	 */
	public static String headtag="uploader";
	/**
	 * Rows of batch upload results. updatePicsUI replaces the rows in mode 1 and appends to them
	 * in any other mode.
	 */
	public String[][] mpicsdatas;
	/** The count the page asked for, kept for the picker opened after the permission result. */
	public int mcnt = 1;
	public Activity activity = null;
	public WebView webview = null;
	/**
	 * webview may be null, in which case the JavaScript callback in updatePicUI is skipped.
	 */
	public UploaderController(Activity activity, WebView webview){
		this.activity = activity;
		this.webview = webview;
	}
	/**
	 * @param info 格式: headtag,cnt
	 */
	public void uploadpics( String info){

		try{
			// Example: "goods,3" gives headtag "goods" and cnt 3. With "goods" alone, infos[1]
			// throws, the exception is caught, and cnt stays 1. A null info becomes the string
			// "null".
			String datas = "" + info;
			String[] infos = datas.split(","); 
			int cnt =1;
			
			try{
				cnt = Integer.parseInt(infos[1]);
			}catch(Exception ex){
				ex.printStackTrace();
			}

			headtag = infos[0];
				
			
			showDialog_uploadpics( cnt);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	
	}
	
	public void showDialog_uploadpics(int cnt){
		try{
			// Stored before any permission check so that onRequestPermissionsResult can open the
			// picker with the same count.
			mcnt = cnt;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				 
				//动态判断当前是要获取权限和调起权限弹窗
				if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED	//对应于AndroidManifest.xml中的uses-permission name
						&& activity.checkSelfPermission(Manifest.permission.CAMERA)
						== PackageManager.PERMISSION_GRANTED	//对应于AndroidManifest.xml中的uses-permission name
						
						&& activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED	//对应于AndroidManifest.xml中的uses-permission name
						){
					//你已经存在动态权限了
					Log.i(TAG, "不需要授权 ");
					
					// On API 30 and later, all-files access is also required. Without it the user
					// is sent to settings and the method returns without opening the picker, so
					// the page has to call again.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
						&& !Environment.isExternalStorageManager()) {
						Toast.makeText(activity,  "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。" , Toast.LENGTH_SHORT).show();
						 Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
			             // 跳转到所有文件访问权限设置
			             activity.startActivity(intent);

						return;
					}
					
					ImagePickerManager.getImagePicerMilt(activity, cnt);

				} else { //缺少动态权限
					Log.i(TAG, "需要授权 ");
					// Once any of the three permissions has been denied before, only a toast is
					// shown and no permission request is made.
					if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){ //用户拒绝过，提示去设置中开启
						Log.i(TAG, "拒绝过了");
						Toast.makeText(activity,  "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的储存授权。" , Toast.LENGTH_SHORT).show();
					}else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){ //用户拒绝过，提示去设置中开启
						Log.i(TAG, "拒绝过了");
						Toast.makeText(activity,  "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。" , Toast.LENGTH_SHORT).show();
					}else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){ //用户拒绝过，提示去设置中开启
						Log.i(TAG, "拒绝过了");
						Toast.makeText(activity,  "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的摄像头授权。" , Toast.LENGTH_SHORT).show();
					}else{
						
						Log.i(TAG, "进行授权");

						//请求权限，请求码为233
						activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
								, Manifest.permission.READ_EXTERNAL_STORAGE
								, Manifest.permission.CAMERA}, 233);
					}
				}
			} else {
				ImagePickerManager.getImagePicerMilt(activity, cnt);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}	
	}
	
	/**
	 * 需在activity的onActivityResult中调用
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		Log.v(TAG, "onActivityResult"+requestCode+","+resultCode+","+data);
		// Acts only on a successful ImageSelector result that carries data; the chosen paths come
		// from the "select_result" extra.
		if(resultCode == Activity.RESULT_OK && data != null && requestCode == ImageSelector.IMAGE_REQUEST_CODE){

			try {
				//选择成功
				List<String> pathLists  = data.getStringArrayListExtra("select_result");
				//打印
				String picpaths = "";
				for(String path : pathLists){
					Log.i("ImagePathList", path);
					picpaths += path + ";";
				}
				
				ImagePickerManager imgupload = new ImagePickerManager();				
				ImageUploaderListener l = new ImageUploaderListener() {
					
					@Override
					public void onOneLoadOver(String[] httpUrl, int i, int count) {
						Log.v(TAG, "onOneLoadOver");
						
						if(mpicsdatas != null && mpicsdatas.length > 0){
							// Each finished image is forwarded through updatePic, which hands it
							// to mhandler before it reaches the WebView.
							updatePic(httpUrl, i);
						}else{
							updatePic(httpUrl, i);
						}
					}
					
					@Override
					public void onAllLoadOver(String[][] httpUrl) {
						Log.v(TAG, "onAllLoadOver");
						if(httpUrl != null && httpUrl.length > 0){
							// which 0 makes updatePicsUI append the batch rather than replace the
							// existing rows.
							updatePics(httpUrl, 0);
						}else{
							Log.v(TAG, "onAllLoadOver is null");
						}
					}
				};				
				
				if(headtag == null){
					headtag = "ershou";
				}
				
				// The upload key is headtag + "_" + user id. A null Def.mUserInfo throws here, so
				// neither the upload nor the toast happens.
				imgupload.uploadPics(activity, pathLists, headtag+"_"+Def.mUserInfo.id, l, 600);
				Toast.makeText(activity, "上传中...请稍后", Toast.LENGTH_SHORT).show();
				
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}
	
	/**
	 * 需在activity的onRequestPermissionsResult中调用
	 */	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		// Only the first grant result is checked, which is WRITE_EXTERNAL_STORAGE given the order
		// of the request.
		if(requestCode == 233){
			try {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//用户同意授权访问！
					Log.i(TAG, "同意授权" );
					
					try{
						
						// The count the page asked for, as the direct path uses it.
						ImagePickerManager.getImagePicerMilt(activity, mcnt);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}else {
					Log.i(TAG, "拒绝授权" );
					//用户拒绝授权访问！
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
		}
	}
	

	/**
	 * Append example: 2 existing rows plus 3 new ones are copied in order into a new 5-row array.
	 * Null or empty infos clear mpicsdatas whatever the mode.
	 */
	public void updatePicsUI(String[][] infos, int mode){
		if(infos != null && infos.length > 0){
			
			if(mode == 1){
				this.mpicsdatas = infos;
			}else{
				//插入
				if(this.mpicsdatas == null || this.mpicsdatas.length <= 0){
					//首次赋值
					this.mpicsdatas = infos;					
					
				}else{
					//再次赋值 , 就是插入操作
					List<String[]> temp_mpicsdatas = new ArrayList<String[]>();
					for(int i=0;i< this.mpicsdatas.length;i++){
						temp_mpicsdatas.add(this.mpicsdatas[i]);
					}
					
					for(int i=0;i< infos.length;i++){
						temp_mpicsdatas.add(infos[i]);
					}
					
					int weibo_Size = temp_mpicsdatas.size();
					String[][] pics2 = new String[weibo_Size][];
					for(int i=0;i< weibo_Size;i++){
						pics2[i] = temp_mpicsdatas.get(i);
					}
										
					//替换 
					this.mpicsdatas = pics2;
					
				}
			}
			
		}else{
			mpicsdatas	= null;
			
		}
	}
	
	public void updatePics(String[][] datas, int which){
		Message msg = new Message();
		// what 2 routes to updatePicsUI on the handler's thread.
		msg.what = 2;
		msg.obj = datas;
		msg.arg1 = which;
		mhandler.sendMessage(msg);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the controller. what 1
	 * toasts the DoInfo message, or a default success text, then finishes the activity.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			
			try{
				switch (msg.what) {
				case 1:
					DoInfo ret = (DoInfo) msg.obj;
					if(ret != null){
						Toast.makeText(activity, ""+ret.msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity, "发表成功", Toast.LENGTH_SHORT).show();
					}
					activity.finish();
					
					break;
					
				case 2:
					{
						String[][] datas = (String[][]) msg.obj;
						int which = msg.arg1;
						if (datas != null) {
							updatePicsUI(datas, which);
						}
					}
					break;
				case 3:
					{
						String[] datas = (String[]) msg.obj;
						int which = msg.arg1;
						if (datas != null && datas.length > 0) {
							updatePicUI(datas, which);
						}
					}
					break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			super.handleMessage(msg);
		}		
	};
	
	public void updatePicUI(String[] info, int mode){
		// This check has no effect on the outcome.
		if(info != null && info.length > 1){
			if(mpicsdatas != null && mpicsdatas.length > 0){
			}		
		}
		
		try {
			if (this.webview != null) {
				//通过js回调把上传结果传给网页
				this.webview.loadUrl("javascript:callbackmessage(\"djcallback://pics=" + info[3] + "\");");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	
	
	public void updatePic(String[] datas, int which){
		Message msg = new Message();
		// what 3 routes to updatePicUI; the handler drops a null or empty array.
		msg.what = 3;
		msg.obj = datas;
		msg.arg1 = which;
		mhandler.sendMessage(msg);
	}

}
