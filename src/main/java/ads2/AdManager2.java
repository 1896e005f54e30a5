/*
 * Keeps two ordered lists of ad objects, one built from RewardedAdAdapter or AltRewardedAd and one
 * from InterstitialAdAdapter or AltInterstitialAd, and picks which entry to show for each request.
 * The lists start empty, get one default entry from init(), and are rebuilt by the load methods
 * from maps or JSON arrays, each entry carrying a total limit and a per-loop limit. The show
 * methods walk a list in order, show the first ready entry, and reset every entry's loop count
 * when the walk counts as a completed loop. A pending flag makes the close callback repeat that
 * reset. Each ad reports through an internal listener that forwards to the externally set one, and
 * empty lists send checks and show requests to RewardedAdManager or InterstitialRouter.
 */
package ads2;

import android.text.TextUtils;
import android.util.Log;

import ads.AdSettings;
import ads.InterstitialRouter;
import ads.RewardedAdManager;
import ads.api.InterstitialAd;
import ads.api.InterstitialAdListener;
import ads.api.RewardedAd;
import ads.api.RewardedAdListener;
import ads.provider.AltInterstitialAd;
import ads.provider.AltRewardedAd;
import ads.provider.InterstitialAdAdapter;
import ads.provider.RewardedAdAdapter;
import ads.util.XorCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in the one instance from getInstance(). Call init() or a load method before the
 * show methods, or they see empty lists and pass every request to RewardedAdManager or
 * InterstitialRouter.
 */
public class AdManager2 {

    /**
     * Tag for every Log.v call below, built once per instance by XorCodec.xorToString.
     */
    private final String TAG = XorCodec.xorToString(new byte[]{}, "");

    /**
     * Created on the first getInstance() call and never reassigned afterwards.
     */
    private static AdManager2 instance;
    /**
     * Outside receiver for callbacks from the rewarded list. It may be null; rewardedAdListener
     * then drops the events but still runs its loop reset on close.
     */
    private InterstitialAdListener rewardedVideoListener;
    /**
     * Outside receiver for callbacks from the interstitial list. It may be null, with the same
     * effect through interstitialAdListener.
     */
    private RewardedAdListener interstitialListener;

    /**
     * 激励视频相关变量初始化
     */
    private List<InterstitialAd> rewardedAds = null;
    /**
     * Set by showRewardedVideo only when its walk completes a loop and cleared at the start of
     * each such reset step. resetRewardedLoopCounts reads it on every ad close.
     */
    private boolean rewardedLoopsPending = false;

    /**
     * 插屏广告相关变量初始化
     */
    private List<RewardedAd> interstitialAds = null;
    /**
     * Interstitial counterpart of rewardedLoopsPending, written by showInterstitialAd and read by
     * resetInterstitialLoopCounts.
     */
    private boolean interstitialLoopsPending = false;

    /**
     * Both lists start empty. The forwarding listener fields are assigned by their initializers
     * before this body runs, so ads built later always get a non-null listener.
     */
    private AdManager2() {

        rewardedAds = new ArrayList<>();

        interstitialAds = new ArrayList<>();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    /**
     * Replaces each list with exactly one default adapter wired to the internal forwarding
     * listener. Unlike the load methods, it sets no limits and resets no counts.
     */
    public void init() {

        rewardedAds.clear();
        // The code string comes from the same XorCodec.xorToString call used for the fallback
        // entries in the load methods.
        RewardedAdAdapter defaultRewardedAd = new RewardedAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
        defaultRewardedAd.setListener(rewardedAdListener);
        rewardedAds.add(defaultRewardedAd);

        interstitialAds.clear();
        InterstitialAdAdapter defaultInterstitial = new InterstitialAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
        defaultInterstitial.setListener(interstitialAdListener);
        interstitialAds.add(defaultInterstitial);
    }

    /**
     * Only stored for forwarding. The ads keep pointing at rewardedAdListener, so replacing this
     * takes effect for later callbacks without rewiring any ad.
     */
    public void setRewardedVideoListener(InterstitialAdListener listener) {
       rewardedVideoListener = listener;
    }

    public InterstitialAdListener getRewardedVideoListener() {
        return rewardedVideoListener;
    }

    /**
     * Only stored for forwarding. The ads keep pointing at interstitialAdListener, so a new value
     * applies to later callbacks.
     */
    public void setInterstitialListener(RewardedAdListener listener) {
        interstitialListener = listener;
    }

    public RewardedAdListener getInterstitialListener() {
        return interstitialListener;
    }

    /**
     * Load rewarded ads from provided maps
     *
     * @param rewarded_maps ad entries; an empty or missing list falls back to the default ad
     */
    public void loadRewardedAdsFromMaps(List < Map<String, Object> > rewarded_maps) {

        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

        // The whole rebuild is guarded. Any exception that escapes the per-entry handling throws
        // away the entries added so far and leaves only the default ad.
        try {
            // Non-empty input replaces the list one to one: n maps give n ads, in input order,
            // which is the order the show methods try them.
            if ( rewarded_maps != null && rewarded_maps.size() > 0 ) {
                rewardedAds.clear();

                for ( int i = 0; i < rewarded_maps.size(); i++ ) {
                    // A null map makes the first get call below throw NullPointerException. The
                    // inner catch handles it, so the entry still becomes an ad with the initial
                    // code and -1 limits.
                    Map<String, Object> ad_map = rewarded_maps.get(i);

                    String	rewarded_code = XorCodec.xorToString(new byte[]{}, "");
                    // A limit stays -1 when its key is absent or its value cannot be parsed.
                    int total_load_limit	= -1;
                    int loads_per_loop		= -1;

                    // A failure while reading the entry leaves the values not yet read at their defaults
                    try {
                        // A missing key gives a null code. A non-String value throws
                        // ClassCastException into the inner catch, and both limits then stay -1,
                        // because they are read after the code.
                        rewarded_code = (String)ad_map.get(XorCodec.xorToString(new byte[]{}, ""));

                        Object total_value = ad_map.get(XorCodec.xorToString(new byte[]{}, ""));
                        if ( total_value != null ) {
                            String total_text = total_value.toString();
                            // The value goes through toString and Double.parseDouble and is then
                            // truncated to int. For example, Integer 5 gives "5" and then 5; "2.9"
                            // gives 2; "abc" quietly keeps -1; and values beyond int range clamp
                            // to Integer.MAX_VALUE or MIN_VALUE.
                            try { total_load_limit = (int) Double.parseDouble(total_text); } catch ( Exception e ) {}
                        }

                        Object loop_value = ad_map.get(XorCodec.xorToString(new byte[]{}, ""));
                        if ( loop_value != null ) {
                            String loop_text = loop_value.toString();
                            // Parsed the same way as the total limit; for example, "4.0" gives 4.
                            try { loads_per_loop = (int) Double.parseDouble(loop_text); } catch ( Exception e ) {}
                        }

                        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + rewarded_code + XorCodec.xorToString(new byte[]{}, "") + total_load_limit + XorCodec.xorToString(new byte[]{}, "") + loads_per_loop);
                    } catch (Exception e) { e.printStackTrace(); }

                    // Chooses the class by comparing the code with strings from
                    // XorCodec.xorToString. TextUtils.equals accepts a null code, which matches
                    // neither branch and ends in the last one. Only the middle branch builds an
                    // AltRewardedAd.
                    if ( TextUtils.equals(rewarded_code, XorCodec.xorToString(new byte[]{}, "")) ) {

                        InterstitialAd rewardedAd = new RewardedAdAdapter(AdSettings.getContext(), rewarded_code);
                        // Limits pass through unchanged, including -1 when they were unset or
                        // unparsable.
                        rewardedAd.setTotalLimit(total_load_limit);
                        rewardedAd.setLoopLimit(loads_per_loop);
                        rewardedAd.setListener (rewardedAdListener);

                        rewardedAds.add(rewardedAd);
                    } else if ( TextUtils.equals(rewarded_code, XorCodec.xorToString(new byte[]{}, "")) ) {

                        InterstitialAd altRewardedAd = new AltRewardedAd(AdSettings.getContext(), rewarded_code);
                        altRewardedAd.setTotalLimit(total_load_limit);
                        altRewardedAd.setLoopLimit(loads_per_loop);
                        altRewardedAd.setListener (rewardedAdListener);

                        rewardedAds.add(altRewardedAd);
                    } else {
                        // Any code that matches neither comparison still yields an entry, so the
                        // output size always equals the input size.
                        InterstitialAd rewardedAd = new RewardedAdAdapter(AdSettings.getContext(), rewarded_code);
                        rewardedAd.setTotalLimit(total_load_limit);
                        rewardedAd.setLoopLimit(loads_per_loop);
                        rewardedAd.setListener (rewardedAdListener);

                        rewardedAds.add(rewardedAd);
                    }
                }

            } else {
                // Null or empty input also resets the list to the single default ad instead of
                // leaving the old entries.
                rewardedAds.clear();
                RewardedAdAdapter defaultRewardedAd = new RewardedAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
                defaultRewardedAd.setListener(rewardedAdListener);
                rewardedAds.add(defaultRewardedAd);
            }
        } catch ( Exception e ) {
            // Falls back to the single default ad, built exactly as in the empty-input branch.
            rewardedAds.clear();
            RewardedAdAdapter defaultRewardedAd = new RewardedAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
            defaultRewardedAd.setListener(rewardedAdListener);
            rewardedAds.add(defaultRewardedAd);
        }

        /* Reset counts */
        if ( isLoopEnabled() ) {
            // With loops enabled in AdSettings, every entry's counters are reset after the
            // rebuild, including a fallback default. With loops off, this step is skipped.
            if ( rewardedAds != null && rewardedAds.size() > 0 ) {
                for ( int i = 0; i < rewardedAds.size(); i++ ) {
                    InterstitialAd ad = rewardedAds.get(i);
                    ad.resetCounts();
                }
            }
        }
    }

    /**
     * Load rewarded ads from provided json array
     *
     * @param rewarded_array ad entries; an empty or missing array falls back to the default ad
     */
    public void loadRewardedAdsFromJson(JSONArray rewarded_array) {

        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

        try {
            // Same rebuild as loadRewardedAdsFromMaps, read from a JSONArray.
            if ( rewarded_array != null && rewarded_array.length() > 0 ) {
                rewardedAds.clear();

                for ( int i = 0; i < rewarded_array.length(); i++ ) {
                    // optJSONObject returns null for an element that is not an object. The next
                    // opt call then throws NullPointerException into the inner catch, and that
                    // slot becomes an ad with the initial code and -1 limits.
                    JSONObject ad_obj = rewarded_array.optJSONObject(i);

                    String	rewarded_code = XorCodec.xorToString(new byte[]{}, "");
                    int total_load_limit	= -1;
                    int loads_per_loop		= -1;

                    // A failure while reading the entry leaves the values not yet read at their defaults
                    try {
                        // opt returns null for a missing key. A number or JSONObject.NULL stored
                        // under this key fails the String cast, and both limits stay -1.
                        rewarded_code = (String)ad_obj.opt(XorCodec.xorToString(new byte[]{}, ""));

                        Object total_value = ad_obj.opt(XorCodec.xorToString(new byte[]{}, ""));
                        if ( total_value != null ) {
                            String total_text = total_value.toString();
                            // JSON values 3 and 3.0 and the string "3" all become 3 after the
                            // truncating cast.
                            try { total_load_limit = (int)Double.parseDouble(total_text); } catch ( Exception e ) {}
                        }

                        Object loop_value = ad_obj.opt(XorCodec.xorToString(new byte[]{}, ""));
                        if ( loop_value != null ) {
                            String loop_text = loop_value.toString();
                            try { loads_per_loop = (int)Double.parseDouble(loop_text); } catch ( Exception e ) {}
                        }

                        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + rewarded_code + XorCodec.xorToString(new byte[]{}, "") + total_load_limit + XorCodec.xorToString(new byte[]{}, "") + loads_per_loop);
                    } catch (Exception e) { e.printStackTrace(); }

                    // Picks the class with the same comparisons as the map version, so the same
                    // code builds the same class from either source.
                    if ( TextUtils.equals(rewarded_code, XorCodec.xorToString(new byte[]{}, "")) ) {

                        InterstitialAd rewardedAd = new RewardedAdAdapter(AdSettings.getContext(), rewarded_code);
                        rewardedAd.setTotalLimit(total_load_limit);
                        rewardedAd.setLoopLimit(loads_per_loop);
                        rewardedAd.setListener (rewardedAdListener);

                        rewardedAds.add(rewardedAd);
                    } else if ( TextUtils.equals(rewarded_code, XorCodec.xorToString(new byte[]{}, "")) ) {
                        InterstitialAd altRewardedAd = new AltRewardedAd(AdSettings.getContext(), rewarded_code);
                        altRewardedAd.setTotalLimit(total_load_limit);
                        altRewardedAd.setLoopLimit(loads_per_loop);
                        altRewardedAd.setListener (rewardedAdListener);

                        rewardedAds.add(altRewardedAd);
                    } else {
                        InterstitialAd rewardedAd = new RewardedAdAdapter(AdSettings.getContext(), rewarded_code);
                        rewardedAd.setTotalLimit(total_load_limit);
                        rewardedAd.setLoopLimit(loads_per_loop);
                        rewardedAd.setListener (rewardedAdListener);

                        rewardedAds.add(rewardedAd);
                    }
                }

            } else {
                rewardedAds.clear();
                RewardedAdAdapter defaultRewardedAd = new RewardedAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
                defaultRewardedAd.setListener(rewardedAdListener);
                rewardedAds.add(defaultRewardedAd);
            }
        } catch ( Exception e ) {
            // An exception outside the per-entry try, for example one thrown while building an
            // adapter, discards the partial list here.
            rewardedAds.clear();
            RewardedAdAdapter defaultRewardedAd = new RewardedAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
            defaultRewardedAd.setListener(rewardedAdListener);
            rewardedAds.add(defaultRewardedAd);
        }

        /* Reset counts */
        if ( isLoopEnabled() ) {
            // Runs only when AdSettings.isLoopEnabled() is true, and resets full counts rather
            // than loop counts alone.
            if ( rewardedAds != null && rewardedAds.size() > 0 ) {
                for ( int i = 0; i < rewardedAds.size(); i++ ) {
                    InterstitialAd ad = rewardedAds.get(i);
                    ad.resetCounts();
                }
            }
        }
    }

    /**
     * Load interstitial ads from provided JSON
     *
     * @param interstitial_array ad entries; an empty or missing array falls back to the default ad
     */
    public void loadInterstitialAdsFromJson(JSONArray interstitial_array) {

        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));

        try {
            // Mirrors the rewarded JSON loader for the interstitial list, building
            // InterstitialAdAdapter or AltInterstitialAd wired to interstitialAdListener.
            if ( interstitial_array != null && interstitial_array.length() > 0 ) {
                interstitialAds.clear();

                for ( int i = 0; i < interstitial_array.length(); i++ ) {
                    // A non-object element leads to NullPointerException in the inner try, which
                    // yields an entry with the initial code and -1 limits.
                    JSONObject ad_obj = interstitial_array.optJSONObject(i);

                    String	interstitial_code = XorCodec.xorToString(new byte[]{}, "");
                    int total_load_limit	= -1;
                    int loads_per_loop		= -1;

                    // A failure while reading the entry leaves the values not yet read at their defaults
                    try {
                        // A missing key gives null, and a non-String value leaves both limits at
                        // -1 through the inner catch.
                        interstitial_code = (String)ad_obj.opt(XorCodec.xorToString(new byte[]{}, ""));

                        Object total_value = ad_obj.opt(XorCodec.xorToString(new byte[]{}, ""));
                        if ( total_value != null ) {
                            String total_text = total_value.toString();
                            try { total_load_limit = (int)Double.parseDouble(total_text); } catch ( Exception e ) {}
                        }

                        Object loop_value = ad_obj.opt(XorCodec.xorToString(new byte[]{}, ""));
                        if ( loop_value != null ) {
                            String loop_text = loop_value.toString();
                            try { loads_per_loop = (int)Double.parseDouble(loop_text); } catch ( Exception e ) {}
                        }

                        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + interstitial_code + XorCodec.xorToString(new byte[]{}, "") + total_load_limit + XorCodec.xorToString(new byte[]{}, "") + loads_per_loop);
                    } catch (Exception e) { e.printStackTrace(); }

                    // Only the middle comparison produces AltInterstitialAd; both other paths
                    // produce InterstitialAdAdapter.
                    if ( TextUtils.equals(interstitial_code, XorCodec.xorToString(new byte[]{}, "")) ) {

                        RewardedAd interstitialAd = new InterstitialAdAdapter(AdSettings.getContext(), interstitial_code);
                        interstitialAd.setTotalLimit(total_load_limit);
                        interstitialAd.setLoopLimit(loads_per_loop);
                        interstitialAd.setListener (interstitialAdListener);

                        interstitialAds.add(interstitialAd);
                    } else if ( TextUtils.equals(interstitial_code, XorCodec.xorToString(new byte[]{}, "")) ) {
                        RewardedAd interstitialAd = new AltInterstitialAd(AdSettings.getContext(), interstitial_code);
                        interstitialAd.setTotalLimit(total_load_limit);
                        interstitialAd.setLoopLimit(loads_per_loop);
                        interstitialAd.setListener (interstitialAdListener);

                        interstitialAds.add(interstitialAd);
                    } else {
                        RewardedAd interstitialAd = new InterstitialAdAdapter(AdSettings.getContext(), interstitial_code);
                        interstitialAd.setTotalLimit(total_load_limit);
                        interstitialAd.setLoopLimit(loads_per_loop);
                        interstitialAd.setListener (interstitialAdListener);

                        interstitialAds.add(interstitialAd);
                    }
                }

            } else {
                // Null or empty input leaves exactly one default interstitial.
                interstitialAds.clear();
                InterstitialAdAdapter defaultInterstitial = new InterstitialAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
                defaultInterstitial.setListener(interstitialAdListener);
                interstitialAds.add(defaultInterstitial);
            }
        } catch ( Exception e ) {
            interstitialAds.clear();
            InterstitialAdAdapter defaultInterstitial = new InterstitialAdAdapter(AdSettings.getContext(), XorCodec.xorToString(new byte[]{}, ""));
            defaultInterstitial.setListener(interstitialAdListener);
            interstitialAds.add(defaultInterstitial);
        }

        /* Reset counts */
        if ( isLoopEnabled() ) {
            // The reset covers every entry, including a default added by either fallback branch.
            if ( interstitialAds != null && interstitialAds.size() > 0 ) {
                for ( int i = 0; i < interstitialAds.size(); i++ ) {
                    RewardedAd ad = interstitialAds.get(i);
                    ad.resetCounts();
                }
            }
        }
    }

    /**
     * Returns true if at least one entry reports isLoaded; limits and isReady are not consulted.
     * For example, [not loaded, loaded, not loaded] yields false, true, true, so the result is
     * true.
     */
    public boolean hasRewardedVideo(String positionCode) {

        boolean loaded = false;
        if ( rewardedAds != null && rewardedAds.size() > 0 ) {

            for ( int i = 0; i < rewardedAds.size(); i++ ) {
                InterstitialAd ad = rewardedAds.get(i);
                // The loop keeps calling isLoaded on every entry even after a hit, and the "||
                // loaded" keeps the result true.
                if ( ad.isLoaded() || loaded ) {
                    loaded = true;
                }
            }
        } else {
            // positionCode is used only here, when the list is empty.
            loaded = RewardedAdManager.getInstance().hasRewardedVideo(positionCode);
        }

        return loaded;
    }

    /**
     * Whether loop counting is enabled for the ads
     */
    private boolean isLoopEnabled() {
        // Reads AdSettings on each call, so a changed setting affects the next load.
        return ( AdSettings.isLoopEnabled() ? true : false );
    }

    /**
     * Shows the first loaded rewarded ad, or falls back to the rewarded ad manager
     */
    private void showFirstAvailableRewardedVideo(String showPoint) {

        // The last resort is the first entry in list order that reports isLoaded, ignoring isReady
        // and limits. If none is loaded, RewardedAdManager gets the request.
        boolean show = false;
        if ( rewardedAds != null && rewardedAds.size() > 0 ) {
            int length = rewardedAds.size();

            for ( int i = 0; i < length; i++ ) {
                InterstitialAd ad = rewardedAds.get(i);
                if ( ad.isLoaded() ) {
                    show = true;
                    ad.show(showPoint);
                    break;
                }
            }
        }

        if ( !show ) {
            RewardedAdManager.getInstance().showRewardedVideo(showPoint);
        }
    }

    /*===================================* SHOWING REWARDED VIDEO *===================================*/

    /**
     * 展示激励视频逻辑
     */
    public void showRewardedVideo(String showPoint) {

        // An empty list skips the loop logic entirely and goes to RewardedAdManager.
        if ( rewardedAds != null && rewardedAds.size() > 0 ) {

            boolean showed = false;
            boolean loopCompleted = false;

            //单个可用
            if ( rewardedAds.size() == 1 ) {
                InterstitialAd ad = rewardedAds.get(0);

                if ( ad.isLoaded() ) {
                    showed = true;
                    ad.show(showPoint);
                }

                loopCompleted = true;
            } else {//多个可用
                int length = rewardedAds.size();
                // Entries are tried in load order, and the first one that reports isReady is
                // shown.
                for (int i = 0; i < length; i++) {
                    InterstitialAd ad = rewardedAds.get(i);

                    //在展示时
                    if ( ad.isReady() ) {
                        // Showing the last entry while it approaches its limit closes the loop.
                        // For example, with three ads where only the third is ready and near its
                        // limit, the loop completes and every count is reset.
                        if ( ad.isApproachingLimit() && i == (length-1) ) {
                            loopCompleted = true;
                        }

                        showed = true;
                        ad.show(showPoint);
                        break;
                    } else {
                        // An entry that is not ready and not limited marks the loop complete, and
                        // the walk moves on. For example, [not ready and limited, not ready and
                        // unlimited, ready] shows the third and then resets all loop counts.
                        if ( !ad.isLimited() ) {
                            loopCompleted = true;
                        } else {
                            // The last entry being limited means the walk passed the whole list,
                            // so the loop counts as complete.
                            if ( i == (length-1) ) {
                                loopCompleted = true;
                            }
                        }
                    }
                }
            }

            // If nothing was ready, any loaded entry is tried next, then RewardedAdManager.
            if ( !showed ) {
                showFirstAvailableRewardedVideo(showPoint);
            }

            /* Reset all loops */
            rewardedLoopsPending = false;
            // The flag is cleared on every call and set only when this call completed a loop, so
            // it reflects the latest show only.
            if ( loopCompleted ) {
                rewardedLoopsPending = true;

                // Only loop counts are reset, through resetLoopCount, so total counters keep
                // accumulating toward each entry's total limit.
                for ( int i = 0; i < rewardedAds.size(); i++ ) {
                    InterstitialAd ad = rewardedAds.get(i);
                    ad.resetLoopCount();
                }
            }
        } else {
            RewardedAdManager.getInstance().showRewardedVideo(showPoint);
        }
    }

    /**
     * Show interstitial ad
     */
    public void showInterstitialAd(String showPoint) {
        // Same selection as showRewardedVideo, using showAd, interstitialLoopsPending and
        // InterstitialRouter as the fallback.
        if ( interstitialAds != null && interstitialAds.size() > 0 ) {

            boolean showed = false;
            boolean loopCompleted = false;

            // The single-entry case checks isLoaded and always completes the loop, so each call
            // resets that entry's loop count.
            if ( interstitialAds.size() == 1 ) {

                RewardedAd ad = interstitialAds.get(0);

                if ( ad.isLoaded() ) {

                    showed = true;
                    ad.showAd(showPoint);
                }

                loopCompleted = true;
            } else {

                int length = interstitialAds.size();
                for (int i = 0; i < length; i++) {
                    RewardedAd ad = interstitialAds.get(i);

                    // The first entry that reports isReady is shown; the walk stops there.
                    if ( ad.isReady() ) {

                        // Showing the last entry while it approaches its limit completes the loop.
                        if ( ad.isApproachingLimit() && i == ( length - 1 ) ) {
                            loopCompleted = true;
                        }

                        showed = true;
                        ad.showAd(showPoint);

                        break;
                    } else {

                        // Passing an unlimited entry that is not ready completes the loop, and the
                        // walk continues to the next entry.
                        if ( !ad.isLimited() ) {
                            loopCompleted = true;
                        } else {
                            if ( i == ( length - 1 ) ) {
                                loopCompleted = true;
                            }
                        }
                    }
                }
            }

            // With no ready entry, the first loaded entry is tried, and then InterstitialRouter.
            if ( !showed ) {
                showFirstAvailableInterstitial(showPoint);
            }

            // Reset all loops
            interstitialLoopsPending = false;
            // When the loop is complete, loop counts are reset right away, and the close callback
            // repeats the reset while the flag stays set.
            if ( loopCompleted ) {
                interstitialLoopsPending = true;

                for ( int i = 0; i < interstitialAds.size(); i++ ) {
                    RewardedAd ad = interstitialAds.get(i);
                    ad.resetLoopCount();
                }
            }
        } else {
            // An empty list delegates the whole request to InterstitialRouter.
            InterstitialRouter.getInstance().showInterstitialAd(showPoint);
        }
    }

    /**
     * Has interstitial ad
     */
    public boolean hasInterstitialAd(String positionCode) {

        boolean loaded = false;
        // Returns true if any entry reports isLoaded; positionCode reaches InterstitialRouter only
        // when the list is empty.
        if (interstitialAds != null && interstitialAds.size() > 0 ) {

            for ( int i = 0; i < interstitialAds.size(); i++ ) {
                RewardedAd ad = interstitialAds.get(i);
                if ( ad.isLoaded() || loaded ) {
                    loaded = true;
                }
            }
        } else {
            loaded = InterstitialRouter.getInstance().hasInterstitialAd(positionCode);
        }

        return loaded;
    }

    /**
     * Show first available interstitial
     */
    private void showFirstAvailableInterstitial(String showPoint) {

        // Shows the first entry in list order that reports isLoaded, regardless of limits, or
        // hands the request to InterstitialRouter when none is loaded.
        boolean show = false;
        if ( interstitialAds != null && interstitialAds.size() > 0 ) {
            int length = interstitialAds.size();

            for ( int i = 0; i < length; i++ ) {
                RewardedAd ad = interstitialAds.get(i);

                if ( ad.isLoaded() ) {
                    show = true;
                    ad.showAd(showPoint);

                    break;
                }
            }
        }

        if ( !show ) {
            InterstitialRouter.getInstance().showInterstitialAd(showPoint);
        }
    }

    /*===================================* CALLBACKS *===================================*/

    /**
     * Rewarded video listener
     */
    private InterstitialAdListener rewardedAdListener = new InterstitialAdListener() {
        // Attached to every rewarded-list ad. Each callback reads the outside listener at call
        // time, so a null listener only skips forwarding.
        @Override
        public void onAdDisplayed(InterstitialAd ad) {
            if ( getRewardedVideoListener() != null ) {
                getRewardedVideoListener().onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdRewarded(InterstitialAd ad) {
            if ( getRewardedVideoListener() != null ) {
                getRewardedVideoListener().onAdRewarded(ad);
            }
        }

        @Override
        public void onAdClicked(InterstitialAd ad) {
            if ( getRewardedVideoListener() != null ) {
                getRewardedVideoListener().onAdClicked(ad);
            }
        }

        // On close, the event is forwarded first and the loop reset runs after it, so the outside
        // listener sees the counts before any reset.
        @Override
        public void onAdClosed(InterstitialAd ad) {
            if ( getRewardedVideoListener() != null ) {
                getRewardedVideoListener().onAdClosed(ad);
            }

            resetRewardedLoopCounts();
        }
    };

    /**
     * Interstitial ad listener
     */
    private RewardedAdListener interstitialAdListener = new RewardedAdListener() {
        // Attached to every interstitial-list ad. This listener has no reward callback and
        // forwards only display, click and close events.
        @Override
        public void onAdDisplayed(RewardedAd ad) {
            if (getInterstitialListener() != null) {
                getInterstitialListener().onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdClicked(RewardedAd ad) {
            if ( getInterstitialListener() != null ) {
                getInterstitialListener().onAdClicked(ad);
            }
        }

        // Forwards the close event, then runs the interstitial loop reset if the last show
        // completed a loop.
        @Override
        public void onAdClosed(RewardedAd ad) {
            if ( getInterstitialListener() != null ) {
                getInterstitialListener().onAdClosed(ad);
            }

            resetInterstitialLoopCounts();
        }
    };

    /**
     * Resets all rewarded loop counts
     */
    private void resetRewardedLoopCounts() {
        // Acts only while the flag is set, and does not clear it, so every close repeats the reset
        // until the next showRewardedVideo call rewrites the flag.
        if ( rewardedLoopsPending ) {

            if (rewardedAds != null && rewardedAds.size() > 0 ) {
                for ( int i = 0; i < rewardedAds.size(); i++ ) {
                    InterstitialAd ad = rewardedAds.get(i);
                    ad.resetLoopCount();
                }
            }
        }
    }

    /**
     * Resets all interstitial loop counts
     */
    private void resetInterstitialLoopCounts() {
        // Acts only while interstitialLoopsPending is set, and leaves the flag for
        // showInterstitialAd to rewrite, so each later close resets the loop counts again.
        if ( interstitialLoopsPending ) {
            if ( interstitialAds != null && interstitialAds.size() > 0 ) {
                for ( int i = 0; i < interstitialAds.size(); i++ ) {
                    RewardedAd ad = interstitialAds.get(i);
                    ad.resetLoopCount();
                }
            }
        }
    }
}
