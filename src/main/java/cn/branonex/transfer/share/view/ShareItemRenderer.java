/*
 * Builds the share menu view: createView inflates a GridView, fills a ShareAdapter with the given
 * options and wires item clicks. A tap looks up the tapped ShareOption's type and reports it, with
 * the source type captured at creation, to the OnShareListener. The listener and the grid are the
 * only state the click path shares.
 */
package cn.branonex.transfer.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.share.ShareSourceType;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.model.ShareOption;

import java.util.List;

/**
 * 分享菜单渲染器
 */
public class ShareItemRenderer {

    private Context context;
    private GridView grid;
    private ShareAdapter adapter;
    private OnShareListener listener;

    public interface OnShareListener {
        public void onShare(Context context, ShareType type, ShareSourceType source);
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public ShareItemRenderer(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a fresh grid and adapter, replacing the previous ones; with null items
     * the grid is returned empty.
     */
    public View createView(final ShareSourceType sourceType, List<ShareOption> items) {
        grid = (GridView) LayoutInflater.from(context).inflate(R.layout.share_dialog_content, null);
        adapter = new ShareAdapter(context);
        grid.setAdapter(adapter);
        if (items != null) {
            adapter.setData(items);
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so setListener may be called before or after
                // createView; with no listener a tap does nothing.
                if (listener != null) {
                    listener.onShare(context, ((ShareOption) adapter.getItem(position)).getType(), sourceType);
                }
            }
        });
        return grid;
    }

}
