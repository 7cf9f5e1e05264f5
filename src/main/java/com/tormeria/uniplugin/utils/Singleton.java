/*
 * A lazily created, process-wide holder. Only its creation is synchronized; the fields are plain
 * and unsynchronized. Nothing here resets a field, so the engine, window and ids persist until a
 * setter replaces them. Both link ids start empty, which getLocalViewBig reads as the local
 * preview being big.
 */
package com.tormeria.uniplugin.utils;

import android.text.TextUtils;

import com.fenggit.floatwindow.FloatWindow;
import com.tencent.trtc.TRTCCloud;

/**
 * State shared by the module's instances: the one TRTCCloud engine, the float window, and the
 * link users, so that closeAll, initView and restoreView can reach them.
 */
public class Singleton {

    private static Singleton sInstance;

    private TRTCCloud mTRTCCloud;
    private FloatWindow mFloatWindow;
    /**
     * Decides getLocalViewBig: null or empty means no remote user is on the big view.
     */
    private String mCurLinkUserId = "";
    private String mLinkUserId = "";

    public static synchronized Singleton getInstance() {
        if (sInstance == null) {
            sInstance = new Singleton();
        }
        return sInstance;
    }

    public TRTCCloud getTRTCCloud() {
        return mTRTCCloud;
    }

    public void setTRTCCloud(TRTCCloud trtcCloud) {
        mTRTCCloud = trtcCloud;
    }

    public FloatWindow getFloatWindow() {
        return mFloatWindow;
    }

    public void setFloatWindow(FloatWindow floatWindow) {
        mFloatWindow = floatWindow;
    }

    /**
     * Takes the shown float window's view out of its window; the window stays set until
     * setFloatWindow replaces it.
     */
    public void removeFloatWindow() {
        if (mFloatWindow != null) {
            // Does nothing while no window has been set.
            mFloatWindow.removeView();
        }
    }

    public String getCurLinkUserId() {
        return mCurLinkUserId;
    }

    public void setCurLinkUserId(String curLinkUserId) {
        mCurLinkUserId = curLinkUserId;
    }

    public String getLinkUserId() {
        return mLinkUserId;
    }

    public void setLinkUserId(String linkUserId) {
        mLinkUserId = linkUserId;
    }

    /**
     * The local preview is the big view while no remote user is on it.
     */
    public boolean getLocalViewBig() {
        // TextUtils.isEmpty is true for null as well as empty, so setCurLinkUserId(null) also
        // makes the local view big.
        return TextUtils.isEmpty(mCurLinkUserId);
    }
}
