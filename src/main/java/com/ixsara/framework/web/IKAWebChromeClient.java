/*
 * Routes WebView page events back to the hosting Activity. A received page title drives title bar
 * updates in two known Activity types, and a JavaScript alert() is shown as a native dialog that
 * cannot be cancelled. The Activity passed to the constructor is kept for the client's lifetime.
 * It serves both as the dialog context and as the target of the title callbacks.
 */
package com.ixsara.framework.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsara.framework.util.IKALog;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.activitys.NiupoolItemWebActivity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;

public class IKAWebChromeClient extends WebChromeClient {
    /**
     * Host Activity; its runtime type decides which title handling in onReceivedTitle applies.
     */
    Activity mContext;

    public IKAWebChromeClient(Activity context) {
        this.mContext = context;
    }

    /**
     * Only logs the event; no custom view is shown here.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        IKALog.v("IKAWebChromeClient", "onShowCustomView");
    }

    @Override
    public void onReceivedTitle(WebView view, final String titlebar_title) {
        super.onReceivedTitle(view, titlebar_title);
        // An Activity of neither type gets no title handling at all.
        if (mContext instanceof NiupoolItemWebActivity) {
            try {
                // The match ignores case; any other title, including null, passes false.
                if ("yindanji".equalsIgnoreCase(titlebar_title)) {
                    ((NiupoolItemWebActivity) mContext).updateTitlebarUI(true);
                } else {
                    ((NiupoolItemWebActivity) mContext).updateTitlebarUI(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mContext instanceof WebShowActivity) {
            try {
                // A matching title hands off to the Activity; any other title is written into the
                // toolbar text view, if the layout has one.
                if ("hpstore".equalsIgnoreCase(titlebar_title)) {
                    ((WebShowActivity) mContext).updateHPStoreUI();
                } else {
                    // runOnUiThread runs the update at once when already on the UI thread and
                    // posts it otherwise.
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                TextView title = (TextView) mContext.findViewById(R.id.toobar_title);
                                if (title != null) {
                                    // Concatenating with an empty string turns a null title into
                                    // the text "null" instead of throwing.
                                    title.setText("" + titlebar_title);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        try {
            // The dialog has an empty title and shows the page's message; result.confirm()
            // releases the page's waiting alert call.
            AlertDialog.Builder b = new AlertDialog.Builder(mContext).setTitle("")
                    .setMessage(message)
                    .setPositiveButton("ok", new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            // The dialog can't be cancelled, so back presses and outside taps don't close it; only
            // the ok button dismisses it and confirms the result.
            b.setCancelable(false);
            b.create();
            b.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If the dialog fails to build or show, the result is cancelled so the page isn't left
            // waiting.
            result.cancel();
        }
        // Returning true tells WebView this client handled the alert, so no default dialog
        // appears.
        return true;
    }

}
