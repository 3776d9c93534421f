/*
 * Lets the user compose a post from text, up to nine attached pictures and a post type taken from
 * the "type" argument. onActivityCreated binds controls from the host activity and hides the
 * toolbar and every picture slot. Picture lists and single pictures arrive through updatePics and
 * updatePic, which post messages to mhandler; the handler then redraws the slots and keeps
 * mpicsdatas as the list of attached pictures. The send button joins the picture URLs and calls
 * NetdataManager.doWeibopost. jbparser_post turns the reply into a DoInfo and hands it to
 * mhandler, which shows a toast and closes the activity.
 */
package com.ixsara.niuniuapp.activitys;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.model.DoInfo;
import com.ixsara.niuniuapp.module.ImagePickerManager;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.views.BaseCardFragment;

import java.util.ArrayList;
import java.util.List;

public class WeiboPostFragment extends BaseCardFragment {

    /**
     * Post type index from the arguments; it seeds selectedPostion, which is sent with the post.
     */
    int mid = 0;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getInt returns 0 when the bundle has no "type" entry, so the first type is the
        // default.
        mid = args.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout params are applied; the views are looked
        // up later through the activity rather than through this returned view.
        return inflater.inflate(R.layout.item_weibopost,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every view is found through getActivity(), so these ids must be in the activity's view
        // hierarchy by the time this runs.
        bottomtoolbar = getActivity().findViewById(R.id.bottomtoolbar);
        bottomtoolbar.setVisibility(View.GONE);
        editText = getActivity().findViewById(R.id.editText);

        button_send = getActivity().findViewById(R.id.button_send);
        button_upimage = getActivity().findViewById(R.id.button_upimage);
        button_send.setOnClickListener(ocl);
        button_upimage.setOnClickListener(ocl);

        imagebar = getActivity().findViewById(R.id.imagebar);
        // Slot i uses the same index in all three arrays: the image, its wrapping layout (shown or
        // hidden as a unit), and its cancel icon.
        up_imageViews = new ImageView[9];
        up_relays = new RelativeLayout[9];
        up_cancels = new ImageView[9];
        //找到每一个照片展示的控件
        up_imageViews[0] =  getActivity().findViewById(R.id.up_imageView1);
        up_imageViews[1] = getActivity().findViewById(R.id.up_imageView2);
        up_imageViews[2] = getActivity().findViewById(R.id.up_imageView3);
        up_imageViews[3] = getActivity().findViewById(R.id.up_imageView4);
        up_imageViews[4] = getActivity().findViewById(R.id.up_imageView5);
        up_imageViews[5] = getActivity().findViewById(R.id.up_imageView6);
        up_imageViews[6] = getActivity().findViewById(R.id.up_imageView7);
        up_imageViews[7] = getActivity().findViewById(R.id.up_imageView8);
        up_imageViews[8] = getActivity().findViewById(R.id.up_imageView9);
        up_relays[0] = getActivity().findViewById(R.id.up_relay1);
        up_relays[1] = getActivity().findViewById(R.id.up_relay2);
        up_relays[2] = getActivity().findViewById(R.id.up_relay3);
        up_relays[3] = getActivity().findViewById(R.id.up_relay4);
        up_relays[4] = getActivity().findViewById(R.id.up_relay5);
        up_relays[5] = getActivity().findViewById(R.id.up_relay6);
        up_relays[6] = getActivity().findViewById(R.id.up_relay7);
        up_relays[7] = getActivity().findViewById(R.id.up_relay8);
        up_relays[8] = getActivity().findViewById(R.id.up_relay9);
        up_cancels[0] = getActivity().findViewById(R.id.up_cancel1);
        up_cancels[1] = getActivity().findViewById(R.id.up_cancel2);
        up_cancels[2] = getActivity().findViewById(R.id.up_cancel3);
        up_cancels[3] = getActivity().findViewById(R.id.up_cancel4);
        up_cancels[4] = getActivity().findViewById(R.id.up_cancel5);
        up_cancels[5] = getActivity().findViewById(R.id.up_cancel6);
        up_cancels[6] = getActivity().findViewById(R.id.up_cancel7);
        up_cancels[7] = getActivity().findViewById(R.id.up_cancel8);
        up_cancels[8] = getActivity().findViewById(R.id.up_cancel9);
        // All cancel icons share ocl, which tells them apart by comparing the clicked view with
        // each array entry.
        for(int i = 0; i < up_cancels.length; i++){
            up_cancels[i].setOnClickListener(ocl);
        }
        // The bar and all nine slots start hidden; they appear only once updatePicsUI or
        // updatePicUI shows a picture.
        imagebar.setVisibility(View.GONE);
        up_relays[0].setVisibility(View.GONE);
        up_relays[1].setVisibility(View.GONE);
        up_relays[2].setVisibility(View.GONE);
        up_relays[3].setVisibility(View.GONE);
        up_relays[4].setVisibility(View.GONE);
        up_relays[5].setVisibility(View.GONE);
        up_relays[6].setVisibility(View.GONE);
        up_relays[7].setVisibility(View.GONE);
        up_relays[8].setVisibility(View.GONE);

        // setspiner also reaches views through getActivity(), and it runs before the superclass
        // handling.
        setspiner();
        super.onActivityCreated(savedInstanceState);
    }

    FloatingActionButton button_send = null;
    FloatingActionButton button_upimage = null;

    EditText editText = null;

    LinearLayout imagebar = null;
    ImageView[] up_imageViews = null;
    RelativeLayout[] up_relays = null;
    ImageView[] up_cancels = null;

    LinearLayout bottomtoolbar = null;

    Spinner posttypespinner = null;
    private List<String> dataList;
    private ArrayAdapter<String> adapter;
    /**
     * Position of the chosen post type in dataList; it is passed to doWeibopost unchanged.
     */
    int selectedPostion = 0;
    public void setspiner() {
        try {
            // Seeded from mid, so with type 2 the third label is selected and 2 is sent, even
            // before any selection callback fires.
            selectedPostion = mid;
            //绑定数据
            posttypespinner = getActivity().findViewById(R.id.posttypespinner);
            //数据源
            dataList = new ArrayList<String>();
            dataList.add("我要晒蛋");
            dataList.add("我要灌水");
            dataList.add("发布交换");
            dataList.add("萌新答疑");
            //adapter适配器
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, dataList);
            posttypespinner.setAdapter(adapter);
            //点击事件
            posttypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    //i是position
                    selectedPostion = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            //默认选中传入的类型
            posttypespinner.setSelection(selectedPostion);
            // The spinner is hidden, so the user cannot change the type; selectedPostion already
            // equals mid, so the value is the same whether or not the listener fires after
            // setSelection.
            posttypespinner.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shared click handler for send, add picture and the nine cancel icons; each if compares v
     * with one specific view.
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == button_send){
                String sendstr = editText.getText().toString();
                if(!TextUtils.isEmpty(sendstr)){
                        // Picture URLs are the entries at index 3 of each row, joined with ';' in
                        // list order; rows "a", "b", "c" give "a;b;c".
                        if(mpicsdatas != null && mpicsdatas.length > 0){
                            //上传所有照片接口
                            String urls = "";
                            for(int i = 0; i < mpicsdatas.length;i++){
                                if(i == 0){
                                    urls = mpicsdatas[i][3];
                                }else{
                                    urls += (";" + mpicsdatas[i][3]);
                                }
                            }
                            // Both calls pass the same arguments except the URL string, which is
                            // empty when nothing is attached; the reply is delivered to
                            // jbparser_post.
                            NetdataManager.getDefault(getContext()).doWeibopost(Def.mUserInfo.markid,0,""+sendstr,null,
                                    urls,selectedPostion,
                                    jbparser_post,false);
                        }else{
                            NetdataManager.getDefault(getContext()).doWeibopost(Def.mUserInfo.markid,0,""+sendstr,null,"",selectedPostion,
                                    jbparser_post,false);
                        }

                }else{
                    // Empty text blocks sending even when pictures are attached.
                    Toast.makeText(getActivity(),"不能发表空的内容。",Toast.LENGTH_SHORT).show();
                }
            }

            if(v == button_upimage){
            //照片上传功能
                int canupcount = 9;
                if(mpicsdatas != null){
                    canupcount = 9 - mpicsdatas.length;
                }
                if(canupcount > 0){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //如果应用之前请求过此权限但用户拒绝了请求，此方法将返回 true。
                        int check = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // On API 23 and above the picker opens only when write permission is
                        // already granted; otherwise this click shows a toast or requests the
                        // permission, and the picker is not opened.
                        if (check != PackageManager.PERMISSION_GRANTED) {//检查用户是否允许授权
                            Log.i(TAG, "需要授权 ");
                            if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Log.i(TAG, "拒绝过了");
                                Toast.makeText(getActivity(), "请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.i(TAG, "进行授权");
                                String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                getActivity().requestPermissions(mPermissionList, 233);
                            }
                        } else {//用户允许授权
                            Log.i(TAG, "不需要授权 ");
                            ImagePickerManager.getImagePicerMilt(getActivity(), canupcount);
                        }
                    }else{
                        // Below API 23 the permission is granted at install time, so the picker
                        // opens directly.
                        ImagePickerManager.getImagePicerMilt(getActivity(), canupcount);
                    }
                }
                else{
                    Toast.makeText(getActivity(),"您已经达到单次上传图片的最大限制",Toast.LENGTH_SHORT).show();

                }
            }

            //点击取消图标
            if(v == up_cancels[0]){
                deletePic(0);
            }
            if(v == up_cancels[1]){
                deletePic(1);
            }
            if(v == up_cancels[2]){
                deletePic(2);
            }
            if(v == up_cancels[3]){
                deletePic(3);
            }
            if(v == up_cancels[4]){
                deletePic(4);
            }
            if(v == up_cancels[5]){
                deletePic(5);
            }
            if(v == up_cancels[6]){
                deletePic(6);
            }
            if(v == up_cancels[7]){
                deletePic(7);
            }
            if(v == up_cancels[8]){
                deletePic(8);
            }
        }
    };


    /**
     * Receives the server reply for the post; only the "doweibopost" command is handled.
     */
    TextBaseParser jbparser_post = new TextBaseParser(){

        @Override
        public void parsetTextData(String url, String text, String commands, boolean fromCache) {
            if(("doweibopost").equals(commands)){
                //解析数据
                //发表成功并刷新界面

                DoInfo doInfo = null;
                try{
                    IKALog.v("TextBaseParser","data=" + text);
                    // If Gson throws, doInfo stays null, no message is sent, and the page stays
                    // open with no feedback.
                    doInfo = new Gson().fromJson(text, DoInfo.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(doInfo != null){
                    Message m = new Message();
                    m.what = 1;
                    m.obj = doInfo;
                    // The result is passed to mhandler so the toast and finish run on the
                    // handler's thread rather than the thread that called the parser.
                    mhandler.sendMessage(m);
                }

            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; message codes are
     * 1 for the post result, 2 for a whole picture list and 3 for one picture.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case 1:{
                        //显示结果并关闭页面
                        DoInfo dfi =  (DoInfo) msg.obj;
                        if(dfi != null){
                            Toast.makeText(getActivity(),""+dfi.msg,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),"发表成功",Toast.LENGTH_SHORT).show();
                        }

                        // The activity closes after any parsed reply, whatever its msg says.
                        getActivity().finish();
                        break;
                    }
                    // arg1 carries the update mode: 1 replaces the list, any other value appends.
                    case 2:{
                        String[][]  picss = (String[][]) msg.obj;
                        if (picss != null){
                            updatePicsUI(picss,msg.arg1);
                        }
                        break;
                    }
                    // arg1 is the slot hint used by updatePicUI only when no pictures are stored
                    // yet.
                    case 3:{
                        String[] picss = (String[]) msg.obj;
                        int nums = msg.arg1;
                        if (picss != null && picss.length > 0){
                            updatePicUI(picss,nums);
                        }
                        break;
                    }


                }
            }catch (Exception e){
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Attached pictures in slot order, one String array per picture, with the URL that is loaded
     * and posted at index 3; null when nothing is attached.
     */
    public String[][] mpicsdatas;



    /**
     * Rebuilds the array without the given row and posts it as a full replacement, so the redraw
     * happens through mhandler. With three pictures, deleting 1 leaves rows 0 and 2 in slots 0 and
     * 1.
     */
    public void deletePic(int postion){
        //删除照片
        if(mpicsdatas != null && mpicsdatas.length > postion){
            ArrayList<String[]> arrayList = new ArrayList<>();
            for(int i = 0 ; i < mpicsdatas.length; i++){
                arrayList.add(mpicsdatas[i]);
            }
            arrayList.remove(postion);
            String[][] pics = new String[arrayList.size()][];
            for(int j = 0; j < pics.length; j++){
                pics[j] = arrayList.get(j);
            }
            // Removing the last picture yields an empty array, which updatePicsUI turns into null
            // and then hides every slot.
            updatePics(pics,1);
        }
        else{
            Toast.makeText(getActivity(),"图片正在处理，请稍后操作",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Merges or replaces the stored list, then redraws all nine slots from it. A null or empty
     * picss clears the list in either mode.
     */
    public void updatePicsUI(String[][] picss,int type){

        if(picss != null && picss.length > 0){
            imagebar.setVisibility(View.VISIBLE);
            if(type == 1){
                //整体替换
                this.mpicsdatas = picss;
            }else{
                //用户上传的照片
                if(mpicsdatas != null && mpicsdatas.length > 0){
                    ArrayList<String[]> arrayList = new ArrayList<>();
                    for(int i = 0; i < mpicsdatas.length;i++){
                        arrayList.add(mpicsdatas[i]);
                    }
                    for(int j = 0; j < picss.length; j++){
                        arrayList.add(picss[j]);
                    }
                    String[][] pics = new String[arrayList.size()][];
                    for(int j = 0; j < pics.length; j++){
                        pics[j] = arrayList.get(j);
                    }
                    this.mpicsdatas = pics;
                }else{
                    this.mpicsdatas = picss;
                }
            }
        }else{
            mpicsdatas= null;
        }

        // Only the first nine rows get slots; any extra rows stay in mpicsdatas but are not shown.
        for(int i = 0; i < up_imageViews.length; i++){
            if(mpicsdatas != null && i < mpicsdatas.length){
                Log.v(TAG,"updaurl="+mpicsdatas[i][3]);
                // A row with an empty URL keeps its slot hidden, yet it stays in mpicsdatas and
                // still counts toward the nine-picture limit.
                if(mpicsdatas[i] != null && !TextUtils.isEmpty(mpicsdatas[i][3])){
                    up_relays[i].setVisibility(View.VISIBLE);
                    // The "-centercrop" suffix is appended to the stored URL only for display; the
                    // posted URL has no suffix.
                    Glide.with(getActivity()).load(mpicsdatas[i][3] + "-centercrop").into(up_imageViews[i]);
                }else{
                    up_relays[i].setVisibility(View.GONE);
                }
            }else{
                up_relays[i].setVisibility(View.GONE);
            }

        }
       // Counts hidden slots; when all nine are hidden, for example because every URL was empty,
       // the bar is hidden again even though it was just made visible.
       int key = 0;
        for(int i = 0; i < up_relays.length; i++){
            if(up_relays[i].getVisibility() == View.GONE){
                key++;
            }
        }
        if(key == 9)
            imagebar.setVisibility(View.GONE);
    }


    /**
     * Posts the list to mhandler as code 2, so callers on any thread get the redraw on the
     * handler's thread.
     */
    public void updatePics(String[][]  picss,int type){

        Message m = new Message();
        m.what = 2;
        m.obj = picss;
        m.arg1 = type;

        mhandler.sendMessage(m);
    }

    /**
     * Shows one picture without adding it to mpicsdatas. The slot is the count of stored rows, so
     * with two stored it uses slot 2; position is used only when none are stored.
     */
    public void updatePicUI(String[] picss,int position){

        if(picss != null && picss.length > 0){
            imagebar.setVisibility(View.VISIBLE);
        }

        int jj = position;
        if(mpicsdatas != null && mpicsdatas.length > 0){
            jj = mpicsdatas.length;
        }
        if(jj < 9){
            Log.v(TAG,"upsingleurl="+picss[3]);
            if(picss != null && !TextUtils.isEmpty(picss[3])){
                up_relays[jj].setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(picss[3] + "-centercrop").into(up_imageViews[jj]);
            }else{
                up_relays[jj].setVisibility(View.GONE);
            }
        }else{
            up_relays[jj].setVisibility(View.GONE);
        }
    }


    /**
     * Posts one picture to mhandler as code 3; position is the slot used when nothing is stored
     * yet.
     */
    public void updatePic(String[] picss,int position){

        Message m = new Message();
        m.what = 3;
        m.obj = picss;
        m.arg1 = position;
        mhandler.sendMessage(m);
    }


}
