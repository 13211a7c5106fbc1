// A stand-in for the ads SDK (play-services-ads), which no registry here serves: it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
