/*
 * Shows a paged list of the user's submitted feedback together with the replies to each item.
 * Pull-to-refresh and the load-more footer both change the shared page counter and call
 * loadFeedbacks. Each successful response appends its items to feedbacks. rebuildRecords then
 * flattens every feedback and its replies into records, which the adapter re-reads on
 * notifyDataSetChanged. A refresh must clear feedbacks before requesting page 1, or items already
 * shown would be appended a second time.
 */
package com.dratetia.module.feedback;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.module.feedback.adapter.FeedbackRecordsAdapter;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.FeedbackRecordModel;
import com.dratetia.module.feedback.model.MyFeedbackModel;
import com.dratetia.module.feedback.model.MyFeedbackResponse;
import com.dratetia.module.feedback.widget.LoadMoreView;
import com.dratetia.module.feedback.widget.PullRefreshHeader;
import com.dratetia.support.network.ApiFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问题反馈记录
 */
public class FeedbackRecordsActivity extends BaseFeedbackActivity {

    private RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private PageAlertView alertView;
    private PtrFrameLayout refreshLayout;

    private FeedbackRecordsAdapter adapter;
    /**
     * Raw feedback items from every page loaded so far, in arrival order; rebuildRecords derives
     * the displayed rows from this list alone.
     */
    private List<MyFeedbackModel> feedbacks = new ArrayList<>();
    /**
     * Flattened display rows, refilled in place rather than replaced, so it stays the same
     * instance that was passed to the adapter's setRecords.
     */
    private List<FeedbackRecordModel> records = new ArrayList<>();

    /**
     * 1-based page number sent with each request; refresh resets it to 1 and load-more increments
     * it before requesting.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
        initViews();
        // initViews must run before the first request, because the callback touches refreshLayout,
        // loadMoreView, alertView and the adapter.
        loadFeedbacks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_feedback_records;
    }

    private void setupTitle() {
        setTitle(getString(R.string.clfb_feedback_records));
    }

    private void initViews() {
        recyclerView = findViewById(R.id.fb_feedback_records_rv);
        alertView = findViewById(R.id.fb_alert);

        refreshLayout = findViewById(R.id.ptr_frame_layout);
        PullRefreshHeader refreshHeader = new PullRefreshHeader(this);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restart from the first page and drop old items so the response replaces the list
                // instead of extending it.
                page = 1;
                feedbacks.clear();
                loadFeedbacks();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        loadMoreView = new LoadMoreView(this, R.drawable.clfb_selector_shape_list_item_white_bg);
        loadMoreView.setOnMoreListener(new LoadMoreView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter advances before the request, so the callback sees the page it asked
                // for, e.g. 2 after one full page.
                page++;
                loadFeedbacks();
            }
        });
        loadMoreView.setListView(recyclerView);

        adapter = new FeedbackRecordsAdapter(this);
        adapter.setLoadMoreView(loadMoreView);
        adapter.setRecords(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The loading tip stays up until either callback dismisses it.
        tipsHelper.showLoading(getString(R.string.clfb_loading));
    }

    /**
     * Requests one page of the user's feedback, passing the page number and a page size of 10 as
     * strings, and updates the list, footer and alert view asynchronously.
     */
    private void loadFeedbacks() {
        ApiFactory
                .create(FeedbackApi.class)
                .getMyFeedbacks(String.valueOf(page), String.valueOf(10))
                .enqueue(new Callback<MyFeedbackResponse>() {
                    @Override
                    public void onResponse(Call<MyFeedbackResponse> call, Response<MyFeedbackResponse> response) {
                        // Returns early when isFinishingOrDestroyed reports the activity finishing or
                        // destroyed, so no views are touched after teardown.
                        if (isFinishingOrDestroyed()) {
                            return;
                        }

                        tipsHelper.dismiss();
                        // Ends the pull-to-refresh animation whether this load came from refresh,
                        // load-more or the first load.
                        refreshLayout.refreshComplete();

                        MyFeedbackResponse body = response.body();
                        if (body != null) {
                            // A missing data object or list is treated the same as no feedback at
                            // all, hiding the list and showing the no-content alert.
                            if (body.getData() == null || body.getData().getList() == null) {
                                loadMoreView.reset();
                                recyclerView.setVisibility(View.GONE);
                                alertView.showAlert("没有反馈", R.drawable.clfb_alert_no_content);
                            } else {
                                if (!body.getData().getList().isEmpty()) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    feedbacks.addAll(body.getData().getList());
                                    alertView.hide();
                                    // Fewer than 10 items means no further page exists, so the
                                    // footer is reset; a full page of 10 instead calls
                                    // showStatus(false) on the footer.
                                    if (body.getData().getList().size() < 10) {
                                        loadMoreView.reset();
                                    } else {
                                        loadMoreView.showStatus(false);
                                    }
                                    rebuildRecords();
                                } else {
                                    // An empty page only shows the no-content alert when it is
                                    // page 1; an empty later page, say page 3, leaves the rows
                                    // already on screen unchanged.
                                    if (body.getData().getList().isEmpty() && page == 1) {
                                        loadMoreView.reset();
                                        alertView.showAlert("没有反馈", R.drawable.clfb_alert_no_content);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            loadMoreView.reset();
                            recyclerView.setVisibility(View.GONE);
                            alertView.showAlert("没有反馈", R.drawable.clfb_alert_no_content);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyFeedbackResponse> call, Throwable t) {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }

                        tipsHelper.dismiss();
                        // On page 1 feedbacks is cleared here, so the rebuildRecords call below
                        // leaves records empty.
                        if (page == 1) {
                            feedbacks.clear();
                        }
                        refreshLayout.refreshComplete();
                        // On page 1 a network-error alert is shown; on later pages the footer
                        // instead offers a tap-to-reload message and the alert is hidden.
                        if (page == 1) {
                            alertView.showAlert(getString(R.string.clfb_network_error), R.drawable.clfb_alert_network_error);
                        } else {
                            loadMoreView.showMessage("点击重新加载", true);
                            alertView.hide();
                        }
                        rebuildRecords();
                    }
                });
    }

    /**
     * 重新构建反馈数据
     */
    private void rebuildRecords() {
        // Rebuilt from scratch on every call, so records always mirrors feedbacks exactly, with no
        // leftover rows.
        records.clear();

        for (MyFeedbackModel feedback : feedbacks) {
            // 问题
            records.add(toFeedbackRecord(feedback));
            // 回复
            for (MyFeedbackModel.FeedbackReplayModel reply : feedback.getReplyList()) {
                // Each feedback is followed directly by its own replies; feedback A with two
                // replies and feedback B with none gives the rows A, A-reply1, A-reply2, B.
                records.add(toReplyRecord(reply));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 将接口问题信息转为列表中的问题信息
     *
     * @param feedback 接口问题信息
     * @return 列表中的问题信息
     */
    private FeedbackRecordModel toFeedbackRecord(MyFeedbackModel feedback) {
        // Type 1 marks a question row; every field the list might show is copied over from the API
        // model.
        FeedbackRecordModel record = new FeedbackRecordModel();

        // 1：问题
        record.setType(1);
        record.setId(feedback.getId());
        record.setUid(feedback.getUid());
        record.setUserName(feedback.getUserName());
        record.setPhone(feedback.getPhone());
        record.setCarNumber(feedback.getCarNumber());
        record.setCategory(feedback.getCategory());
        record.setSubCategory(feedback.getSubCategory());
        record.setSubCategory3(feedback.getSubCategory3());
        record.setCategoryDesc(feedback.getCategoryDesc());
        record.setSubCategoryDesc(feedback.getSubCategoryDesc());
        record.setSubCategory3Desc(feedback.getSubCategory3Desc());
        record.setContent(feedback.getContent());
        record.setImageUrl(feedback.getImageUrl());
        record.setOpenUDID(feedback.getOpenUDID());
        record.setcTime(feedback.getcTime());

        return record;
    }

    /**
     * 将接口回复信息转为列表中的回复信息
     *
     * @param reply 接口回复信息
     * @return 列表中的回复信息
     */
    private FeedbackRecordModel toReplyRecord(MyFeedbackModel.FeedbackReplayModel reply) {
        // Type 2 marks a reply row; only the parent id, image, content, time and user name are
        // copied, and the other fields keep their defaults.
        FeedbackRecordModel record = new FeedbackRecordModel();

        // 2：回复
        record.setType(2);
        record.setFid(reply.getFid());
        record.setImageUrl(reply.getImageUrl());
        record.setContent(reply.getContent());
        record.setcTime(reply.getcTime());
        record.setUserName(reply.getUserName());

        return record;
    }
}
