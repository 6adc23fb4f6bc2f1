/*
 * Shows a topic or activity detail through the inherited single-topic screen, closes the host
 * activity when there is no topic id, and adds topic deletion through the API. Deletion shows a
 * loading dialog. On a response code of 1 it closes the screen and broadcasts
 * "action_send_topic_end" so local receivers can react.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.model.base.ApiResponse;
import com.dratetia.libraries.clcommunity.utils.ActivityUtils;

/**
 * 贴子和活动详细
 */

public class FragmentTopicDetail extends FragmentSingleTopic {

    /**
     * Stores the ids and the position flag in the argument bundle under "tid", "fid", "lcId",
     * "replyId" and "isPosition". Callers may add more keys, as the detail activity does with
     * "from".
     */
    public static FragmentTopicDetail newInstance(String tid, String fid, String lcId, String replyId, boolean isPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("tid", tid);
        bundle.putString("fid", fid);
        bundle.putString("lcId", lcId);
        bundle.putString("replyId", replyId);
        bundle.putBoolean("isPosition", isPosition);

        FragmentTopicDetail fragment = new FragmentTopicDetail();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The finished check keeps finish from being called twice, and the parent's view is
        // created and returned either way.
        if (topicId == null && !ActivityUtils.isActivityFinished(getActivity())) {
            getActivity().finish();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Loading starts only when a topic id exists; otherwise the host activity is closed.
        if (topicId == null && !ActivityUtils.isActivityFinished(getActivity())) {
            getActivity().finish();
        } else {
            loadTopic();
        }
    }


    @Override
    protected void deleteTopic(int mode, String reason) {
        dialogs.showLoading("正在提交...");
        api.deleteTopic(topicId, reason, mode).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse body = response.body();
                if (body != null && body.getCode() == 1) {
                    dialogs.showToast("删除成功");

                    getActivity().finish();

                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_send_topic_end"));
                } else {
                    // A null body falls back to the HTTP status message, and a non-null body to
                    // the server's own message.
                    dialogs.showError(body == null ? response.message() : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable e) {
                dialogs.dismissLoading();
            }
        });
    }
}
