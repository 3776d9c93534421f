/*
 * Opens ImageSelector pickers and uploads a list of local images to Qiniu one at a time.
 * uploadPics stores the context, paths, key prefix and listener in fields, then asks
 * NetdataManager for an upload token. jbparser keeps the token and posts message 0 or 1 to
 * mhandler. Message 0 builds mresultdata with one row per path, and uploadPicSingle uploads the
 * first row still marked "0". Each completion callback marks that row and calls uploadPicSingle
 * again. The listener hears about each finished row and, once no row is left at "0", gets the
 * whole table.
 */
package com.ixsara.niuniuapp.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixsara.framework.util.BitmapUtils;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ImagePickerManager{

    public static final String  TAG ="ImagePickerManager";
    /**
     * Upload token from getPicAuth; it is set before message 0 is posted, so every put in the
     * chain uses it.
     */
    String picauth =null;
    /**
     * Size limit passed to BitmapUtils.decodeOptionsBitmapFile; it is 600 unless the five-argument
     * uploadPics stores another value.
     */
    int scalesize=600;
    Context mcontext=null;
    String mpicheader=null;
    List<String> mpicurls=null;

    /**
     * Rebuilt by autoUploadPics for each batch. Columns 2 and 3 stay null until that row's upload
     * succeeds, and column 0 may be swapped for the scaled copy's path.
     */
    String[][] mresultdata=null;
    ImageUploaderListener mImageUploaderListener=null;


    /**
     * Receives the getPicAuth reply and hands off to mhandler. An empty or null result posts 1
     * instead of 0, so no upload starts. Replies for any other method are ignored.
     */
    TextBaseParser jbparser = new TextBaseParser() {
        @Override
        public void parsetTextData(String requrl, String result, String method, boolean iscache){
            if("getPicAuth".equals(method)){
                if(!TextUtils.isEmpty(result)){
                    picauth = result;
                    mhandler.sendEmptyMessage(0);
                }
                else{
                    mhandler.sendEmptyMessage(1);
                }
            }
        }
    };



    private void initUI(Context context){
        FRecoImageLoader imageLoader = new FRecoImageLoader();
        ImageConfig imageConfig =
                new ImageConfig.Builder(imageLoader).
                        steepToolBarColor(0xffffd300).
                        titleBgColor(0xffffd300).titleSubmitTextColor(0xff000000).
                        titleTextColor(0xff000000).build();
    }

    /**
     * Multi-select with cropping, at most num images, files kept under the disk cache dir; the
     * yellow toolbar and title with black title text match the other pickers.
     */
    public static void getImagePicerMilt(Activity activity,int num){
        FRecoImageLoader imageLoader = new FRecoImageLoader();
        ImageConfig imageConfig =
                new ImageConfig.Builder(imageLoader).
                        steepToolBarColor(0xffffd300).
                        titleBgColor(0xffffd300).titleSubmitTextColor(0xff000000).
                        titleTextColor(0xff000000).
                        mutiSelect().
                        crop().
                        mutiSelectMaxSize(num).
                        filePath(BitmapUtils.getDiskCacheDir(activity)).
                        build();

        ImageSelector.open(activity, imageConfig);   // 开启图片选择器
    }

    /**
     * Same as getImagePicerMilt but without crop().
     */
    public static void getImagePicerMilttalk(Activity activity,int num){

        FRecoImageLoader imageLoader = new FRecoImageLoader();
        ImageConfig imageConfig =
                new ImageConfig.Builder(imageLoader).
                        steepToolBarColor(0xffffd300).
                        titleBgColor(0xffffd300).titleSubmitTextColor(0xff000000).
                        titleTextColor(0xff000000).
                        mutiSelect().
                        mutiSelectMaxSize(num).
                        filePath(BitmapUtils.getDiskCacheDir(activity)).
                        build();

        ImageSelector.open(activity, imageConfig);
    }

    /**
     * Single-select with crop. Any exception from building the config or opening the picker is
     * printed and swallowed, so the caller gets no signal.
     */
    public static void getImagePicerSingle(Activity activity){
        try{
            FRecoImageLoader imageLoader = new FRecoImageLoader();


            ImageConfig imageConfig =
                    new ImageConfig.Builder(imageLoader).
                            steepToolBarColor(0xffffd300).
                            titleBgColor(0xffffd300).titleSubmitTextColor(0xff000000).
                            titleTextColor(0xff000000).
                            singleSelect().
                            crop().
                            filePath(BitmapUtils.getDiskCacheDir(activity)).
                            build();

            ImageSelector.open(activity, imageConfig);   // 开启图片选择器
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Only logs the paths from the "select_result" extra for a successful ImageSelector request;
     * other request codes, cancelled results and null data are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    for (String path : pathList) {
                        Log.i("ImagePathList", path);
                    }
                }
            }
        }
    }



    /**
     * Uses the current scalesize field, which starts at 600 but keeps whatever value the
     * five-argument overload last stored.
     */
    public void uploadPics(final Context context,final List<String> netpicurls,final String header,final ImageUploaderListener listener) {
        uploadPics(context, netpicurls, header, listener, scalesize);
    }
    /**
     * All arguments are kept in fields because the token arrives asynchronously and mhandler reads
     * them later. A null or empty list shows a toast and requests no token, so neither listener
     * method is called.
     */
    public void uploadPics(final Context context,final List<String> netpicurls,final String header,final ImageUploaderListener listener,int scalesize) {
        this.scalesize=scalesize;
        this.mcontext=context;
        this.mpicurls=netpicurls;
        this.mpicheader=header;
        this.mImageUploaderListener=listener;
        if(netpicurls!=null&&netpicurls.size()>0){
            NetdataManager.getDefault(context).getPicAuth(jbparser,false);
        }else{
            Toast.makeText(context,"请选择上传的图片",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A Handler built with no Looper argument binds to the thread that creates this object. That
     * thread therefore needs a Looper, and the toasts and the upload chain start on it.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    autoUploadPics(mpicurls);
                    break;
                case 1:
                    Toast.makeText(mcontext, "图片服务器连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };




    // The JVM system property niuniuapp.img.host points the picture host elsewhere (the tests' stand-in).
    static final String URL_pxy_picurl = System.getProperty("niuniuapp.img.host", "https://img1.example/");
    UploadManager uploadManager = null;
    /**
     * Every row starts at status "0"; for example, three paths give a 3x4 table whose rows are
     * uploaded in the order 0, 1, 2. A new UploadManager is created for each batch.
     */
    public void autoUploadPics(List<String> netpicurls) {
        mresultdata = new String[netpicurls.size()][4];
        for (int t = 0; t < mresultdata.length; t++) {
            mresultdata[t][0]= netpicurls.get(t);
            mresultdata[t][1]="0";//0表示未处理，1表示已完成，2表示失败，
        }
        uploadManager = new UploadManager();
        uploadPicSingle();
    }
    int loadingindex=0;//当前上传中的图片下标，-1表示没有待处理的
    /**
     * Scans from row 0 for the first status "0". The completion handler marks the current row
     * before calling back here, so each pass moves on by one row. With none left, it reports the
     * full table through onAllLoadOver and uploads nothing.
     */
    public void uploadPicSingle() {
        String picpath = null;//纯净的路径，
        // Reset first, so a null table and a finished batch both count as done.
        loadingindex = -1;
        if (mresultdata != null) {
            for (int t = 0; t < mresultdata.length; t++) {
                boolean isloading =mresultdata[t][1].equals("0");
                if (isloading) {
                    picpath = mresultdata[t][0];
                    loadingindex = t;
                    break;
                }
            }
        }
        if(loadingindex<0){
            if(mImageUploaderListener!=null){
                mImageUploaderListener.onAllLoadOver(mresultdata);
            }
        }
        if (picpath != null) {

            Log.v(TAG,"uploadPicSingle="+picpath);

            File file = new File(picpath);
            if (file.exists()) {
                String key = null;
                // The rotation read from the original file is passed to the scaling step below.
                int orientatiom = BitmapUtils.readPictureDegree(file.getAbsolutePath());
                Log.i(TAG, "file is full="+picpath);
                 // The key is the prefix, an underscore, the current millisecond time and ".jpg";
                 // header "avatar" at time 1234 gives "avatar_1234.jpg". The same key names both
                 // the cache copy and the uploaded object.
                 key = mpicheader +"_"+ System.currentTimeMillis() + ".jpg";
                String desbmppath = BitmapUtils.getDiskCacheDir(mcontext) + "/" + key;
                // When this reports true, the upload switches to the file at desbmppath; otherwise
                // the original file is sent under the same key.
                boolean issmaller = BitmapUtils.decodeOptionsBitmapFile(picpath, scalesize, desbmppath, orientatiom);
                if (issmaller) {
                    Log.v(TAG,"bitmap smalller="+desbmppath);
                    file = new File(desbmppath);
                    if (file.exists()) {//图片大小重新设置下，[0]只会换成小的啊
                        mresultdata[loadingindex][0] = desbmppath ;
                    }
                }else{
                    Log.v(TAG,"bitmap orgsize="+picpath);
                }
                // The final null passes no extra upload options.
                uploadManager.put(file, key, picauth,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                Log.i(TAG, "complete="+key+",\r\n "+info+",\r\n "+res);
                                // A null response (a network or server error) or one without "key"
                                // marks the row "2"; either way the next image follows.
                                if (res != null) {
                                    try {
                                        String pickey = res.getString("key");
                                        mresultdata[loadingindex][2]= pickey;
                                        mresultdata[loadingindex][1]="1";
                                        mresultdata[loadingindex][3]=URL_pxy_picurl+pickey;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mresultdata[loadingindex][1]="2";
                                    }
                                } else {
                                    mresultdata[loadingindex][1]="2";
                                }
                                if(mImageUploaderListener!=null){
                                    // loadingindex still points at the row just finished, because
                                    // uploadPicSingle only reassigns it after this call.
                                    mImageUploaderListener.onOneLoadOver(mresultdata[loadingindex],loadingindex,mresultdata.length);
                                }
                                uploadPicSingle();//处理下个图片
                            }
                        }, null);
            } else {
                Log.i(TAG, "file is null="+picpath);
            }
        }
    }




    /**
     * Uploads one fixed file from the device's Download folder with a fixed token string and only
     * logs the outcome. It does not touch the batch state or the listener.
     */
    public void uploadPic() {
        UploadManager uploadManager = new UploadManager();
        File file = new File("/sdcard/Download/testup.jpg");
        if (file.exists()) {
            Log.i("qiniuupload", "file is full");
            uploadManager.put(file, "test_" + System.currentTimeMillis() + ".jpg", "YOUR_QINIU_UPLOAD_TOKEN"
                    , new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            Log.i("qiniuupload", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, null);

        } else {
            Log.i("qiniuupload", "file is null");
        }
    }
}
