package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads service, which is not served here: it starts nothing and uses no
 * network.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
