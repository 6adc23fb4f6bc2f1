/*
 * Shows a list of title strings as a two-column grid inside a full-screen, focusable popup with a
 * translucent dark backdrop. Callers fill it with setTitles, register an OnItemClickListener, and
 * may shift the grid with setLeftMargin. A tap on the backdrop closes the popup. A tap on a title
 * highlights it in blue, reports its position and closes the popup. The highlighted position is
 * kept in the inner adapter and survives later setTitles calls.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题选择PopupWindow
 */
public class PopupWindowCarPraiseDetailTitle extends PopupWindow {
    private OnItemClickListener listener;
    private Context context;
    private View contentView;

    private RecyclerView recyclerView;
    /**
     * Created along with the popup, so setTitles can be called before or after the popup is shown;
     * initViews attaches it to the RecyclerView.
     */
    private ConfigTitleAdapter adapter = new ConfigTitleAdapter();


    public PopupWindowCarPraiseDetailTitle(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Semi-transparent black fills the whole window behind the content, dimming the screen
        // under the grid.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        contentView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_config_title, null);
        // The inflated root spans the window, so taps that miss the grid land here and close the
        // popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(contentView);
        initViews();
    }

    private void initViews() {
        recyclerView = contentView.findViewById(R.id.bj_car_config_title_recyclerView);
        // Two titles per row; with five titles the grid shows three rows, and the last row holds
        // one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setTitles(List<String> carTypes) {
        adapter.setData(carTypes);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = itemView.findViewById(R.id.title);
        }
    }

    public class ConfigTitleAdapter extends RecyclerView.Adapter {
        private List<String> titles = new ArrayList<>();
        /**
         * Starts at 0, so the first title is drawn highlighted before the user picks anything;
         * setData does not reset it.
         */
        private int selectedPosition = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View parentView = LayoutInflater.from(context).inflate(R.layout.bj_row_popwindow_car_config_title, parent, false);
            TitleViewHolder holder = new TitleViewHolder(parentView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder typeHolder = (TitleViewHolder) holder;
                if (selectedPosition == position) {
                    typeHolder.titleText.setTextColor(0xff3aacff);
                } else {
                    typeHolder.titleText.setTextColor(0xff000000);
                }
                typeHolder.titleText.setText(titles.get(position));
                typeHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection only moves when a listener is set; the grid is redrawn and
                        // the popup closed in both cases.
                        if (null != listener) {
                            selectedPosition = position;
                            listener.onItemClick(v, position);
                        }
                        notifyDataSetChanged();
                        dismiss();
                    }
                });
            }
        }

        /**
         * Replaces the titles with the entries of the given list and redraws; the argument must
         * not be null, since addAll reads it.
         */
        private void setData(List<String> carTypes) {
            titles.clear();
            titles.addAll(carTypes);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

    /**
     * 更新间距
     *
     * @param margin 左边距(dp)
     */
    public void setLeftMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Only the left margin follows the argument; top, right and bottom stay at 60, 75 and 20
        // dp, each converted to pixels. The cast requires the grid's parent in the layout to be a
        // RelativeLayout.
        layoutParams.setMargins(DimensionUtils.dpToPixels(margin), DimensionUtils.dpToPixels(60.0f), DimensionUtils.dpToPixels(75.0f), DimensionUtils.dpToPixels(20.0f));
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
