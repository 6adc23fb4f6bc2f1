/*
 * Renders each TagModel as a row that shows its name, and turns a tap on the row into a selectTag
 * call on a SearchViewModel. The view model comes from the hosting FragmentActivity. Every
 * component that asks that activity for SearchViewModel gets the same instance, so it can see the
 * selection.
 */
package com.branonex.libries.topic.adapter.provider;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.annotation.FieldBind;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.model.TagModel;
import com.branonex.libries.topic.viewmodel.SearchViewModel;

public final class SearchResultProvider extends ItemViewProvider<TagModel, SearchResultProvider.SearchHolder> {
    private SearchViewModel viewModel;

    /**
     * The view model is scoped to the activity passed in, not to this provider. Creating several
     * providers for one activity still gives a single shared SearchViewModel.
     */
    public SearchResultProvider(FragmentActivity context) {
        viewModel = ViewModelProviders.of(context).get(SearchViewModel.class);
    }

    public final SearchViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected SearchHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cs_search_result_layout, parent, false);
        return new SearchHolder(view);
    }

    @Override
    protected void onBindViewHolder(SearchHolder holder, final TagModel tagModel) {
        holder.getName().setText(tagModel.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tagModel is final, so the listener keeps the model that was bound at this
                // moment. A recycled holder gets a fresh listener on its next bind.
                getViewModel().selectTag(tagModel);
            }
        });
    }

    public static final class SearchHolder extends BaseHolder {
        /**
         * Nothing in this class assigns this field. It is filled through the FieldBind annotation
         * with the id name cs_search_name.
         */
        @FieldBind(value = "cs_search_name")
        public TextView name;

        public SearchHolder(View itemView) {
            super(itemView);
        }

        public final TextView getName() {
            return name;
        }
    }
}
