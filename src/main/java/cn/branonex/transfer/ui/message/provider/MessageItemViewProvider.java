/*
 * Renders message rows in a multitype RecyclerView list. The provider inflates row_message_layout
 * into a ViewHolder that looks up its four child views once. Each bind fills the time, content
 * text and optional image from a MessageModel. It also installs a click listener that opens the
 * model's jump URL in CommonBrowserActivity.
 */
package cn.branonex.transfer.ui.message.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.notify.MessageModel;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.util.LayoutKt;
import cn.branonex.transfer.util.ViewHelpersKt;

import com.dratetia.libraries.clcommunity.utils.DateUtils;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageItemViewProvider extends ItemViewProvider {

    private final Function1<MessageModel, Unit> clickListener;

    public MessageItemViewProvider(Function1<? super MessageModel, Unit> clickListener) {
        // The cast narrows `? super MessageModel` to the exact type; it is unchecked but holds,
        // because a function accepting any supertype of MessageModel also accepts a MessageModel.
        this.clickListener = (Function1<MessageModel, Unit>)clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume the adapter passes only MessageModel items and only holders this
        // provider created; anything else throws ClassCastException.
        bindItem((ViewHolder) holder, (MessageModel) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // default-arguments variant of the inflate helper
        View view = LayoutKt.inflateWithDefaults(parent, R.layout.row_message_layout, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder holder, MessageModel c) {

        // Long.parseLong throws NumberFormatException for a null or non-numeric created string, so
        // every bound model must carry digits only, such as "1500000000".
        String timeText = DateUtils.formatRelativeTime(Long.parseLong(c.getCreated()));
        holder.getTimeView().setText(timeText);

        holder.getContentView().setText(c.getContent());

        String imageUrl = c.getPic();
        // A null pic skips loading and clears any image left from an earlier bind.
        if (imageUrl != null) {
            ViewHelpersKt.loadImage(holder.getImageView(), imageUrl);
        } else {
            holder.getImageView().setImageDrawable(null);
        }

        // A new listener is set on every bind, so a recycled row opens the URL of the model bound
        // to it now and not one bound earlier.
        holder.getItemLayout().setOnClickListener(new ItemClickListener(c));
    }

    /**
     * 点击事件打开url
     */
    final class ItemClickListener implements View.OnClickListener {
        /**
         * The model captured at bind time; its jump_url is read only when the click happens.
         */
        final MessageModel model;

        @Override
        public final void onClick(View it) {
            CommonBrowserActivity.openUrl(it.getContext(), model.getJump_url());
        }

        ItemClickListener(MessageModel model) {
            this.model = model;
        }
    }

    /**
     * Caches the child views found by id in the inflated row, so binds avoid repeated
     * findViewById; an id missing from the layout makes its getter return null.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final LinearLayout itemLayout;
        private final ImageView imageView;
        private final TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            imageView = (ImageView) itemView.findViewById(R.id.img_ad);
            contentView = (TextView)itemView.findViewById(R.id.tv_content);
        }

        public final TextView getTimeView() {
            return this.timeView;
        }

        public final LinearLayout getItemLayout() {
            return this.itemLayout;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getContentView() {
            return this.contentView;
        }
    }
}
