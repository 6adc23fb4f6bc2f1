/*
 * Binds each ShareOption to one grid cell, showing its icon and label through a holder whose views
 * are declared by annotation.
 */
package cn.branonex.transfer.share.core.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.common.adapter.HolderAdapter;
import cn.branonex.common.annotation.FieldOption;
import cn.branonex.common.annotation.ModuleVersion;
import cn.branonex.transfer.R;
import cn.branonex.transfer.share.core.model.ShareOption;

public class ShareItemAdapter extends HolderAdapter<ShareOption, ShareItemAdapter.ViewHolder> {

    public ShareItemAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void bindView(int position, View v, ViewGroup parent,
                                       ShareOption model, ViewHolder views) {
        // The icon resource is set as the view's background rather than its image.
        views.icon.setBackgroundResource(model.getIcon());
        views.label.setText(model.getLabel());
    }

    /**
     * The annotations carry the row layout id and, for each field, the id of the view that field
     * stands for.
     */
    @ModuleVersion(version = R.layout.row_share_view)
    public static class ViewHolder {
        @FieldOption(order = R.id.share_icon)
        ImageView icon;
        @FieldOption(order = R.id.share_tv)
        TextView label;
    }

}
