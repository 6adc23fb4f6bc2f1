/*
 * Builds a price-range filter panel: a vertical list of preset ranges plus two text fields for a
 * custom low and high bound, and reports the chosen range through OnPriceSelectListener.
 * Construction runs in a fixed order: inflate the layout, bind the child views, register
 * PriceItemViewProvider through RowClickReference, fill the list, then wire the confirm button. A
 * tapped preset row travels RowClickReference, then notifyListener, then the listener. The confirm
 * button checks both fields and calls the listener itself. On both paths a selection is silently
 * dropped while no listener is set.
 */
package cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.branonex.transfer.R;
import cn.branonex.transfer.base.SimpleMultiAdapter;
import cn.branonex.transfer.model.NormalRange2;
import cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView.provoder.PriceItemViewProvider;
import cn.branonex.transfer.utils.ViewExtensionsKt;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;

public final class PriceSelectView extends LinearLayout {

    /**
     * Shared by the preset-row path and the confirm button; stays null until setListener is
     * called.
     */
    private OnPriceSelectListener listener;

    public View mView;

    public RecyclerView recPrice;

    public Button btnSure;

    public EditText etLowView;

    public EditText etBigView;

    private String lowCd;

    private String bigCd;

    /**
     * Receives a NormalRange2 whose key is "price" and whose range field holds "low-high" bounds,
     * or an empty string for no limit.
     */
    public interface OnPriceSelectListener{
        public void onPriceSelected(NormalRange2 price);
    }

    public void setListener(OnPriceSelectListener lis){
        this.listener = lis;
    }

    public final View getMView() {
        return mView;
    }

    public final void setMView(View view) {
        mView = view;
    }

    public final RecyclerView getRecPrice() {
        return recPrice;
    }

    public final void setRecPrice(RecyclerView view) {
        recPrice = view;
    }

    public final Button getBtnSure() {
        return btnSure;
    }

    public final void setBtnSure(Button button) {
        btnSure = button;
    }

    public final EditText getEtLowView() {
        return etLowView;
    }

    public final void setEtLowView(EditText text) {
        etLowView = text;
    }

    public final EditText getEtBigView() {
        return etBigView;
    }

    public final void setEtBigView(EditText text) {
        etBigView = text;
    }

    public final String getLowCd() {
        return lowCd;
    }

    public final void setLowCd(String s) {
        lowCd = s;
    }

    public final String getBigCd() {
        return bigCd;
    }

    public final void setBigCd(String s) {
        bigCd = s;
    }

    public PriceSelectView(Context context) {
        this(context, null);
    }

    public PriceSelectView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Every constructor funnels here, so the child views and list exist as soon as any constructor
     * returns.
     */
    public PriceSelectView(Context context, AttributeSet attr, int styleAttr) {
        super(context, attr, styleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot true the layout becomes a child of this LinearLayout and the returned
        // root is this view, so the findViewById calls below search the whole inflated tree.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.widget_price_view, this, true);
        mView = viewRoot;
        btnSure = mView.findViewById(R.id.btn_sure);
        etLowView = mView.findViewById(R.id.et_low);
        etBigView = mView.findViewById(R.id.et_big);
        recPrice = mView.findViewById(R.id.rec_price);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recPrice.setLayoutManager(linearLayoutManager);
        SimpleMultiAdapter adapter = new SimpleMultiAdapter();
        // Registers the row type so the adapter can build rows for the NormalRange2 items supplied
        // next.
        setupAdapter(adapter);
        recPrice.setAdapter(adapter);
        setDataToView(adapter);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Checks run in order: empty low, empty high, then high must be strictly greater
                // than low; for example 5 and 5 is rejected while 5 and 8 passes.
                if (TextUtils.isEmpty(etLowView.getText().toString())) {
                    ViewExtensionsKt.showToast("请输入最小价格");
                } else if (TextUtils.isEmpty(etBigView.getText().toString())) {
                    ViewExtensionsKt.showToast("请输入最大价格");
                } else if (Double.parseDouble(etBigView.getText().toString()) <= Double.parseDouble(etLowView.getText().toString())) {
                    ViewExtensionsKt.showToast("最大价格需要高于最小价格");
                } else if (listener != null) {
                    OnPriceSelectListener onPriceSelectListener = listener;
                    String key = "price";
                    // For low 5 and high 8 this gives display text "5-8万" and range "5-8", the
                    // same format the preset rows use.
                    String text = etLowView.getText().toString()+"-"+etBigView.getText().toString()+"万";
                    onPriceSelectListener.onPriceSelected(new NormalRange2(key, text, etLowView.getText().toString()+"-"+etBigView.getText().toString()));
                }
            }
        });
    }

    /**
     * Every preset uses key "price"; the range is "low-high" in the unit shown by 万, with an empty
     * string for the unlimited row and "60-" for an open upper bound.
     */
    private final void setDataToView(SimpleMultiAdapter adapter) {
        MultiTypeItems items = new MultiTypeItems();
        items.add(new NormalRange2("price", "不限", ""));
        items.add(new NormalRange2("price", "3万以下", "0-3"));
        items.add(new NormalRange2("price", "3-5万", "3-5"));
        items.add(new NormalRange2("price", "5-8万", "5-8"));
        items.add(new NormalRange2("price", "8-10万", "8-10"));
        items.add(new NormalRange2("price", "10-15万", "10-15"));
        items.add(new NormalRange2("price", "15-20万", "15-20"));
        items.add( new NormalRange2("price", "20-30万", "20-30"));
        items.add(new NormalRange2("price", "30-60万", "30-60"));
        items.add(new NormalRange2("price", "60万以上", "60-"));
        adapter.setItems(items);
    }

    private void setupAdapter(SimpleMultiAdapter adapter) {
        // Each row tap invokes RowClickReference, which forwards the row to notifyListener.
        adapter.register(NormalRange2.class, new PriceItemViewProvider(new RowClickReference(this)));
    }

    /**
     * Path for preset rows; unlike the confirm button it does no validation and passes the row
     * through unchanged.
     */
    private final void notifyListener(NormalRange2 price) {
        if (listener != null) {
            listener.onPriceSelected(price);
        }
    }


    // Function reference that forwards a clicked price row to notifyListener.
    private final class RowClickReference extends FunctionReference implements Function1<NormalRange2, Unit> {
        /**
         * Arity 1 and this view as the bound receiver, which invoke reads back as the target.
         */
        RowClickReference(PriceSelectView cls) {
            super(1, cls);
        }

        /**
         * The name, owner and signature only describe the reference to Kotlin reflection; invoking
         * it does not use them.
         */
        public final String getName() {
            return "rowClick";
        }

        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(PriceSelectView.class);
        }

        public final String getSignature() {
            return "rowClick(Lcn/branonex/transfer/model/NormalRange;)V";
        }

        /**
         * Generic entry point reached through Function1: casts the argument and returns
         * Unit.INSTANCE, the value a Unit-returning function must give.
         */
        public Object invoke(Object arg) {
            this.invoke((NormalRange2) arg);
            return Unit.INSTANCE;
        }

        /**
         * Casts the stored receiver back to the enclosing view and forwards the tapped row.
         */
        public final void invoke(NormalRange2 p1) {
            ((PriceSelectView) this.receiver).notifyListener(p1);
        }
    }


}
