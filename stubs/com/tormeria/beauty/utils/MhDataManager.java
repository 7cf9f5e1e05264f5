/*
 * Stand-in for the beauty SDK's renderer and its settings (written from this module's calls, not
 * the SDK's code). The renderer is not rebuilt: render hands the camera texture on unchanged. The
 * manager keeps every value that is set, so that a caller can read what is in force.
 */
package com.tormeria.beauty.utils;

import android.content.Context;

import com.tormeria.beauty.bean.MeiYanValueBean;

public class MhDataManager {

    private static MhDataManager sInstance;

    private final MeiYanValueBean meiYanValue = new MeiYanValueBean();
    private boolean created;
    private int renderedFrames;
    private int liangDu = 50;
    private int filter = 1000;
    private int teXiao;
    private int waterRes;
    private int waterPos;
    private int haHa;
    private boolean haHaTeXiao;
    private String tieZhiName;
    private String tieZhiKey;

    public static synchronized MhDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new MhDataManager();
        }
        return sInstance;
    }

    public void create(Context context) {
        created = true;
    }

    /** Returns the texture to show and encode: this stand-in applies no effect. */
    public int render(int texture, int width, int height) {
        renderedFrames++;
        return texture;
    }

    public void release() {
        created = false;
    }

    public MeiYanValueBean getMeiYanValue() {
        return meiYanValue;
    }

    public MhDataManager useMeiYan() {
        return this;
    }

    /** Applies the values held in the bean: the renderer would read them again; none runs here. */
    public void notifyMeiYanChanged() {
    }

    public void setMeiBai(int value) {
        meiYanValue.setMeiBai(value);
        notifyMeiYanChanged();
    }

    public void setMoPi(int value) {
        meiYanValue.setMoPi(value);
        notifyMeiYanChanged();
    }

    public void setHongRun(int value) {
        meiYanValue.setHongRun(value);
        notifyMeiYanChanged();
    }

    public void setDaYan(int value) {
        meiYanValue.setDaYan(value);
        notifyMeiYanChanged();
    }

    public void setMeiMao(int value) {
        meiYanValue.setMeiMao(value);
        notifyMeiYanChanged();
    }

    public void setYanJu(int value) {
        meiYanValue.setYanJu(value);
        notifyMeiYanChanged();
    }

    public void setYanJiao(int value) {
        meiYanValue.setYanJiao(value);
        notifyMeiYanChanged();
    }

    public void setShouLian(int value) {
        meiYanValue.setShouLian(value);
        notifyMeiYanChanged();
    }

    public void setZuiXing(int value) {
        meiYanValue.setZuiXing(value);
        notifyMeiYanChanged();
    }

    public void setShouBi(int value) {
        meiYanValue.setShouBi(value);
        notifyMeiYanChanged();
    }

    public void setXiaBa(int value) {
        meiYanValue.setXiaBa(value);
        notifyMeiYanChanged();
    }

    public void setETou(int value) {
        meiYanValue.setETou(value);
        notifyMeiYanChanged();
    }

    public void setChangBi(int value) {
        meiYanValue.setChangBi(value);
        notifyMeiYanChanged();
    }

    public void setXueLian(int value) {
        meiYanValue.setXueLian(value);
        notifyMeiYanChanged();
    }

    public void setKaiYanJiao(int value) {
        meiYanValue.setKaiYanJiao(value);
        notifyMeiYanChanged();
    }

    public void setLiangDu(int liangDu) {
        this.liangDu = liangDu;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setTeXiao(int teXiao) {
        this.teXiao = teXiao;
    }

    public void setWater(int res, int pos) {
        waterRes = res;
        waterPos = pos;
    }

    public void setHaHa(int haHa, boolean teXiao) {
        this.haHa = haHa;
        haHaTeXiao = teXiao;
    }

    public void setTieZhi(String name, String key) {
        tieZhiName = name;
        tieZhiKey = key;
    }

    public boolean isCreated() {
        return created;
    }

    public int getRenderedFrames() {
        return renderedFrames;
    }

    public int getLiangDu() {
        return liangDu;
    }

    public int getFilter() {
        return filter;
    }

    public int getTeXiao() {
        return teXiao;
    }

    public int getWaterRes() {
        return waterRes;
    }

    public int getWaterPos() {
        return waterPos;
    }

    public int getHaHa() {
        return haHa;
    }

    public boolean isHaHaTeXiao() {
        return haHaTeXiao;
    }

    public String getTieZhiName() {
        return tieZhiName;
    }

    public String getTieZhiKey() {
        return tieZhiKey;
    }
}
