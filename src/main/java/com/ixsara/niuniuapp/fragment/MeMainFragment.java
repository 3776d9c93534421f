/*
 * Renders the signed-in user's profile page: login panel, nickname, level badge, VIP tier, invite
 * code, avatar, title image and four balances, all read from the shared Def.mUserInfo. Each time
 * the page resumes, it first draws the cached profile and then asks NetdataManager for a fresh
 * login record. The reply comes back through jbparser, which replaces and saves Def.mUserInfo when
 * the record is complete and then redraws through mhandler. One click listener sends each button
 * to a web page, a native screen, the QR scanner or the Unicorn support chat. A confirmation
 * dialog handles logout by clearing the session and returning to login.
 */
package com.ixsara.niuniuapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.BaseMainActivity;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.activitys.AppSettingActivity;
import com.ixsara.niuniuapp.activitys.UserPaymoneyActivity;
import com.ixsara.niuniuapp.activitys.UserXianzhiActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebMesettingActivity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.ixsara.niuniuapp.activitys.WebShowUserkuActivity;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TypeConvUtils;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.plugin.JMessageApi;
import com.ixsara.niuniuapp.utils.DialogUtils;
import com.ixsara.niuniuapp.utils.GoActivityUtils;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.ixsara.niuniuapp.utils.ScreenUtils;
import com.ixsara.niuniuapp.utils.UserUtils;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.views.BaseCardFragment;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.zxing.activity.CaptureActivity;

/**
 * Card fragment whose view fields are bound once in onCreateView and then filled by
 * updateUserInfo. Most click branches and all network calls dereference Def.mUserInfo, so a user
 * record must already be loaded.
 */
public class MeMainFragment extends BaseCardFragment {
    /**
     * Holds the "id" int taken from the arguments bundle; Bundle.getInt yields 0 when the key is
     * absent.
     */
    int mid = 0;
    TextView textView_invate = null;
    ImageView imageView_setting = null;
    ImageView imageView_mail = null;
    ImageView imageView_scan = null;
    ImageView imageView_acher = null;
    ImageView imageView_kefu = null;

    LinearLayout llbutton_ku = null;
    LinearLayout llbutton_backpoint = null;
    LinearLayout llbutton_chongzhi = null;
    LinearLayout llbutton_tihuodan = null;
    LinearLayout llbutton_moneylist = null;
    LinearLayout llbutton_mysocial = null;
    LinearLayout llbutton_address = null;
    LinearLayout llbutton_mission = null;
    LinearLayout llbutton_hongbao = null;
    LinearLayout llbutton_xianzhi = null;
    LinearLayout llbutton_fanyong = null;
    LinearLayout llbutton_qiyukefu = null;

    TextView textView_nick = null;
    TextView textView_memberid = null;
    TextView textView_vipstate = null;
    TextView textView_lv = null;
    TextView textView_vipstate2 = null;
    ImageView imageView_sex = null;
    TextView textView_me_money1 = null;
    TextView textView_me_money2 = null;
    TextView textView_me_money3 = null;
    TextView textView_me_money4 = null;
    ImageView imageView_vips = null;
    ImageView imageView_touxian = null;
    ImageView my_image_view = null;
    ImageView point_talk = null;
    ImageView point_tongzhi = null;
    LinearLayout ll_notloginpage = null;
    LinearLayout ll_loginpage = null;


    /**
     * Reads the id as soon as arguments are attached, so the bundle must be non-null here or
     * getInt throws.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        mid = args.getInt("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without the container as parent, so it is not attached here and
        // the framework adds the returned view itself.
        View view = inflater.inflate(R.layout.item_me_main, null);
        textView_nick = (TextView) view.findViewById(R.id.textView_nick);
        textView_memberid = (TextView) view.findViewById(R.id.textView_memberid);
        textView_lv = (TextView) view.findViewById(R.id.textView_lv);

        llbutton_ku = (LinearLayout) view.findViewById(R.id.llbutton_ku);
        llbutton_chongzhi = (LinearLayout) view.findViewById(R.id.llbutton_chongzhi);
        llbutton_mysocial = (LinearLayout) view.findViewById(R.id.llbutton_mysocial);
        llbutton_backpoint = (LinearLayout) view.findViewById(R.id.llbutton_backpoint);
        llbutton_tihuodan = (LinearLayout) view.findViewById(R.id.llbutton_tihuodan);
        llbutton_address = (LinearLayout) view.findViewById(R.id.llbutton_address);
        llbutton_mission = (LinearLayout) view.findViewById(R.id.llbutton_mission);
        llbutton_moneylist = (LinearLayout) view.findViewById(R.id.llbutton_moneylist);
        llbutton_hongbao = (LinearLayout) view.findViewById(R.id.llbutton_hongbao);
        llbutton_xianzhi = (LinearLayout) view.findViewById(R.id.llbutton_xianzhi);
        llbutton_fanyong = (LinearLayout) view.findViewById(R.id.llbutton_fanyong);
        llbutton_qiyukefu = (LinearLayout) view.findViewById(R.id.llbutton_qiyukefu);


        textView_me_money1 = (TextView) view.findViewById(R.id.textView_me_money1);
        textView_me_money2 = (TextView) view.findViewById(R.id.textView_me_money2);
        textView_me_money3 = (TextView) view.findViewById(R.id.textView_me_money3);
        textView_me_money4 = (TextView) view.findViewById(R.id.textView_me_money4);
        textView_vipstate = (TextView) view.findViewById(R.id.textView_vipstate);
        textView_vipstate2 = (TextView) view.findViewById(R.id.textView_vipstate2);
        my_image_view = (ImageView) view.findViewById(R.id.my_image_view);
        imageView_sex = (ImageView) view.findViewById(R.id.imageView_sex);
        textView_invate = (TextView) view.findViewById(R.id.textView_invate);
        imageView_setting = (ImageView) view.findViewById(R.id.imageView_setting);
        imageView_mail = (ImageView) view.findViewById(R.id.imageView_mail);
        imageView_scan = (ImageView) view.findViewById(R.id.imageView_scan);
        imageView_acher = (ImageView) view.findViewById(R.id.imageView_acher);
        imageView_kefu = (ImageView) view.findViewById(R.id.imageView_kefu);
        imageView_vips = (ImageView) view.findViewById(R.id.imageView_vips);
        imageView_touxian = (ImageView) view.findViewById(R.id.imageView_touxian);

        ll_notloginpage = (LinearLayout) view.findViewById(R.id.ll_notloginpage);
        ll_loginpage = (LinearLayout) view.findViewById(R.id.ll_loginpage);
        // The same phone-login test is repeated in updateUserInfo, so the panel choice made here
        // is corrected on every resume if the login state changed meanwhile.
        if (Def.isPhoneLogined(getActivity())) {
            ll_notloginpage.setVisibility(View.GONE);
            ll_loginpage.setVisibility(View.VISIBLE);
        } else {
            ll_notloginpage.setVisibility(View.VISIBLE);
            ll_loginpage.setVisibility(View.GONE);
        }

        //event
        try {
            // All listeners share one try. If a view id is missing from the layout, the null view
            // throws and every listener after it stays unset.
            imageView_kefu.setOnClickListener(ocl);

            imageView_setting.setOnClickListener(ocl);
            imageView_mail.setOnClickListener(ocl);
            imageView_scan.setOnClickListener(ocl);
            imageView_acher.setOnClickListener(ocl);
            textView_invate.setOnClickListener(ocl);
            llbutton_backpoint.setOnClickListener(ocl);
            llbutton_ku.setOnClickListener(ocl);
            llbutton_chongzhi.setOnClickListener(ocl);
            llbutton_mysocial.setOnClickListener(ocl);
            llbutton_mission.setOnClickListener(ocl);
            llbutton_tihuodan.setOnClickListener(ocl);
            llbutton_address.setOnClickListener(ocl);
            llbutton_moneylist.setOnClickListener(ocl);
            my_image_view.setOnClickListener(ocl);
            llbutton_hongbao.setOnClickListener(ocl);
            llbutton_xianzhi.setOnClickListener(ocl);
            llbutton_fanyong.setOnClickListener(ocl);
            ll_notloginpage.setOnClickListener(ocl);
            ll_loginpage.setOnClickListener(ocl);
            llbutton_qiyukefu.setOnClickListener(ocl);
            imageView_touxian.setOnClickListener(ocl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * One listener serves every clickable view and picks its branch by object identity. Each view
     * appears in only one condition, so a click runs at most one branch even though the tests are
     * separate ifs rather than else-ifs.
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both the logged-in and the not-logged-in header panels open the same profile
            // settings screen, so tapping the header works in either state.
            if (view == ll_loginpage || view == ll_notloginpage) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SETTING_USER");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), WebMesettingActivity.class);

                startActivity(myIntent);
            }
            if (view == my_image_view || view == imageView_acher) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SETTING_USER");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), WebMesettingActivity.class);

                startActivity(myIntent);
            }
            if (view == imageView_kefu) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_KEFU");
                gotokefu();
            }
            if (view == imageView_setting) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SETTING_APP");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), AppSettingActivity.class);
                // Started through the host activity rather than the fragment. Results of such
                // calls go to the activity's own onActivityResult.
                getActivity().startActivity(myIntent);
            }
            if (view == imageView_mail) {
                try {
                    // The mail action is handed to the host only when it is a BaseMainActivity.
                    // This branch logs no analytics event.
                    if (getActivity() instanceof BaseMainActivity) {
                        ((BaseMainActivity) getActivity()).clickMail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (view == imageView_scan) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SCAN");
                // Runtime camera permission exists only from API 23. Older devices grant it at
                // install, so they go straight to the scanner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //版本大于23
                    int hasCameraPermission = getContext().checkSelfPermission(Manifest.permission.CAMERA);
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        //进行权限请求
                        Log.i(TAG, "需要授权 ");
                        // Android returns true here after the user has refused once. In that case
                        // the code only shows a toast pointing to the system app settings and
                        // makes no new request.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            Log.i(TAG, "拒绝过了");
                            Toast.makeText(getActivity(), "请在 设置-应用管理 中开启此应用的摄像头授权。", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.i(TAG, "进行授权");
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 233);
                        }
                    } else {
                        Log.i(TAG, "不需要授权 ");
                        // 跳转到扫二维码界面
                        Intent myIntent = new Intent(getActivity(), CaptureActivity.class);
                        // Launched from the fragment itself, so the scan result comes back to this
                        // fragment's onActivityResult with REQUESTCODE_SCANNER.
                        startActivityForResult(myIntent, BaseMainActivity.REQUESTCODE_SCANNER);
                    }
                } else {
                    Intent myIntent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(myIntent, BaseMainActivity.REQUESTCODE_SCANNER);
                }
            }

            if (view == llbutton_ku) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_USERKU");
                // The pool page URL carries markid and userid plus a suffix from
                // DialogUtils.getFirstLoad under the "userku" key. It throws if Def.mUserInfo is
                // null.
                String url = "https://api.eggshop.example/weixinapp/view/my/myEggPool.html?mainstate=1&type=0&markid=" + Def.mUserInfo.markid + "&userid=" + Def.mUserInfo.id + DialogUtils.getFirstLoad(getContext(), "userku");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), WebShowUserkuActivity.class);
                myIntent.putExtra("showreflash", false);
                myIntent.putExtra("title", "我的蛋池");
                myIntent.putExtra("url", url);
                // Request code 501 is sent through the activity, so its result is delivered to the
                // host activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(myIntent, 501);
            }
            if (view == llbutton_chongzhi) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_PAY");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), UserPaymoneyActivity.class);
                getActivity().startActivity(myIntent);
            }
            if (view == llbutton_backpoint) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_USER");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), WebFullShowActivity.class);
                myIntent.putExtra("url", "https://api.eggshop.example/weixinapp/view/personalCenter/userCenterV2.html?userid=" + Def.mUserInfo.id + "&markid=" + Def.mUserInfo.markid);

                getActivity().startActivity(myIntent);
            }
            if (view == llbutton_mission) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_SIGNUP");
                // Sign-in tasks, fans, orders and the props centre open as plain web pages through
                // WebConfig.showWebPage with a fixed URL and no user parameters.
                WebConfig.showWebPage(getActivity(), "签到任务", "https://api.eggshop.example/niu/html5/webapp_list_signupv3.php?type=0", true);
            }
            if (view == llbutton_mysocial) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_WEIBOFANS");
                WebConfig.showWebPage(getActivity(), "我的蛋友", "https://api.eggshop.example/niu/html5/webapp_list_follow.php?type=0", true);
            }

            if (view == llbutton_tihuodan) {
                IKAClicker.onEvent(getActivity(), "PAGE_LIST_HUODAN");
                WebConfig.showWebPage(getActivity(), "订单管理", "https://api.eggshop.example/niu/html5/webapp_list_huodan.php?type=0", true);
            }

            if (view == llbutton_moneylist) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_MONEYHISTORY");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), WebShowActivity.class);
                myIntent.putExtra("showreflash", true);
                myIntent.putExtra("title", "交易记录");
                // The history page identifies the user only through markid and userid in the query
                // string.
                myIntent.putExtra("url", "https://api.eggshop.example/niu/html5/app_moneyhistory.php?markid=" + Def.mUserInfo.markid + "&userid=" + Def.mUserInfo.id);
                getActivity().startActivity(myIntent);
            }

            if (view == llbutton_hongbao) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_HONGBAO");
                WebConfig.showWebPage(getActivity(), "道具中心", "https://api.eggshop.example/weixinapp/view/cup/cupList.html?type=0", true);
            }
            if (view == llbutton_xianzhi) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_XIANZHI");

                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), UserXianzhiActivity.class);
                myIntent.putExtra("showreflash", false);
                myIntent.putExtra("title", "二手管理");
                // The second-hand screen gets an empty url extra and, like the pool page, returns
                // its result to the host activity under code 501.
                myIntent.putExtra("url", "");
                getActivity().startActivityForResult(myIntent, 501);
            }

            // The support row and the header support icon both lead to gotokefu; only their
            // analytics event names differ.
            if (view == llbutton_qiyukefu) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_QIYUKEFU");
                gotokefu();
            }

            if (view == llbutton_address) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_ADDRESS");
                // The address page opens only for users with a non-empty phone. Everyone else gets
                // a dialog whose button leads to the settings screen to verify a phone.
                if (!TextUtils.isEmpty(Def.mUserInfo.phone)) {
                    Intent myIntent = new Intent();
                    myIntent.setClass(getActivity(), WebShowActivity.class);
                    myIntent.putExtra("showreflash", false);
                    myIntent.putExtra("title", "地址管理");
                    myIntent.putExtra("url", "https://api.eggshop.example/weixinapp/view/addressAdmin/addressAdmin.html?markid=" + Def.mUserInfo.markid + "&userid=" + Def.mUserInfo.id);

                    getActivity().startActivity(myIntent);
                } else {
                    DialogUtils.showGoSettingDialog(getActivity(), "提示", "此功能会产生实物交易,而您的手机号尚未验证,为保证您的库品安全,请在个人信息设置界面设置后再访问此功能", true, "去设置");
                }
            }
            // The invite text and the commission row open the same invite explanation page, built
            // from the user's markid and id.
            if (view == textView_invate || view == llbutton_fanyong) {
                IKAClicker.onEvent(getActivity(), "PAGE_ME_INVITE");
                Intent myIntent = new Intent();
                myIntent.setClass(getActivity(), WebShowActivity.class);
                myIntent.putExtra("showreflash", false);
                myIntent.putExtra("title", "邀请说明");
                myIntent.putExtra("url", "https://api.eggshop.example/niu/html5/webapp_detail_invitev2.php?markid=" + Def.mUserInfo.markid + "&userid=" + Def.mUserInfo.id);

                getActivity().startActivity(myIntent);
            }
            // The title image opens its page without logging an analytics event, unlike the other
            // branches.
            if (view == imageView_touxian) {
                WebConfig.showWebPage(getActivity(), "蛋酱", "https://api.eggshop.example/weixinapp/view/myTest/myTitle.html?type=0", true);

            }

        }
    };

    /**
     * Keeps the last dialog built by showLogoutDialog.
     */
    AlertDialog dialog = null;
    /**
     * Shared by both logout dialog buttons and switched on the button constant; other button
     * values fall through and do nothing.
     */
    DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case AlertDialog.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    // The server logout must run before Def.mUserInfo is nulled two lines later,
                    // because it reads markid from it. Its reply reaches jbparser's
                    // "member_logout" branch, which only logs.
                    NetdataManager.getDefault(getActivity()).member_logout(Def.mUserInfo.markid, jbparser, false);
                    JMessageApi.logout();
                    Def.mUserInfo = null;
                    // The saved profile is blanked, its key removed and then the whole "dancool"
                    // store cleared, so no stored login survives to the next start.
                    SharedPreferencesManager.getInstance(getActivity().getApplicationContext()).saveData("dancool", "userinfo", "");
                    SharedPreferencesManager.getInstance(getActivity().getApplicationContext()).removeItem("dancool", new String[]{"userinfo"});
                    SharedPreferencesManager.getInstance(getActivity().getApplicationContext()).clearData("dancool");
                    dialogInterface.dismiss();
                    Toast.makeText(getActivity(), "已登出", Toast.LENGTH_SHORT).show();
                    // The login screen is opened before the host activity finishes, so the app
                    // moves to login instead of closing.
                    Def.gotoLogin(getActivity());
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Builds the logout confirmation. The message is rendered with Html.fromHtml so the warning
     * about losing data for users without phone verification shows in bold. Because the dialog is
     * cancelable, back or an outside tap closes it without calling either button handler.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("确认登出");
        builder.setMessage(Html.fromHtml("登出会清除本软件在手机内保存的个人数据并退出软件,<b>未手机认证的用户将会丢失全部信息</b>,请确认是否登出?"));
        builder.setCancelable(true);
        builder.setNegativeButton("取消", dialoglistener);
        builder.setPositiveButton("确认登出", dialoglistener);
        dialog = builder.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

         DialogUtils.showGuideDialog(getActivity(), R.drawable.guide_page7, "niupage7", "我知道了", new Runnable() {
                @Override
                public void run() {

                }
            });

        initKefu();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the superclass.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs outside the try below, so it throws if Def.mUserInfo is null.
        NetdataManager.getDefault(getActivity()).getLogin(Def.mUserInfo.markid, 0, Def.getApplicationTaginfo(getActivity(), "JPUSH_CHANNEL"), jbparser);

        try {
            IKALog.v(TAG, "request=" + requestCode + ",result=" + resultCode);
            if (requestCode == BaseMainActivity.REQUESTCODE_SCANNER && resultCode == Activity.RESULT_OK) {
                // The scanner returns its text in the "result" extra, and WebConfig.gotoPage
                // decides where that text leads. A null intent or missing extra ends in the catch
                // below.
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                IKALog.v(TAG, "REQUESTCODE_SCANNER=" + scanResult);
                WebConfig.gotoPage(getActivity(), scanResult);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onResume() {

        updateUserInfo();
        try {

            IKALog.v(TAG, "onResume load userinfo");
            // If the refresh cannot even be started, for example because Def.mUserInfo is null
            // after process death, the catch restarts the app rather than leave the page without a
            // user.
            NetdataManager.getDefault(getActivity()).getLogin(Def.mUserInfo.markid, 0, Def.getApplicationTaginfo(getActivity(), "JPUSH_CHANNEL"), jbparser);
        } catch (Exception e) {
            e.printStackTrace();
            GoActivityUtils.restartApp(getActivity());
        }
        // super.onResume runs last, after both the redraw and the refresh request.
        super.onResume();
    }

    /**
     * Receives NetdataManager replies by action name. Only "autologin" changes state;
     * "member_logout" is only logged.
     */
    TextBaseParser jbparser = new TextBaseParser() {
        @Override
        public void parsetTextData(String url, final String data, String action, boolean fromCache) {
            if ("autologin".equals(action)) {
                NUserInfo userinfo = null;
                try {
                    IKALog.v("TextBaseParser", "data=" + data);
                    // Malformed JSON makes Gson throw, which is caught and leaves userinfo null,
                    // so the reply is then ignored.
                    userinfo = new Gson().fromJson(data, NUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A record replaces the current user only when markid, memberid and nick are all
                // non-empty. A reply with an empty nick keeps the old user but still triggers the
                // redraw below.
                if (userinfo != null && !TextUtils.isEmpty(userinfo.markid) && !TextUtils.isEmpty(userinfo.memberid) && !TextUtils.isEmpty(userinfo.nick)) {
                    Def.mUserInfo = userinfo;
                    // the views keep their context once the fragment is detached
                    SharedPreferencesManager.getInstance(textView_nick.getContext()).saveData("dancool", "userinfo", "" + data);
                }
                // Sent whether or not the record was accepted, so the page always redraws from
                // whatever Def.mUserInfo now holds. Going through the handler puts that redraw on
                // the handler's looper thread.
                mhandler.sendEmptyMessage(0);
            }
            if ("member_logout".equals(action)) {
                IKALog.v("TextBaseParser", "member_net_logout");
            }
        }
    };

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * fragment. Every message, whatever its what value, just redraws the profile.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                updateUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Display labels for male and female at indexes 0 and 1, matching the sex value 1 that selects
     * the female icon below.
     */
    String[] sexs = {"男", "女"};

    /**
     * Can run before or after the view exists. Only the two panels are null-checked; any other
     * failure is caught by the outer try and skips the rest of the redraw.
     */
    public void updateUserInfo() {
        try {

            if (ll_notloginpage != null && ll_loginpage != null) {
                if (Def.isPhoneLogined(getActivity())) {
                    ll_notloginpage.setVisibility(View.GONE);
                    ll_loginpage.setVisibility(View.VISIBLE);
                } else {
                    ll_notloginpage.setVisibility(View.VISIBLE);
                    ll_loginpage.setVisibility(View.GONE);
                }
            }

            if (Def.mUserInfo != null) {
                textView_nick.setText("" + Def.mUserInfo.nick);

                try {
                    // UserUtils.getMadolTag maps the title text to a level number. 0 hides the
                    // badge; for example 3 shows the title with the level3 drawable on its left.
                    int lvid = UserUtils.getMadolTag(Def.mUserInfo.chenghao);
                    if (lvid == 0) {
                        textView_lv.setVisibility(View.GONE);
                    } else {
                        textView_lv.setVisibility(View.VISIBLE);
                        textView_lv.setText(" " + Def.mUserInfo.chenghao);
                        Drawable madalDrawable = null;
                        // A level outside 1 to 5 leaves madalDrawable null, and the call below
                        // then shows the title with no icon.
                        switch (lvid) {
                            case 1:
                                madalDrawable = getResources().getDrawable(R.drawable.level1);
                                break;
                            case 2:
                                madalDrawable = getResources().getDrawable(R.drawable.level2);
                                break;


                            case 3:
                                madalDrawable = getResources().getDrawable(R.drawable.level3);
                                break;
                            case 4:
                                madalDrawable = getResources().getDrawable(R.drawable.level4);
                                break;

                            case 5:
                                madalDrawable = getResources().getDrawable(R.drawable.level5);
                                break;

                        }
                        textView_lv.setCompoundDrawablesWithIntrinsicBounds(madalDrawable, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only 1 selects the female icon; 0 and any other value show the male icon.
                if (Def.mUserInfo.sex == 1) {
                    imageView_sex.setImageResource(R.drawable.v2_sex_nv);
                } else {
                    imageView_sex.setImageResource(R.drawable.v2_sex_nan);
                }
                if (!TextUtils.isEmpty(Def.mUserInfo.phone)) {
                    textView_memberid.setText("" + Def.mUserInfo.phone);
                } else {
                    textView_memberid.setText("未识别的主人");
                }

                textView_memberid.setVisibility(View.GONE);
                textView_vipstate2.setVisibility(View.VISIBLE);


                // VIP codes "1", "2" and "3" select the monthly, quarterly and yearly labels. Each
                // shows its expiry, converted from the yyyyMMddHHmmss pattern to yyyy-MM-dd.
                if (Def.mUserInfo.vip != null && Def.mUserInfo.vip.equals("1")) {
                    textView_vipstate.setText("月卡会员");
                    textView_vipstate2.setText("（至" + TypeConvUtils.getFormatStringDate(Def.mUserInfo.vipdate, "yyyyMMddHHmmss", "yyyy-MM-dd") + " ）");
                    imageView_vips.setVisibility(View.VISIBLE);

                } else if (Def.mUserInfo.vip != null && Def.mUserInfo.vip.equals("2")) {
                    textView_vipstate.setText("季卡会员");
                    textView_vipstate2.setText("（至" + TypeConvUtils.getFormatStringDate(Def.mUserInfo.vipdate, "yyyyMMddHHmmss", "yyyy-MM-dd") + " ）");
                    imageView_vips.setVisibility(View.VISIBLE);
                } else if (Def.mUserInfo.vip != null && Def.mUserInfo.vip.equals("3")) {
                    textView_vipstate.setText("年卡会员");
                    textView_vipstate2.setText("（至" + TypeConvUtils.getFormatStringDate(Def.mUserInfo.vipdate, "yyyyMMddHHmmss", "yyyy-MM-dd") + " ）");
                    imageView_vips.setVisibility(View.VISIBLE);
                } else {
                    // Users without a VIP code are labelled regular members if they have a phone,
                    // and guest users if not.
                    if (!TextUtils.isEmpty(Def.mUserInfo.phone)) {
                        textView_vipstate.setText("普通会员");
                        textView_vipstate2.setText("");
                    } else {
                        textView_vipstate.setText("游客用户");
                        textView_vipstate2.setText("");
                    }
                }

                // the invite code is the user id shifted by a fixed offset
                textView_invate.setText("邀请码   " + (35353 + Def.mUserInfo.id));
                // The avatar address is built by ScreenUtils.getFullUrl from faceurl, the API host
                // and a "-centercrop" argument.
                String headurl = ScreenUtils.getFullUrl(Def.mUserInfo.faceurl, "https://api.eggshop.example", "-centercrop");
                // Loaded as a bitmap so that setResource can wrap it in a circular
                // RoundedBitmapDrawable, which gives the avatar its round shape.
                Glide.with(getActivity()).load(headurl).asBitmap().centerCrop().into(new BitmapImageViewTarget(my_image_view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        roundedBitmapDrawable.setCircular(true);
                        my_image_view.setImageDrawable(roundedBitmapDrawable);
                    }
                });
                // A title URL of five characters or fewer, such as an empty string or "null",
                // counts as absent and shows the default touxian0 image.
                if (Def.mUserInfo.touxianurl != null && Def.mUserInfo.touxianurl.length() > 5) {
                    String headurl2 = ScreenUtils.getFullUrl(Def.mUserInfo.touxianurl, "https://api.eggshop.example", "");
                    Glide.with(getActivity()).load(headurl2).into(imageView_touxian);
                } else {
                    imageView_touxian.setImageResource(R.drawable.touxian0);
                }

            }
            // Placed outside the user null check with its own try. With no user, the first line
            // throws and all four balances keep their previous text.
            try {
                textView_me_money1.setText("" + Def.mUserInfo.money1);
                textView_me_money2.setText("" + Def.mUserInfo.money2);
                textView_me_money3.setText("" + Def.mUserInfo.money3);
                textView_me_money4.setText("" + Def.mUserInfo.money4);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the current user with the Unicorn support SDK. If Def.mUserInfo is null, the
     * exception is caught and nothing is registered.
     */
    public void initKefu() {
        try {
            YSFUserInfo userInfo = new YSFUserInfo();

            userInfo.userId = "" + Def.mUserInfo.id;

            userInfo.authToken = "auth-token-from-user-server";
            // Gson.toJson quotes and escapes each value so the data field stays valid JSON. For
            // example, nick "Tom" with id 7 gives a real_name value of "Tom(7)", and a null phone
            // becomes the string "null".
            userInfo.data = "[{\"key\":\"real_name\", \"value\":" + new Gson().toJson(Def.mUserInfo.nick + '(' + Def.mUserInfo.id + ")") + "},"
                    + "{\"key\":\"mobile_phone\", \"value\":" + new Gson().toJson("" + Def.mUserInfo.phone) + "}]";


            Unicorn.setUserInfo(userInfo);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-registers the user first so the chat session sees current profile data, then opens the
     * support screen titled "客服帮助". Unlike initKefu, this has no try, so a null Def.mUserInfo
     * throws here.
     */
    public void gotokefu() {

        initKefu();


        // The consult source carries a page address with the user id, the title "蛋酱APP" and an
        // empty third argument.
        ConsultSource source = new ConsultSource("https://api.eggshop.example/niu/admin/task/userdetail.php?userid=" + Def.mUserInfo.id,
                "蛋酱APP", "");
        Unicorn.openServiceActivity(getActivity(), "客服帮助", source);

    }
}
