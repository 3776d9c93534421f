/*
 * Contract for handing WebView file-upload requests to an implementer. One method takes a
 * single-Uri callback with an accept type; the other takes a Uri-array callback with chooser
 * parameters.
 */
package com.ixsara.framework.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface OpenFileChooserCallBack {
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
                                        String acceptType);
    
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback,
                                        WebChromeClient.FileChooserParams fileChooserParams);
}
