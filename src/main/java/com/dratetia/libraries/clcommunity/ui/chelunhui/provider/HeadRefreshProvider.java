/*
 * Pull-to-refresh header row that hosts a caller-supplied custom view and spins an arrow image
 * during a refresh. setCustomView must be called before the first bind, because bindHolder reads
 * customView without a null check. The arrow field is shared state written by the inner HeadHolder
 * constructor, so startRefresh, stopRefresh and setProgress act on the arrow of the most recently
 * created holder and do nothing until one exists. setProgress turns the arrow in proportion to
 * progress, startRefresh loops a one-second turn from the current angle, and stopRefresh cancels
 * the spin and resets the rotation to 0.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.RefreshHead;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.clchelunhelper.voice.VoicePlayManager;

public class HeadRefreshProvider extends ItemViewProvider {

    private View customView;
    private ImageView arrow;
    private ObjectAnimator animator;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindHolder((HeadHolder) holder, (RefreshHead) model);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected HeadHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_row_head_refresh, parent, false);
        // Uses linear timing, 1000 ms per cycle and infinite repeats. The real target and start
        // angle are set later in startRefresh, so the animator can be built before any holder has
        // set arrow.
        animator = ObjectAnimator.ofFloat(arrow, "rotation", 1f).setDuration(1 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return new HeadHolder(itemView);
    }

    protected void bindHolder(HeadHolder holder, final RefreshHead model) {
        // A view can have only one parent, and Android throws if a view that already has one is
        // added again. The custom view is therefore detached from its previous container before it
        // moves into this holder.
        if (customView.getParent() != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        holder.container.addView(customView);
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void startRefresh(Context context) {
        if (arrow != null) {
            // Any voice playback is stopped before the spin starts.
            VoicePlayManager.getInstance(context).stop();
            if (animator != null) {
                float currentAngle = arrow.getRotation();
                // Spins one turn from wherever setProgress left the arrow, so it does not jump at
                // the start. For example, from 90° it animates 90→449 every second.
                animator.setFloatValues(currentAngle, currentAngle + 359);
                animator.setTarget(arrow);
                animator.start();
            }
        }
    }

    public void stopRefresh() {
        if (arrow != null) {
            animator.cancel();
            arrow.setRotation(0);
        }
    }

    public void setProgress(int max, int progress) {
        if (arrow != null) {
            // Maps progress to a fraction of a full turn. For example, progress 25 of max 100
            // gives 90°.
            arrow.setRotation(progress * 1.0f / max * 360f * 1.0f);
        }
    }

    class HeadHolder extends BaseHolder {

        RelativeLayout container;

        HeadHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.headView);
            arrow = (ImageView) itemView.findViewById(R.id.xlistview_header_arrow);
        }
    }

}
