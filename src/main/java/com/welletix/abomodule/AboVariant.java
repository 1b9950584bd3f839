package com.welletix.abomodule;

/**
 * How the Abo screens show the app's navigation around the Abo component: each variant has its
 * activity, opened by the aboapp://&lt;activity host&gt;/ links of {@link AboInterface}.
 */
public enum AboVariant {
    BOTTOM_NAV("BOTTOM_NAV", "bottomnav"),
    DRAWER("DRAWER", "drawer"),
    COMBINED("COMBINED", "combined");

    private final String variant;
    /**
     * The host part of the link, in lower case unlike the variant text.
     */
    private final String activityHost;

    AboVariant(String variant, String activityHost) {
        this.variant = variant;
        this.activityHost = activityHost;
    }

    public String getVariant() {
        return variant;
    }

    public String getActivityHost() {
        return activityHost;
    }
}
