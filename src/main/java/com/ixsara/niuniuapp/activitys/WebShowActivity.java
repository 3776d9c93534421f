/*
 * Hosts a single web page in a WebView, loading the URL passed in the launching intent, and
 * exposes public methods the page side can call to change title bar buttons, share, download
 * images, pay, upload pictures and show guide dialogs. onCreate must run first: it reads the
 * intent extras, sets up the title bar and WebView, then creates the pay, share and permission
 * helpers that the later calls rely on. Payment and upload are two-step flows that park their
 * inputs in instance fields (payiddata and isPaytype, buf_pictype and buf_size) until a dialog
 * click, permission result or picker result resumes them. Completion is reported back by reloading
 * the page with extra query parameters or by running script in the WebView, and onResume uses
 * global flags in Def to decide whether to reload when the screen comes back.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.paysdk.PayDef;
import com.ixsara.framework.paysdk.alipay.AlipayV4Mananger;
import com.ixsara.framework.paysdk.wxmmpay.MMpayManager;
import com.ixsara.framework.util.BitmapUtils;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.data.share.IKAShareManagerV2;
import com.ixsara.niuniuapp.model.UpdateInfo;
import com.ixsara.niuniuapp.module.ImagePickerManager;
import com.ixsara.niuniuapp.module.ImageUploaderListener;
import com.ixsara.niuniuapp.module.PermissionManager;
import com.ixsara.niuniuapp.utils.DialogUtils;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.List;

public class WebShowActivity extends IKABaseActivity {
    private static final String TAG = "WebShowActivity";
    /**
     * Prefix for the upload key built in upload7niu, combined with the user id as
     * "<headtag>_<id>", for example "normal_42"; it is static, so it is shared by every instance
     * of this screen.
     */
    static public String headtag = "normal";

    /**
     * Size passed to the uploader in upload7niu; uploadpic_normal overwrites it, and because it is
     * static a new value stays in effect for later uploads from any instance.
     */
    static public int scalesize = 600;
    //上传图片的类型
    public static final int UPLOADPIC_TYPE_JMESSAGE_IMAGE_SINGLE = 0;
    public static final int UPLOADPIC_TYPE_JMESSAGE_IMAGE_GROUP = 1;
    public static final int UPLOADPIC_TYPE_UPLOADFILE = 2;

    public String[][] mpicsdatas;
    /**
     * When true, together with firstLoaded and Def.TAG_WEBVEIW_BACKREFLASH, lets onResume reload
     * the page on return; onCreate sets it to true.
     */
    public boolean isautoreflash = false;//是否切换到前面时自动刷新
    /**
     * Stays true until the end of the first onResume, so the resume that follows onCreate never
     * triggers a second load of the page.
     */
    public boolean firstLoaded = true;//第一次加载界面
    IKAShareManagerV2 sharemanager = null;
    PermissionManager permissionmanager = null;
    public String mUrl = null;
    public String title = null;
    boolean showbutton = false;
    WebView webView1 = null;
    /**
     * Image URL held between downloadDJNetPic and the permission callback, which receives it again
     * in onRequestPermissionsResult.
     */
    String buf_netpicurl = null;

    AlertDialog mPaytypeListDialog = null;
    String[] paytypeItems = new String[]{"支付宝", "微信支付"};
    //支付类型 0-充值，1-运费，2-费用
    String payiddata = null;
    /**
     * Pay category (0, 1 or 2) chosen in buyItem; the dialog listener switches on it to pick which
     * manager call to make.
     */
    int isPaytype = 0;
    AlipayV4Mananger mAlipayManager = null;
    MMpayManager mMMpayManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews loads the page and may open the agreement dialog, and the pay,
        // share and permission helpers are only created afterwards, so calls that reach their
        // methods before onCreate ends see null helpers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webshow);
        isautoreflash = true;

        initPageData();
        initViews();
        initPageDataOver();
        //initdata
        initPayData();
        sharemanager = new IKAShareManagerV2();
        permissionmanager = new PermissionManager();


        DialogUtils.showURLGuideDialog(this, mUrl);
    }

    //初始化页面数据
    public void initPageData() {
        // Extras read here: "url" is the page to load, "title" is the title bar text, and
        // "showreflash" (default false) controls whether a refresh button appears.
        mUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        showbutton = getIntent().getBooleanExtra("showreflash", false);

    }

    /**
     * Empty hook called right after initViews; it runs once the page has started loading.
     */
    public void initPageDataOver() {

    }

    private void initViews() {
        // An empty or missing title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            TitlebarManagerV2.initTitlebar(WebShowActivity.this, "" + getString(R.string.app_name), false);
        } else {
            TitlebarManagerV2.initTitlebar(WebShowActivity.this, title + "", false);
        }

        if (showbutton) {
            TitlebarManagerV2.showToolButton(this, 1, R.drawable.v2_tools_reflash, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends a timestamp parameter so every refresh asks for a different URL than
                    // the last one.
                    webView1.loadUrl(mUrl + "&reflash=" + System.currentTimeMillis());
                }
            });
        }


        webView1 = (WebView) findViewById(R.id.webView1);
        boolean usecache = true;
        // The true flag asks the shared web settings helper to allow caching for this WebView.
        WebConfig.setIKAWebSetting(WebShowActivity.this, webView1, usecache);

        // Concatenating with "" means a missing url extra produces the literal text "null" rather
        // than a null argument.
        webView1.loadUrl("" + mUrl);

        // Runs after the page load starts, so the agreement dialog appears over the loading page.
        checkAgreeData();
    }

    public void showShareButton(final String title, final String img, final String info, final String url) {
        // Posted to the UI thread because the title bar views can only be changed there, which
        // lets this method be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TitlebarManagerV2.showToolButton(WebShowActivity.this, 1, R.drawable.v3_titlebutton_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Order here is title, image, url, info; null arguments become the
                            // text "null" through string concatenation.
                            String[] itemgroup_url = {title + "", img + "", url + "", info + ""};
                            shareDJitem("webpage", itemgroup_url);
                        } catch (Exception e) {
                            Toast.makeText(WebShowActivity.this, "方法出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * 分享多条方式
     */
    public void shareDJitem(String type, String[] itemgroup) {
        try {
            // Prepares the share content first, then opens the share chooser through the
            // permission helper, which needs sharemanager already filled in.
            sharemanager.initShareItem(WebShowActivity.this, type, itemgroup);
            showDialog_share();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDialog_share() {
        // permissionmanager is null until onCreate has finished, so the check prevents a crash on
        // early calls.
        if (permissionmanager != null) {
            permissionmanager.showDialog_share(WebShowActivity.this, sharemanager);
        }
    }

    /**
     * 分享单个条目
     */
    public void shareDJitemSingle(String type, String url, String[] itemgroup) {
        try {
            sharemanager.initShareItemSingle(WebShowActivity.this, type, url, itemgroup);
            shareSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shareSingle() {
        if (permissionmanager != null) {
            permissionmanager.shareSingle(WebShowActivity.this, sharemanager);
        }
    }

    /**
     * 下载网络图片
     */
    public void downloadDJNetPic(String netpicurl) {
        try {
            // Kept in a field because if permission has to be requested, the download resumes in
            // onRequestPermissionsResult using this stored URL.
            this.buf_netpicurl = netpicurl;
            downloadNetPic();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void downloadNetPic() {
        if (permissionmanager != null) {
            permissionmanager.downloadNetPic(WebShowActivity.this, sharemanager, buf_netpicurl);
        }
    }

    /**
     * 调取支付 ,支付类型0-充值，1-运费，2-费用
     *
     * @param payid
     */
    public void buyItem(String payid, int ptype) {
        // Stored even when the ptype is not 0, 1 or 2; in that case no branch matches and nothing
        // is shown.
        isPaytype = ptype;
        switch (ptype) {
            case 0:
                // Recharge (0) and fee (2) payments accept any non-empty id; freight (1) needs
                // more than three characters, so "12" with ptype 1 only shows the error toast.
                if (payid != null && payid.length() > 0) {
                    payiddata = payid;
                    showPaytypeListDialog();
                } else {
                    Toast.makeText(WebShowActivity.this, "无法获取用户的充值支付信息，请稍候再试(" + payid + ")", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (payid != null && payid.length() > 3) {
                    payiddata = payid;
                    showPaytypeListDialog();
                } else {
                    Toast.makeText(WebShowActivity.this, "无法获取用户的运费支付信息，请稍候再试(" + payid + ")", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (payid != null && payid.length() > 0) {

                    payiddata = payid;
                    showPaytypeListDialog();
                } else {
                    Toast.makeText(WebShowActivity.this, "无法获取用户的费用支付信息，请稍候再试(" + payid + ")", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 显示支付方式
     */
    public void showPaytypeListDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Item labels come from PayDef.getMenu(); the listener below matches on those labels,
            // not on the position index.
            builder.setItems(PayDef.getMenu(), ptypeocl);
            builder.setCancelable(true);
            mPaytypeListDialog = builder.create();
            mPaytypeListDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the chosen pay method, using isPaytype and payiddata saved by buyItem; for types 0
     * and 2 the id must parse as an integer, while type 1 passes it through as text.
     */
    DialogInterface.OnClickListener ptypeocl = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String[] menu = PayDef.getMenu();
            // Label comparison means reordering the menu does not break the mapping, but renaming
            // a label in PayDef would leave that choice without an action.
            if ("支付宝".equals(menu[which])) {
                try {
                    switch (isPaytype) {
                        case 0:
                            // A non-numeric payiddata makes parseInt throw; that, or a null
                            // manager if initPayData failed, falls into the catch and shows the
                            // Alipay error toast.
                            mAlipayManager.payV2_preorder(Def.mUserInfo.markid, Integer.parseInt(payiddata));
                            break;
                        case 1:
                            mAlipayManager.payV2_preorderYunfei(Def.mUserInfo.markid, payiddata);
                            break;
                        case 2:
                            mAlipayManager.payV2_preorderfree(Def.mUserInfo.markid, Integer.parseInt(payiddata));
                            break;
                    }
                } catch (Exception e) {
                    Toast.makeText(WebShowActivity.this, "支付宝支付异常,请确认是否安装支付宝钱包或者支付宝快捷支付客户端", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            if ("微信支付".equals(menu[which])) {
                try {
                    switch (isPaytype) {
                        case 0:
                            // Same parsing rule as the Alipay branch; results from this manager
                            // come back through mHandlerCallback.
                            mMMpayManager.getPayPage(Def.mUserInfo.markid, Integer.parseInt(payiddata));
                            break;
                        case 1:
                            mMMpayManager.getPayPageYunfei(Def.mUserInfo.markid, payiddata);
                            break;
                        case 2:
                            mMMpayManager.getPayPagefree(Def.mUserInfo.markid, Integer.parseInt(payiddata));
                            break;
                    }

                } catch (Exception e) {
                    Toast.makeText(WebShowActivity.this, "微信支付异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 初始化支付数据
     */
    public void initPayData() {
        try {
            mAlipayManager = new AlipayV4Mananger(WebShowActivity.this);
            // The WeChat pay manager gets mHandlerCallback so it can report a finished payment
            // back to this screen.
            mMMpayManager = new MMpayManager(WebShowActivity.this, mHandlerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调处理消息
     */
    Handler mHandlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            IKALog.v(TAG, "mHandlerCallback=" + msg.what);
            if (msg.what == 1) {
                loadpayoverpage();
            }
            super.handleMessage(msg);
        }
    };

    public void loadpayoverpage() {
        // Appends "&payresult=true" to the original URL, and loadpage adds a timestamp, for
        // example "...?id=5&payresult=true&reflash=1700000000000".
        loadpage(mUrl + "&payresult=true");
    }

    public void loadpage(String url) {
        // webView1 is nulled in onDestroy, so a handler message that arrives later does nothing
        // instead of using a destroyed view.
        if (webView1 != null) {
            webView1.loadUrl(url + "&reflash=" + System.currentTimeMillis());
        }
    }

    public void loadpagereflash(String url) {
        if (webView1 != null) {
            webView1.loadUrl(url + "&reflash=" + System.currentTimeMillis());
            // After loading the timestamped URL, the script also forces the document to reload
            // from the server.
            webView1.loadUrl("javascript:window.location.reload(true);");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Def.wxpaycode == 0 is checked first; it is reset to -1 so the pay-result page is loaded
        // only once per payment and the back-refresh branch is skipped on that resume.
        if (Def.wxpaycode == 0) {
            Def.wxpaycode = -1;
            loadpayoverpage();
        } else {
            // Reloads only on a return to an already shown screen, and only when something else
            // has raised the global back-refresh flag; clearing the flag here stops other screens
            // from reloading again.
            if (isautoreflash == true && firstLoaded == false) {
                //重新返回刷新界面
                if (Def.TAG_WEBVEIW_BACKREFLASH) {
                    //重新加载设置
                    Def.TAG_WEBVEIW_BACKREFLASH = false;
                    IKALog.v(TAG, "TAG_WEBVEIW_BACKREFLASH=" + mUrl);
                    loadpagereflash(mUrl);
                }
            }
        }

        firstLoaded = false;
        IKAClicker.onResume(this);

    }

    /**
     * The mUrl parameter hides the field of the same name, so the button opens the URL passed in,
     * not the page this screen shows.
     */
    public void showButton(final String type, final String mUrl) {
        // Unknown types keep the refresh icon; the button always takes slot 1 of the title bar.
        int realresid = R.drawable.v2_tools_reflash;
        if ("wenhao".equals(type)) {
            realresid = R.drawable.v3_titlebutton_help;
        }
        if ("hongbao".equals(type)) {
            realresid = R.drawable.tools_hongbao;
        }
        if ("search".equals(type)) {
            realresid = R.drawable.v3_titlebutton_search;
        }
        if ("kefu".equals(type)) {
            realresid = R.drawable.v3_titlebutton_kefu;
        }


        // Copied into a final local so the anonymous Runnable can capture it.
        final int finalrealresid = realresid;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TitlebarManagerV2.showToolButton(WebShowActivity.this, 1, finalrealresid, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebConfig.gotoPage(WebShowActivity.this, mUrl, false);
                    }
                });
            }
        });


    }


    /**
     * With isshow true, shows one icon button whose click runs command as script in the page; with
     * isshow false, shows a text button labelled mname that runs the same command.
     */
    public void updateTitlebarbutton(boolean isshow, final String mname, final String command) {
        if (isshow) {
            // Adds "record" and "share" to the icon set used by showButton; an unmatched name
            // falls back to the refresh icon.
            int realresid = R.drawable.v2_tools_reflash;
            if ("wenhao".equals(mname)) {
                realresid = R.drawable.v3_titlebutton_help;
            }
            if ("hongbao".equals(mname)) {
                realresid = R.drawable.tools_hongbao;
            }
            if ("search".equals(mname)) {
                realresid = R.drawable.v3_titlebutton_search;
            }
            if ("kefu".equals(mname)) {
                realresid = R.drawable.v3_titlebutton_kefu;
            }
            if ("record".equals(mname)) {
                realresid = R.drawable.tool_seemoney;
            }
            if ("share".equals(mname)) {
                realresid = R.drawable.v3_titlebutton_share;
            }

            final int finalrealresid = realresid;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Existing buttons are cleared first, so each call leaves exactly the one
                    // button it adds.
                    TitlebarManagerV2.clearButton(WebShowActivity.this);
                    TitlebarManagerV2.showToolButton(WebShowActivity.this, 1, finalrealresid, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView1.loadUrl("javascript:" + command);
                        }
                    });
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    TitlebarManagerV2.clearButton(WebShowActivity.this);
                    // mname + "" turns a null name into the label "null".
                    TitlebarManagerV2.showToolButton(WebShowActivity.this, mname + "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView1.loadUrl("javascript:" + command);
                        }
                    });
                }
            });
        }


    }


    public void clearButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TitlebarManagerV2.clearButton(WebShowActivity.this);

            }
        });


    }

    /**
     * 更新商店界面的标题栏按钮
     */
    public void updateHPStoreUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Slot 0 holds search and slot 1 holds help, so both buttons can be shown at once.
                TitlebarManagerV2.showToolButton(WebShowActivity.this, 0, R.drawable.v3_titlebutton_search, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebConfig.showfullWebPage(WebShowActivity.this, "搜索"
                                , "https://api.webapp.example/weixinapp/view/search/indexSearch.html?type=3", true);
                    }
                });
                TitlebarManagerV2.showToolButton(WebShowActivity.this, 1, R.drawable.v3_titlebutton_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebConfig.showWebPage(WebShowActivity.this, "帮助说明", "https://api.webapp.example/niu/html5/webapp_help_hpstore.php?type=0", true);

                    }
                });

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        IKAClicker.onPause(this);
    }


    public void updateMoney() {
        // Asks the server for the latest balances; the reply arrives in jbparser_update.
        NetdataManager.getDefault(getApplicationContext()).member_updatemoney(Def.mUserInfo.markid, jbparser_update, false);

    }

    TextBaseParser jbparser_update = new TextBaseParser() {

        @Override
        public void parsetTextData(String url, String mdata, String command, boolean fromCache) {
            // The parser may be handed other commands, so only the "member_updatemoney" reply is
            // handled.
            if ("member_updatemoney".equals(command)) {
                try {
                    IKALog.v("TextBaseParser", "data=" + mdata);
                    UpdateInfo userinfo = null;

                    Gson gson = new Gson();
                    userinfo = gson.fromJson(mdata, UpdateInfo.class);
                    if (userinfo != null) {
                        // The cached balances are replaced only when the reply shows success or a
                        // positive amount; a reply with resultcode 0 and all four amounts 0 leaves
                        // them unchanged.
                        if (userinfo.resultcode > 0 || userinfo.money1 > 0 || userinfo.money2 > 0 || userinfo.money3 > 0 || userinfo.money4 > 0) {
                            Def.mUserInfo.money1 = userinfo.money1;
                            Def.mUserInfo.money2 = userinfo.money2;
                            Def.mUserInfo.money3 = userinfo.money3;
                            Def.mUserInfo.money4 = userinfo.money4;

                            Log.v("TextBaseParser", "update_money="
                                    + Def.mUserInfo.money1 + ","
                                    + Def.mUserInfo.money2 + ","
                                    + Def.mUserInfo.money3 + ","
                                    + Def.mUserInfo.money4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only two page URL prefixes require an agreement; each has its own key in preferences, so
     * agreeing to one does not cover the other.
     */
    public void checkAgreeData() {
        if (mUrl != null) {

            if (mUrl.startsWith("https://api.appservice.example/niu/html5/webapp_detail_xiandan.php")
                    && isAgree("xiandan_agree") == false
                    ) {
                // Without a logged-in user (no Def.mUserInfo or markid) the dialog is not shown
                // and the page stays open.
                if (Def.mUserInfo != null && Def.mUserInfo.markid != null) {
                    showAgreementDialog("https://api.webapp.example/niu/html5/webapp_help_xiandan.php?markid=" + Def.mUserInfo.markid, "xiandan_agree");
                }

            }

            if (mUrl.startsWith("https://api.appservice.example/weixinapp/view/pullEgg/usedDetail.html")
                    && isAgree("ershou_agree") == false) {
                if (Def.mUserInfo != null && Def.mUserInfo.markid != null) {
                    showAgreementDialog("https://api.webapp.example/niu/html5/webapp_help_ershou_rules.php?markid=" + Def.mUserInfo.markid, "ershou_agree");
                }
            }
        }


    }

    public boolean isAgree(String key) {
        // Reads from the "dancool" preference group with a default of 0; only a stored 1 counts as
        // agreed.
        int val = SharedPreferencesManager.getInstance(getApplicationContext()).readData("dancool", key, 0);
        if (val == 1) {
            return true;
        }
        return false;
    }

    public void showAgreementDialog(final String url, final String agreekey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The agreement text is itself a web page, shown in a WebView inflated inside the dialog.
        View _itemView = LayoutInflater.from(this).inflate(R.layout.item_webview, null, false);
        builder.setView(_itemView);
        WebView webView = (WebView) _itemView.findViewById(R.id.webView1);
        WebConfig.setIKAWebSetting(this, webView, true);
        webView.loadUrl(url);

        DialogInterface.OnClickListener list_click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Declining closes this screen, so the protected page cannot be used without
                    // agreeing.
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        //不同意则退出页面
                        finish();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // Saves 1 under the given key, which makes isAgree return true and stops
                        // the dialog from appearing on later visits.
                        SharedPreferencesManager.getInstance(getApplicationContext()).saveData("dancool", "" + agreekey, 1);
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Cancelling is handled like declining and closes the screen.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //取消则退出页面
                dialog.dismiss();
                finish();
            }
        });

        // The back key and outside taps cannot dismiss the dialog, so the user must press one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("看过并同意", list_click);
        builder.setNegativeButton("不同意", list_click);
        builder.show();
    }


    //上传图片的缓存参数
    public String buf_userid = null;
    /**
     * Together with buf_size, tells onActivityResult and the permission callback which upload flow
     * is running and how many images to allow.
     */
    public int buf_pictype = 0;
    public int buf_size = 1;

    /**
     * Single-image flow: keeps the user id and the caller's picture type, limits the picker to one
     * image, then shows the picker through the permission helper.
     */
    public void uploadpic_single(int picype, String buf_userid) {
        try {
            this.buf_userid = buf_userid;
            this.buf_pictype = picype;
            this.buf_size = 1;
            showDialog_uploadpics(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //支持上传多条文件形式
    public void uploadpic_normal(int sumpic, int size) {
        try {
            // Changes the static scalesize used by upload7niu; because it is static, the value
            // persists for later uploads.
            WebShowActivity.scalesize = size;
            this.buf_pictype = UPLOADPIC_TYPE_UPLOADFILE;
            this.buf_size = sumpic;
            showDialog_uploadpics(sumpic);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDialog_uploadpics(int sum) {
        if (permissionmanager != null) {
            permissionmanager.showDialog_uploadpics(WebShowActivity.this, sum);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionmanager != null) {
            // Passes along the stored picker count and image URL so the helper can resume
            // whichever action asked for the permission.
            permissionmanager.onRequestPermissionsResult(requestCode, permissions, grantResults, WebShowActivity.this, buf_size, sharemanager, buf_netpicurl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v(TAG, "onActivityResult=" + requestCode + "," + resultCode + "," + intent);
        //获取返回的图片集合
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && intent != null) {
            List<String> list = intent.getStringArrayListExtra("select_result");

            // The file-upload type with at least one path sends everything to upload7niu; every
            // other case goes through local rotation and scaling.
            if (buf_pictype == UPLOADPIC_TYPE_UPLOADFILE && list.size() > 0) {
                upload7niu(list);
            } else {
                try {
                    for (String path : list) {
                        IKALog.v("ImagePathList", path);
                        File imgfile = new File(path);
                        if (imgfile.exists()) {
                            //图片存在
                            //确认图片的角度
                            int scaledegree = BitmapUtils.readPictureDegree(imgfile.getAbsolutePath());
                            // Longest side for the scaled copy, saved in the disk cache as
                            // "jmessage_<millis>.jpg"; the path is only logged here.
                            int scalemax = 800;
                            String buf_f = "jmessage_" + System.currentTimeMillis() + ".jpg";
                            String scalefilepath = BitmapUtils.getDiskCacheDir(getApplicationContext()) + "/" + buf_f;
                            boolean succrec = BitmapUtils.decodeOptionsBitmapFile(path, scalemax, scalefilepath, scaledegree);
                            if (succrec) {
                                IKALog.v("ImagePathList", "scaled pic=" + scalefilepath);
                            }


                        } else {
                            IKALog.v(TAG, "onActivityResult file is none");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (webView1 != null) {
                // Loading an empty page and clearing history before destroy stops the old page
                // from running; setting the field to null turns later loadpage calls into no-ops.
                webView1.loadDataWithBaseURL(null,"","text/html","utf-8",null);
                webView1.clearHistory();
                webView1.destroy();
                webView1=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public void upload7niu(List<String> list) {
        // Joins the picked paths with ";", for example "a.jpg;b.jpg;".
        String imgpathlist = "";
        for (String path : list) {
            Log.i("ImagePathList", path);
            imgpathlist = imgpathlist + path + ";";
        }

        ImagePickerManager manager = new ImagePickerManager();
        // Upload key prefix built from headtag and the user id; this needs Def.mUserInfo to be
        // set.
        String header = headtag + "_" + Def.mUserInfo.id;

        ImageUploaderListener listener = new ImageUploaderListener() {

            @Override
            public void onOneLoadOver(String[] mpicpath, int curindex, int couts) {
                Log.v(TAG, "onOneLoadOver");
            }

            @Override
            public void onAllLoadOver(String[][] mpicpaths) {
                Log.v(TAG, "onAllLoadOver");

                String childpaths = "";
                int k = 0;
                try {
                    // Index 3 of each row is the network URL; k advances with the loop, so two
                    // rows give "url1;url2" with no trailing separator.
                    for (String[] mpic : mpicpaths) {
                        if (childpaths.equals("")) {
                            childpaths = mpicpaths[k][3];//网络url
                        } else {
                            childpaths = childpaths + ";" + mpicpaths[k][3];//网络url
                        }
                        k++;
                    }
                    final String finalurls = childpaths;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hands the joined URLs to the page as an "upload" script call on the
                            // UI thread, since this callback may not run there.
                            WebConfig.runonWebviewJS(WebShowActivity.this, webView1, mUrl, "upload", finalurls, true);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };
        // Starts the upload with the current static scalesize; the toast shows right away, before
        // any upload has finished.
        manager.uploadPics(WebShowActivity.this, list, header, listener, scalesize);
        Toast.makeText(WebShowActivity.this, "上传中...请稍后", Toast.LENGTH_SHORT).show();

    }

    /**
     * 展示引导界面
     */
    public void showGuideWebDialog(final String showtag, final String guideurl, final String btntext, final String jumpurl) {
        // Runs on the UI thread so it can be called from any thread; pressing the guide's button
        // opens jumpurl through WebConfig.gotoPage, and an error while showing the guide is
        // displayed as a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    DialogUtils.showWebGuideDialog(WebShowActivity.this, showtag, guideurl, btntext, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WebConfig.gotoPage(WebShowActivity.this, jumpurl, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WebShowActivity.this,e.getMessage() + "",Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
}
