/*
 * Gathers device and app facts for display or identification. getShowPhoneInfo builds one HTML
 * string of screen, memory, build, CPU and kernel details, with each section headed by
 * gethtmlinfo; the CPU and kernel text comes from getExce, which runs cat on a /proc file. The
 * static helpers are independent of that path and of each other, except that getMAC picks one of
 * the three MAC readers. They read identifiers through Android system services, sysfs or java.net,
 * and they catch their own failures, returning an empty string, null, 0 or a message instead of
 * throwing.
 */
package com.ixsara.framework.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class SystemUtil {
    /**
     * These HTML fragments wrap each section title. For "BRAND" the heading becomes two line
     * breaks, the title in a coloured font, a colon, and one more break before the value.
     */
    String addfront = "<br/><br/><font color='FFCCCC'>";
    String addend   = ":</font><br/>";

    private String gethtmlinfo(String type) {
        return addfront + type + addend;
    }

    /**
     * Sections are appended in a fixed order: screen, memory, sixteen Build fields, then CPU and
     * Linux. A reader that returns null shows up as the text "null", because string concatenation
     * renders null that way.
     */
    public String getShowPhoneInfo(Activity activity) {
        // 系统信息
        StringBuffer buff = new StringBuffer();
        buff.append(gethtmlinfo("Screen_Info") + screensizeinfo(activity));
        buff.append(gethtmlinfo("Available Memory") + memoryinfo(activity));

        buff.append(gethtmlinfo("VERSION_RELEASE") + android.os.Build.VERSION.RELEASE);
        buff.append(gethtmlinfo("VERSION_SDK") + android.os.Build.VERSION.SDK_INT);
        buff.append(gethtmlinfo("VERSION_INCREMENTAL") + android.os.Build.VERSION.INCREMENTAL);
        buff.append(gethtmlinfo("TIME") + android.os.Build.TIME);
        buff.append(gethtmlinfo("BOARD") + android.os.Build.BOARD);
        buff.append(gethtmlinfo("BRAND") + android.os.Build.BRAND);
        buff.append(gethtmlinfo("DEVICE") + android.os.Build.DEVICE);
        buff.append(gethtmlinfo("DISPLAY") + android.os.Build.DISPLAY);
        buff.append(gethtmlinfo("FINGERPRINT") + android.os.Build.FINGERPRINT);
        buff.append(gethtmlinfo("HOST") + android.os.Build.HOST);
        buff.append(gethtmlinfo("ID") + android.os.Build.ID);
        buff.append(gethtmlinfo("MODEL") + android.os.Build.MODEL);
        buff.append(gethtmlinfo("PRODUCT") + android.os.Build.PRODUCT);
        buff.append(gethtmlinfo("TAGS") + android.os.Build.TAGS);
        buff.append(gethtmlinfo("TYPE") + android.os.Build.TYPE);
        buff.append(gethtmlinfo("USER") + android.os.Build.USER);

        buff.append(gethtmlinfo("CPU") + getCPUinfo());
        buff.append(gethtmlinfo("Linux") + getLinuxinfo());

        return buff.toString();
    }

    /**
     * @描述 用cat读取指定文件的内容，换行替换为&lt;br/&gt;
     */
    public String getExce(String fileName) {
        // This stays null until the first chunk is read, so a command with no output returns null
        // rather than an empty string, and so does a failed exec.
        String result = null;
        try {
            // Only the process's standard output is read; anything the command writes to its error
            // stream is ignored.
            Process process = Runtime.getRuntime().exec("/system/bin/cat " + fileName);
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                // Each read of up to 1024 bytes is decoded on its own with the platform charset
                // and then added to the text gathered so far.
                result = (result == null ? "" : result) + new String(buffer, 0, count);
            }
            is.close();
            process.destroy();
            // The whole text is cut after its last newline, so the result ends at a line boundary
            // with newlines turned into <br/>.
            if (result != null) {
                result = result.substring(0, result.lastIndexOf("\n"));
                result = result.replaceAll("\n", "<br/>");
            }
            Log.v("result", "" + result);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the kernel's CPU description as lines separated by <br/>, or null when getExce reads
     * nothing.
     */
    public String getCPUinfo() {
        return getExce("/proc/cpuinfo");
    }

    public String getLinuxinfo() {
        return getExce("/proc/version");
    }

    /**
     * @描述 获取屏幕信息
     */
    public String screensizeinfo(Activity activity) {
        // Any exception while reading the display throws away everything gathered so far and
        // returns the fixed text "0 * 0".
        try {
            StringBuffer buff = new StringBuffer();
            Configuration config = new Configuration();
            config.setToDefaults();
            String strscreensize = "";
            // The mask keeps only the size bits of screenLayout. A value that matches none of the
            // four cases, such as an undefined size, leaves strscreensize empty, so the last line
            // reads just "size:".
            int screenlayout = activity.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenlayout) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    strscreensize = "SMALL";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    strscreensize = "NORMAL";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    strscreensize = "LARGE";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    strscreensize = "XLARGE";
                    break;
            }
            Display display = activity.getWindowManager().getDefaultDisplay();

            buff.append(display.getWidth() + " * " + display.getHeight()); // 宽度*高度
            buff.append("<br/>Orientation:" + display.getOrientation());
            buff.append("<br/>PixelFormat:" + display.getPixelFormat());
            buff.append("<br/>RefreshRate:" + display.getRefreshRate() + "(fps:" + (float) 1.0
                    / display.getRefreshRate() + ")<br/>");// 屏幕刷新率
            DisplayMetrics dm = new DisplayMetrics(); // 屏幕信息
            // The metrics come from the application context's resources, not from the Display read
            // above, so both sets of numbers are reported side by side.
            dm = activity.getApplicationContext().getResources().getDisplayMetrics();
            buff.append("<br/>Pixels:" + dm.widthPixels + " * " + dm.heightPixels);
            buff.append("<br/>dpi:" + dm.xdpi + "*" + dm.ydpi); // 屏幕的分辨率
            // The physical size on each axis is pixels divided by dots per inch. For example, 1080
            // px / 420.0 dpi gives about 2.57 inches.
            buff.append("<br/>inch:" + dm.widthPixels / dm.xdpi + " * " + dm.heightPixels / dm.ydpi);
            buff.append("<br/>density:" + dm.density); // 像素分辨因数
            buff.append("<br/>densityDpi:" + dm.densityDpi); // 像素分辨因数
            buff.append("<br/>scaledDensity:" + dm.scaledDensity + "<br/>");
            buff.append("<br/>size:" + strscreensize + "<br/>");

            return buff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0 * 0";
    }

    /**
     * @描述 通过ActivityManager.MemoryInfo这个类来获取系统运行时内存使用状况
     */
    public String memoryinfo(Activity activity) {
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);

            // totalMem can only be read from JELLY_BEAN on, so older systems report available
            // memory alone. Bytes are divided by 1024 twice with integer truncation, so 3221225472
            // bytes gives "3072M".
            if ((android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.JELLY_BEAN) {
                return info.availMem / 1024 / 1024 + "M" + " / " + info.totalMem / 1024 / 1024 + "M";
            }

            return info.availMem / 1024 / 1024 + "M";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as a missing ActivityManager, which makes the
        // result read as zero memory.
        return "0M";
    }

    /**
     * 获取IMEI，没有READ_PHONE_STATE权限或取不到时返回空字符串
     */
    public static String getIMEI(Context ctx) {
        String IMEI = "";
        try{
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The permission is checked before getDeviceId, so a missing READ_PHONE_STATE grant
            // returns "" without reaching that call.
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            IMEI = tm.getDeviceId();
            // A null or empty device id is reported as "", the same as a missing permission. An
            // exception leaves IMEI at its initial "".
            if (IMEI == null || IMEI.isEmpty()){
                return "";
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return IMEI;
    }

    /**
     * 获取ANDROID_ID，出错时返回空字符串
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // If the lookup throws, the initial empty string is returned; otherwise the looked-up
            // value is passed through unchanged.
            androidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 不读取序列号，始终返回空字符串
     */
    public static String getSerialNumber(Context context) {
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getMacDefault(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }

        // The WifiManager is taken from the application context rather than the given context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the early exit for a null context, a missing connection info returns null here;
        // getMAC then turns that into the text "null".
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // An English locale is used so the hex letters are upper-cased the same way whatever
            // the device locale is.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    public static String getMacAddress() {

        String macSerial = null;
        String str = "";
        try {
            // Reads the WLAN interface's address file from sysfs, where the address sits on the
            // first line.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops at the first line that is not null. Empty output makes readLine
            // return null right away, so macSerial stays null; an IOException also returns null.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    @SuppressWarnings("unused")
    public static String getMacFromHardware() {

        String macAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            // Only the interface named wlan0 is used, compared without regard to case. If no
            // interface has that name, the loop ends and "" is returned.
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte is printed as two upper-case hex digits followed by a colon,
                        // and a negative byte such as -1 prints as FF. The trailing colon is
                        // removed afterwards, so the bytes {0x02, 0x1A} give "02:1A".
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (!TextUtils.isEmpty(buf)) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macAddress = buf.toString();
                    return macAddress;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMAC(Context context) {
        String mac = "";

        // The reader depends on the SDK level: below M the WifiManager is used, from M up to N the
        // sysfs file, and from N on the NetworkInterface list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault(context);
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacAddress();
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromHardware();
        }
        // Concatenating with "" turns a null from any reader into the four-letter string "null",
        // so the result is never null.
        return "" + mac;
    }

    /**
     * 通过WifiManager获取当前WIFI连接的IP地址
     */
    public static String getLocalIpAddress(Context context) {
        try {

            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getIpAddress packs the IPv4 address into an int with the first octet in the lowest
            // byte, which is the layout int2ip unpacks.
            int ipAddress = wifiInfo.getIpAddress();
            return int2ip(ipAddress);
        } catch (Exception ex) {
            // On any failure the caller gets a readable error text plus the exception message
            // instead of an address, with the same String type as a real result.
            return " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
        }
    }

    /**
     * 遍历网络接口，取第一个非回环地址
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The result is the first non-loopback address in the order the interfaces and
                    // their addresses are listed, and it may be an IPv6 address. Null is returned
                    // when no such address exists or an exception is logged.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * versionCode of this app from the PackageManager; 0 when it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
