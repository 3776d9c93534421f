/*
 * Exposed to page JavaScript as a bridge. Each annotated method forwards its arguments to
 * WebConfig together with the host Activity, and getnative also passes the WebView. This lets
 * pages navigate, read native values or request a share button.
 */
package com.ixsara.framework.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixsara.niuniuapp.activitys.WebShowActivity;

public class JSKit {
    Activity mActivity;
    WebView webview;
    
    public JSKit(Activity context,WebView mWebview){
        mActivity=context;
        webview =mWebview;
    }
    
    @JavascriptInterface
    public void gotopage(String info){
        WebConfig.gotoPage(mActivity, info, false);
    }

    /**
     * Same forwarding as gotopage, under a second name that pages can call.
     */
    @JavascriptInterface
    public void commandnative(String info){
        WebConfig.gotoPage(mActivity, info, false);
    }

    @JavascriptInterface
    public void  sharebutton(String title, String img, String info, String url){
        Log.v("JSKit", "sharebutton");
        Log.v("JSKit", "title="+title);
        Log.v("JSKit", "img="+img);
        Log.v("JSKit", "info="+info);
        Log.v("JSKit", "url="+url);

        // Share data only reaches WebShowActivity hosts; for any other host it is only logged.
        if(mActivity instanceof WebShowActivity){
            ((WebShowActivity)mActivity).showShareButton(title,img,info,url);
        }
    }

    @JavascriptInterface
    public String getnative(String info){
        return WebConfig.getnative(mActivity, webview, info, false);
    }
}
