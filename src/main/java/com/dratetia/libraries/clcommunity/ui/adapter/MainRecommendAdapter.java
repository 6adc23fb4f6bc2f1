/*
 * Builds the community home recommend list by mapping each model class to the provider that
 * renders it. The constructor registers one provider per class; some are anonymous subclasses that
 * replace a callback with analytics tracking. getItem first unwraps an ItemGroup whose data starts
 * with a MainBannerModel into its raw list. getItemClass then picks the lookup key: the first
 * element's class for an ItemList or List, a layout class chosen from the video and image counts
 * for a ForumTopic, and otherwise the base class's answer. Together these let one list element
 * stand for a whole group of items, and let one ForumTopic model appear in several layouts.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker.Analytics;
import com.dratetia.libraries.clcommunity.model.AskItem;
import com.dratetia.libraries.clcommunity.model.MainBanners.MainBannerModel;
import com.dratetia.libraries.clcommunity.model.FeatureEntry;
import com.dratetia.libraries.clcommunity.model.ForumModels.CarQuestionGroup.CarQuestionModel;
import com.dratetia.libraries.clcommunity.model.ForumModels.ForumTopic;
import com.dratetia.libraries.clcommunity.model.FriendHuiItem;
import com.dratetia.libraries.clcommunity.model.MainItems.MainItemModel;
import com.dratetia.libraries.clcommunity.model.Question;
import com.dratetia.libraries.clcommunity.model.RankItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.BannerItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.DailyTopicItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.ForumTopicThread;
import com.dratetia.libraries.clcommunity.model.RecommendItems.ImageItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.ItemGroup;
import com.dratetia.libraries.clcommunity.model.RecommendItems.ItemList;
import com.dratetia.libraries.clcommunity.model.RecommendItems.MultiImageItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.NewsItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.RecommendItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.SmallVideoItem;
import com.dratetia.libraries.clcommunity.model.RecommendItems.TitleHeader;
import com.dratetia.libraries.clcommunity.model.RecommendItems.ToolItem;
import com.dratetia.libraries.clcommunity.model.RowHeadItem;
import com.dratetia.libraries.clcommunity.model.SingleTopicItem;
import com.dratetia.libraries.clcommunity.model.TextItem;
import com.dratetia.libraries.clcommunity.ui.adapter.AdItems.AdItem;
import com.dratetia.libraries.clcommunity.ui.provider.ForumHeaderProvider;
import com.dratetia.libraries.clcommunity.ui.provider.BannerProvider;
import com.dratetia.libraries.clcommunity.ui.provider.ToolProvider;
import com.dratetia.libraries.clcommunity.ui.provider.NewsProvider;
import com.dratetia.libraries.clcommunity.ui.provider.RecommendProvider;
import com.dratetia.libraries.clcommunity.ui.provider.ImageProvider;
import com.dratetia.libraries.clcommunity.ui.provider.HeadRankProvider;
import com.dratetia.libraries.clcommunity.ui.provider.FriendProvider;
import com.dratetia.libraries.clcommunity.ui.provider.AskProvider;
import com.dratetia.libraries.clcommunity.ui.provider.QuestionProvider;
import com.dratetia.libraries.clcommunity.ui.provider.SmallVideoProvider;
import com.dratetia.libraries.clcommunity.ui.provider.TextTopicProvider;
import com.dratetia.libraries.clcommunity.ui.provider.SingleTopicProvider;
import com.dratetia.libraries.clcommunity.ui.provider.TitleHeaderProvider;
import com.dratetia.libraries.clcommunity.ui.provider.NoTypeProvider;
import com.dratetia.libraries.clcommunity.ui.provider.CarQuestionProvider;
import com.dratetia.libraries.clcommunity.ui.provider.MainBannerProvider;
import com.dratetia.libraries.clcommunity.ui.provider.TopicProvider;
import com.dratetia.libraries.clcommunity.ui.provider.HeadPositionProvider;
import com.dratetia.libraries.clcommunity.ui.provider.FriendHuiProvider;
import com.dratetia.libraries.clcommunity.ui.provider.FeatureEntryProvider;
import com.dratetia.libraries.clcommunity.ui.provider.AdRowProvider;
import com.dratetia.libraries.clcommunity.ui.provider.RowHeadProvider;
import com.dratetia.libraries.clcommunity.ui.provider.MultiImageProvider;
import com.dratetia.libraries.clui.multitype.list.ListItems.HeadPositionItem;
import com.dratetia.support.cllistfragment.ListAdapter;

import java.util.List;

/**
 * 首页推荐列表的适配器
 *
 */
public class MainRecommendAdapter extends ListAdapter {

    /**
     * The context is only handed to the ad row provider; every other provider is built without it.
     */
    public MainRecommendAdapter(Context context) {

        register(BannerItem.class, new BannerProvider());
        register(ToolItem.class, new ToolProvider());
        register(NewsItem.class, new NewsProvider());
        register(RecommendItem.class, new RecommendProvider());
        register(ImageItem.class, new ImageProvider());
        register(RankItem.class, new HeadRankProvider());
        // ForumTopicThread items are rendered by the friend provider.
        register(ForumTopicThread.class, new FriendProvider());
        register(AskItem.class, new AskProvider());
        register(Question.class, new QuestionProvider());
        register(SmallVideoItem.class, new SmallVideoProvider());
        register(TextItem.class, new TextTopicProvider());

        register(SingleTopicItem.class, new SingleTopicProvider());
        register(MultiImageItem.class, new MultiImageProvider());

        register(MainItemModel.class, new NoTypeProvider());
        register(CarQuestionModel.class, new CarQuestionProvider());
        // Overrides onItemAction so that a banner action records an event under the community stat
        // string with the label "banner". It does not call super and does not use the action or
        // link arguments.
        register(MainBannerModel.class, new MainBannerProvider() {
            @Override
            public void onItemAction(Context context, String action, String link) {
                Analytics.track(context, context.getResources().getString(R.string.clcom_stat_shequ), "banner");
            }
        });
        register(HeadPositionItem.class, new HeadPositionProvider());
        register(FriendHuiItem.class, new FriendHuiProvider());
        register(FeatureEntry.class, new FeatureEntryProvider());

        // The trackEvent override has an empty body, so events passed to it are not recorded. Note
        // that getItemClass keys a non-empty ItemList by its first element's class rather than by
        // ItemList.
        register(ItemList.class, new ForumHeaderProvider() {
            @Override
            public void trackEvent(Context context, String eventId, String eventDesc) {

            }
        });
        // The only provider here that receives the adapter's context.
        register(AdItem.class, new AdRowProvider(context));
        // Replaces navigate with a single analytics event labelled with the daily-topic text; the
        // topic URL and name are not used.
        register(DailyTopicItem.class, new TopicProvider() {
            @Override
            public void navigate(Context context, String topicUrl, String topicName) {
                Analytics.track(context, context.getResources().getString(R.string.clcom_stat_shequ), "每日话题");
            }
        });

        register(RowHeadItem.class, new RowHeadProvider());
        register(TitleHeader.class, new TitleHeaderProvider());
    }

    @Override
    public Class getItemClass(Object item) {
        // 如果是ItemList，取data中的第一个item作为类型
        if (item instanceof ItemList) {
            // The first element of data alone chooses the provider, so a mixed list renders with
            // the first element's provider. Null or empty data falls through to the checks below.
            List joItems = ((ItemList) item).data;
            if (null != joItems && !joItems.isEmpty()) {
                return joItems.get(0).getClass();
            }
        }
        // Also reached by the list that getItem returns for banner groups; its first element is a
        // MainBannerModel, so it resolves to MainBannerProvider.
        if (item instanceof List) {
            List list = (List) item;
            if (!list.isEmpty()) {
                return list.get(0).getClass();
            }
        }
        // ForumTopic has no registration of its own here; it borrows the class of one of the
        // registered topic layouts.
        if (item instanceof ForumTopic) {
            // 视频
            ForumTopic forumTopic = (ForumTopic) item;
            // Video wins over images: a topic with a non-empty video and five images still maps to
            // SmallVideoItem.
            if (forumTopic.video != null && !forumTopic.video.isEmpty()) {
                return SmallVideoItem.class;
            } else if (forumTopic.imgs != null && !forumTopic.imgs.isEmpty()) {
                // One or two images give SingleTopicItem; with three images, 3 < 3 fails and the
                // multi-image layout is chosen. With no video and no images the topic falls
                // through to TextItem.
                if (forumTopic.imgs.size() < 3) {
                    return SingleTopicItem.class;
                } else {
                    // 多图
                    return MultiImageItem.class;
                }
            }
            // 纯文字
            return TextItem.class;
        }
        // Anything not matched above is resolved by the base adapter.
        return super.getItemClass(item);
    }

    @Override
    public Object getItem(int position) {
        Object object = super.getItem(position);
        if (object instanceof ItemGroup) {
            List data = ((ItemGroup) object).getData();
            // Uses exact class equality, so a group whose first element is a subclass of
            // MainBannerModel stays wrapped. Null or empty data also returns the group unchanged.
            if (data == null || data.isEmpty() || data.get(0).getClass() != MainBannerModel.class) {
                return object;
            }
            // Returning the raw list makes the List branch of getItemClass key it as
            // MainBannerModel, so the whole group binds to MainBannerProvider as one row.
            return data;
        }
        return object;
    }
}
