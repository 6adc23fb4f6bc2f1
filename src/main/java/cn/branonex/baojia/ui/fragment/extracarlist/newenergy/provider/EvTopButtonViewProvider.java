/*
 * Supplies the top row of two image tiles, each showing a tab's picture, title and subtitle.
 * bindItem reads a ButtonListItem's TopTab list by position: the first entry fills the left tile
 * and the second the right, and each filled tile gets a new click listener holding its own tab.
 * Entries past the second are ignored, and an empty list changes neither tile.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.TopTab;
import cn.branonex.baojia.utils.ImageLoader;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.AutoFitTextView;

import java.util.List;

/**
 * 电车页 上方按钮
 */
public final class EvTopButtonViewProvider extends ItemViewProvider {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        bindItem((ViewHolder) holder, (ButtonListItem) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return inflateViewHolder(inflater, group);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_ev_top_button, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ViewHolder(view);
    }

    protected void bindItem(final ViewHolder infoHolder, ButtonListItem it) {
        Intrinsics.checkParameterIsNotNull(infoHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The size is read once before looping; with three tabs only indexes 0 and 1 match a
        // branch, and the third is skipped.
        for (int i = 0, count = it.getItems().size(); i < count; i++) {
            TopTab banner = it.getItems().get(i);
            if (i == 0) {
                String img_url = banner.getImg_url();
                // A null image URL skips loading, so the image view keeps whatever it held before,
                // such as a picture from an earlier bind of a recycled holder.
                if (img_url != null) {
                    ImageLoader.display(infoHolder.getLeftImage(), img_url);
                }
                TextView leftNameView = infoHolder.getLeftName();
                // Throws IllegalStateException if the layout had no bj_name_left view, since
                // findViewById then returned null.
                Intrinsics.checkExpressionValueIsNotNull(leftNameView, "infoHolder.leftName");
                leftNameView.setText(banner.getTitle());
                AutoFitTextView leftSubNameView = infoHolder.getLeftSubName();
                Intrinsics.checkExpressionValueIsNotNull(leftSubNameView, "infoHolder.leftSubName");
                leftSubNameView.setText(banner.getSub_title());
                // A new listener per bind captures this tab, so a click opens the tab from the
                // latest bind.
                infoHolder.getLeftLayout().setOnClickListener(new EvTopButtonViewProvider$LeftButtonClickListener(banner));
            }
            // With a single tab this branch never runs and the right tile is left untouched.
            if (i == 1) {
                String img_url2 = banner.getImg_url();
                if (img_url2 != null) {
                    ImageLoader.display(infoHolder.getRightImage(), img_url2);
                }
                TextView rightNameView = infoHolder.getRightName();
                Intrinsics.checkExpressionValueIsNotNull(rightNameView, "infoHolder.rightName");
                rightNameView.setText(banner.getTitle());
                AutoFitTextView rightSubNameView = infoHolder.getRightSubName();
                Intrinsics.checkExpressionValueIsNotNull(rightSubNameView, "infoHolder.rightSubName");
                rightSubNameView.setText(banner.getSub_title());
                // Same pairing as the left side: clicks route to the second tab's jump URL.
                infoHolder.getRightLayout().setOnClickListener(new EvTopButtonViewProvider$RightButtonClickListener(banner));
            }
        }
    }

    /**
     * Wraps the tab list for the adapter; the list is stored as given, not copied, so later
     * changes to it show at the next bind.
     */
    public final static class ButtonListItem {

        private List<TopTab> items;

        public ButtonListItem(List<TopTab> listData) {
            // Intrinsics rejects a null list, so getItems never returns null to bindItem's loop.
            Intrinsics.checkParameterIsNotNull(listData, "listData");
            this.items = listData;
        }

        public final List<TopTab> getItems() {
            return items;
        }
    }

    /**
     * Looks up the eight child views once when the row is inflated, so binding only reads these
     * fields.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView leftImage;
        private final ImageView rightImage;
        private final TextView leftName;
        private final TextView rightName;
        private final AutoFitTextView leftSubName;
        private final AutoFitTextView rightSubName;
        private final LinearLayout leftLayout;
        private final LinearLayout rightLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            leftImage = itemView.findViewById(R.id.bj_img_left);
            rightImage = itemView.findViewById(R.id.bj_img_right);
            leftName = itemView.findViewById(R.id.bj_name_left);
            rightName = itemView.findViewById(R.id.bj_name_right);
            leftSubName = itemView.findViewById(R.id.bj_sub_name_left);
            rightSubName = itemView.findViewById(R.id.bj_sub_name_right);
            leftLayout = itemView.findViewById(R.id.ll_left);
            rightLayout = itemView.findViewById(R.id.ll_right);
        }

        public final ImageView getLeftImage() {
            return leftImage;
        }

        public final ImageView getRightImage() {
            return rightImage;
        }

        public final TextView getLeftName() {
            return leftName;
        }

        public final TextView getRightName() {
            return rightName;
        }

        public final AutoFitTextView getLeftSubName() {
            return leftSubName;
        }

        public final AutoFitTextView getRightSubName() {
            return rightSubName;
        }

        public final LinearLayout getLeftLayout() {
            return leftLayout;
        }

        public final LinearLayout getRightLayout() {
            return rightLayout;
        }
    }
}
