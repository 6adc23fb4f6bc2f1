/*
 * Renders a list row that shows a single logo image loaded from a URL. onCreateViewHolder inflates
 * the row layout and caches its ImageView in a ViewHolder. onBindViewHolder casts the generic
 * holder and item to this provider's own types and gives the item's URL to Glide, which loads it
 * into that cached view.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class BottomLogoViewProvider extends ItemViewProvider {

    public static final class LogoItem {

        private final String url;

        public LogoItem(String url) {
            this.url = url;
        }

        public final String getUrl() {
            return this.url;
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
        }

        public final ImageView getLogoView() {
            return this.logoView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // These casts assume the list pairs this provider only with LogoItem entries and with
        // holders it created; any other type throws ClassCastException.
        bindHolder((ViewHolder) holder, (LogoItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(ViewUtils.inflate$default(parent, R.layout.bj_row_bottom_logo, false, 2, null));
    }

    protected void bindHolder(ViewHolder holder, LogoItem it) {
        // Glide is scoped to the image view's context, and loading into the same view when the row
        // is rebound replaces the earlier request for it.
        Glide.with(holder.getLogoView().getContext()).load(it.getUrl()).into(holder.getLogoView());
    }
}
