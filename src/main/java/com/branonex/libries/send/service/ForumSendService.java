/*
 * Builds one multipart request from a draft: text fields for fid, content, type and each draft
 * extra, plus one file part per stored photo that still exists on disk. The request is enqueued
 * through ApiFactory and TopicApi. Its answer is mapped to onSuccess or onFailure, and onComplete
 * always follows either one.
 */
package com.branonex.libries.send.service;

import android.content.Context;
import android.text.TextUtils;

import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.send.service.callback.SendCallback;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a topic (forum, text, extras and photos of its forum's draft) as one multipart request to
 * the community host. The answer's data (the topic with its tid and fid) is the success model.
 */
public class ForumSendService extends BaseSendService<SuccessModel> {

    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    public ForumSendService(Context context) {
        super(context);
    }

    @Override
    public void sendTopic(final ForumDraftModel draft, final SendCallback<SuccessModel> callback) {
        callback.onStart(draft);
        Map<String, RequestBody> fields = new HashMap<>();
        // A null fid or content is sent as an empty text field rather than left out.
        fields.put("fid", RequestBody.create(TEXT, draft.getFid() == null ? "" : draft.getFid()));
        fields.put("content", RequestBody.create(TEXT, draft.getContent() == null ? "" : draft.getContent()));
        fields.put("type", RequestBody.create(TEXT, String.valueOf(draft.getType())));
        // Extras go in after the fixed fields, so an extra named fid, content or type replaces
        // that field's value.
        for (Map.Entry<String, String> e : draft.getDraftExtra().values.entrySet()) {
            fields.put(e.getKey(), RequestBody.create(TEXT, e.getValue()));
        }
        List<MultipartBody.Part> photos = new ArrayList<>();
        // Photos are looked up by forum id. A null path, or one that no longer points to a file,
        // is skipped, so a topic may go out with fewer photos than were saved.
        if (!TextUtils.isEmpty(draft.getFid())) {
            for (ForumDraftModel.Image image : SendManager.getSendClient(context).getImages(draft.getFid())) {
                File file = image.url == null ? null : new File(image.url);
                if (file != null && file.isFile()) {
                    // Every photo goes under the field name img[] with type image/jpeg, whatever
                    // its real format.
                    photos.add(MultipartBody.Part.createFormData("img[]", file.getName(), RequestBody.create(JPEG, file)));
                }
            }
        }
        ApiFactory.create(TopicApi.class).sendTopic(fields, photos).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // Success needs code 1 and an object in data. For example, {"code":1} with no data
                // falls to the next branch and is reported as a failure with code 1.
                if (body != null && body.has("code") && body.get("code").getAsInt() == 1 && body.has("data")
                        && body.get("data").isJsonObject()) {
                    callback.onSuccess(new SuccessModel(body.getAsJsonObject("data")));
                } else if (body != null && body.has("code")) {
                    // A missing or JSON-null msg falls back to the generic send-failed text.
                    String msg = body.has("msg") && !body.get("msg").isJsonNull() ? body.get("msg").getAsString() : "发送失败";
                    callback.onFailure(new FailModel(body.get("code").getAsInt(), msg));
                } else {
                    // A response without a parsed body, or a body with no code, is reported as
                    // code -1.
                    callback.onFailure(new FailModel(-1, "发送失败"));
                }
                callback.onComplete();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures, such as no connection or an unreadable answer, also use code
                // -1, but with a network-error message.
                callback.onFailure(new FailModel(-1, "网络错误，发送失败"));
                callback.onComplete();
            }
        });
    }
}
