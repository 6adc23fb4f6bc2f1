/*
 * Shows a full-window popup that loads the colour options for one car and lets the user pick one.
 * Construction fetches a map from getModelImageYearColor, turns each key into a tab in
 * styleContainer, and clicks the first tab so its colour list fills the two-column grid. Tapping a
 * colour or the all button reports to the ColorSelectListener and then dismisses. Every dismissal
 * ends with listener.onDismiss. The tabs and the adapter share selectedTabIndex and
 * selectedColorId: the first tracks the highlighted tab, and the second decides which swatch is
 * drawn selected.
 */
package cn.branonex.baojia.widget.popupwindow;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarColorResponse;
import cn.branonex.baojia.model.CarParamItem;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener only for allButton; the tabs and colour items get their own
 * anonymous listeners.
 */
public class PopupWindowCarColorList extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View rootView;
    private RecyclerView colorRecyclerView;
    private ColorAdapter colorAdapter = new ColorAdapter();
    private ColorSelectListener listener;
    private String carId, selectedColorId;
    private View loadingView;
    private PageAlertView alertView;
    private LinearLayout styleContainer;
    private TextView allButton;
    /**
     * Child index in styleContainer of the highlighted tab. It starts at 0, so the first
     * programmatic click finds child 0.
     */
    private int selectedTabIndex = 0;

    public PopupWindowCarColorList(Context context, String carId, String selectedColorId) {
        super(context);

        // initWindow must store carId before loadColors sends it in the request, and initViews
        // must have found the views that the callbacks touch.
        initWindow(context, carId, selectedColorId);
    }

    private void initWindow(Context context, String carId, String selectedColorId) {
        this.context = context;
        this.carId = carId;
        this.selectedColorId = selectedColorId;

        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black (ARGB with alpha 0x55) fills the window behind the inflated content.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);

        // Dismissal from any path (backdrop tap, colour pick, all button) reaches
        // listener.onDismiss, after any onColorSelected call on that path.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null)
                    listener.onDismiss();
            }
        });

        this.rootView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_color_list, null);
        // The root fills the window, so a tap that reaches it and is not consumed by a child view
        // closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(rootView);

        // 初始化控件
        initViews();

        // 加载颜色数据
        loadColors();

    }

    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);

        allButton = (TextView) rootView.findViewById(R.id.bj_car_color_list_all_button);

        styleContainer = (LinearLayout) rootView.findViewById(R.id.bj_car_color_list_year_container);

        colorRecyclerView = (RecyclerView) rootView.findViewById(R.id.bj_car_color_list_recyclerView);
        // Two swatches per row.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        colorRecyclerView.setAdapter(colorAdapter);

        allButton.setOnClickListener(this);
    }

    /**
     * Instance field initializers run before the constructor body, so service already exists when
     * initWindow calls loadColors.
     */
    BaojiaApi service = ApiManager.create(BaojiaApi.class);

    private void loadColors() {
        loadingView.setVisibility(View.VISIBLE);

        service.getModelImageYearColor(carId).enqueue(new Callback<CarColorResponse>() {
            @Override
            public void onResponse(Call<CarColorResponse> call, Response<CarColorResponse> response) {
                // Drops the result if a BaseActionBarActivity host is already destroyed; with any
                // other kind of Context the callback always proceeds.
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDestroyed())
                        return;
                }
                loadingView.setVisibility(View.GONE);
                // Only code 1 with a non-empty map shows the lists; a null body, another code or
                // an empty map shows the "暂无颜色选择" alert instead.
                if (response.body() != null && response.body().getCode() == 1
                        && response.body().getData() != null && response.body().getData().size() > 0) {
                    // 显示车型年款菜单
                    showColorStyles(response.body().getData());
                    rootView.findViewById(R.id.bj_car_color_list_main_layout).setVisibility(View.VISIBLE);
                    alertView.hide();

                } else {
                    alertView.show("暂无颜色选择", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<CarColorResponse> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDestroyed())
                        return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * One tab is built per map key, in the map's iteration order. For keys "A" and "B", the tabs
     * read "A款式" and "B款式", only the first gets the 5dp left margin, and then tab A is clicked to
     * fill the grid. The caller guarantees at least one key, so getChildAt(0) exists.
     */
    private void showColorStyles(final Map<String, List<CarParamItem>> colorGroups) {
        styleContainer.removeAllViews();
        int i = 0;
        for (final String styleName : colorGroups.keySet()) {
            final TextView styleView = new TextView(context);
            styleView.setTag(styleName);
            styleView.setText(String.format("%s款式", styleName));
            styleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            styleView.setPadding(DimensionUtils.dpToPixels(10), DimensionUtils.dpToPixels(10),
                    DimensionUtils.dpToPixels(10), DimensionUtils.dpToPixels(10));
            styleView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.bj_selector_car_click));
            styleView.setTextColor(context.getResources().getColor(R.color.bj_gray));
            // Captures this tab's position, because i keeps changing after the listener is
            // created.
            final int index = i;
            styleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grays the previously highlighted tab before coloring this one blue. On the
                    // first click both are child 0, and this order leaves it blue.
                    final TextView selected = (TextView) styleContainer.getChildAt(selectedTabIndex);
                    if (selected != null) {
                        selected.setTextColor(context.getResources().getColor(R.color.bj_gray));
                        styleView.setTextColor(context.getResources().getColor(R.color.bj_blue));

                        selectedTabIndex = index;

                        List<CarParamItem> colors = colorGroups.get(styleName);
                        // Swaps the grid to this tab's colours; selectedColorId stays the same, so
                        // a matching swatch in the new tab still shows as selected.
                        colorAdapter.replaceColors(colors);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                params.leftMargin = DimensionUtils.dpToPixels(5);
            }
            styleContainer.addView(styleView, params);
            i++;
        }

        // Programmatic click selects the first tab and loads its colours.
        styleContainer.getChildAt(0).performClick();
    }


    public interface ColorSelectListener {
        void onDismiss();

        void onColorSelected(String colorId, String colorValue, String colorName);
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reports the fixed label "颜色" with empty id and value, clears the stored selection,
        // refreshes the grid and closes.
        if (v == allButton) {
            if (listener != null) {
                listener.onColorSelected("", "", "颜色");
            }
            selectedColorId = "";
            colorAdapter.notifyDataSetChanged();
            dismiss();
        }
    }

    /**
     * Raw adapter type, so onBindViewHolder checks the holder's class before casting.
     */
    public class ColorAdapter extends RecyclerView.Adapter {

        private List<CarParamItem> colors = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.bj_car_color_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ColorHolder) {
                final ColorHolder colorHolder = (ColorHolder) holder;
                final CarParamItem item = colors.get(position);
                colorHolder.nameView.setText(item.getName());

                // An empty value gives colour 0, a fully transparent fill; otherwise
                // Color.parseColor reads a string such as "#FF0000" as opaque red.
                int color = TextUtils.isEmpty(item.getValue()) ? 0 : Color.parseColor(item.getValue());
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(color);
                // Outlines the swatch with a 1-pixel opaque black stroke.
                bg.setStroke(1, 0xff000000);
                colorHolder.valueView.setBackgroundDrawable(bg);

                // Selection state is set on every bind because recycled holders carry the state of
                // their previous item.
                if (TextUtils.equals(item.getColorId(), selectedColorId)) {
                    colorHolder.itemLayout.setSelected(true);
                } else {
                    colorHolder.itemLayout.setSelected(false);
                }

                colorHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener hears the pick before selectedColorId changes and the popup
                        // is dismissed.
                        if (listener != null)
                            listener.onColorSelected(item.getColorId(), item.getValue(), item.getName());
                        selectedColorId = item.getColorId();
                        notifyDataSetChanged();

                        dismiss();
                    }
                });
            }
        }

        /**
         * Copies the given items into the adapter's own list, so clearing it later does not empty
         * the list held in the response map.
         */
        private void replaceColors(List<CarParamItem> colors) {
            this.colors.clear();
            this.colors.addAll(colors);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }
    }

    public class ColorHolder extends RecyclerView.ViewHolder {

        TextView valueView, nameView;
        View itemLayout;

        public ColorHolder(View itemView) {
            super(itemView);
            valueView = (TextView) itemView.findViewById(R.id.bj_car_color_value);
            nameView = (TextView) itemView.findViewById(R.id.bj_car_color_name);
            itemLayout = itemView.findViewById(R.id.bj_car_color_item_layout);
        }
    }
}
