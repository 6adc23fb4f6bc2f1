/*
 * Inflates a grid of share options and turns a tap into a callback carrying the tapped ShareType
 * and the content type passed to createView. The callback can be set before or after createView,
 * because the click listener reads it only when an item is tapped.
 */
package cn.branonex.transfer.share.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.share.ShareContentType;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareOption;

import java.util.List;

public class ShareGridPanel {

    private Context context;
    private GridView grid;
    private ShareItemAdapter adapter;
    private ShareCallback callback;
    public ShareGridPanel(Context context) {
        this.context = context;
    }


    public View createView(final ShareContentType type, List<ShareOption> shareOptions) {
        // Each call inflates a fresh grid and adapter, replacing the previous ones held here.
        this.grid = (GridView) LayoutInflater.from(context).inflate(R.layout.share_dialog_content, null);
        adapter = new ShareItemAdapter(context);
        grid.setAdapter(adapter);
        // A null list skips setItems, leaving the new adapter without items.
        if (shareOptions != null) {
            adapter.setItems(shareOptions);
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (callback != null) {
                    // The position indexes the adapter's items, each a ShareOption; a null
                    // callback makes taps do nothing.
                    callback.onShareSelected(context, ((ShareOption) adapter.getItem(i)).getType(), type);
                }
            }
        });
        return grid;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public interface ShareCallback {

        void onShareSelected(Context context, ShareType shareType, ShareContentType contentType);
    }

}
