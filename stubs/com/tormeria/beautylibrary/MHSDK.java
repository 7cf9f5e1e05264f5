/*
 * Stand-in for the beauty SDK's entry point (written from this module's calls, not the SDK's
 * code). Its licence check stays in force: this stand-in's licence server refuses every app id
 * and key, and init reports the refusal through onUIConfig. Stickers are fetched from their
 * resource URL (file:, or http on this machine) into the app's files, by name.
 */
package com.tormeria.beautylibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.beautylibrary.interfaces.OnUIConfigListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class MHSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static File stickerDir;

    public interface TieZhiDownloadCallback {
        void tieZhiDownload(String result, boolean isSuccess);
    }

    public static void init(Context context, String appId, String key, OnUIConfigListener listener) {
        stickerDir = new File(context.getFilesDir(), "sticker");
        JSONObject config = new JSONObject();
        config.put("appId", appId);
        config.put("licence", "refused");
        config.put("message", "the licence server refused this app id and key");
        MAIN.post(() -> listener.onUIConfig(config.toJSONString()));
    }

    public static boolean isTieZhiDownloaded(String name) {
        return stickerDir != null && new File(stickerDir, name).isFile();
    }

    public static void downloadSticker(String name, String resource, TieZhiDownloadCallback callback) {
        String result;
        boolean success = false;
        try {
            if (stickerDir == null) {
                throw new IllegalStateException("MHSDK.init was not called");
            }
            File file = new File(stickerDir, name);
            stickerDir.mkdirs();
            try (InputStream in = new URL(resource).openStream(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            result = file.getAbsolutePath();
            success = true;
        } catch (Exception e) {
            result = String.valueOf(e.getMessage());
        }
        String message = result;
        boolean isSuccess = success;
        MAIN.post(() -> callback.tieZhiDownload(message, isSuccess));
    }
}
