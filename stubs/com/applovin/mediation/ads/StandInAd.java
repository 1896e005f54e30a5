// Stand-in for AppLovin MAX (not served): the ad that the stand-in ads load, and the errors they report.
// There is no ad network here: a load succeeds for any ad unit id that is not empty.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

class StandInAd implements MaxAd {
    static final String NETWORK = "StandIn";
    // revenue of one impression in USD (an eCPM of 1.5)
    static final double REVENUE_PER_IMPRESSION = 0.0015;

    private final String adUnitId;
    String placement;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return NETWORK;
    }

    @Override
    public String getNetworkPlacement() {
        return placement;
    }

    @Override
    public double getRevenue() {
        return REVENUE_PER_IMPRESSION;
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getAdLoadFailureInfo() {
                return code + " " + message;
            }
        };
    }
}
