/*
 * Renders a mixed information feed in a MultiSimpleAdapter by mapping each item to a model class
 * and each class to a registered provider. The constructor builds one provider per card type and
 * overrides every clickable card's onInfoClicked, so all cards report through trackClick with the
 * same source. onFlattenClass picks the model class: HeadTopicModel items by their content and
 * show types, lists by their first element, and anything else by the base class. The remaining
 * methods forward the foot view, lifecycle calls and a last-id value to the providers kept as
 * fields.
 */
package com.dratetia.libraries.clinfo.ui.info.adapter;

import android.content.Context;
import android.view.View;

import com.dratetia.libraries.clinfo.model.AdBannerModel;
import com.dratetia.libraries.clinfo.data.model.AtlasModel;
import com.dratetia.libraries.clinfo.data.model.BigImageModel;
import com.dratetia.libraries.clinfo.data.model.BigVideoModel;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.data.model.ImageGroupModel;
import com.dratetia.libraries.clinfo.model.InformationFlowItem;
import com.dratetia.libraries.clinfo.data.model.MultiImageModel;
import com.dratetia.libraries.clinfo.data.model.OnlyTextModel;
import com.dratetia.libraries.clinfo.model.SecondCategoryData;
import com.dratetia.libraries.clinfo.data.model.SingleImageModel;
import com.dratetia.libraries.clinfo.data.model.SmallVideoModel;
import com.dratetia.libraries.clinfo.model.SpaceModel;
import com.dratetia.libraries.clinfo.model.StickModel;
import com.dratetia.libraries.clinfo.data.model.TwoImageModel;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoAtlasProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigImageProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoNineImageProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSmallVideoProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InfoTwoImageProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InformationFlowAdProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.InformationSecondCategoryProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.OnlyTextLastProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.OperationModelProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.SpaceItemProvider;
import com.dratetia.libraries.clinfo.ui.info.provider.StickProvider;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clui.multitype.list.FootView;
import com.dratetia.libraries.clui.multitype.list.LoadMoreView;
import com.dratetia.libraries.clui.multitype.list.model.EmptyModel;
import com.dratetia.libraries.clui.multitype.list.model.FootModel;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.support.cllistfragment.MultiSimpleAdapter;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

import java.util.List;

public class InfoAdapter extends MultiSimpleAdapter {

    /**
     * Providers kept in fields are the ones later methods reach: infoProvider and headerProvider
     * for the lifecycle calls, footProvider for bindFootView, and the card providers for
     * filterByKeyword. The rest are registered inline and never referenced again.
     */
    private final InformationFlowAdProvider infoProvider;
    private final FootProvider footProvider = new FootProvider();
    private final InfoBigVideoProvider bigVideoProvider;
    private final OnlyTextLastProvider linkProvider;
    private final OperationModelProvider headerProvider = new OperationModelProvider();
    private final InfoAtlasProvider atlasProvider;
    private final InfoMultiImageProvider multiImageProvider;
    private final InfoSingleImageProvider singleImageProvider;
    private final InfoSmallVideoProvider smallVideoProvider;
    private final InfoTwoImageProvider twoImageProvider;
    private final InfoBigImageProvider bigImageProvider;

    /**
     * source is captured by every click override. A null source switches trackClick to the search
     * event, so clicks are then reported as search-result clicks.
     */
    public InfoAdapter(final Context context, ClVideoPlayerView videoPlayer, final String source) {
        infoProvider = new InformationFlowAdProvider(context);
        // videoPlayer goes only to the big-video provider; no other card here receives it.
        bigVideoProvider = new InfoBigVideoProvider(context, videoPlayer) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        linkProvider = new OnlyTextLastProvider(context) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        atlasProvider = new InfoAtlasProvider() {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        multiImageProvider = new InfoMultiImageProvider(context) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        singleImageProvider = new InfoSingleImageProvider(context) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        smallVideoProvider = new InfoSmallVideoProvider(context) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        twoImageProvider = new InfoTwoImageProvider(context) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        bigImageProvider = new InfoBigImageProvider(context) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        };
        // Each register call binds a model class to the provider that draws the items
        // onFlattenClass resolves to that class.
        register(FootModel.class, footProvider);
        register(StickModel.class, new StickProvider());
        register(SpaceModel.class, new SpaceItemProvider());
        register(InformationFlowItem.class, infoProvider);
        register(AtlasModel.class, atlasProvider);
        register(SingleImageModel.class, singleImageProvider);
        register(BigVideoModel.class, bigVideoProvider);
        register(MultiImageModel.class, multiImageProvider);
        register(OnlyTextModel.class, linkProvider);
        register(SmallVideoModel.class, smallVideoProvider);
        register(TwoImageModel.class, twoImageProvider);
        register(BigImageModel.class, bigImageProvider);
        register(ImageGroupModel.class, new InfoNineImageProvider(context) {
            @Override
            public void onInfoClicked(Context context) {
                trackClick(context, source);
            }
        });
        register(AdBannerModel.class, headerProvider);
        register(SecondCategoryData.class, new InformationSecondCategoryProvider());
    }

    /**
     * For a HeadTopicModel the returned class is never HeadTopicModel itself. The class only
     * chooses which registered provider draws the topic.
     */
    @Override
    public Class<?> onFlattenClass(Object item) {
        if (item instanceof HeadTopicModel) {
            HeadTopicModel topic = (HeadTopicModel) item;
            // Types 0 and 3 are image cards chosen by show_type: 1 single, 2 big, 3 two, 4 image
            // group, and 5 or any other value multi-image. For example, content_type 3 with
            // show_type 2 resolves to BigImageModel and so to bigImageProvider.
            switch (topic.getContent_type()) {
                case 0:
                case 3:
                    return  topic.getShow_type()==1?SingleImageModel.class:
                            topic.getShow_type()==2?BigImageModel.class:
                                    topic.getShow_type()==3?TwoImageModel.class:
                                            topic.getShow_type()==4?ImageGroupModel.class:
                                                    topic.getShow_type()==5?MultiImageModel.class:
                            MultiImageModel.class;

                // For video cards, show_type 2 gives the big-video layout and every other value
                // the small one. content_type 2 is always an atlas, and any unlisted content_type
                // falls back to the text card.
                case 1:
                    return topic.getShow_type()==2? BigVideoModel.class:SmallVideoModel.class;
                case 2:
                    return AtlasModel.class;
                default:
                    return OnlyTextModel.class;
            }
        }
        // A non-empty list is drawn by the provider registered for its first element's class. An
        // empty list, or a null first element, resolves to EmptyModel.
        if (item instanceof List) {
            if (((List) item).isEmpty())
                return EmptyModel.class;
            else {
                Object first = ((List) item).get(0);
                if (first != null) {
                    Class<?> aClass = first.getClass();
                    if (aClass != null)
                        return aClass;
                }

                return EmptyModel.class;
            }
        } else {
            // Anything that is neither a topic nor a list is resolved by MultiSimpleAdapter's own
            // rule.
            return super.onFlattenClass(item);
        }
    }

    /**
     * With a source, the click is logged under the newsfeed event labelled by that source. Without
     * one, it is logged under the search event with a fixed label.
     */
    public void trackClick(Context context, String source) {
        if(source != null){
            EventStats.record(context, "101_cln_newsfeed", source);
        } else {
            EventStats.record(context, "101_cln_search", "结果页信息流点击");
        }

    }

    /**
     * The view goes to footProvider, the provider registered for FootModel, so the footer item can
     * use it.
     */
    public final void bindFootView(FootView footView) {
        footProvider.setFootView((View) footView);
    }

    /**
     * True while the bound load-more view is fetching a page.
     */
    public final boolean isLoading() {
        View footView = footProvider.getFootView();
        return footView instanceof LoadMoreView && ((LoadMoreView) footView).isLoading();
    }

    public final void onPause() {
        if (headerProvider != null) {
            headerProvider.pauseAds();
        }
        if (infoProvider != null) {
            infoProvider.onPause();
        }
    }

    public final void onResume() {
        if (headerProvider != null) {
            headerProvider.resumeAds();
        }
        if (infoProvider != null) {
            infoProvider.onResume();
        }
    }

    public final void onDestroy() {
        if (headerProvider != null) {
            headerProvider.destroyAds();
        }
        if (infoProvider != null) {
            infoProvider.onDestroy();
        }
    }

    /**
     * A null name is ignored and each provider keeps its previous last id. Otherwise the same
     * value goes to seven card providers through setLastId.
     */
    public final void filterByKeyword(String name) {
        if (name != null) {
            smallVideoProvider.setLastId(name);
            atlasProvider.setLastId(name);
            bigVideoProvider.setLastId(name);
            multiImageProvider.setLastId(name);
            linkProvider.setLastId(name);
            singleImageProvider.setLastId(name);
            twoImageProvider.setLastId(name);
        }
    }
}
