/*
 * Stand-in for the real-time video SDK's stream player (not its real code): the calls this module
 * makes on a player that plays a stream URL into a render view.
 */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {

    int setRenderView(TXCloudVideoView view);

    void setObserver(V2TXLivePlayerObserver observer);

    /** 0 when the URL's scheme is one the player plays, a negative code otherwise. */
    int startLivePlay(String url);

    /** 1 while playing, 0 otherwise. */
    int isPlaying();

    int stopPlay();
}
