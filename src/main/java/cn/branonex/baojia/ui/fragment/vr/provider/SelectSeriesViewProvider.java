/*
 * Shows one list row holding a horizontal strip of VrCarSeriesModel entries. The outer list hands in
 * a SeriesList. The provider copies its entries into a fresh Items list and gives that list to one
 * SimpleMultiAdapter. The adapter draws each entry with SelectSeriesItemViewProvider and passes
 * clicks to the function given to the constructor. The adapter is a field on the provider, so
 * every bind shares it.
 */
package cn.branonex.baojia.ui.fragment.vr.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.VrCarSeriesModel;
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.Items;

import java.util.List;

/**
 * 水平车系选择
 */
public final class SelectSeriesViewProvider extends ItemViewProvider {

    /**
     * Passed unchanged to every SelectSeriesItemViewProvider this class registers, so all taps in
     * the strip go to the same function.
     */
    private final Function1<VrCarSeriesModel, Unit> clickListener;
    /**
     * Stays null until the first bind. A holder whose RecyclerView does not show it gets a new one,
     * which then serves later binds.
     */
    private SimpleMultiAdapter adapter;

    public SelectSeriesViewProvider(Function1<? super VrCarSeriesModel, Unit> onClick) {
        super();
        // The cast from a consumer of any supertype to a consumer of VrCarSeriesModel holds, because
        // the strip only ever passes VrCarSeriesModel values to it.
        this.clickListener = (Function1<VrCarSeriesModel, Unit>) onClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The outer adapter must register this provider for SeriesList items, or the cast throws
        // ClassCastException.
        bindSeries((ViewHolder) holder, (SeriesList) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to add the view;
        // attaching it here as well would fail when the RecyclerView adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_widget_vr_select_h, parent, false);
        return new ViewHolder(view);
    }

    protected void bindSeries(ViewHolder infoHolder, SelectSeriesViewProvider.SeriesList model) {
        // A new Items object on every bind, so the adapter never holds a list that is also changed
        // from here.
        Items VrAllItems = new Items();
        // the inner horizontal list and its adapter are set up once per holder
        if (adapter == null || infoHolder.getBrandView().getAdapter() != adapter) {
            RecyclerView branView = infoHolder.getBrandView();
            Context context = branView.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            RecyclerView branView1 = infoHolder.getBrandView();
            branView1.setLayoutManager(layoutManager);
            adapter = new SimpleMultiAdapter();
            SimpleMultiAdapter simpleMultiAdapter = this.adapter;
            if (simpleMultiAdapter != null) {
                Class<VrCarSeriesModel> modelClass = VrCarSeriesModel.class;
                Function1<VrCarSeriesModel, Unit> onClick = this.clickListener;
                simpleMultiAdapter.register(modelClass, new SelectSeriesItemViewProvider(onClick));
            }
            RecyclerView branView2 = infoHolder.getBrandView();
            branView2.setAdapter(adapter);
        }

        // Later binds skip the setup block and only replace the adapter's items with this model's
        // entries; an empty series list leaves the strip empty.
        VrAllItems.addAll(model.getSeriesList());
        SimpleMultiAdapter simpleMultiAdapter = this.adapter;
        if (simpleMultiAdapter != null) {
            simpleMultiAdapter.setItems(VrAllItems);
        }

    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView brandView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Filled once per holder from the inflated layout, so binding never has to search the
            // view tree again.
            brandView = itemView.findViewById(R.id.rec_brand);
        }

        public final RecyclerView getBrandView() {
            return brandView;
        }
    }

    /**
     * Wraps the series list so the outer adapter can route it to this provider by type; the list
     * is stored as given, not copied.
     */
    public static final class SeriesList {
        private final List<VrCarSeriesModel> seriesList;

        public SeriesList(List<VrCarSeriesModel> listData) {
            seriesList = listData;
        }

        public final List<VrCarSeriesModel> getSeriesList() {
            return seriesList;
        }
    }
}
