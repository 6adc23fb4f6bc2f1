/*
 * Adapter that turns each ShareOption into one grid cell for ShareItemRenderer. BaseHolderAdapter
 * is given the holder class in the constructor, and bindView only copies the option's icon
 * resource and label into the holder's two views.
 */
package cn.branonex.transfer.share.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.common.adapter.BaseHolderAdapter;
import cn.branonex.common.annotation.FieldOptions;
import cn.branonex.common.annotation.TypeVersion;
import cn.branonex.transfer.R;
import cn.branonex.transfer.share.model.ShareOption;

/**
 * 分享item
 */
public class ShareAdapter extends BaseHolderAdapter<ShareOption, ShareAdapter.ViewHolder> {

    public ShareAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, ShareOption item, ViewHolder holder) {
        holder.icon.setBackgroundResource(item.getIconRes());
        holder.label.setText(item.getLabel());
    }

    /**
     * The row layout and the view id of each holder field are declared here by annotation, so
     * bindView does no view lookup of its own.
     */
    @TypeVersion(version = R.layout.row_share_view)
    public static class ViewHolder {
        @FieldOptions(index = R.id.share_icon)
        ImageView icon;
        @FieldOptions(index = R.id.share_tv)
        TextView label;
    }
}
