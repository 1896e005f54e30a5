/*
 * Reads the install referrer from the Play install referrer service and passes it to analytics,
 * encrypted storage and a registered callback. init opens a client; its listener reads the
 * referrer details and, when the referrer is not empty, handleReferrer extracts chosen query
 * parameters, sends them and the raw string to analytics, saves the string and calls the callback.
 * When the service disconnects, the listener calls init again, at once or after a delay. The
 * singleton's static flag and counter carry this retry state across calls. setCallback must run
 * before the referrer arrives for the callback to see it.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppRuntime;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ads.util.XorCodec;
import analytics.AppsTracker;
import app.util2.AppHelper;
import app.util2.EventTracker;

/**
 * 安装联览
 */
public class InstallReferrerManager {

    /**
     * Set in the static initializer and used as the log tag in parseReferrerParams.
     */
    public static String TAG = "";

    static {
        TAG = XorCodec.xorToString(new byte[] {}, "");
    }

    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, and class
     * initialization makes this thread-safe.
     */
    private static class InstanceHolder {
        private static final InstallReferrerManager INSTANCE = new InstallReferrerManager();
    }

    public static InstallReferrerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private InstallReferrerManager() {
    }

    /**
     * Replaced on every init call, including retries; the listener reads this field, so it always
     * ends the most recently built client.
     */
    private InstallReferrerClient referrerClient;

    private ReferrerCallback callback;

    /**
     * Set once a non-empty referrer is handled and never cleared; it picks the retry branch on
     * disconnect.
     */
    private static boolean referrerReceived = false;
    /**
     * Counts disconnects and is never reset, so it caps retries over the whole process.
     */
    private static int retryCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * delayed retries run there.
     */
    private static final Handler handler = new Handler();
    /**
     * Built once and reused, so removeCallbacks can cancel the pending retry.
     */
    private Runnable runnable = null;

    public void init(Context appContext) {
        // A restricted context gets no connection and no retries.
        if (appContext.isRestricted()) {
            return;
        }
        referrerClient = InstallReferrerClient.newBuilder(appContext.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            // With both timestamps zero or negative, the referrer is not read, but
                            // the connection is still ended below.
                            if (response.getInstallBeginTimestampSeconds() <= 0
                                    && response.getReferrerClickTimestampSeconds() <= 0) {
                                break;
                            }
                            String referrerUrl = response.getInstallReferrer();
                            Log.v(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, "") + referrerUrl);

                            // An empty referrer leaves referrerReceived false, so later
                            // disconnects still take the fast-retry path.
                            if (!TextUtils.isEmpty(referrerUrl)) {
                                handleReferrer(appContext.getApplicationContext(), referrerUrl);
                                referrerReceived = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));

                        break;
                }
                // Runs after every response code, including codes the switch does not list.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(XorCodec.xorToString(new byte[] {}, ""), XorCodec.xorToString(new byte[] {}, ""));

                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
                // For example, disconnects 1 to 100 without a referrer reconnect at once. Each
                // later one, or any disconnect after a referrer arrived, posts a retry three
                // minutes (180000 ms) later. When the counter reaches 120, the pending retry is
                // cancelled and retries stop, which leaves delayed retries at counts 101 to 119.
                if (!referrerReceived && retryCount < 100) {
                    retryCount++;
                    init(appContext.getApplicationContext());
                } else {
                    retryCount++;
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }
                    if (runnable == null) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                init(appContext.getApplicationContext());
                            }
                        };
                    }
                    handler.postDelayed(runnable, 180000L);
                }
            }
        });
    }

    /**
     * 设置通知
     *
     * @param callback
     */
    public void setCallback(ReferrerCallback callback) {
        // Only handleReferrer invokes this, so a callback set afterwards misses the current
        // referrer.
        this.callback = callback;
    }

    /**
     * Gets referrer.
     *
     * @return the referrer
     */
    public String getInstallReferrer() {
        // Returns the value handleReferrer saved, decrypted, or the empty default when nothing is
        // stored.
        return AppHelper.getDecryptedString(
                AppRuntime.getContext(),
                XorCodec.xorToString(new byte[] {}, ""),
                "");
    }

    /**
     * 如果已获取到联览，则通过事件上报联览
     */
    public void sendReferrerIfPresent() {
        // Sends nothing when no referrer has been saved.
        String referrer = getInstallReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            sendToAnalytics(referrer);
        }
    }

    /**
     * Tracker failures are caught and printed so callers continue.
     */
    private void sendToAnalytics(String referrer) {
        try {
            AppsTracker.logUserProperty(XorCodec.xorToString(new byte[] {}, ""), referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing failures are caught so that the analytics send, the save and the callback still
     * happen in that order.
     */
    private void handleReferrer(Context appContext, String referrerUrl) {
        try {
            parseReferrerParams(appContext, referrerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发送到统计分析
        sendToAnalytics(referrerUrl);
        // 保存referrer
        AppHelper.saveEncryptedString(
                appContext,
                XorCodec.xorToString(new byte[] {}, ""),
                referrerUrl);
        // 回调通知
        if (callback != null) {
            callback.onReferrer(referrerUrl);
        }
    }

    /**
     * 解析referrer参数
     *
     * @param appContext 应用程序环境
     * @param referrerUrl 联览地址
     */
    private void parseReferrerParams(Context appContext, String referrerUrl) {
        // Joins fixed text, the package name and the referrer into a URI string so
        // getQueryParameter can read the referrer's parameters.
        Uri uri = Uri.parse(XorCodec.xorToString(new byte[] {}, "") + appContext.getPackageName()
                + XorCodec.xorToString(new byte[] {}, "") + referrerUrl);
        // These are the only five keys collected, and the LinkedHashMap keeps their order for
        // logging and tracking.
        List<String> targetParams = Arrays.asList(
                XorCodec.xorToString(new byte[] {}, ""),
                XorCodec.xorToString(new byte[] {}, ""),
                XorCodec.xorToString(new byte[] {}, ""),
                XorCodec.xorToString(new byte[] {}, ""),
                XorCodec.xorToString(new byte[] {}, ""));
        Map<String, String> referrerParams = new LinkedHashMap<>();

        // Keys that are absent or empty are left out of the map, so the map may be empty.
        for (String param : targetParams) {
            collectQueryParam(uri, param, referrerParams);
        }

        for (Map.Entry<String, String> entry : referrerParams.entrySet()) {
            Log.v(
                    TAG,
                    XorCodec.xorToString(new byte[] {}, "")
                            + entry.getKey()
                            + XorCodec.xorToString(new byte[] {}, "")
                            + entry.getValue());
        }

        // 发送参数到统计分析
        EventTracker.trackEvent(
                appContext,
                XorCodec.xorToString(new byte[] {}, ""),
                referrerParams);
    }

    /**
     * getQueryParameter returns the first decoded value for a repeated key.
     */
    private void collectQueryParam(Uri uri, String key, Map<String, String> params) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
