/*
 * Feeds a detail screen's RecyclerView with mixed rows by registering one provider per item class,
 * and sends some reply models to ad providers based on their type or pid values. The constructor
 * builds every provider, sets up a load-more footer that setLoadState later drives, and registers
 * the class-to-provider mapping. Footer, "more" and topic clicks leave the adapter through
 * Callback. The lifecycle methods forward to the web header and the ad providers, so the owner
 * must call onDestroy when the screen ends.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.content.ImageDataSource;
import com.dratetia.libraries.clinfo.data.model.AdReplyItem;
import com.dratetia.libraries.clinfo.data.model.AdTopItem;
import com.dratetia.libraries.clinfo.data.model.CommentTitleItem;
import com.dratetia.libraries.clinfo.data.model.FocusAdItem;
import com.dratetia.libraries.clinfo.data.model.InformationDetailItem;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostEntry;
import com.dratetia.libraries.clinfo.data.model.PostListState;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.libraries.clinfo.data.model.TitleItem;
import com.dratetia.libraries.clinfo.ui.atlas.provider.AdReplyRowProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.AdTopProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.CarProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.FocusAdProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationCommentTitleViewProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationCommentViewProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationWebProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.MoreProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyToMeProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.TitleProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.TopicProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.ZanProvider;
import com.dratetia.libraries.clinfo.widget.CommunityBlockedDialog;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooterView;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.cllistfragment.MultiSimpleAdapter;

public class InfoDetailAdapter extends MultiSimpleAdapter {

    /**
     * Receives the events the adapter does not handle itself: footer load-more requests, the
     * MoreProvider click and topic item clicks.
     */
    public interface Callback {
        void onRefresh();

        void onMore();

        void onItemClick(PostEntry.TopicItem item);
    }

    /**
     * The footer row, shared with footProvider; setLoadState is what changes its display.
     */
    private final LoadMoreFooterView listView;
    private final Context context;
    private final Callback callback;

    private final InformationCommentViewProvider commentProvider;
    private final InformationWebProvider headerProvider;//头部

    private final ZanProvider admireProvider;   // 赞
    private final AdTopProvider admireHeaderProvider;

    private final FocusAdProvider topicProvider;// 话题
    private final AdReplyRowProvider atlasProvider; // 图集
    private final FootProvider footProvider;

    /**
     * Providers are created before registerProviders runs because it reads these fields. The
     * footer is reset, wired and handed to footProvider before registration. The toolbar height
     * dimension is truncated to int for atlasProvider, so 48.5 px becomes 48.
     */
    public InfoDetailAdapter(Context context, Callback callback, RecyclerView recyclerView, int
            sourceType) {
        commentProvider = new InformationCommentViewProvider(context);//评论
        headerProvider = new InformationWebProvider(context);
        admireProvider = new ZanProvider();
        admireHeaderProvider = new AdTopProvider(sourceType);

        topicProvider = new FocusAdProvider(sourceType);
        atlasProvider = new AdReplyRowProvider((int) context.getResources().getDimension(R.dimen
                .clinfo_tool_bar_height), sourceType);// 图集
        footProvider = new FootProvider();

        this.callback = callback;
        this.context = context;
        listView = new LoadMoreFooterView(context, R.drawable.clinfo_selector_list_item_white_gray,
                recyclerView);
        listView.setBackgroundColor(Color.WHITE);
        listView.reset();
        // Load-more requests from the footer reach the owner as Callback.onRefresh, not as onMore.
        listView.setOnMoreListener(() -> notifyRefresh(callback));
        footProvider.setFooterView(listView);
        registerProviders();
    }

    private static void notifyRefresh(Callback callback) {
        callback.onRefresh();
    }


    public void setHeaderModel(ImageDataSource dataSource) {
        headerProvider.setImageSource(dataSource);
    }

    public void setSummary(InformationSummary info) {
        if (commentProvider != null) {
            commentProvider.setTopicInfo(info);
        }
    }

    /**
     * Rebinds the "more" row that shows this state.
     */
    public void setListState(PostListState state) {
        updateItem(state);
    }

    public void setCommentActionListener(InformationCommentViewProvider.ReplyActionListener
                                                 listener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (listener != null && commentProvider != null) {
            commentProvider.setActionListener(listener);
        }
    }

    public void clearHeader() {
        if (headerProvider != null) {
            headerProvider.releaseImages();
        }
    }

    /**
     * Maps a numeric state to a footer display. 3 shows the all-loaded view, 2 resets and hides
     * the footer, and 1 shows a fixed text message. Any other value, such as 0 or 4, falls to the
     * loading indicator.
     */
    public void setLoadState(int state) {
        switch (state) {
            case 3:
                listView.showAllLoaded(false);
                break;
            case 2:
                listView.reset();
                listView.setVisibility(View.GONE);
                break;
            case 1:
                listView.showMessage("(\uff5e\uffe3\u25bd\uffe3)\uff5e \u8fd8\u6ca1\u6709\u4eba\u642d\u7406\u697c\u4e3b\n\u5feb\u6765\u53d1\u5e03\u7b2c\u4e00\u6761\u8bc4\u8bba\u5427\uff01",
                        true);
                break;
            default:
                listView.showLoading();
                break;
        }
    }

    /**
     * Binds the reply click only when the holder has a rightText view; otherwise nothing is
     * attached. The listener is captured now and must be non-null by click time, because
     * onReplyClicked calls it without a check.
     */
    public void bindReplyClick(ReplyToMeModel model, InformationCommentViewProvider.ViewHolder
            holder, InformationCommentViewProvider.ReplyActionListener listener) {
        if (commentProvider != null) {
            if (holder.rightText != null) {
                holder.rightText.setOnClickListener((v) -> onReplyClicked(holder, listener, model,
                        v));
            }
        }
    }

    /**
     * The click reaches the listener only when CommunityBlockedDialog.show returns false; when it
     * returns true, nothing is forwarded. The item view's context is cast to FragmentActivity, so
     * the holder must sit inside one.
     */
    private static void onReplyClicked(InformationCommentViewProvider.ViewHolder holder,
                                       InformationCommentViewProvider.ReplyActionListener listener,
                                       ReplyToMeModel model, View v) {
        if (!CommunityBlockedDialog.show(holder.itemView.getContext(), ((FragmentActivity) holder
                .itemView.getContext())
                .getSupportFragmentManager())) {
            listener.onReplyClick(v, model);
        }
    }

    /**
     * Each item class maps to exactly one provider. AdModel and AdReplyItem are also the classes
     * that getProviderClass returns for special reply models, which is why their providers must be
     * registered here.
     */
    private void registerProviders() {
        register(ReplyToMeModel.class, commentProvider); //评论
        register(InformationDetailItem.class, headerProvider);
        register(FootItem.class, footProvider);
        // MoreProvider and TopicProvider get method references that forward to Callback.onMore and
        // Callback.onItemClick respectively.
        register(PostListState.class, new MoreProvider(this::notifyMoreClicked));
        register(TitleItem.class, new TitleProvider());
        register(PostEntry.CarItem.class, new CarProvider());
        register(PostEntry.TopicItem.class,
                new TopicProvider(this::setItems));
        register(CommentTitleItem.class,
                new InformationCommentTitleViewProvider()); //评论数
        register(AdReplyItem.class, new ReplyToMeProvider());

        register(ThreadInfo.class, admireProvider); // 点赞
        register(FocusAdItem.class, topicProvider); // 话题
        register(AdTopItem.class, admireHeaderProvider);    //  点赞头部
        register(AdModel.class, atlasProvider); // 图集
    }

    private void notifyMoreClicked() {
        callback.onMore();
    }

    private void setItems(PostEntry.TopicItem item) {
        callback.onItemClick(item);
    }

    /**
     * Sends reply models to ad providers. type is checked before pid, so a model with type "-1"
     * and pid "-2" goes to AdModel (atlasProvider). pid "-2" alone goes to AdReplyItem
     * (ReplyToMeProvider). Every other item, including ordinary replies, falls back to the base
     * class lookup.
     */
    @Override
    public Class getProviderClass(Object item) {
        if (item instanceof ReplyToMeModel) {  // 评论
            ReplyToMeModel model = (ReplyToMeModel) item;
            if (TextUtils.equals(model.type, "-1")) { // 广告
                return AdModel.class;
            }
            if (TextUtils.equals(model.pid, "-2")) { // 广告
                return AdReplyItem.class;
            }
        }

        return super.getProviderClass(item);
    }

    /**
     * 点赞或取消点赞之后更新点赞列表
     *
     * @param isAdd      如果为true，表示刷新列表
     * @param position   刷新头像列表某一个位置的item
     * @param threadInfo 数据源
     */
    public void updateAdmire(boolean isAdd, int position, ThreadInfo threadInfo) {
        if (isAdd) {
            if (admireProvider != null) {
                admireProvider.updateZan(context, position, threadInfo.admire_users);   //局部刷新
            }
        } else {
            if (admireProvider != null) {
                admireProvider.updateZanCount(position, threadInfo.admire_users);
            }
        }
    }

    /**
     * 重置点赞数据
     */
    public void onAdmireRefresh(Topic topic) {
        if (admireProvider != null) {
            admireProvider.reset();
        }
    }

    public void onResume() {
        if (topicProvider != null) {
            topicProvider.onResume();
        }

        if (admireHeaderProvider != null) {
            admireHeaderProvider.onResume();
        }

        if (atlasProvider != null) {
            atlasProvider.resumeAds();
        }
    }

    public void onPause() {
        if (topicProvider != null) {
            topicProvider.onPause();
        }

        if (admireHeaderProvider != null) {
            admireHeaderProvider.onPause();
        }

        if (atlasProvider != null) {
            atlasProvider.pauseAds();
        }
    }

    /**
     * Destroys the header's web view first, then releases the three ad-related providers.
     */
    public void onDestroy() {
        if (headerProvider != null) {
            headerProvider.destroyWebView();
        }

        if (topicProvider != null) {
            topicProvider.onDestroy();
        }

        if (admireHeaderProvider != null) {
            admireHeaderProvider.onDestroy();
        }

        if (atlasProvider != null) {
            atlasProvider.destroyAds();
        }
    }

}
