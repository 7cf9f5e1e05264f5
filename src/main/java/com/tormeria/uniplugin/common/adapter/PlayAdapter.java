/*
 * Backs a RecyclerView whose rows are bare FrameLayouts hosting video views that belong to the
 * beans, not to the adapter. Beans are appended in order, and every change calls
 * notifyDataSetChanged, so adapter positions equal list indexes. Binding detaches a bean's video
 * view from any earlier parent before adding it, so each view lives in one cell at a time, and
 * records the bound holder on the bean. Removing a cell stops its CDN player first.
 */
package com.tormeria.uniplugin.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeria.uniplugin.MHTRTC;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;
import com.tormeria.uniplugin.common.interfaces.OnItemClick;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of small views. Each cell shows its bean's play view or push view, as isPlay says, at
 * the bean's height and margin (a full bean's cell fills the list); binding keeps the holder on
 * the bean, and a click on a cell is handed to the OnItemClick with its bean.
 */
public class PlayAdapter extends RecyclerView.Adapter<PlayAdapter.CellHolder> {

    /**
     * Display order. getVideoViewBeans hands out this same list, so a change made through it shows
     * only after a notify call.
     */
    private final List<TXCloudVideoBean> mVideoViewBeans = new ArrayList<>();
    private MHTRTC mMHTRTC;
    private int mType;
    private RecyclerView mRecyclerView;
    /**
     * May be null; clicks are then ignored.
     */
    private OnItemClick<TXCloudVideoBean> mOnItemClick;

    public void setMHTRTC(MHTRTC mhtrtc) {
        mMHTRTC = mhtrtc;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setOnItemClick(OnItemClick<TXCloudVideoBean> onItemClick) {
        mOnItemClick = onItemClick;
    }

    public List<TXCloudVideoBean> getVideoViewBeans() {
        return mVideoViewBeans;
    }

    /**
     * Returns the first match when user ids repeat. Every bean in the list needs a non-null user
     * id, or the equals call throws.
     */
    public TXCloudVideoBean getVideoBean(String userId) {
        for (TXCloudVideoBean bean : mVideoViewBeans) {
            if (bean.getUserId().equals(userId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Appends to the end with no duplicate check.
     */
    public void addVideoBean(TXCloudVideoBean bean) {
        mVideoViewBeans.add(bean);
        notifyDataSetChanged();
    }

    /**
     * A cell played from a URL by a CDN player into playView. isFull marks a PK cell. This list
     * has no close control on its cells, so playUrl, pushUrl and canClose are not kept.
     */
    public void addVideoBean(V2TXLivePlayer player, String playUrl, TXCloudVideoView pushView, String pushUrl, TXCloudVideoView playView,
                             int viewHeight, String streamId, String userId, boolean isFull, boolean canClose, boolean renderViewVisibility) {
        TXCloudVideoBean bean = new TXCloudVideoBean();
        bean.setPlayer(player);
        bean.setPushView(pushView);
        bean.setPlayView(playView);
        bean.setViewHeight(viewHeight);
        bean.setRoomId("");
        bean.setStreamId(streamId);
        bean.setUserId(userId);
        bean.setIsFull(isFull);
        // With isPlay true, binding shows playView; pushView is stored but not shown in this cell.
        bean.setIsPlay(true);
        // INVISIBLE hides the video but keeps its space in the cell.
        playView.setVisibility(renderViewVisibility ? View.VISIBLE : View.INVISIBLE);
        addVideoBean(bean);
    }

    /**
     * Stops a CDN cell's player and drops the cell.
     */
    public void removeVideoBean(String userId) {
        TXCloudVideoBean bean = getVideoBean(userId);
        if (bean == null) {
            return;
        }
        // The player is stopped before the bean is dropped, since the bean is the list's only
        // reference to it.
        stopPlayer(bean);
        mVideoViewBeans.remove(bean);
        notifyDataSetChanged();
    }

    private void stopPlayer(TXCloudVideoBean bean) {
        V2TXLivePlayer player = bean.getPlayer();
        // isPlaying returns an int, and only the value 1 triggers stopPlay.
        if (player != null && player.isPlaying() == 1) {
            player.stopPlay();
        }
    }

    /**
     * Puts the video view into the cell at the bean's height, below the bean's margin. A full
     * bean's cell and video view fill the list, with no margin.
     */
    public void addView(ViewGroup cell, TXCloudVideoBean bean, TXCloudVideoView videoView) {
        // ViewGroup.addView throws IllegalStateException for a child that already has a parent, so
        // the view is taken out of its previous cell first.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // Changes the params created in onCreateViewHolder in place. Example: a bean with height
        // 300 and margin 10 gets a 300-pixel view 10 pixels down, and the wrapping cell is 310
        // tall.
        cell.getLayoutParams().height = bean.isFull() ? RecyclerView.LayoutParams.MATCH_PARENT : RecyclerView.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                bean.isFull() ? FrameLayout.LayoutParams.MATCH_PARENT : bean.getViewHeight());
        params.topMargin = bean.isFull() ? 0 : bean.getItemMargin();
        cell.addView(videoView, params);
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        CellHolder holder = new CellHolder(cell);
        cell.setOnClickListener(v -> {
            // The position is read at click time, so it follows later moves; NO_POSITION, reported
            // while updates are pending, is ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnItemClick != null) {
                mOnItemClick.onItemClick(mVideoViewBeans.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        TXCloudVideoBean bean = mVideoViewBeans.get(position);
        bean.setHolder(holder);
        ViewGroup cell = (ViewGroup) holder.itemView;
        // Recycled cells still hold the previous bean's view, so the cell is emptied on every
        // bind.
        cell.removeAllViews();
        TXCloudVideoView videoView = bean.isPlay() ? bean.getPlayView() : bean.getPushView();
        // A bean with no view for its mode leaves the cell empty.
        if (videoView != null) {
            addView(cell, bean, videoView);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoViewBeans.size();
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public CellHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
