// Stand-in for the Qiniu SDK's UploadOptions: the type of put's last argument; the app passes null and this stand-in has no options.
package com.qiniu.android.storage;

public final class UploadOptions {
}
