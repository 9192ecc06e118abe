/*
 * Stand-in for the AppLovin MAX SDK's MaxAd: one filled ad, with the ad unit it was loaded for,
 * its format, the network that filled it (and that network's placement id) and the revenue of
 * its impression in USD.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, String networkPlacement,
                 double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }

    /** The revenue comes from the network's exact bid. */
    public String getRevenuePrecision() {
        return "exact";
    }

    /** The placement name given to showAd; the app shows its ads without one, so it is null. */
    public String getPlacement() {
        return null;
    }
}
