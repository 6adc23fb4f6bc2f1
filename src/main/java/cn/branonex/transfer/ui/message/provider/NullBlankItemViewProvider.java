/*
 * Supplies a blank placeholder row for the multitype list. NullBlankModel items map to an inflated
 * row_blank_layout whose holder keeps no views. Binding does nothing, so the row looks exactly
 * like the layout. NullBlankModel is a value type whose equality and hash depend only on its
 * title.
 */
package cn.branonex.transfer.ui.message.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.util.LayoutKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import kotlin.jvm.internal.Intrinsics;

public final class NullBlankItemViewProvider extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts require a NullBlankModel item and a holder made by this provider, otherwise
        // ClassCastException is thrown.
        bindItem((ViewHolder) holder, (NullBlankModel) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // default-arguments variant of the inflate helper
        View view = LayoutKt.inflateWithDefaults(parent, R.layout.row_blank_layout, false, 2, null);
        return new ViewHolder(view);
    }

    /**
     * Binding is empty, so the model's title is never shown and placeholders with different titles
     * render identically.
     */
    protected void bindItem(ViewHolder holder, NullBlankModel c) {
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class NullBlankModel {
        /**
         * The title is the only state and alone drives equals, hashCode and toString; it may be
         * null.
         */
        private String title;

        public NullBlankModel(String title) {
            this.title = title;
        }

        @Override
        public boolean equals(Object object) {
            if(this == object) {
                return true;
            } else {
                if(object instanceof NullBlankItemViewProvider.NullBlankModel) {
                    NullBlankItemViewProvider.NullBlankModel other = (NullBlankItemViewProvider.NullBlankModel)object;
                    // Intrinsics.areEqual treats two null titles as equal, so new
                    // NullBlankModel(null).equals(new NullBlankModel(null)) is true.
                    if(Intrinsics.areEqual(this.title, other.title)) {
                        return true;
                    }
                }

                return false;
            }
        }

        @Override
        public int hashCode() {
            String value = this.title;
            // A null title hashes to 0, which keeps equal null-titled models on the same hash; a
            // title of "a" gives 97.
            return value != null?value.hashCode():0;
        }

        @Override
        public String toString() {
            return "NullBlankModel(title=" + this.title + ')';
        }
    }
}
