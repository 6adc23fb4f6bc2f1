/*
 * Loads a forum's topic feed in pages of 20 and turns each page into a list of display items.
 * loadFirstPage() and loadMore() post LoadParams into two separate triggers. Each trigger is
 * switch-mapped to a repository request and then mapped into MultiTypeItems while publishing
 * loading state. Both chains share lastPos, the paging cursor taken from the latest response in
 * the Loading state, and noMoreData, which tells the view when to stop asking for pages.
 * loadMore() relies on an earlier page having set lastPos; before that it sends an empty cursor.
 */
package cn.branonex.transfer.viewmodel.main;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.content.Context;

import cn.branonex.transfer.base.viewmodel.DratetiaCarViewModel;
import cn.branonex.transfer.R;
import cn.branonex.transfer.base2.Result;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.dratetia.TopicFeed;
import cn.branonex.transfer.ui.ad.RotatingCodes;
import cn.branonex.transfer.utils.RemoteDataResult;
import cn.branonex.transfer.utils.RemoteDataResultKt;
import cn.branonex.transfer.viewmodel.ViewState;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

public final class SellCarForumViewModel extends AndroidViewModel {

    /**
     * Immutable request key made of forum id, page size and paging cursor; the constructor rejects
     * a null id or pos through the Kotlin parameter checks.
     */
    private static final class LoadParams {

        private final String id;
        private final int limit;
        private final String pos;

        public LoadParams(String id, int limit, String pos) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(id, "id");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(pos, "pos");
            this.id = id;
            this.limit = limit;
            this.pos = pos;
        }

        public final String getId() {
            return id;
        }

        public final int getLimit() {
            return limit;
        }

        public final String getPos() {
            return pos;
        }

        /**
         * Two keys are equal only when id, limit and pos all match; comparing an instance with
         * itself short-circuits to true.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof LoadParams) {
                    LoadParams loadParams = (LoadParams) o;
                    if (Intrinsics.areEqual((Object) id, (Object) loadParams.id)) {
                        if ((this.limit == loadParams.limit) && Intrinsics.areEqual((Object) pos, (Object) loadParams.pos)) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Combines the fields as ((id.hashCode() * 31) + limit) * 31 + pos.hashCode(); a
            // first-page key with limit 20 and pos "" (hash 0) gives (id.hashCode() * 31 + 20) *
            // 31.
            int idHash = (id != null ? id.hashCode() : 0) * 31;
            int limitHash = Integer.hashCode(limit);
            return ((idHash + limitHash) * 31) + (pos != null ? pos.hashCode() : 0);
        }

        public String toString() {
            return "LoadParams(id=" + id + ", limit=" + limit + ", pos=" + pos + ")";
        }
    }

    /**
     * Has no members; the constructor taking a DefaultConstructorMarker only delegates to the
     * private one, and the static Companion field keeps one instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    private final DratetiaCarViewModel repository;
    /**
     * Cursor for the next page, copied from the last response mapped in the Loading state; it is
     * empty until then or when a response carries no pos.
     */
    private String lastPos;
    private final MutableLiveData<ViewState> loadState;
    private final MutableLiveData<LoadParams> loadParams;
    private final MutableLiveData<ViewState> loadMoreState;
    private final MutableLiveData<LoadParams> loadMoreParams;
    /**
     * Both chains write to this, but only the first-page chain can set it back to false.
     */
    private final MutableLiveData<Boolean> noMoreData;
    private final LiveData<MultiTypeItems> topicList;
    private final LiveData<MultiTypeItems> moreTopicList;

    public SellCarForumViewModel(Application application) {
        super(application);

        repository = new DratetiaCarViewModel();
        lastPos = "";
        loadState = new MutableLiveData<ViewState>();
        loadParams = new MutableLiveData<LoadParams>();
        loadMoreState = new MutableLiveData<ViewState>();
        loadMoreParams = new MutableLiveData<LoadParams>();
        noMoreData = new MutableLiveData<Boolean>();

        LiveData<Resource<ApiResponse<TopicFeed>, Result>> topicFeedResult = Transformations.switchMap(
                        loadParams,
                        new android.arch.core.util.Function<LoadParams, LiveData<Resource<ApiResponse<TopicFeed>, Result>>>() {
                            @Override
                            public LiveData<Resource<ApiResponse<TopicFeed>, Result>> apply(LoadParams input) {
                                return repository.getDratetiaItems(input.getId(), input.getLimit());
                            }
                        });
        // Runs only while topicList is observed. Every state goes to loadState, but only the
        // Loading state yields items; every other state emits null, so observers must handle null.
        topicList = Transformations.map(topicFeedResult,
                new android.arch.core.util.Function<Resource<ApiResponse<TopicFeed>, Result>, MultiTypeItems>() {
                    @Override
                    public MultiTypeItems apply(Resource<ApiResponse<TopicFeed>, Result> input) {
                        RemoteDataResult<TopicFeed> remoteData = RemoteDataResultKt.toRemoteDataResult(
                                input,
                                1);
                        TopicFeed data = remoteData.getData();
                        ViewState state = remoteData.getLoadingState();
                        loadState.setValue(state);
                        if (Intrinsics.areEqual(state, ViewState.Loading.INSTANCE)) {
                            // The cursor is advanced before the items are built and returned, so a
                            // loadMore() call made while handling this emission already uses the
                            // new pos.
                            lastPos = data == null || data.pos == null ? "" : data.pos;
                            // 是否最终页
                            noMoreData.setValue(data != null && data.topic != null && data.topic.isEmpty());
                            // Traced: 20 topics leave noMoreData false from the line above; 7
                            // topics set it true here; a null or empty topic list sets it true in
                            // the else branch. A page of exactly 20 is therefore treated as
                            // possibly followed by more.
                            if (data != null && data.topic != null && !data.topic.isEmpty()) {
                                if (data.topic.size() < 20) {
                                    // 不足一页, 没有更多
                                    noMoreData.setValue(true);
                                }
                            } else {
                                // 没有数据, 没有更多
                                noMoreData.setValue(true);
                            }
                            return SellCarForumViewModel.this.buildItems(data);
                        }
                        return null;
                    }
                });

        // Same shape as the first-page chain, except that it requests by pos and reports to
        // loadMoreState instead of loadState.
        LiveData<Resource<ApiResponse<TopicFeed>, Result>> moreFeedResult = Transformations.switchMap(
                        loadMoreParams,
                        new android.arch.core.util.Function<LoadParams, LiveData<Resource<ApiResponse<TopicFeed>, Result>>>() {
                            @Override
                            public LiveData<Resource<ApiResponse<TopicFeed>, Result>> apply(LoadParams input) {
                                return repository.getDratetiaItemsByPos(input.getId(), input.getPos(), input.getLimit());
                            }
                        });
        moreTopicList = Transformations.map(moreFeedResult,
                new android.arch.core.util.Function<Resource<ApiResponse<TopicFeed>, Result>, MultiTypeItems>() {
                    @Override
                    public MultiTypeItems apply(Resource<ApiResponse<TopicFeed>, Result> input) {
                        RemoteDataResult<TopicFeed> remoteData = RemoteDataResultKt.toRemoteDataResult(
                                input,
                                1);
                        TopicFeed data = remoteData.getData();
                        ViewState state = remoteData.getLoadingState();
                        // idle 状态时标记为没有更多
                        if (Intrinsics.areEqual(state, ViewState.Idle.INSTANCE)) {
                            noMoreData.setValue(true);
                        } else {
                            // An Idle result never reaches loadMoreState, so observers of that
                            // field keep the previous state after an Idle result.
                            loadMoreState.setValue(state);
                        }
                        // Unlike the first page, a full page here never clears noMoreData; once
                        // either chain sets it true it stays true until loadFirstPage() returns a
                        // full page.
                        if (Intrinsics.areEqual(state, ViewState.Loading.INSTANCE)) {
                            lastPos = data == null || data.pos == null ? "" : data.pos;
                            if (data != null && data.topic != null && !data.topic.isEmpty()) {
                                if (data.topic.size() < 20) {
                                    // 不足一页, 没有更多
                                    noMoreData.setValue(true);
                                }
                            } else {
                                // 没有数据, 没有更多
                                noMoreData.setValue(true);
                            }
                            return SellCarForumViewModel.this.buildItems(data);
                        }
                        return null;
                    }
                });
    }

    public final LiveData<ViewState> getLoadStates() {
        return this.loadState;
    }

    public final LiveData<MultiTypeItems> getTopicList() {
        return topicList;
    }

    public final LiveData<ViewState> getLoadMoreStates() {
        return this.loadMoreState;
    }

    public final LiveData<MultiTypeItems> getMoreTopicList() {
        return this.moreTopicList;
    }

    public final LiveData<Boolean> getNoMore() {
        return this.noMoreData;
    }

    /**
     * 加载前20个数据
     *
     * @param id 论坛ID
     */
    public final void loadFirstPage(String id) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(id, "id");
        // Always starts from an empty cursor with a page size of 20, which matches the size check
        // in the first-page mapping.
        loadParams.setValue(new SellCarForumViewModel.LoadParams(id, 20, ""));
    }

    public final void loadMore(String id) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(id, "id");
        // Uses whatever lastPos holds at call time and does not consult noMoreData, so the caller
        // decides whether to ask for more.
        loadMoreParams.setValue(new SellCarForumViewModel.LoadParams(id, 20, lastPos));
    }

    /**
     * Builds the display list: topics in order, then the extra item at index 3, then a group item
     * at index 4, each appended at the end when the list is too short. With five topics t0 to t4
     * and an extra the list is t0 t1 t2 extra group t3 t4; with two topics it is t0 t1 extra
     * group. A null data still yields a list holding just the group item.
     */
    private final MultiTypeItems buildItems(TopicFeed data) {
        MultiTypeItems multiTypeItems = new MultiTypeItems();
        if (data != null && data.topic != null) {
            multiTypeItems.addAll(data.topic);
        }

        if (data != null && data.extra != null) {
            TopicFeed.ExtraInfo extraItem = data.extra;
            if (multiTypeItems.size() >= 3) {
                multiTypeItems.add(3, extraItem);
            } else {
                multiTypeItems.add(extraItem);
            }
        }

        com.dratetia.libraries.clcommunity.ui.adapter.group.GroupItem groupItem = new com.dratetia.libraries.clcommunity.ui.adapter.group.GroupItem();
        // A value is taken from RotatingCodes.next() on every build, so each page's group item
        // gets its own call.
        groupItem.zoneId = RotatingCodes.next();
        // Three image cells share the screen width minus 36dp of padding, each two-thirds as tall
        // as it is wide. For example, a 1080 px screen where 36dp is 108 px gives (1080 - 108) / 3
        // = 324 px wide and 216 px tall, both truncated to int.
        float screenWidth = ChannelHelper.getScreenWidth((Context) getApplication());
        float horizontalPadding = DensityUtils.dpToPx(36.0F);
        float itemWidth = (screenWidth - horizontalPadding) / 3.0F;
        groupItem.imageSize = new com.dratetia.libraries.clcommunity.ui.adapter.group.GroupItem
                .ImageSize((int) itemWidth, (int) (0.6666667F * itemWidth));
        // The two dimensions are added as floats and truncated once, so their fractional parts
        // combine before the cast.
        int targetHeight =
                (int) (getApplication().getResources().getDimension(R.dimen.navigation_bar_item_height) + getApplication().getResources().getDimension(R.dimen.tab_item_height));
        groupItem.setTopOffset(targetHeight);
        int height = (int) getApplication()
                .getResources()
                .getDimension(R.dimen.tab_height);
        groupItem.setTabHeight(height);

        // This check runs after the extra item has been inserted, so index 4 counts the extra item
        // when one is present.
        if (multiTypeItems.size() >= 4) {
            multiTypeItems.add(4, groupItem);
        } else {
            multiTypeItems.add(groupItem);
        }
        return multiTypeItems;
    }
}
