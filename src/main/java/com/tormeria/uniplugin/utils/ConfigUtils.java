/*
 * Loads the asset into public static fields that AddressUtils and GenerateTestUserSig read
 * directly, so setConfig must run before they are used. If the file cannot be opened or read, the
 * error is logged and every field keeps its previous value. Nothing else writes these fields, but
 * they are public and could be set elsewhere.
 */
package com.tormeria.uniplugin.utils;

import android.content.Context;

import com.tormeria.uniplugin.log.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The module's settings, read from assets/config.properties by setConfig: the beauty SDK's app id
 * and key, the video SDK's app id with the secret and expiry of its test signatures, and the base
 * of the play URLs.
 */
public class ConfigUtils {

    private static final String TAG = ConfigUtils.class.getName();

    public static String MH_APP_ID = "";
    public static String MH_KEY = "";
    public static int SDK_APPID;
    public static String SECRETKEY = "";
    public static int EXPIRETIME;
    public static String PLAY_URL = "";

    public static void setConfig(Context context) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream whether or not loading succeeds.
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            L.e(TAG, "setConfig: " + e.getMessage());
            return;
        }
        MH_APP_ID = properties.getProperty("mh_app_id", "");
        MH_KEY = properties.getProperty("mh_key", "");
        // A missing key gives 0. A value that is not a whole number throws NumberFormatException
        // out of setConfig, after the app id and key have already been replaced.
        SDK_APPID = Integer.parseInt(properties.getProperty("sdk_app_id", "0"));
        SECRETKEY = properties.getProperty("secret_key", "");
        EXPIRETIME = Integer.parseInt(properties.getProperty("expire_time", "0"));
        PLAY_URL = properties.getProperty("play_url", "");
    }

    /**
     * The licence information the settings hold, for the log; the key itself is not shown.
     */
    public static String getLicenceInfo() {
        return "MH_APP_ID=" + MH_APP_ID + ", MH_KEY " + (MH_KEY.isEmpty() ? "not set" : "set") + ", SDK_APPID=" + SDK_APPID;
    }
}
