/*
 * Application entry that, on process start, initializes the Mobile Ads SDK and then replaces the
 * DEFAULT and MONOSPACE typefaces with one font asset through FontUtils.
 */
package com.dalridex.mp3.app.app_utils;

import androidx.multidex.MultiDexApplication;

import app.util.FontUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppRingtone2020 extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // The completion listener is empty, so nothing here waits on the result of ad
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        FontUtils.setDefaultFont(this, "DEFAULT", "comfortaa_font.ttf");
        FontUtils.setDefaultFont(this, "MONOSPACE", "comfortaa_font.ttf");

    }


}
