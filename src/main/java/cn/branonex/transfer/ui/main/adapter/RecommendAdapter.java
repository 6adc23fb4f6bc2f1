/*
 * Builds a list adapter for a category and player view that draws TopicItem entries with
 * TopicItemProvider, using NewsBaseItem as the registry key. All other items are resolved by the
 * base adapter.
 */
package cn.branonex.transfer.ui.main.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import cn.branonex.transfer.model.dratetia.TopicItem;
import cn.branonex.transfer.ui.main.provider.TopicItemProvider;
import cn.branonex.transfer.ui.news.base.NewsBaseItem;

import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

public final class RecommendAdapter extends InfoAdapter {



    public RecommendAdapter(Context context,
                            ClVideoPlayerView playerView, String catName) {
        super(context, playerView, catName);
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.register(NewsBaseItem.class, (ItemViewProvider)(new TopicItemProvider()));
    }

    @Override
    public Class<?> onFlattenClass(Object item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // A TopicItem is mapped to the NewsBaseItem key so that it reaches TopicItemProvider.
        return item instanceof TopicItem? NewsBaseItem.class:super.onFlattenClass(item);

    }
}
