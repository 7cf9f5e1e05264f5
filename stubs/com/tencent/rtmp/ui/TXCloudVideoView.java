/*
 * Stand-in for the real-time video SDK's render view (not its real code). No video is decoded
 * here, so the view shows, as text, which user or stream is rendered into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {

    private final TextView label;
    private String source;

    public TXCloudVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by the SDK when it starts (a name) or stops (null) rendering into this view. */
    public void setSource(String source) {
        this.source = source;
        label.setText(source == null ? "" : source);
    }

    /** The user or stream rendered into this view, or null. */
    public String getSource() {
        return source;
    }
}
