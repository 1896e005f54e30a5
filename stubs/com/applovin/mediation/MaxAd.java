// Stand-in for AppLovin MAX (not served): a loaded ad as the ad callbacks hand it over.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();
}
