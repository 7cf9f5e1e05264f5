/*
 * A mutable record for one list cell. It holds the two candidate video views, the height and top
 * margin used when the cell is not full, the engine or CDN player behind the video, the room, user
 * and stream ids, and the view holder it was last bound to. Apart from Java defaults there are no
 * defaults, so views, ids and holder are null and numbers are zero until set.
 */
package com.tormeria.uniplugin.common.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

/**
 * One cell of the list of small views: the user it shows and how. isPlay selects the play view (a
 * remote user, over TRTC or through a CDN player) or the push view (the local preview).
 */
public class TXCloudVideoBean {

    private TXCloudVideoView playView;
    private TXCloudVideoView pushView;
    /**
     * Used as the video view's height in pixels; ignored when isFull is set.
     */
    private int viewHeight;
    /**
     * The top margin in pixels; ignored when isFull is set. The adapter's CDN addVideoBean never
     * sets it, so there it stays 0.
     */
    private int itemMargin;
    private TRTCCloud trtcCloud;
    private V2TXLivePlayer player;
    private String roomId;
    private String userId;
    private String streamId;
    private boolean isPlay;
    private boolean isFull;
    /**
     * Set on every bind by PlayAdapter.onBindViewHolder and never cleared.
     */
    private RecyclerView.ViewHolder holder;

    /**
     * Whether the cell shows video: the view that isPlay selects exists.
     */
    public boolean isVideo() {
        // Example: with isPlay true and playView null, the result is false even if pushView is
        // set.
        return (isPlay ? playView : pushView) != null;
    }

    public TXCloudVideoView getPlayView() {
        return playView;
    }

    public void setPlayView(TXCloudVideoView playView) {
        this.playView = playView;
    }

    public TXCloudVideoView getPushView() {
        return pushView;
    }

    public void setPushView(TXCloudVideoView pushView) {
        this.pushView = pushView;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }

    public void setTrtcCloud(TRTCCloud trtcCloud) {
        this.trtcCloud = trtcCloud;
    }

    public V2TXLivePlayer getPlayer() {
        return player;
    }

    public void setPlayer(V2TXLivePlayer player) {
        this.player = player;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    public RecyclerView.ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }
}
