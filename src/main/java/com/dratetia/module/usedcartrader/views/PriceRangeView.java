/*
 * Builds a price filter panel: a vertical list of fixed preset price ranges, two text fields for a
 * custom lower and upper bound, and a confirm button. Tapping a preset row passes that row's
 * NormalRange straight to the registered listener. Pressing confirm first checks the custom
 * fields, then builds a NormalRange from them. Every NormalRange it reports uses the key "price"
 * and a value written as "low-high", with an empty side for an open end. If no listener is set,
 * selections are dropped.
 */
package com.dratetia.module.usedcartrader.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter;
import com.dratetia.module.usedcartrader.adpter.provider.PriceItemViewProvider;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.utils.ImageLoader;

public final class PriceRangeView extends LinearLayout {

    /**
     * Root returned by inflate; because the layout is attached to this view, it refers to this
     * PriceRangeView itself.
     */
    public View mView;
    public RecyclerView recPrice;
    public Button btnSure;

    public PriceRangeView(Context context) {
        this(context, null);
    }

    public PriceRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initViews runs exactly once whichever constructor
     * the framework or caller uses.
     */
    public PriceRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Custom lower (et_low) and upper (et_big) bounds typed by the user; they are read only when
     * confirm is pressed.
     */
    public EditText etLowView;
    public EditText etBigView;

    public View getMView() {
        return mView;
    }

    public void setMView(View mView) {
        this.mView = mView;
    }

    public RecyclerView getRecPrice() {
        return recPrice;
    }

    public void setRecPrice(RecyclerView recPrice) {
        this.recPrice = recPrice;
    }

    public Button getBtnSure() {
        return btnSure;
    }

    public void setBtnSure(Button btnSure) {
        this.btnSure = btnSure;
    }

    public EditText getEtLowView() {
        return etLowView;
    }

    public void setEtLowView(EditText etLowView) {
        this.etLowView = etLowView;
    }

    public EditText getEtBigView() {
        return etBigView;
    }

    public void setEtBigView(EditText etBigView) {
        this.etBigView = etBigView;
    }

    private void initViews() {
        // Inflation must come first, since every findViewById below searches the inflated
        // children.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.cluct_widget_price_view, this, true);
        btnSure = mView.findViewById(R.id.btn_sure);
        etLowView = mView.findViewById(R.id.et_low);
        etBigView = mView.findViewById(R.id.et_big);
        recPrice = mView.findViewById(R.id.rec_price);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recPrice.setLayoutManager(linearLayoutManager);

        SimpleMultiAdapter adapter = new SimpleMultiAdapter();
        // The provider is registered before the adapter is attached and filled, so the NormalRange
        // rows have a binder when the list first binds.
        registerPriceProvider(adapter);
        recPrice.setAdapter(adapter);

        setDataToView(adapter);

        btnSure.setOnClickListener(view -> {
            // Rejects a press when both fields are empty; filling either one alone is enough to
            // continue.
            if (TextUtils.isEmpty(etBigView.getText()) && TextUtils.isEmpty(etLowView.getText())) {
                ImageLoader.showTip(PriceRangeView.this, "请输入价格");
                return;
            }
            // With both bounds filled, the upper must be strictly higher: low 5 and big 3 is
            // rejected, and so is low 5 and big 5.
            if (!TextUtils.isEmpty(etBigView.getText()) && !TextUtils.isEmpty(etLowView.getText())
                    && Double.parseDouble(etBigView.getText().toString()) <= Double.parseDouble(etLowView.getText().toString())) {
                ImageLoader.showTip(PriceRangeView.this, "最大价格需要高于最小价格");
                return;
            }
            OnPriceSelectListener listener = this.listener;
            if (listener != null) {
                // Only the upper bound is given, so the lower end is fixed at 0: big 8 gives label
                // "8万以下" and value "0-8".
                if (TextUtils.isEmpty(etLowView.getText())) {
                    NormalRange range = new NormalRange("price", etBigView.getText().toString() + "万以下", "0-" + etBigView.getText().toString());
                    listener.onPriceSelected(range);
                } else if (TextUtils.isEmpty(etBigView.getText())) {
                    NormalRange range = new NormalRange("price", etLowView.getText().toString() + "万以上", etLowView.getText().toString() + "-");
                    listener.onPriceSelected(range);
                } else {

                    // Both bounds are given: low 5 and big 8 give label "5-8万" and value "5-8".
                    NormalRange range = new NormalRange("price", etLowView.getText().toString() + "-" + etBigView.getText().toString() + "万", etLowView.getText().toString() + "-" + etBigView.getText().toString());
                    listener.onPriceSelected(range);

                }
            }
        });
    }

    /**
     * Fills the list with ten presets in display order. The first row carries an empty value, and
     * the last row's "60-" uses the same open-ended value form as the confirm path.
     */
    private void setDataToView(SimpleMultiAdapter adapter) {
        MultiTypeItems items = new MultiTypeItems();
        NormalRange price0 = new NormalRange("price", "不限", "");
        items.add(price0);
        NormalRange price1 = new NormalRange("price", "3万以下", "0-3");
        items.add(price1);
        NormalRange price2 = new NormalRange("price", "3-5万", "3-5");
        items.add(price2);
        NormalRange price3 = new NormalRange("price", "5-8万", "5-8");
        items.add(price3);
        NormalRange price4 = new NormalRange("price", "8-10万", "8-10");
        items.add(price4);
        NormalRange price5 = new NormalRange("price", "10-15万", "10-15");
        items.add(price5);
        NormalRange price6 = new NormalRange("price", "15-20万", "15-20");
        items.add(price6);
        NormalRange price7 = new NormalRange("price", "20-30万", "20-30");
        items.add(price7);
        NormalRange price8 = new NormalRange("price", "30-60万", "30-60");
        items.add(price8);
        NormalRange price9 = new NormalRange("price", "60万以上", "60-");
        items.add(price9);
        adapter.setItems(items);
    }

    private void registerPriceProvider(SimpleMultiAdapter adapter) {
        // 点击预设价格行时直接回调
        adapter.register(NormalRange.class, new PriceItemViewProvider(new Function1<NormalRange, Unit>() {
            @Override
            public Unit invoke(NormalRange range) {
                notifyPriceSelected(range);
                return Unit.INSTANCE;
            }
        }));
    }

    private void notifyPriceSelected(NormalRange range) {
        // Reads the field into a local once, so the null check and the call use the same listener.
        OnPriceSelectListener listener = this.listener;
        if (listener != null) {
            listener.onPriceSelected(range);
        }
    }

    public interface OnPriceSelectListener {
        void onPriceSelected(NormalRange range);
    }

    /**
     * Single nullable callback shared by preset clicks and the confirm button; setting it replaces
     * any earlier one.
     */
    @Nullable
    private OnPriceSelectListener listener;

    public void setOnPriceSelectListener(OnPriceSelectListener lis) {
        this.listener = lis;
    }


}
