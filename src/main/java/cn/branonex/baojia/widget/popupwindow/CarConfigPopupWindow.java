/*
 * Full-screen popup over a translucent dark background that shows configuration titles in a
 * two-column grid. setData and setExpanded pass the title lists and the mode straight to
 * ConfigTitleAdapter. Tapping a grid item reports the view and position to the optional listener
 * and then closes the popup. Tapping the background around the grid closes it without a report.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.config.ConfigItem;
import cn.branonex.baojia.ui.adapter.ConfigTitleAdapter;

import java.util.List;

public class CarConfigPopupWindow extends PopupWindow{

    private Context context;
    private View contentView;

    private RecyclerView recyclerView;
    private ConfigTitleAdapter adapter = new ConfigTitleAdapter();

    public CarConfigPopupWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Focusable so the popup takes key events such as back while shown.
        this.setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black that dims the screen behind the grid.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
        setTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        contentView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_config_title, null);
        // Clicks on grid items are taken by the items, so only taps on the background reach this
        // handler.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against calling dismiss on a popup that is already closed.
                if (isShowing()) {
                    CarConfigPopupWindow.this.dismiss();
                }
            }
        });
        setContentView(contentView);

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView)contentView.findViewById(R.id.bj_car_config_title_recyclerView);
        // Two titles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ConfigTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (CarConfigPopupWindow.this.listener != null) {
                    CarConfigPopupWindow.this.listener.onItemClick(view, position);
                }
                // Closes the popup after every item tap, whether or not a listener is set.
                CarConfigPopupWindow.this.dismiss();
            }
        });
    }

    public void setData(List<ConfigItem> primaryConfigList, List<ConfigItem> mediumConfigList){
        adapter.setItems(primaryConfigList, mediumConfigList);
    }

    public void setExpanded(boolean expanded) {
        adapter.setPrimaryMode(expanded);
    }

    /**
     * May stay null; item taps then only close the popup.
     */
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
