/*
 * Shows the signed-in user's profile page inside a card-style fragment. It displays the nickname,
 * avatar, sex, VIP state, level badge, title image, invite ID and four balance figures, plus
 * entries that open web pages or activities. All displayed values come from the shared
 * Def.mUserInfo: onResume paints the cached values at once, then asks NetdataManager for a fresh
 * login. The reply reaches jbparser, which replaces Def.mUserInfo when the reply is valid and
 * posts to mhandler, which repaints through updateUserInfo. One click listener routes every
 * tappable view by identity, and the scan entry runs a camera-permission step that ends in
 * onActivityResult.
 */
package com.ixsara.niuniuapp.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.NumberUtil;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.views.BaseCardFragment;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.BaseMainActivity;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TypeConvUtils;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.utils.DialogUtils;
import com.ixsara.niuniuapp.utils.GoActivityUtils;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.ixsara.niuniuapp.utils.ScreenUtils;
import com.zxing.activity.CaptureActivity;

import java.math.BigDecimal;

public class MeMainFragment extends BaseCardFragment {

    /**
     * Filled from the "id" argument in setArguments; Bundle.getInt yields 0 when that key is
     * absent.
     */
    int mid = 0;

    ImageView imageView_scan = null;
    ImageView imageView_setting = null;
    ImageView my_image_view = null;
    ImageView imageView_sex = null;
    TextView textView_nick = null;
    ImageView imageView_touxian = null;
    ImageView imageView_vips = null;
    ImageView imageView_level = null;
    TextView textView_invitecode = null;
    /**
     * Shares its click target with imageView_vips: both log the same event and open the same
     * daily-task page.
     */
    ImageView imageView_acher = null;

    /**
     * The views below are bound in onCreateView and all use the single listener ocl, which tells
     * them apart by reference equality.
     */
    LinearLayout llbutton_mymoneypack = null;//我的资产
    TextView textView_me_money2 = null;//购买币
    TextView textView_me_money3 = null;//hpz
    TextView textView_me_money4 = null;//欧气豆
    TextView textView_me_daojucount = null;//优惠券

    LinearLayout ll_me_money2 = null;//购买币
    LinearLayout ll_me_money3 = null;//hpz
    LinearLayout ll_me_money4 = null;//欧气豆
    LinearLayout ll_me_daojucount = null;//优惠券

    LinearLayout llbutton_wodedanji = null;//我的蛋池
    LinearLayout llbutton_daifahuo = null;//待发货
    LinearLayout llbutton_yifahuo = null;//已发货
    LinearLayout llbutton_jishoudingdan = null;//寄售订单
    LinearLayout llbutton_jiaoyijilu = null;//交易记录
    LinearLayout llbutton_wodetiezi = null;//我的帖子
    LinearLayout llbutton_wodeshoucang = null;//我的收藏
    LinearLayout llbutton_chengjiuguanli = null;//成就管理
    LinearLayout llbutton_dizhiguanli = null;//地址管理
    LinearLayout llbutton_yaoqingfanyong = null;//邀请返佣
    LinearLayout llbutton_kefubangzhu = null;//客服帮助
    LinearLayout llbutton_tousujianyi = null;//投诉建议

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Runs whenever the host attaches arguments, so mid follows the latest Bundle given to the
        // fragment.
        mid = args.getInt("id");
    }

    /**
     * The scroll container and the header bar whose background alpha oscl drives on API 23 and
     * later.
     */
    ScrollView scroll_page = null;
    RelativeLayout actionbarLayoutId = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root attributes are not resolved against the
        // container.
        View mView = inflater.inflate(R.layout.v6_item_me_main, null);

        // Every field bound here must be set before any listener or updateUserInfo touches it;
        // those methods dereference the fields directly.
        scroll_page = (ScrollView) mView.findViewById(R.id.scroll_page);
        actionbarLayoutId = (RelativeLayout) mView.findViewById(R.id.actionbarLayoutId);

        imageView_setting = (ImageView) mView.findViewById(R.id.imageView_setting);
        imageView_scan = (ImageView) mView.findViewById(R.id.imageView_scan);

        textView_nick = (TextView) mView.findViewById(R.id.textView_nick);
        my_image_view = (ImageView) mView.findViewById(R.id.my_image_view);
        imageView_sex = (ImageView) mView.findViewById(R.id.imageView_sex);
        imageView_level = (ImageView) mView.findViewById(R.id.imageView_level);
        textView_invitecode = (TextView) mView.findViewById(R.id.textView_invitecode);
        imageView_acher = (ImageView) mView.findViewById(R.id.imageView_acher);
        imageView_vips = (ImageView) mView.findViewById(R.id.imageView_vips);

        imageView_touxian = (ImageView) mView.findViewById(R.id.imageView_touxian);

        textView_me_money2 = (TextView) mView.findViewById(R.id.textView_me_money2);
        textView_me_money3 = (TextView) mView.findViewById(R.id.textView_me_money3);
        textView_me_money4 = (TextView) mView.findViewById(R.id.textView_me_money4);
        textView_me_daojucount = (TextView) mView.findViewById(R.id.textView_me_daojucount);

        ll_me_money2 = (LinearLayout) mView.findViewById(R.id.ll_me_money2);
        ll_me_money3 = (LinearLayout) mView.findViewById(R.id.ll_me_money3);
        ll_me_money4 = (LinearLayout) mView.findViewById(R.id.ll_me_money4);
        ll_me_daojucount = (LinearLayout) mView.findViewById(R.id.ll_me_daojucount);

        llbutton_mymoneypack = (LinearLayout) mView.findViewById(R.id.llbutton_mymoneypack);//我的资产
        llbutton_wodedanji = (LinearLayout) mView.findViewById(R.id.llbutton_wodedanji);//我的蛋池
        llbutton_daifahuo = (LinearLayout) mView.findViewById(R.id.llbutton_daifahuo);//待发货
        llbutton_yifahuo = (LinearLayout) mView.findViewById(R.id.llbutton_yifahuo);//已发货
        llbutton_jishoudingdan = (LinearLayout) mView.findViewById(R.id.llbutton_jishoudingdan);//寄售订单
        llbutton_jiaoyijilu = (LinearLayout) mView.findViewById(R.id.llbutton_jiaoyijilu);//交易记录

        llbutton_wodetiezi = (LinearLayout) mView.findViewById(R.id.llbutton_wodetiezi);//我的帖子
        llbutton_wodeshoucang = (LinearLayout) mView.findViewById(R.id.llbutton_wodeshoucang);//我的收藏
        llbutton_chengjiuguanli = (LinearLayout) mView.findViewById(R.id.llbutton_chengjiuguanli);//成就管理
        llbutton_dizhiguanli = (LinearLayout) mView.findViewById(R.id.llbutton_dizhiguanli);//地址管理
        llbutton_yaoqingfanyong = (LinearLayout) mView.findViewById(R.id.llbutton_yaoqingfanyong);//邀请返佣
        llbutton_kefubangzhu = (LinearLayout) mView.findViewById(R.id.llbutton_kefubangzhu);//客服帮助
        llbutton_tousujianyi = (LinearLayout) mView.findViewById(R.id.llbutton_tousujianyi);//投诉建议

        // Any exception while wiring listeners is printed and swallowed, and the view is still
        // returned, so a missing view only leaves later entries unwired.
        try {
            imageView_setting.setOnClickListener(ocl);
            imageView_scan.setOnClickListener(ocl);
            textView_nick.setOnClickListener(ocl);
            my_image_view.setOnClickListener(ocl);
            imageView_acher.setOnClickListener(ocl);
            imageView_touxian.setOnClickListener(ocl);
            imageView_vips.setOnClickListener(ocl);
            ll_me_money2.setOnClickListener(ocl);
            ll_me_money3.setOnClickListener(ocl);
            ll_me_money4.setOnClickListener(ocl);
            ll_me_daojucount.setOnClickListener(ocl);
            llbutton_mymoneypack.setOnClickListener(ocl);//我的资产
            llbutton_wodedanji.setOnClickListener(ocl);//我的蛋池
            llbutton_daifahuo.setOnClickListener(ocl);//待发货
            llbutton_yifahuo.setOnClickListener(ocl);//已发货
            llbutton_jishoudingdan.setOnClickListener(ocl);//寄售订单
            llbutton_jiaoyijilu.setOnClickListener(ocl);//交易记录

            llbutton_wodetiezi.setOnClickListener(ocl);//我的帖子
            llbutton_wodeshoucang.setOnClickListener(ocl);//我的收藏
            llbutton_chengjiuguanli.setOnClickListener(ocl);//成就管理
            llbutton_dizhiguanli.setOnClickListener(ocl);//地址管理
            llbutton_yaoqingfanyong.setOnClickListener(ocl);//邀请返佣
            llbutton_kefubangzhu.setOnClickListener(ocl);//客服帮助
            llbutton_tousujianyi.setOnClickListener(ocl);//投诉建议
            IKALog.v(TAG, "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            // View.setOnScrollChangeListener exists only from API 23, so older devices get an
            // opaque bar instead of the fade.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // starts fully transparent, the scroll listener fades it in
                actionbarLayoutId.setBackgroundColor(0x00ffd300);
                scroll_page.setOnScrollChangeListener(oscl);
            } else {
                // Same colour as the fully scrolled state of oscl, with alpha 0xff.
                actionbarLayoutId.setBackgroundColor(0xffffd300);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        // Passes two guide images, a key and an empty Runnable, so nothing happens after the guide
        // closes.
        DialogUtils.showFullGuideDialog(activity, R.drawable.guide_page7l, R.drawable.guide_page7h, "niupage7", new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A fresh login is requested for every result, scanner or not, so returning from any child
        // screen refreshes the user data through jbparser.
        NetdataManager.getDefault(getActivity()).getLogin(Def.mUserInfo.markid, 0, Def.getApplicationTaginfo(getActivity(), "JPUSH_CHANNEL"), jbparser);
        try {
            IKALog.v(TAG, "request=" + requestCode + ",result=" + resultCode);
            //扫描出二维码处理
            if (requestCode == BaseMainActivity.REQUESTCODE_SCANNER
                    && resultCode == Activity.RESULT_OK) {
                // A result without extras would throw here; the surrounding catch prints it and
                // the page stays as it is.
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                IKALog.v(TAG, "REQUESTCODE_SCANNER=" + scanResult);
                // The scanned text is handed unchanged to WebConfig.gotoPage, which decides where
                // it leads.
                WebConfig.gotoPage(getActivity(), scanResult, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the request came from this fragment, so its answer and the scanner's result come back here
        if (requestCode == 233 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), BaseMainActivity.REQUESTCODE_SCANNER);
        }
    }

    @Override
    public void onResume() {

        // Paints the cached Def.mUserInfo first, so the page is filled before the network reply
        // arrives.
        updateUserInfo();

        try {
            IKALog.v(TAG, "onResume load userinfo");
            // The reply is routed to jbparser; if issuing the request throws, the app is restarted
            // instead of showing stale data.
            NetdataManager.getDefault(getActivity()).getLogin(Def.mUserInfo.markid, 0, Def.getApplicationTaginfo(getActivity(), "JPUSH_CHANNEL"), jbparser);
        } catch (Exception e) {
            e.printStackTrace();
            GoActivityUtils.restartApp(getActivity());
        }
        super.onResume();

    }

    /**
     * Public so it can be registered from onCreateView; it recolours the header on every scroll
     * event.
     */
    public View.OnScrollChangeListener oscl = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            IKALog.v(TAG, "scrollX=" + scrollX + ",scrollY=" + scrollY + ",oldScrollX=" + oldScrollX + ",oldScrollY=" + oldScrollY);
            try {
                if (actionbarLayoutId != null) {
                    // alpha follows the scroll offset until it is fully opaque
                    int colors = Color.argb(255, 255, 211, 0);
                    // Example: scrollY 100 gives alpha 100 (mostly transparent yellow), while
                    // scrollY 255 or more keeps the initial fully opaque value.
                    if (scrollY < 255) {
                        colors = Color.argb(Math.abs(scrollY), 255, 211, 0);
                    }
                    actionbarLayoutId.setBackgroundColor(colors);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The branches are separate ifs rather than else-ifs, but the views compared are distinct, so
     * one click matches one branch.
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imageView_setting) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SETTING_APP");
                // The settings page receives the push channel tag and the app version as query
                // parameters.
                String urls = "https://api.app.example/appPage/my.html#/setting?type=0&channel=" + Def.getApplicationTaginfo(getActivity(), "JPUSH_CHANNEL") + "&appversion=" + TypeConvUtils.getAppVersion(getActivity());
                WebConfig.showfullWebPage(getActivity(), "设置", urls, true);
            }

            if (v == imageView_scan) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SCAN");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage("扫码功能用于参加现场活动，登录等功能。需要开启摄像头权限才可使用，请确认是否使用扫码功能。");
                builder.setCancelable(true);
                // One listener serves both dialog buttons and branches on which, so positive
                // starts the permission check and negative only dismisses.
                DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                dialog.dismiss();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Checked on the fragment's context; a granted permission goes
                                    // straight to the scanner.
                                    if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        Log.i(TAG, "需要授权 ");
                                        // True when the user has already refused once; then the
                                        // app only shows a toast pointing to system settings
                                        // instead of asking again.
                                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                            Log.i(TAG, "拒绝过了");
                                            Toast.makeText(getActivity(), "请在 设置-应用管理 中开启此应用的摄像头授权。", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Log.i(TAG, "进行授权");
                                            // The answer arrives in this fragment's
                                            // onRequestPermissionsResult, which launches
                                            // CaptureActivity when granted.
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 233);
                                        }
                                    } else {
                                        Log.i(TAG, "不需要授权 ");
                                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                        startActivityForResult(intent, BaseMainActivity.REQUESTCODE_SCANNER);
                                    }
                                } else {
                                    // Before API 23 the camera permission is granted at install
                                    // time, so the scanner starts without a runtime check.
                                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                    startActivityForResult(intent, BaseMainActivity.REQUESTCODE_SCANNER);
                                }
                                break;
                            case AlertDialog.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                builder.setPositiveButton("同意", onclick);
                builder.setNegativeButton("拒绝", onclick);
                builder.show();
            }


            // Avatar and nickname both open the user centre for Def.mUserInfo.id.
            if (v == my_image_view || v == textView_nick) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_USER");
                String urls = "https://api.app.example/appPage/my.html#/userCenter?userid=" + Def.mUserInfo.id;
                WebConfig.showfullWebPage(getActivity(), "用户中心", urls, true);
            }

            if (v == imageView_touxian) {
                WebConfig.showWebPage(getActivity(), "头衔设置", "https://api.app.example/appPage/achievement.html#/reward?type=0", true);
            }

            if (v == imageView_vips) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SIGNUP");
                WebConfig.showWebPage(getActivity(), "每日任务", "https://api.app.example/weixinapp/view/signIn/signIn.html?type=0", true);
            }
            if (v == imageView_acher) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SIGNUP");
                WebConfig.showWebPage(getActivity(), "每日任务", "https://api.app.example/weixinapp/view/signIn/signIn.html?type=0", true);
            }
            // The asset pack entry and the first balance row lead to the same native payment
            // activity.
            if (v == llbutton_mymoneypack || v == ll_me_money2) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_PAY");
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserPaymoneyActivity.class);
                getActivity().startActivity(intent);
            }

            if (v == ll_me_money3) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_HP");
                WebConfig.showfullWebPage(getActivity(), "HP", "https://api.app.example/appPage/activity.html#/?type=0", true);
            }
            if (v == ll_me_money4) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_HONGBAO");
                WebConfig.showfullWebPage(getActivity(), "欧气豆", "https://api.app.example/appPage/my.html#/propCenter?active=0&type=0", true);
            }
            if (v == ll_me_daojucount) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_YOUHUIQUAN");
                WebConfig.showfullWebPage(getActivity(), "优惠券", "https://api.app.example/appPage/my.html#/propCenter?active=1&type=1", true);
            }


            if (v == llbutton_wodedanji) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_USERKU");
                // The query carries markid and user id, then appends whatever
                // DialogUtils.getFirstLoad returns for the key "userku".
                String url = "https://api.app.example/appPage/my.html#/myEggPool?mainstate=1&type=0&backbuttondisable=1&markid=" + Def.mUserInfo.markid + "&&userid=" + Def.mUserInfo.id + DialogUtils.getFirstLoad(getContext(), "userku");
                WebConfig.showfullWebPage(getActivity(), "我的蛋池", url, true);


            }
            if (v == llbutton_daifahuo) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_DAIFAHUO");

                WebConfig.showWebPage(getActivity(), "待发货", "https://api.app.example/appPage/my.html#/myOrder?tabActive=1&type=0", true);
            }
            if (v == llbutton_yifahuo) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_YIFAHUO");
                WebConfig.showWebPage(getActivity(), "已发货", "https://api.app.example/appPage/my.html#/myOrder?tabActive=2&type=1", true);
            }
            if (v == llbutton_jishoudingdan) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_JISHOUDINGDAN");
                WebConfig.showWebPage(getActivity(), "寄售订单", "https://api.app.example/appPage/my.html#/mySendOrder?type=0", true);
            }

            if (v == llbutton_jiaoyijilu) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_MONEYHISTORY");
                WebConfig.showWebPage(getActivity(), "交易记录", "https://api.app.example/appPage/my.html#/businessRecord?type=0", true);
            }
            if (v == llbutton_wodetiezi) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_WODETIEZI");
                String url = "https://api.app.example/appPage/my.html#/myInvition?userid=" + Def.mUserInfo.id;
                WebConfig.showWebPage(getActivity(), "我的帖子", url, true);
            }
            if (v == llbutton_wodeshoucang) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_WODESHOUCANG");

                WebConfig.showWebPage(getActivity(), "我的收藏", "https://api.app.example/appPage/my.html#/myCollection?type=0", true);
            }

            if (v == llbutton_chengjiuguanli) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_CHENGJIUGUANLI");
                WebConfig.showWebPage(getActivity(), "成就管理", "https://api.app.example/appPage/achievement.html#/?type=0", true);
            }

            if (v == llbutton_dizhiguanli) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_ADDRESS");
                // Address management is shown only when Def.isPhoneLogined reports true; otherwise
                // a dialog offers the way to the settings screen.
                if (Def.isPhoneLogined(getActivity())) {
                    Intent mintent = new Intent();
                    mintent.setClass(getActivity(), WebShowActivity.class);
                    // WebShowActivity reads these three extras: the refresh toggle, the bar title
                    // and the page to load.
                    mintent.putExtra("showreflash", false);
                    mintent.putExtra("title", "地址管理");
                    mintent.putExtra("url", "https://api.app.example/weixinapp/view/addressAdmin/addressAdmin.html?markid=" + Def.mUserInfo.markid + "&userid=" + Def.mUserInfo.id);
                    getActivity().startActivity(mintent);
                } else {
                    DialogUtils.showGoSettingDialog(getActivity(), "提示", "此功能会产生实物交易,而您的手机号尚未验证,为保证您的库品安全,请在个人信息设置界面设置后再访问此功能", true, "去设置");
                }
            }

            if (v == llbutton_yaoqingfanyong) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_INVITE");
                Intent mintent = new Intent();
                mintent.setClass(getActivity(), WebShowActivity.class);
                mintent.putExtra("showreflash", false);
                mintent.putExtra("title", "邀请说明");
                // The invite page is given the user's markid and id so it can show that user's
                // data.
                mintent.putExtra("url", "https://api.app.example/niu/html5/webapp_detail_invitev2.php?markid=" + Def.mUserInfo.markid + "&userid=" + Def.mUserInfo.id);
                getActivity().startActivity(mintent);
            }

            if (v == llbutton_kefubangzhu) {

                IKAClicker.onEvent(getActivity(), "PAGE_ME_KEFU");
                // initActivity must run before gotokefu, since the helper is created fresh for
                // each click and needs the activity first.
                AppSettingUtils mAppSettingUtils = new AppSettingUtils();
                mAppSettingUtils.initActivity(getActivity());
                mAppSettingUtils.gotokefu();
            }
            if (v == llbutton_tousujianyi) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_JISHOUDINGDAN");
                WebConfig.showWebPage(getActivity(), "投诉建议", "https://api.app.example/appPage/my.html#/complaints?type=0", true);
            }
        }
    };


    /**
     * Receives text replies from NetdataManager and acts only on the "autologin" and
     * "member_logout" tags; others are ignored.
     */
    TextBaseParser jbparser = new TextBaseParser() {
        @Override
        public void parsetTextData(String sourceURL, String textdata, String tag, boolean fromCache) {
            if ("autologin".equals(tag)) {


                NUserInfo localUserInfo = null;
                try {
                    IKALog.v("TextBaseParser", "data=" + textdata);
                    Gson gson = new Gson();
                    // A malformed body leaves localUserInfo null; the exception is printed, not
                    // rethrown.
                    localUserInfo = gson.fromJson(textdata, NUserInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A reply missing markid, memberid or nick keeps the previous Def.mUserInfo and
                // cached text untouched.
                if ((localUserInfo != null) && (!TextUtils.isEmpty(localUserInfo.markid)) && (!TextUtils.isEmpty(localUserInfo.memberid)) && (!TextUtils.isEmpty(localUserInfo.nick))) {
                    Def.mUserInfo = localUserInfo;
                    // the views keep their context once the fragment is detached
                    SharedPreferencesManager.getInstance(textView_nick.getContext()).saveData("dancool", "userinfo", textdata);
                }
                // Sent even when the reply was rejected, so the page is repainted from whatever
                // Def.mUserInfo now holds.
                mhandler.sendEmptyMessage(0);
            }

            if ("member_logout".equals(tag)) {
                IKALog.v("TextBaseParser", "member_net_logout");
            }
        }
    };
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment, and updateUserInfo runs there whatever thread delivered the parser
     * callback.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                updateUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Split into two try blocks so a failure in the profile part does not stop the balance texts
     * from updating.
     */
    public void updateUserInfo() {
        try {

        // This return leaves the whole method, so with no user info the balance block below is
        // skipped too.
        if (Def.mUserInfo == null) {
            return;
        }
        textView_nick.setText("" + Def.mUserInfo.nick);
        // Sex value 1 picks one icon; any other value, including an unset 0, picks the other.
        if (Def.mUserInfo.sex == 1) {
            imageView_sex.setImageResource(R.drawable.v2_sex_nv);
        } else {
            imageView_sex.setImageResource(R.drawable.v2_sex_nan);
        }
        // The view's tag records which icon is showing, so the image resource is set only when VIP
        // state changes, not on every refresh.
        if (NumberUtil.getInt(Def.mUserInfo.vip, 0) > 0) {
            if (imageView_vips != null && !"isvip".equals(imageView_vips.getTag())) {
                imageView_vips.setImageResource(R.mipmap.v6mine_chakantequan);
                imageView_vips.setTag("isvip");
            }
        } else {
            if (imageView_vips != null && !"isnotvip".equals(imageView_vips.getTag())) {
                imageView_vips.setImageResource(R.mipmap.v6mine_lijikaitong);
                imageView_vips.setTag("isnotvip");
            }
        }
        setLevelImage();
        textView_invitecode.setText("我的ID：" + Def.mUserInfo.invate);
        // The stored face path is combined with the API host and a "-centercrop" suffix by
        // ScreenUtils.getFullUrl before loading.
        String imageurl = ScreenUtils.getFullUrl(Def.mUserInfo.faceurl, "https://api.app.example", "-centercrop");
        // important to use "asBitmap()" ,crop center,to image view.
        Glide.with(getActivity())
                .load(imageurl)
                .asBitmap()//强制Glide返回一个Bitmap对象
                .centerCrop()
                .into(new BitmapImageViewTarget(my_image_view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        my_image_view.setImageDrawable(circularBitmapDrawable);
                    }
                });


        // Paths of five characters or fewer count as no title, and the bundled default title image
        // is shown.
        if (Def.mUserInfo.touxianurl != null && Def.mUserInfo.touxianurl.length() > 5) {
            String durl = ScreenUtils.getFullUrl(Def.mUserInfo.touxianurl, "https://api.app.example", "");
            Glide.with(getActivity()).load(durl).into(imageView_touxian);
        } else {
            imageView_touxian.setImageResource(R.mipmap.v5mine_chenghao);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The amount goes through its string form into BigDecimal so trailing zeros can be
            // dropped: 12.50 shows as 12.5, and 100.0 becomes 1E+2 after stripping, which
            // toPlainString prints as 100.
            textView_me_money2.setText("" + new BigDecimal(String.valueOf(Def.mUserInfo.money2)).stripTrailingZeros().toPlainString());
            textView_me_money3.setText("" + new BigDecimal(String.valueOf(Def.mUserInfo.money3)).stripTrailingZeros().toPlainString());
            textView_me_money4.setText("" + new BigDecimal(String.valueOf(Def.mUserInfo.money4)).stripTrailingZeros().toPlainString());
            // The coupon count is shown as is, with no number formatting.
            textView_me_daojucount.setText("" + Def.mUserInfo.daojucount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the user's level to one of 25 badge images; levels below 1 show badge 1, and levels
     * above 25 show badge 25.
     */
    public void setLevelImage() {
        try {
            // Example: chenghao "Lv.12" yields 12 and badge 12; a null chenghao yields 1.
            int mLv = getMadolTag(Def.mUserInfo.chenghao);
            // Default for the switch; with mLv already limited to 1..25, every value has its own
            // case.
            int drableId = R.mipmap.v5_taglevel1;
            if (mLv < 1) {
                imageView_level.setImageResource(R.mipmap.v5_taglevel1);
            } else if (mLv > 25) {
                imageView_level.setImageResource(R.mipmap.v5_taglevel25);
            } else {
                switch (mLv) {
                    case 1:
                        drableId = R.mipmap.v5_taglevel1;
                        break;
                    case 2:
                        drableId = R.mipmap.v5_taglevel2;
                        break;
                    case 3:
                        drableId = R.mipmap.v5_taglevel3;
                        break;
                    case 4:
                        drableId = R.mipmap.v5_taglevel4;
                        break;
                    case 5:
                        drableId = R.mipmap.v5_taglevel5;
                        break;
                    case 6:
                        drableId = R.mipmap.v5_taglevel6;
                        break;
                    case 7:
                        drableId = R.mipmap.v5_taglevel7;
                        break;
                    case 8:
                        drableId = R.mipmap.v5_taglevel8;
                        break;
                    case 9:
                        drableId = R.mipmap.v5_taglevel9;
                        break;
                    case 10:
                        drableId = R.mipmap.v5_taglevel10;
                        break;
                    case 11:
                        drableId = R.mipmap.v5_taglevel11;
                        break;
                    case 12:
                        drableId = R.mipmap.v5_taglevel12;
                        break;
                    case 13:
                        drableId = R.mipmap.v5_taglevel13;
                        break;
                    case 14:
                        drableId = R.mipmap.v5_taglevel14;
                        break;
                    case 15:
                        drableId = R.mipmap.v5_taglevel15;
                        break;
                    case 16:
                        drableId = R.mipmap.v5_taglevel16;
                        break;
                    case 17:
                        drableId = R.mipmap.v5_taglevel17;
                        break;
                    case 18:
                        drableId = R.mipmap.v5_taglevel18;
                        break;
                    case 19:
                        drableId = R.mipmap.v5_taglevel19;
                        break;
                    case 20:
                        drableId = R.mipmap.v5_taglevel20;
                        break;
                    case 21:
                        drableId = R.mipmap.v5_taglevel21;
                        break;
                    case 22:
                        drableId = R.mipmap.v5_taglevel22;
                        break;
                    case 23:
                        drableId = R.mipmap.v5_taglevel23;
                        break;
                    case 24:
                        drableId = R.mipmap.v5_taglevel24;
                        break;
                    case 25:
                        drableId = R.mipmap.v5_taglevel25;
                        break;
                    default:
                        break;
                }
                imageView_level.setImageResource(drableId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and stateless, so it can parse any level string; it drops every "Lv." occurrence and
     * parses the remainder, with 1 as the fallback.
     */
    public static int getMadolTag(String levelStr) {
        int res = 1;
        try {
            if (levelStr == null) {
                return 1;
            }
            // NumberUtil.getInt receives 1 as its default, and any exception here also resets the
            // result to 1.
            res = NumberUtil.getInt(levelStr.replace("Lv.", ""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            res = 1;
        }
        return res;
    }
}
