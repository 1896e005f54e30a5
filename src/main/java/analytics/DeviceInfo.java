/*
 * Collects device and app facts for analytics: Android ID, manufacturer and model, network type
 * and connectivity, screen size, a root check and a hash of the app's signing certificate. Every
 * method is static and keeps no state. Most take a Context, while getAndroidIdSafe and
 * getSigningCertHash use the one stored by ContextHolder, so ContextHolder.init must run first.
 * Most failures are absorbed, with the method returning a fallback value, -1, false or an empty
 * string instead of throwing.
 */
package analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import ads.util.XorCodec;

public class DeviceInfo {

    /**
     * Reads the secure Android ID setting. A null or empty result is replaced by a fixed fallback,
     * and any exception gives a second fixed fallback.
     */
    public static String getAndroidId(Context context) {
        try {
            String sdkAndroidId = Settings.Secure.getString(context.getContentResolver(),
                    XorCodec.xorToString(new byte[]{}, ""));
            if (TextUtils.isEmpty(sdkAndroidId)) {
                sdkAndroidId = XorCodec.xorToString(new byte[]{}, "");
            }
            return sdkAndroidId;
        } catch (Exception e) {
            return XorCodec.xorToString(new byte[]{}, "");
        }
    }

    /**
     * 获得厂商信息
     */
    public static String getManufacturer() {
        // Build.MANUFACTURER goes through SettingsStore.sanitize before it is returned; getModel
        // does the same with Build.MODEL.
        return SettingsStore.sanitize(Build.MANUFACTURER);
    }

    /**
     * 获得手机型号
     */
    public static String getModel() {
        return SettingsStore.sanitize(Build.MODEL);
    }

    public static String getIdentifier(Context context) {
        // Delegates entirely to SettingsStore.getIdentifierValue.
        return SettingsStore.getIdentifierValue (context);
    }

    /**
     * 获得手机网络类型
     */
    public static int getNetworkType(Context context) {
        // Returns the active network's ConnectivityManager type constant, or -1 when the service
        // or an active network is missing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(XorCodec.xorToString(new byte[]{}, ""));
        if (cm == null) return -1;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) return -1;
        return ni.getType();
    }

    /**
     * 按构建标签、已知路径和命令输出判断设备是否已 root
     */
    public static boolean isRooted() {
        // Runs three checks in order and returns at the first hit: a marker in Build.TAGS, the
        // existence of any listed path, then whether a command prints anything.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(XorCodec.xorToString(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, ""),
                XorCodec.xorToString(new byte[]{}, "")
        };
        // An exception from File.exists is logged and ends the path checks early, so control falls
        // through to the command check.
        try {
            for (String p : paths) {
                if ((new File(p)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // runCommand returns null when the command cannot start. Null and empty output both count
        // as not rooted, while a single printed line counts as rooted.
        ArrayList<String> out = runCommand(new String[]{XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, "")});
        return out != null && out.size() > 0;
    }

    /**
     * Starts the command and collects each line of its standard output until end of stream. It
     * returns null only when exec throws.
     */
    private static ArrayList<String> runCommand(String[] strings) {
        ArrayList<String> outStrings = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(strings);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(
                process.getOutputStream()));
        BufferedReader inputStream = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
        String line = "";
        try {
            // readLine blocks until the process closes its output, so this waits for the command
            // to finish writing. A read error keeps the lines read so far.
            while ((line = inputStream.readLine()) != null) {
                outStrings.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outStrings;
    }

    /**
     * 检测手机网络是否连接
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {

        // First requires an active, available network. On API 21 and up it then needs some non-VPN
        // network in CONNECTED state, so a device whose only connected network is a VPN reports
        // false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(XorCodec.xorToString(new byte[]{}, ""));
        if (cm == null) return false;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) return false;
        if (!ni.isAvailable()) return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            for (Network net : networks) {
                NetworkInfo info = cm.getNetworkInfo(net);
                if (info != null && (info.getType() != ConnectivityManager.TYPE_VPN) && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            // On older releases any network reporting isConnected is enough, with no VPN filter.
            NetworkInfo[] allNetInfo = cm.getAllNetworkInfo();
            if (allNetInfo == null) return false;
            for (NetworkInfo anAllNetInfo : allNetInfo) {
                if (anAllNetInfo.isConnected()) return true;
            }

        }
        return false;
    }

    /**
     * 获得屏幕像素大小
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(XorCodec.xorToString(new byte[]{}, ""));
        Display display = wm.getDefaultDisplay();
        // getRealMetrics measures the whole display including system bars, unlike getMetrics.
        display.getRealMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Width comes first and is joined to height by a separator from XorCodec. For a 1080 by
        // 2400 display the result is 1080, the separator, then 2400.
        return width + XorCodec.xorToString(new byte[]{}, "") + height;
    }

    /**
     * Same lookup as getAndroidId but through ContextHolder. An empty result and any exception,
     * including one from a null stored Context, return fallback values.
     */
    public static String getAndroidIdSafe() {
        try {
            String sdkAndroidId = Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), XorCodec.xorToString(new byte[]{}, ""));
            if (TextUtils.isEmpty(sdkAndroidId)) return XorCodec.xorToString(new byte[]{}, "");
            return sdkAndroidId;
        } catch (Exception e) {
            return XorCodec.xorToString(new byte[]{}, "");
        }
    }

    public static String getSigningCertHash() {
        // When AppInfo.isDebuggable reports true, hashing is skipped and an empty string is
        // returned.
        if (AppInfo.isDebuggable(ContextHolder.getContext())) return "";
        try {
            Context mContext = ContextHolder.getContext();
            if (mContext == null) return "";

            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;

            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If getPackageInfo failed, packageInfo is null and this line throws. The outer catch
            // turns that into an empty string, as it does for a null factory or a null certificate
            // below.
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(XorCodec.xorToString(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String certHash = null;
            try {
                MessageDigest md = MessageDigest.getInstance(XorCodec.xorToString(new byte[]{}, ""));
                // Digests the full encoded certificate, despite the variable name, and
                // Base64-encodes the digest on one line because of NO_WRAP.
                byte[] publicKey = md.digest(c.getEncoded());
                certHash = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            // Null rather than empty when the digest algorithm is unavailable or the certificate
            // cannot be encoded, because those two exceptions are caught here and leave certHash
            // unset.
            return certHash;
        } catch (Exception e) {
            return "";
        }
    }
}
