/*
 * Builds a subscription card with a title, a manage link, one row of checkable tags per option
 * group and a subscribe button. As tags are toggled, TagCheckListener instances write field=value
 * strings into this provider's selectedTags. The subscribe button joins those strings and passes
 * them, with the tapped view and an optional ResultCallback, to the item's own onClick function.
 * Users who are not logged in are sent to login first, and the subscription runs only when the
 * login reports success.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.TagAdapter;
import com.dratetia.module.usedcartrader.callback.ResultCallback;
import com.dratetia.module.usedcartrader.event.FilterEventHolder;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.SubscribeOption;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.module.usedcartrader.views.tags.TagGroupView;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierResult;
import com.dratetia.support.courier.callback.CourierCallback;
import cn.branonex.user.storage.AccountStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubscribeViewProvider extends ItemViewProvider {

    /**
     * Lives on the provider rather than the holder, so every card it binds shares this one list;
     * each bind clears it, and only selections made after the latest bind are kept.
     */
    List<String> selectedTags = new ArrayList<>();

    protected SubscribeViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_subscribe_item, parent, false);
        return new SubscribeViewHolder(itemView);
    }

    protected void bindItem(final SubscribeViewHolder holder, final SubscribeItem item) {
        holder.getSubscribeTitleView().setText(item.getTitle());
        BottomButtonData manageSubscribe = item.getManageSubscribe();
        String manageText = manageSubscribe == null ? null : manageSubscribe.getText();
        holder.getManageView().setText(manageText == null ? "" : manageText);
        holder.getManageView().setOnClickListener(new ManageClickListener(holder, item));
        // Removing the previous tag rows first stops a recycled holder from stacking groups from
        // earlier items alongside the new ones.
        holder.getSubscribeLayout().removeAllViews();

        selectedTags.clear();
        if (item.getList() != null) {
            for (List<SubscribeOption> datum : item.getList()) {
                TagGroupView tagGroup = new TagGroupView(ViewUtilsKt.getContext(holder));
                // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT; each group is a fixed 48
                // dp high, converted to pixels for the current screen.
                tagGroup.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dp2px(48.0F)));
                tagGroup.setTagCheckedMode(1);
                TagAdapter adapter = new TagAdapter(ViewUtilsKt.getContext(holder), datum);
                tagGroup.setAdapter(adapter);
                // The listener gets this provider so it can edit selectedTags, and the adapter so
                // it can look up the option behind a checked index.
                tagGroup.setOnCheckListener(new TagCheckListener(adapter, this, holder));
                holder.getSubscribeLayout().addView(tagGroup);
            }
        }
        holder.getSubscribeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
                if (client != null) {
                    if (AccountStore.isLogin(ViewUtilsKt.getContext(holder))) {
                        performSubscribe(item, view, null);
                    } else {
                        client.doLogin(ViewUtilsKt.getContext(holder), "", true, new CourierCallback() {
                            @Override
                            public void onResult(CourierResult resultCourier) {
                                // A null result, or any state other than "success", leaves the
                                // user unsubscribed without calling performSubscribe.
                                if (TextUtils.equals(resultCourier == null ? null : (CharSequence) resultCourier.get("state"), "success")) {
                                    performSubscribe(item, view, new ResultCallback() {
                                        @Override
                                        public void onResult(boolean success, String message) {
                                            if (!success) {
                                                // Only the post-login path passes a callback; a
                                                // failed subscribe here posts a FilterEventHolder on
                                                // the default EventBus.
                                                EventBus.getDefault().post(new FilterEventHolder());
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    // Tracking runs whenever a courier client exists, whether or not the user was
                    // already logged in and whether or not the subscribe goes ahead.
                    EventTracker.track(ViewUtilsKt.getContext(holder),
                            "732_carC2C_sub",
                            "立即订阅");
                }
            }
        });
    }

    /**
     * Joins selectedTags into one comma-separated string. With tags "city=1" and "age=2", the loop
     * builds ",city=1,age=2" and replaceFirst drops the leading comma to give "city=1,age=2". With
     * no tags the string stays empty and a toast asks the user to pick one; if the item has no
     * onClick, nothing is sent.
     */
    private void performSubscribe(SubscribeItem item, View view, ResultCallback callback) {
        Iterator<String> iterator = selectedTags.iterator();
        String tag = "";
        while (iterator.hasNext()) {
            tag += ("," + iterator.next());
        }
        if (!TextUtils.isEmpty(tag)) {
            Function3<View, String, ResultCallback, Unit> onClick = item.getOnClick();
            if (onClick != null) {
                onClick.invoke(view, StringsKt.replaceFirst(tag, ",", "", false), callback);
            }

        } else {
            ImageLoader.showToast(view, "请选择标签");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 Object o) {
        bindItem((SubscribeViewHolder) holder, (SubscribeItem) o);
    }
}
