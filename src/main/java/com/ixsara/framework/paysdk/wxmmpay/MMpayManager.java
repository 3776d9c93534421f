/*
 * Starts WeChat app payments in three variants, each asking a prepay endpoint for an order and
 * then handing it to the WeChat SDK. Each public entry method builds a query URL and starts a new
 * thread that passes the URL and a TextBaseParser to NetdataManager's getprepay. The parser's
 * callback parses the JSON reply with Gson into the shared minfo field. If no prepayid comes back,
 * it shows toast (1). Otherwise, on the UI thread, getPayReq turns the reply into a PayReq that
 * msgApi sends, and toast (2) is shown if that throws. The constructor must run before any
 * payment, since it creates and registers msgApi.
 */
package com.ixsara.framework.paysdk.wxmmpay;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.model.PaymoneyInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

public class MMpayManager {
    public static final String TAG = "MMpayManager";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    Handler mHandlerCallBack = null;
    Activity mActivity;
    /**
     * Created and registered with appid in the constructor; every successful reply is sent through
     * it on the UI thread.
     */
    IWXAPI msgApi = null;

    public static final String appid = "YOUR_WECHAT_APP_ID";
    // The JVM system property niuniuapp.pay.host points the pay host elsewhere (the tests' stand-in).
    private static final String URL_PAYHOST = System.getProperty("niuniuapp.pay.host", "https://api.paysite.example");
    /**
     * The three prepay endpoints share URL_PAYHOST; getPayPage, getPayPageYunfei and
     * getPayPagefree each use one of them.
     */
    private static final String URL_PREID = URL_PAYHOST + "/niu/wxpay/wxprepay.php";
    private static final String URL_PREID_YUN = URL_PAYHOST + "/niu/wxpay/wxprepay_yun.php";
    private static final String URL_PREID_FREE = URL_PAYHOST + "/niu/wxpay/wxprepayfree.php";
    /**
     * Last parsed prepay reply, shared by all three entry methods and written from their request
     * callbacks; each request thread resets it before fetching.
     */
    PaymoneyInfo minfo = null;

    /**
     * createWXAPI gets a null app id here, so the id is supplied by the registerApp call that
     * follows; registration happens before any sendReq can use msgApi.
     */
    public MMpayManager(Activity mactivity, Handler handlerCallBack) {
        mActivity = mactivity;
        msgApi = WXAPIFactory.createWXAPI(mActivity, null);
        msgApi.registerApp(appid);
        mHandlerCallBack = handlerCallBack;
    }

    /**
     * Returns at once with no result; the outcome appears only as a toast or as the WeChat payment
     * screen.
     */
    public void getPayPage(final String markid, final int paytype) {
        try {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        // Cleared before each request so a failed parse below leaves minfo null
                        // and the prepayid check never sees a previous order.
                        minfo = null;
                        // markid and paytype are appended as given; for example markid "m7" and
                        // paytype 3 give URL_PREID + "?markid=m7&paytype=3".
                        String url = String.format(URL_PREID + "?markid=" + markid+"&paytype=" + paytype);
                        TextBaseParser tbp = new TextBaseParser() {
                            @Override
                            public void parsetTextData(String url, String data, String method, boolean issucc) {
                                // Only replies tagged "getprepay" are handled and others are
                                // ignored; issucc is not read, so success is judged only by
                                // whether a prepayid was parsed.
                                if (method.equals("getprepay")) {
                                    try {
                                        IKALog.v("TextBaseParser", "url=" + url + ",data=" + data);
                                        Gson gson = new Gson();
                                        // Malformed JSON throws here and is only printed, so minfo
                                        // keeps the null set at the start of the thread and the
                                        // check below reports failure.
                                        minfo = gson.fromJson(data, PaymoneyInfo.class);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // prepayid is the only field checked; other missing fields
                                    // reach PayReq as null.
                                    if (minfo == null || minfo.prepayid == null) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Code (1) marks a reply with no usable prepay
                                                // order; code (2) below marks a failure while
                                                // building or sending the request.
                                                Toast.makeText(mActivity, "微信暂时无法支付,请稍后重试(1)", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        return;
                                    }

                                    // Kept for the UI thread: another payment may replace minfo first.
                                    final PaymoneyInfo payinfo = minfo;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                IKALog.v("TextBaseParser", "msgApi.sendReq start(1)");
                                                // getPayReq runs inside this try, so any exception
                                                // from it or from sendReq ends in toast (2) rather
                                                // than escaping the UI thread.
                                                PayReq req = getPayReq(payinfo);
                                                msgApi.sendReq(req);
                                                IKALog.v("TextBaseParser", "msgApi.sendReq end(1)");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Toast.makeText(mActivity, "微信暂时无法支付,请稍后重试(2)", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        // Exceptions thrown here are only printed, with no toast, so the user sees
                        // nothing when the request itself cannot be made.
                        NetdataManager.getDefault(mActivity).getprepay(url, tbp, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            // The outer catch covers only creating and starting the thread; errors during the
            // request are handled inside run.
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same flow as getPayPage; only the endpoint and query differ, with yunfeidata
     * URL-encoded as UTF-8.
     */
    public void getPayPageYunfei(final String markid, final String yunfeidata) {
        try {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        minfo = null;
                        // Unlike markid, yunfeidata is encoded; for example "a b&c" becomes
                        // "a+b%26c", so its own '&' cannot split the query.
                        String url = URL_PREID_YUN + "?markid=" + markid+"&yfdata=" + URLEncoder.encode(yunfeidata, "UTF-8");
                        TextBaseParser tbp = new TextBaseParser() {
                            @Override
                            public void parsetTextData(String url, String data, String method, boolean issucc) {
                                if (method.equals("getprepay")) {
                                    try {
                                        IKALog.v("TextBaseParser", "url=" + url + ",data=" + data);
                                        Gson gson = new Gson();
                                        minfo = gson.fromJson(data, PaymoneyInfo.class);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // As in getPayPage, a missing or unparsable reply leaves minfo
                                    // null or without prepayid and ends in toast (1).
                                    if (minfo == null || minfo.prepayid == null) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mActivity, "微信暂时无法支付,请稍后重试(1)", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        return;
                                    }

                                    // Kept for the UI thread: another payment may replace minfo first.
                                    final PaymoneyInfo payinfo = minfo;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                IKALog.v("TextBaseParser", "msgApi.sendReq start(1)");
                                                PayReq req = getPayReq(payinfo);
                                                msgApi.sendReq(req);
                                                IKALog.v("TextBaseParser", "msgApi.sendReq end(1)");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Toast.makeText(mActivity, "微信暂时无法支付,请稍后重试(2)", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        // Same request call and flag as getPayPage; exceptions are printed only.
                        NetdataManager.getDefault(mActivity).getprepay(url, tbp, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same flow as getPayPage, with the endpoint and query changed; for example
     * moneycount 500 appends "&moneycount=500", and its unit is not defined here.
     */
    public void getPayPagefree(final String markid, final int moneycount) {
        try {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        minfo = null;
                        // markid again goes in unencoded, while moneycount, being an int, needs no
                        // encoding.
                        String url = String.format(URL_PREID_FREE + "?markid=" + markid+"&moneycount=" + moneycount);
                        TextBaseParser tbp = new TextBaseParser() {
                            @Override
                            public void parsetTextData(String url, String data, String method, boolean issucc) {
                                if (method.equals("getprepay")) {
                                    try {
                                        IKALog.v("TextBaseParser", "url=" + url + ",data=" + data);
                                        Gson gson = new Gson();
                                        minfo = gson.fromJson(data, PaymoneyInfo.class);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    if (minfo == null || minfo.prepayid == null) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mActivity, "微信暂时无法支付,请稍后重试(1)", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        return;
                                    }

                                    // Kept for the UI thread: another payment may replace minfo first.
                                    final PaymoneyInfo payinfo = minfo;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                IKALog.v("TextBaseParser", "msgApi.sendReq start(1)");
                                                PayReq req = getPayReq(payinfo);
                                                msgApi.sendReq(req);
                                                IKALog.v("TextBaseParser", "msgApi.sendReq end(1)");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Toast.makeText(mActivity, "微信暂时无法支付,请稍后重试(2)", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        // Same request call and flag as the other two methods; the shared parser
                        // logic is duplicated in each.
                        NetdataManager.getDefault(mActivity).getprepay(url, tbp, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the server's reply field by field into a PayReq; the caller must pass a non-null
     * reply, which the three callers ensure after the prepayid check.
     */
    public PayReq getPayReq(PaymoneyInfo prepayInfo) {
        PayReq req = new PayReq();
        req.appId = prepayInfo.appid;
        req.partnerId = prepayInfo.partnerid;
        req.prepayId = prepayInfo.prepayid;
        // A fixed value, not taken from the reply.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = prepayInfo.noncestr;
        req.timeStamp = prepayInfo.timestamp;
        // The signature comes from the server unchanged and nothing is signed here, so altering
        // any copied field locally would make it no longer match the data it signs.
        req.sign = prepayInfo.sign;
        return req;
    }
}
