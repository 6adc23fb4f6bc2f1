/*
 * Builds a forum list adapter that registers three row types: topics drawn by TopicItemProvider,
 * ad rows drawn by AdRowProvider, and the feed's extra block drawn by CarQuestionProvider.
 * onFlattenClass maps TopicItem objects onto the ForumItem key so that they share the topic
 * provider, and passes every other item to the base mapping.
 */
package cn.branonex.transfer.ui.main.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import cn.branonex.transfer.model.dratetia.TopicFeed;
import cn.branonex.transfer.model.dratetia.TopicItem;
import cn.branonex.transfer.ui.main.provider.TopicItemProvider;

import com.dratetia.libraries.clcommunity.model.forum.ForumItem;
import com.dratetia.libraries.clcommunity.ui.adapter.ad.AdRowItem;
import com.dratetia.libraries.clcommunity.ui.provider.AdRowProvider;
import com.dratetia.libraries.clcommunity.ui.provider.CarQuestionProvider;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.cllistfragment.ListAdapter;

public final class SellCarForumAdapter extends ListAdapter {

    public SellCarForumAdapter(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");

        // Keyed by ForumItem, so both ForumItem objects and TopicItem objects (mapped in
        // onFlattenClass) are drawn by this provider.
        this.register((Class)ForumItem.class, (ItemViewProvider)(new TopicItemProvider()));
        // AdRowProvider is built with the adapter's context.
        this.register((Class)AdRowItem.class, (ItemViewProvider)(new  AdRowProvider(context)));
        // The feed's extra (its feature: title, text, picture, posts, answerers) after the third topic.
        this.register(TopicFeed.ExtraInfo.class, new CarQuestionProvider());
    }


    @Override
    public Class<?> onFlattenClass(Object item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        if (item instanceof TopicItem) {
            // Returns the ForumItem key so that topic items reuse the provider registered under
            // ForumItem.
            return ForumItem.class;
        }
        Class<?> flattened = super.onFlattenClass(item);
        // Asserts that the base mapping returned a non-null key before handing it back.
        Intrinsics.checkExpressionValueIsNotNull(flattened, "super.onFlattenClass(item)");
        return flattened;


    }
}
