/*
 * Renders the title row of the compare list, whose transfer button logs an analytics event, runs
 * the callback given at construction and then spins its icon endlessly. The provider keeps the
 * most recently created holder in a field, but binding works on the holder passed in. Each bind
 * stops any running spin before wiring the click. A spin started by a tap lasts until the row is
 * bound again or tapped again, which restarts it.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CompareTitleViewProvider extends ItemViewProvider {
    /**
     * Written only at creation and overwritten by each later holder; bindTitle uses its own
     * parameter rather than this field.
     */
    private ViewHolder holder;
    /**
     * Caller-supplied action, run on every transfer tap before the icon starts spinning; it is
     * invoked without a null check.
     */
    private final Function0<Unit> clickListener;

    /**
     * Marker item with no data; onBindViewHolder casts to this class to recognize title rows.
     */
    public static final class TitleItem {
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = ViewUtils.inflate(parent, R.layout.bj_row_compare_title_item, false);
        this.holder = new ViewHolder(itemView);
        ViewHolder viewHolder = this.holder;
        return viewHolder;
    }

    protected void bindTitle(ViewHolder holder, TitleItem titleItem) {
        // Clears a spin left over from an earlier tap, so a rebound row starts with a still icon.
        holder.getTransferImage().clearAnimation();
        holder.getTransferLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.trackEventWithTag(view.getContext(), "", "");
                // The callback runs before the spin starts, so the icon begins rotating only after
                // the action returns.
                clickListener.invoke();
                startRotation(holder.getTransferImage());
            }
        });
    }

    // Spins the transfer icon endlessly around its center
    private final void startRotation(ImageView ivRanfer) {
        // Pivot type 1 is relative to the view itself, so 0.5 on both axes is its center; each
        // turn takes 1500 ms, a repeat count of -1 repeats without end, and fill-after holds the
        // last angle if it stops.
        ivRanfer.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillAfter(true);
        ivRanfer.setAnimation(rotateAnimation);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return createViewHolder(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object titleItem) {
        // The cast throws ClassCastException if the item handed to this provider is not a
        // TitleItem.
        bindTitle((ViewHolder) viewHolder, (TitleItem) titleItem);
    }

    /**
     * Looks up the transfer button layout and its icon once, when the holder is created.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout transferLayout;
        private final ImageView transferImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.transferLayout = (LinearLayout) itemView.findViewById(R.id.ll_transfer);
            this.transferImage = (ImageView) itemView.findViewById(R.id.iv_tranfer);
        }

        public final LinearLayout getTransferLayout() {
            return this.transferLayout;
        }

        public final ImageView getTransferImage() {
            return this.transferImage;
        }
    }

    public CompareTitleViewProvider(Function0<Unit> clickListener) {
        super();
        this.clickListener = clickListener;
    }
}
