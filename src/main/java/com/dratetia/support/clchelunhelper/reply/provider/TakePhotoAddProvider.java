/*
 * Renders the add-photo cell in a RecyclerView list. onCreateViewHolder inflates the camera-add
 * row into a ViewHolder that looks up the add button. onBindViewHolder then wires that button's
 * clicks to the AddCallback given at construction. The bound UserAuth item carries no data; it
 * only marks where the cell goes.
 */
package com.dratetia.support.clchelunhelper.reply.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clchelunhelper.misc.ViewUtilsKt;
import com.dratetia.support.clchelunhelper.R;
import com.dratetia.support.clchelunhelper.model.UserAuth;

public final class TakePhotoAddProvider extends ItemViewProvider {

    /**
     * Receives the clicks from every cell this provider binds.
     */
    private final AddCallback callback;

    public TakePhotoAddProvider(AddCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts rely on the adapter sending only UserAuth items and holders made by this
        // provider; anything else throws ClassCastException.
        bindItem((ViewHolder) holder, (UserAuth) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate(parent, R.layout.ch_row_forum_camera_add, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder holder, UserAuth c) {
        // Each bind sets a new listener, which replaces the old one, so recycled holders do not
        // keep stale listeners.
        holder.getAddButton().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TakePhotoAddProvider.this.callback.onAddClick();
            }
        }));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private View addButton;

        public final View getAddButton() {
            return this.addButton;
        }

        public ViewHolder(View view) {
            super(view);
            // rlAdd must exist in the inflated layout; if it does not, addButton is null and
            // binding throws a NullPointerException.
            View addView = this.itemView.findViewById(R.id.rlAdd);
            this.addButton = addView;
        }
    }

    /**
     * Single-method hook called on each click of the add button.
     */
    public interface AddCallback {

        void onAddClick();

    }
}
