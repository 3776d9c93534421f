/*
 * Gates four storage-dependent actions behind external-storage permissions: opening the share
 * view, sharing a single item, saving a network picture and opening the image picker. Below
 * Android 6 each entry method runs its action at once. Otherwise it needs read and write granted
 * and, from Android 11, all-files access as well; when only all-files access is missing, it sends
 * the user to the system settings screen. When read or write is missing it shows an explanation
 * dialog whose Runnable either toasts or requests the permissions under a per-action request code.
 * The activity must forward its permission result to onRequestPermissionsResult, which matches
 * those codes (233, 244, 255, 266) and reruns the action if access is now held.
 */
package com.ixsara.niuniuapp.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.ixsara.niuniuapp.data.share.IKAShareManagerV2;
import com.ixsara.niuniuapp.utils.DialogUtils;

public class PermissionManager {
    /**
     * Log tag for every message in this class; it is public and not final, so other code can read
     * or reassign it.
     */
    public static String TAG = "PermissionManager";


    /**
     * Opens the share view once storage access is in place; otherwise it explains and requests
     * access under code 244, whose result branch opens the share view. The share manager is used
     * only on the paths that run the action.
     */
    public void showDialog_share(Activity acti, IKAShareManagerV2 mShareManager) {
        //判断合适已经获取到权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // code for M and above

            if ((PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                    (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Log.i(TAG, "不需要授权 ");
                // From Android 11, read and write grants alone are not enough: without all-files
                // access the action is withheld. For example, on API 30 with both runtime grants
                // held but isExternalStorageManager() false, the user gets the toast and the
                // settings screen instead of the share view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    Toast.makeText(acti, "分享资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                    // Opens the system screen where all-files access is switched on. The return
                    // below means the share view is not opened here, and nothing in this method
                    // reruns it when the user comes back, so the share has to be triggered again.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    acti.startActivity(intent);
                    return;
                }
                //进行操作
                mShareManager.showBroadView();
            } else {
                Log.i(TAG, "需要授权 ");
                // Reached when read or write is not yet granted; the Runnable handed to the dialog
                // helper chooses between a toast and an actual permission request.
                DialogUtils.showPermissionDialog(acti,
                        "权限使用说明",
                        "手机图片文件读写访问和管理使用说明：用于将app图片以及文件先存储于手机后，再进行后续分享以及保存操作，以便后续用户使用。",
                        new Runnable() {
                            @Override
                            public void run() {
                                // shouldShowRequestPermissionRationale is true after an earlier
                                // plain denial, and each such case here only toasts without asking
                                // again. The request below is made only when none of the checked
                                // permissions reports a rationale, which includes the very first
                                // request. The all-files rationale is checked first, and only from
                                // Android 11.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && acti.shouldShowRequestPermissionRationale(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "分享资源需要开启存储权限。请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
                                } else if (acti.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "分享资源需要开启存储权限。请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
                                } else if (acti.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "分享资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.i(TAG, "进行授权");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // MANAGE_EXTERNAL_STORAGE exists only from Android 11, so
                                        // it is added to the request only there.
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 244);
                                    } else {
                                        // Below Android 11 only read and write are requested,
                                        // under the same code 244, so the result still routes to
                                        // the share view.
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 244);
                                    }
                                }
                            }
                        });
            }
        } else {
            //进行操作
            mShareManager.showBroadView();
        }
    }


    /**
     * Follows the same flow as showDialog_share, but the action is a single-item share and the
     * request code is 255.
     */
    public void shareSingle(Activity acti, IKAShareManagerV2 mShareManager) {
        //判断合适已经获取到权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // code for M and above

            if ((PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                    (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Log.i(TAG, "不需要授权 ");
                // As in the share path, from Android 11 the read and write grants still need
                // all-files access before the single share runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    Toast.makeText(acti, "分享资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    acti.startActivity(intent);
                    return;
                }
                //进行操作
                mShareManager.sharePlatformItemSingle();
            } else {
                Log.i(TAG, "需要授权 ");
                DialogUtils.showPermissionDialog(acti,
                        "权限使用说明",
                        "手机图片文件读写访问和管理使用说明：用于将app图片以及文件先存储于手机后，再进行后续分享以及保存操作，以便后续用户使用。",
                        new Runnable() {
                            @Override
                            public void run() {
                                // Here the first rationale checked is write, and only from Android
                                // 11; below that only the read rationale is checked before a
                                // request is made.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && acti.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "分享资源需要开启存储权限。请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
                                } else if (acti.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "分享资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.i(TAG, "进行授权");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // Code 255 ties this request to the single-share branch of
                                        // onRequestPermissionsResult; MANAGE_EXTERNAL_STORAGE is
                                        // included only on Android 11 and later.
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 255);
                                    } else {
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 255);
                                    }
                                }
                            }
                        });
            }
        } else {
            //进行操作
            mShareManager.sharePlatformItemSingle();
        }
    }


    /**
     * Saves the picture at pic_url through the share manager once storage access is in place;
     * otherwise it requests access under code 266. The URL is not used on the request path at all.
     */
    public void downloadNetPic(Activity acti, IKAShareManagerV2 mShareManager, String pic_url) {
        //判断合适已经获取到权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // code for M and above

            if ((PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                    (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Log.i(TAG, "不需要授权 ");
                // Applies the same Android 11 all-files requirement as the share paths, with
                // download wording in the toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    Toast.makeText(acti, "下载资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    acti.startActivity(intent);
                    return;
                }
                //进行操作
                mShareManager.saveNetPic(acti, pic_url);
            } else {
                Log.i(TAG, "需要授权 ");
                DialogUtils.showPermissionDialog(acti,
                        "权限使用说明",
                        "手机图片文件读写访问和管理使用说明：用于将app图片以及文件存储与手机中，以便后续用户使用。",
                        new Runnable() {
                            @Override
                            public void run() {
                                // Checks rationales in the same order as shareSingle: write first,
                                // from Android 11 only, then read.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && acti.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "下载资源需要开启存储权限。请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
                                } else if (acti.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "下载资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.i(TAG, "进行授权");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // Code 266 routes the result to the download branch, which
                                        // calls saveNetPic with whatever URL the result handler
                                        // receives.
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 266);
                                    } else {
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 266);
                                    }
                                }
                            }
                        });
            }
        } else {
            //进行操作
            mShareManager.saveNetPic(acti, pic_url);
        }
    }

    /**
     * Passes max_count to ImagePickerManager.getImagePicerMilttalk once storage access is in
     * place; otherwise it requests access under code 233.
     */
    public void showDialog_uploadpics(Activity acti, int max_count) {
        //判断合适已经获取到权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // code for M and above

            if ((PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                    (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Log.i(TAG, "不需要授权 ");
                // From Android 11 the picker also waits for all-files access, which matches what
                // the 233 result branch checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    Toast.makeText(acti, "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    acti.startActivity(intent);
                    return;
                }
                //进行操作
                ImagePickerManager.getImagePicerMilttalk(acti, max_count);
            } else {
                Log.i(TAG, "需要授权 ");
                DialogUtils.showPermissionDialog(acti,
                        "权限使用说明",
                        "手机图片读写访问使用说明：用于上传头像，发帖添加附件，以及和客服沟通交流中上传附件使用。",
                        new Runnable() {
                            @Override
                            public void run() {
                                // Checks rationales in the same order as showDialog_share:
                                // all-files first from Android 11, then write, then read.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && acti.shouldShowRequestPermissionRationale(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
                                } else if (acti.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的储存授权。", Toast.LENGTH_SHORT).show();
                                } else if (acti.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Log.i(TAG, "拒绝过了");
                                    Toast.makeText(acti, "上传资源需要开启存储权限。请在 设置-应用管理 中开启此应用的读取授权。", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.i(TAG, "进行授权");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // Code 233 routes the result to the picker branch, which
                                        // needs max_count supplied again because this class does
                                        // not keep it.
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 233);
                                    } else {
                                        acti.requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 233);
                                    }
                                }
                            }
                        });
            }
        } else {
            //进行操作
            ImagePickerManager.getImagePicerMilttalk(acti, max_count);
        }
    }


    /**
     * Routes a permission result back to the action that asked for it. This class holds no state,
     * so the caller supplies the activity, picture count, share manager and URL from the original
     * call. Every branch checks the access through the activity; each other value is read only by
     * its own branch, and unknown request codes do nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity acti, int max_pics_count , IKAShareManagerV2 mShareManager , String pic_url) {
        // Logged before dispatch, so codes other than 233, 244, 255 and 266 still leave a log line
        // even though they do nothing else.
        Log.i(TAG, "onRequestPermissionsResult=" + requestCode);
        if (requestCode == 233) {//上传图片
            // If request is cancelled, the result arrays are empty.
            Log.i(TAG, "grantResults.length=" + grantResults.length);
            // Keeps the log below from reading grantResults[0] on an empty array, which would
            // throw ArrayIndexOutOfBoundsException.
            if (grantResults.length > 0) {
                Log.i(TAG, "grantResults[0]=" + grantResults[0]);
            }

            // The access now in hand decides the outcome, not the first result: read access, plus
            // all-files access from Android 11, as the direct path needs. A denial only logs.
            if (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager())) {

                Log.i(TAG, "同意授权");
                // Any exception from the picker is printed and swallowed, so this branch never
                // throws out of the result callback.
                try {
                    ImagePickerManager.getImagePicerMilttalk(acti, max_pics_count);
                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else {

                Log.i(TAG, "拒绝授权");

            }
            return;

        } else if (requestCode == 244) {//分享资源保存到本地当中
            // If request is cancelled, the result arrays are empty.
            if (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager())) {

                // Uses the same test as the picker branch: read access plus, from Android 11,
                // all-files access. Write is not rechecked, so with those two held the share view
                // opens even if write was refused.
                Log.i(TAG, "同意授权");
                try {
                    mShareManager.showBroadView();
                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else {

                Log.i(TAG, "拒绝授权");

            }
            return;
        } else if (requestCode == 255) {//分享资源保存到本地当中
            // If request is cancelled, the result arrays are empty.
            if (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager())) {

                Log.i(TAG, "同意授权");
                try {
                    // Runs the single-item share for code 255; apart from the activity used in the
                    // check, the share manager is the only input this branch uses.
                    mShareManager.sharePlatformItemSingle();
                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else {

                Log.i(TAG, "拒绝授权");

            }
            return;
        } else if (requestCode == 266) {//下载网络图片保存到本地当中
            // If request is cancelled, the result arrays are empty.
            if (PackageManager.PERMISSION_GRANTED == acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager())) {

                Log.i(TAG, "同意授权");
                try {
                    // Download branch for code 266: pic_url goes straight to saveNetPic, so it has
                    // to be the URL from the original downloadNetPic call.
                    mShareManager.saveNetPic(acti, pic_url);
                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else {

                Log.i(TAG, "拒绝授权");

            }
            return;
        }


    }


}
