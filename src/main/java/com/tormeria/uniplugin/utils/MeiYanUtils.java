/*
 * Parses the asset with fastjson into three static lists that last for the process and are
 * replaced as a whole on each successful call. Effect and distortion lookups use the exact name
 * and fall back to index 0, so before initMeiYanData has run, every name maps to 0. Each
 * watermark's image name is resolved to a drawable id once, at load time.
 */
package com.tormeria.uniplugin.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.uniplugin.log.L;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The beauty data, read from assets/meiyan.json by initMeiYanData: the names of the special
 * effects and of the distortions, whose index is the effect's id ("无", none, first), and the
 * watermarks with their image (a drawable's name) and position.
 */
public class MeiYanUtils {

    private static final String TAG = MeiYanUtils.class.getName();

    private static final List<String> sSpecially = new ArrayList<>();
    private static final List<String> sDistortion = new ArrayList<>();
    private static final List<WatermarkBean> sWatermarks = new ArrayList<>();

    public static void initMeiYanData(Context context) {
        JSONObject data;
        try (InputStream in = context.getAssets().open("meiyan.json")) {
            // A read failure logs and returns before the clears below, leaving the previous lists
            // in place.
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.e(TAG, "initMeiYanData: " + e.getMessage());
            return;
        }
        sSpecially.clear();
        sSpecially.addAll(data.getJSONArray("specially").toJavaList(String.class));
        sDistortion.clear();
        sDistortion.addAll(data.getJSONArray("distortion").toJavaList(String.class));
        sWatermarks.clear();
        JSONArray watermarks = data.getJSONArray("watermarks");
        for (int i = 0; i < watermarks.size(); i++) {
            JSONObject watermark = watermarks.getJSONObject(i);
            // getIdentifier returns 0 when no drawable has that name, and that 0 is stored as is.
            int res = context.getResources().getIdentifier(watermark.getString("image"), "drawable", context.getPackageName());
            // getIntValue gives 0 when "pos" is missing.
            sWatermarks.add(new WatermarkBean(watermark.getString("name"), res, watermark.getIntValue("pos")));
        }
    }

    /**
     * The effect's index; an unknown name gets 0, no effect.
     */
    public static int getSpeciallyIndex(String name) {
        // Example: with the list [none, A, B], "B" returns 2, and "C" gets -1 from indexOf, which
        // max raises to 0.
        return Math.max(0, sSpecially.indexOf(name));
    }

    /**
     * The distortion's index; an unknown name gets 0, no distortion.
     */
    public static int getDistortionIndex(String name) {
        return Math.max(0, sDistortion.indexOf(name));
    }

    public static List<WatermarkBean> getWatermarks() {
        // Returns the live list, not a copy, so a later initMeiYanData changes what earlier
        // callers hold.
        return sWatermarks;
    }
}
