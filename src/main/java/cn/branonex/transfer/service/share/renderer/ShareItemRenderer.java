/*
 * render builds the whole grid at once and returns it for the caller to place. The listener is
 * read on each tap, so it may be set before or after rendering. Each tap passes the tapped view's
 * context, the entry's type and the source type given to render.
 */
package cn.branonex.transfer.service.share.renderer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.share.ShareSourceType;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareOption;

import java.util.List;

/**
 * Lays out the share menu entries in rows of four, each an icon above its label. Tapping an entry
 * reports its type to the listener.
 */
public class ShareItemRenderer {

    private static final int COLUMNS = 4;

    private final Activity activity;
    private Listener listener;

    public ShareItemRenderer(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View render(final ShareSourceType sourceType, List<ShareOption> items) {
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        // Null items give an empty vertical layout, never null.
        if (items == null) {
            return grid;
        }
        int padding = dp(10);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every fourth item: six items make one row of four and one row of
            // two.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // A weight sum of 4, with zero width and weight 1 for each entry, gives every
                // entry a quarter of the row. A short last row therefore leaves its right side
                // empty instead of stretching its entries.
                row.setWeightSum(COLUMNS);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final ShareOption item = items.get(i);
            TextView view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, padding, 0, padding);
            view.setCompoundDrawablePadding(dp(6));
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            view.setText(item.getLabel());
            view.setTextSize(12);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShared(v.getContext(), item.getType(), sourceType);
                    }
                }
            });
            // row is never null here, because index 0 always opens a row first.
            row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return grid;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // plus 0.5, cast to 28.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface Listener {
        void onShared(Context context, ShareType type, ShareSourceType sourceType);
    }
}
