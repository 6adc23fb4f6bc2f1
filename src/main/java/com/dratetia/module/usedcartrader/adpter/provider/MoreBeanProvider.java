/*
 * Renders one bottom button row, taking its text and link from BottomButtonData, with behaviour
 * chosen by the mode given at construction. Mode 0 styles the text orange with no padding and
 * treats a tap as a subscription action that depends on login state. Other modes just open the
 * item's URL. After the action, modes 1, 2 and 3 each log a "look more" event with their own
 * label.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.user.storage.AccountStore;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public final class MoreBeanProvider extends ItemViewProvider {

    /**
     * Fixed for the provider's lifetime, so every row one instance binds takes the same styling
     * and click branch; the no-argument constructor uses 0.
     */
    private int  mode;

    public MoreBeanProvider(int  mode) {
        this.mode=mode;
    }

    public MoreBeanProvider() {
        this(0);
    }

    public final int getMode() {
        return mode;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ConstraintLayout baseView;

        public final TextView getTextView() {
            return textView;
        }

        public final ConstraintLayout getBaseView() {
            return baseView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.bottomText);
            this.baseView = (ConstraintLayout) itemView.findViewById(R.id.baseView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindView((ViewHolder) holder, (BottomButtonData) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder( LayoutInflater inflater,  ViewGroup parent) {
        View view = ViewUtilsKt.inflate(parent, R.layout.cluct_bottom_button, false);
        return new ViewHolder(view);
    }

    protected void bindView( ViewHolder holder,  BottomButtonData c) {
        holder.getTextView().setText(c.getText());

        // Only mode 0 changes colour and padding; every other mode keeps whatever the inflated
        // layout defines.
        if(mode==0){
            holder.getTextView().setTextColor(Color.parseColor( "#ff6600"));
            holder.getBaseView().setPadding(0,0,0,0);
        }

        // The listener is set on the text view only, so taps on baseView outside the text are not
        // handled here.
        holder.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(mode==0){
                    //订阅车源
                    AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
                    if (appCourierClient != null) {
                        // A logged-in user goes straight to the URL; otherwise only doLogin is
                        // called, and this tap opens no URL.
                        if (AccountStore.isLogin(ViewUtilsKt.getContext(holder))) {
                            LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), c.getUrl());
                        } else {
                            appCourierClient.doLogin(ViewUtilsKt.getContext(holder), "", true);
                        }
                        // Logged in both branches, whether or not the user was logged in.
                        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "732_carC2C_sub", "全部订阅车源");
                    }


                }else {
                    LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), c.getUrl());
                }
                // Reads the same mode field as above. Mode 0, or any value outside 1 to 3, logs no
                // look-more event. For example, mode 2 opens the URL and then logs the detail-page
                // label.
                switch (getMode()) {
                    case 1:
                        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_lookmore", "首页_更多");
                        break;
                    case 2:
                        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_lookmore", "车辆详情页_更多");
                        break;
                    case 3:
                        EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_lookmore", "收藏_更多");
                        break;
                }


            }
        });
    }
}
