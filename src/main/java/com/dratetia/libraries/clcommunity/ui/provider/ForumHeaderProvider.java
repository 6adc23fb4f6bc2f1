/*
 * Supplies section header rows: it inflates the header layout, binds each ItemList through
 * SectionHeaderHolder.bindSection with the holder's adapter position, and routes the header's more
 * action back to trackEvent. trackEvent and onAttach are empty here, so this class itself tracks
 * nothing.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.base.BaseItemProvider;
import com.dratetia.libraries.clcommunity.model.home.ItemList;

import java.lang.ref.WeakReference;

public class ForumHeaderProvider extends BaseItemProvider implements Attachable {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder vHolder, Object model) {
        // The model must be an ItemList and the holder one made by createHolder, or the casts
        // throw.
        bindHolder((AnalyticsTitleHolder) vHolder, (ItemList) model);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected AnalyticsTitleHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // View.inflate with a null root drops the layout params declared on the layout's root
        // element.
        final View view = View.inflate(parent.getContext(), R.layout.clcom_main_item_header, null);
        return new AnalyticsTitleHolder(view, this);
    }

    protected void bindHolder(AnalyticsTitleHolder vHolder, ItemList model) {
        vHolder.bindSection(model, vHolder.getAdapterPosition());
    }

    public void trackEvent(Context context, String eventId, String label) {

    }

    @Override
    public void onAttach(Context context) {

    }

    protected static class AnalyticsTitleHolder extends SectionHeaderHolder {
        /**
         * A weak reference keeps the holder from holding the provider in memory.
         */
        WeakReference<ForumHeaderProvider> providerRef;

        AnalyticsTitleHolder(View itemView, ForumHeaderProvider provider) {
            super(itemView);
            providerRef = new WeakReference<ForumHeaderProvider>(provider);
        }

        @Override
        protected void onMoreAction(Context context, String moduleName, String buName) {
            // If the provider has been collected, the more action is not tracked; moduleName
            // becomes the event id and buName the label.
            ForumHeaderProvider provider = providerRef.get();
            if (provider != null) {
                provider.trackEvent(context, moduleName, buName);
            }
        }
    }
}
