/*
 * Turns ad callbacks from the mediation SDK into analytics reports. trackAd first maps the network
 * name to a reporting name through a two-stage switch. It then logs the event with AppsTracker,
 * sends a combined event name to two reporters through sendEvent, and for one event type also
 * reports revenue as JSON to MediationController. All methods are static and share only the log
 * tag set in the static initializer. Failures in sendEvent and in the revenue step are caught, so
 * one failing reporter does not stop the next.
 */
package ads4;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AttributionReporter;
import com.appsflyer.MediationController;

import org.json.JSONObject;

import ads.util.XorCodec;
import analytics.AppsTracker;
import analytics.ContextHolder;

public class AdTracker {
    private static String TAG = "";
    static {
        // The tag is decoded once, during class initialization, before any static method can log
        // with it.
        TAG = XorCodec.xorToString(new byte[]{}, "");
    }

    // Maps the mediation network name to the name used for reporting; unknown names are logged and returned as they are.
    public static String normalizeNetworkName(String networkName) {
        // index stays -1 unless both the hash and the exact string match; it links each case in
        // the first switch to one return in the second.
        int index = -1;
        // Switching on hashCode narrows the name to at most one candidate case, and the equals
        // check inside that case rejects a different string that has the same hash. A null
        // networkName throws NullPointerException here.
        switch (networkName.hashCode()) {
            // For example, a name whose hash is -2118473762 and that equals this decoded string
            // gets index 7, so the second switch returns the value under case 7.
            case -2118473762:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 7;
                }
                break;
            case -2101398755:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 1;
                }
                break;
            case -2101048242:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 8;
                }
                break;
            case -1911674237:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 16;
                }
                break;
            case -1841273621:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 29;
                }
                break;
            case -1815097323:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 17;
                }
                break;
            case -1797095055:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 19;
                }
                break;
            case -1721428911:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 22;
                }
                break;
            case -1654014959:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 23;
                }
                break;
            case -1483680708:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 27;
                }
                break;
            case -1207509743:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 26;
                }
                break;
            case -1164953351:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 12;
                }
                break;
            case -885611305:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 5;
                }
                break;
            case -795510179:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 13;
                }
                break;
            case -792031545:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 4;
                }
                break;
            case -513187163:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 2;
                }
                break;
            case 2336756:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 10;
                }
                break;
            case 2390490:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 11;
                }
                break;
            case 2424269:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 14;
                }
                break;
            case 2581482:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 18;
                }
                break;
            case 63078704:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 24;
                }
                break;
            case 82545010:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 25;
                }
                break;
            case 149942051:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 9;
                }
                break;
            case 561774310:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 3;
                }
                break;
            case 822154038:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 6;
                }
                break;
            case 1214795319:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 0;
                }
                break;
            case 1536087374:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 15;
                }
                break;
            case 1550256801:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 28;
                }
                break;
            case 1553154373:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 20;
                }
                break;
            case 2015979731:
                if (networkName.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                    index = 21;
                }
                break;
            // Any hash not listed here leaves index at -1, which falls to the default of the
            // second switch.
            default:
                index = -1;
                break;
        }
        // Each index from 0 to 29 maps to one decoded reporting name, and the first switch sets
        // each of those thirty values in exactly one case.
        switch (index) {
            case 0:
                return XorCodec.xorToString(new byte[]{}, "");
            case 1:
                return XorCodec.xorToString(new byte[]{}, "");
            case 2:
                return XorCodec.xorToString(new byte[]{}, "");
            case 3:
                return XorCodec.xorToString(new byte[]{}, "");
            case 4:
                return XorCodec.xorToString(new byte[]{}, "");
            case 5:
                return XorCodec.xorToString(new byte[]{}, "");
            case 6:
                return XorCodec.xorToString(new byte[]{}, "");
            case 7:
                return XorCodec.xorToString(new byte[]{}, "");
            case 8:
                return XorCodec.xorToString(new byte[]{}, "");
            case 9:
                return XorCodec.xorToString(new byte[]{}, "");
            case 10:
                return XorCodec.xorToString(new byte[]{}, "");
            case 11:
                return XorCodec.xorToString(new byte[]{}, "");
            case 12:
                return XorCodec.xorToString(new byte[]{}, "");
            case 13:
                return XorCodec.xorToString(new byte[]{}, "");
            case 14:
                return XorCodec.xorToString(new byte[]{}, "");
            case 15:
                return XorCodec.xorToString(new byte[]{}, "");
            case 16:
                return XorCodec.xorToString(new byte[]{}, "");
            case 17:
                return XorCodec.xorToString(new byte[]{}, "");
            case 18:
                return XorCodec.xorToString(new byte[]{}, "");
            case 19:
                return XorCodec.xorToString(new byte[]{}, "");
            case 20:
                return XorCodec.xorToString(new byte[]{}, "");
            case 21:
                return XorCodec.xorToString(new byte[]{}, "");
            case 22:
                return XorCodec.xorToString(new byte[]{}, "");
            case 23:
                return XorCodec.xorToString(new byte[]{}, "");
            case 24:
                return XorCodec.xorToString(new byte[]{}, "");
            case 25:
                return XorCodec.xorToString(new byte[]{}, "");
            case 26:
                return XorCodec.xorToString(new byte[]{}, "");
            case 27:
                return XorCodec.xorToString(new byte[]{}, "");
            case 28:
                return XorCodec.xorToString(new byte[]{}, "");
            case 29:
                return XorCodec.xorToString(new byte[]{}, "");
            // Unmatched names are logged as errors under TAG and returned unchanged, so reporting
            // still gets a network name. These include a hash match that fails the equals check.
            default:
                Log.e(TAG, XorCodec.xorToString(new byte[]{}, "") + networkName);
                return networkName;
        }
    }

    /**
     * The cast makes this call resolve to the MaxAd overload rather than to this one. Any other
     * type throws ClassCastException, and a null ad passes the cast but fails on getNetworkName.
     */
    public static void trackAd(String eventType, String adFormat, Object ad) {
        trackAd(eventType, adFormat, (MaxAd) ad);
    }

    /**
     * The steps run in a fixed order: normalize the name, log with AppsTracker, call sendEvent,
     * then the conditional revenue report. An exception from normalizing or from AppsTracker
     * reaches the caller and skips every later step.
     */
    public static void trackAd(String eventType, String adFormat, MaxAd maxAd) {
        String networkName = normalizeNetworkName(maxAd.getNetworkName());
        // The ad unit id appears in two argument positions. It goes in alongside the revenue
        // reported by MaxAd, the normalized network name and the network placement.
        AppsTracker.logAd(XorCodec.xorToString(new byte[]{}, ""), adFormat, maxAd.getAdUnitId(), XorCodec.xorToString(new byte[]{}, ""), eventType, maxAd.getRevenue(), XorCodec.xorToString(new byte[]{}, ""), maxAd.getAdUnitId(), networkName, maxAd.getNetworkPlacement());
        // sendEvent receives the normalized name, so both reporters see the same network name that
        // AppsTracker got.
        sendEvent(adFormat, eventType, networkName);
        try {
            // Revenue is reported only when eventType equals this one decoded value.
            // TextUtils.equals treats a null against a non-null as unequal.
            if (TextUtils.equals(eventType, XorCodec.xorToString(new byte[]{}, ""))) {
                // The JSON holds the ad format and the revenue as a double. If the revenue is not
                // finite, put throws JSONException, and the empty catch below swallows it, so
                // nothing is reported.
                JSONObject json = new JSONObject();
                json.put(XorCodec.xorToString(new byte[]{}, ""), adFormat);
                json.put(XorCodec.xorToString(new byte[]{}, ""), maxAd.getRevenue());
                MediationController.reportRevenue(json.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends one combined event name to two reporters. Each reporter call has its own try block, so
     * an exception from the first is printed and the second still runs.
     */
    private static void sendEvent(String adFormat, String eventType, String networkName) {

        noop(eventType, adFormat);

        // 上报事件名称
        String eventName = adFormat + XorCodec.xorToString(new byte[]{}, "") + eventType;

        try {
            AttributionReporter.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This reporter also gets the application context and the network name. Any exception
            // here is caught and printed, including one from ContextHolder.getContext().
            com.appsflyer.StatsReporter.logEvent(ContextHolder.getContext(), eventName, networkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void noop(String a, String b) {
        // 空方法
    }
}
