/*
 * Android application entry that, while attaching its base context, installs MultiDex when a
 * manifest flag asks for it and probes whether the AnySDK bridge class can be loaded. The
 * resulting MainActivity.IS_ANYSDK flag decides whether the attach, create and terminate steps are
 * forwarded to SnailAnySDKUser.
 */
package com.tortetro.anysdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.snail.SnailApp;
import com.tortetro.joinutil.SnailAnySDKUser;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * 适配anysdk
 */
public class SnailApplication extends Application {

    private static final String TAG = "SnailApplication";
    private static boolean isMultiDex = false;

    @Override
    public void onCreate() {
        super.onCreate();
        SnailApp.setContext(getApplicationContext());
        // IS_ANYSDK is already settled here because Android calls attachBaseContext before
        // onCreate.
        if (MainActivity.IS_ANYSDK) {
            SnailAnySDKUser.getInstance().callAppOnCreateFunction(SnailApplication.this);
        }
    }

    @Override
    public void onTerminate() {
        if (MainActivity.IS_ANYSDK) {
            SnailAnySDKUser.getInstance().callAppOnTerminateFunction(SnailApplication.this);
        }
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            // A missing NEED_MULTIDEX key yields false. With no meta-data bundle at all, the
            // exception is caught and logged, and MultiDex stays off.
            ApplicationInfo appinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            isMultiDex = appinfo.metaData.getBoolean(
                    "NEED_MULTIDEX", false);
            if(isMultiDex) {
                MultiDex.install(SnailApplication.this);
            }
        } catch (Exception e) {
            Log.v(TAG, "获取MultiDex失败！");
        }

        try {
            // If the bridge class cannot be loaded, forName throws and IS_ANYSDK becomes false, so
            // all three forwarding calls are skipped.
            Class.forName("com.tortetro.joinutil.SnailAnySDKMain");
            MainActivity.IS_ANYSDK = true;
        } catch (Exception e) {
            MainActivity.IS_ANYSDK = false; // 非anysdk
        }

        if (MainActivity.IS_ANYSDK) {
            SnailAnySDKUser.getInstance().callAppAttachBaseContextFunction(SnailApplication.this);
        }
    }
}
