/*
 * Adapter for a grid of icons. It keeps a list of IconItem and inflates one cell per item with an
 * image and a title. Each cell gets a click listener that passes the item's link on through
 * LinkClickListener. setData swaps in a new list and refreshes every cell; until it is called the
 * list is empty and no cells show.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.IconItem;
import cn.branonex.baojia.utils.ImageViewExtensionsKt;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.support.image.DisplayOptions;

import java.util.ArrayList;
import java.util.List;

public final class CarIconAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createHolder(group, viewType);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View inflate = ViewUtils.inflate$default(parent, R.layout.bj_row_main_icon, false, 2, null);
        return new Holder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void bindHolder(final Holder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The item is wrapped in a Ref so the click listener reads the IconItem bound by this
        // call; a later bind of the holder installs a new listener with a new Ref.
        final Ref.ObjectRef item = new Ref.ObjectRef();
        item.element = items.get(position);
        ImageView icon = holder.getIcon();
        String img = ((IconItem) item.element).getImg();
        // Each cell gets its own builder that asks for center crop, so icons of different shapes
        // fill the image view.
        DisplayOptions.ImageRequestBuilder builder = (new DisplayOptions.ImageRequestBuilder()).centerCrop();
        Intrinsics.checkExpressionValueIsNotNull(builder, "ImageConfig.Builder().centerCrop()");
        ImageViewExtensionsKt.loadImage(icon, img, builder);
        holder.getTitle().setText(((IconItem) item.element).getTitle());
        holder.itemView.setOnClickListener((View.OnClickListener) (new LinkClickListener(holder, item)));
    }

    public final void setData(List<IconItem> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The list is stored as given, not copied, and notifyDataSetChanged redraws every cell
        // because no finer change information is known.
        this.items = data;
        this.notifyDataSetChanged();
    }


    /**
     * Starts empty, so getItemCount returns 0 before setData is called.
     */
    private List<IconItem> items = (List) (new ArrayList());

    public final class Holder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;

        public final TextView getTitle() {
            return this.title;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public Holder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View child = view.findViewById(R.id.tvName);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.tvName)");
            this.title = (TextView)child;
            child = view.findViewById(R.id.ivIcon);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.ivIcon)");
            this.icon = (ImageView)child;
        }
    }
}
