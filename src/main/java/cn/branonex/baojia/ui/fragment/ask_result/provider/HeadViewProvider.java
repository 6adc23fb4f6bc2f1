/*
 * Draws the top result row: a status message shared by every row of this provider, plus a name and
 * an image taken from each HeadItem. The message is fixed when the provider is built, while name
 * and image come from each bound item. onCreateViewHolder caches the three views and bindHeadItem
 * fills them.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class HeadViewProvider extends ItemViewProvider {

    /**
     * Same text for every head row this provider binds; the constructor always assigns it.
     */
    private String message = "免费询价成功";

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHeadItem((HeadViewHolder) holder, (HeadItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * The given message, null included, replaces the field's initial value before any row is
     * bound.
     */
    public HeadViewProvider(String message) {
        this.message = message;
    }

    protected HeadViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.bj_row_headview_ask_result, parent, false);
        return new HeadViewHolder(view);
    }

    /**
     * Sets the shared message, then the item's name, then starts loading item.link into the image
     * view. There is no null check, so the item must be non-null.
     */
    protected void bindHeadItem(final HeadViewHolder holder, final HeadItem item) {
        holder.resultView.setText(message);
        holder.nameView.setText(item.name);
        // link is used as the image address, loaded through ImageLoader with the row's context.
        DisplayOptions options = new DisplayOptions.ImageRequestBuilder().url(item.link).into(holder.imageView).build();
        ImageLoader.displayImage(holder.itemView.getContext(), options);
    }

    /**
     * Holds the display name and the address of the image shown next to it.
     */
    public static class HeadItem {
        public String name;
        public String link;

        public HeadItem(String name, String link) {
            this.name = name;
            this.link = link;
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView resultView;
        TextView nameView;
        ImageView imageView;

        HeadViewHolder(View itemView) {
            super(itemView);
            resultView = (TextView) itemView.findViewById(R.id.result_content);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
