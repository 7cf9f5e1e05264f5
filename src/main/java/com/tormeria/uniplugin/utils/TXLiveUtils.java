/*
 * Static mappings from the page's small integer codes to TRTCCloudDef constants, each falling back
 * to a default for unlisted codes. Two helpers build a fresh JSON object for each event and hand
 * it to a module callback with delete false. A JSON error prints its stack trace and drops the
 * event.
 */
package com.tormeria.uniplugin.utils;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the page's ints to the video SDK's values, and sends events back to the page.
 */
public class TXLiveUtils {

    /**
     * 0, 1, 2, 3: rotation 0, 90, 180, 270 degrees; any other value 0.
     */
    public static int getRenderOrientation(int orientation) {
        // Example: 1 gives 90 degrees, while 5 and -1 both fall to 0 degrees.
        switch (orientation) {
            case 1:
                return TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
            case 2:
                return TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
            case 3:
                return TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
            default:
                return TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        }
    }

    /**
     * 1: mirrored, 2: not mirrored, any other value: the SDK's choice (front camera mirrored).
     */
    public static int getRenderMirror(int mirror) {
        // Example: 0 and 3 both give the automatic mirror mode.
        switch (mirror) {
            case 1:
                return TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
            case 2:
                return TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
            default:
                return TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO;
        }
    }

    /**
     * 0: 640x360, 2: 1280x720, 3: 1920x1080, any other value: 960x540.
     */
    public static int getVideoResolution(int resolution) {
        // Code 1 is not listed, so it falls to the default 960x540, as does any code such as 4.
        switch (resolution) {
            case 0:
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
            case 2:
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
            case 3:
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080;
            default:
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
        }
    }

    /**
     * 1: landscape, any other value: portrait, the module's default orientation.
     */
    public static int getVideoResolutionMode(int resolutionMode) {
        // Example: 0, 2 and -1 all give portrait.
        return resolutionMode == 1 ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
    }

    /**
     * 1: the encoded video is mirrored; any other value: it is not.
     */
    public static boolean getEncoderMirror(int encoderMirror) {
        // Example: 2 gives false, the same as 0.
        return encoderMirror == 1;
    }

    /**
     * 1: muted; any other value: not muted.
     */
    public static boolean getMute(int mute) {
        return mute == 1;
    }

    /**
     * Sends {event, result, msg, param} to the page's listener; param holds the bundle's values.
     * The listener stays registered. Nothing is sent without a listener.
     */
    public static void firePushStatusEvent(UZModuleContext context, String event, int result, String msg, Bundle param) {
        // With no context, the event is silently dropped.
        if (context == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("event", event);
            ret.put("result", result);
            ret.put("msg", msg);
            JSONObject values = new JSONObject();
            if (param != null) {
                for (String key : param.keySet()) {
                    // JSONObject.wrap converts arrays, collections and maps to JSON, and a null
                    // value becomes JSONObject.NULL, so its key stays. A value wrap cannot convert
                    // comes back null, and put with null leaves that key out.
                    values.put(key, JSONObject.wrap(param.get(key)));
                }
            }
            // param is always present, as an empty object when the bundle is null or empty.
            ret.put("param", values);
            context.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {event: "initSDK", config} to the page's listener, which stays registered.
     */
    public static void fireInitSDKEvent(UZModuleContext context, String config) {
        if (context == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("event", "initSDK");
            // A null config leaves the "config" key out, since put with a null value omits it.
            ret.put("config", config);
            context.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
