/*
 * Edits an already-published topic. onCreate swaps in TopicEditService as the sync service.
 * initViews reads the topic from the arguments, finishing the screen if it is absent. It then
 * fills the editor and option panel from the topic into a fresh draft. On submit, prepareParams
 * adds a del_sound flag, and shouldFinishAfterSync stamps the topic's fid and tid on the draft.
 * onSubmitResult shows the outcome and, on code 1, broadcasts the updated topic and closes. The
 * tag count written by populateFields is the same view read by putDelSoundFlag.
 */
package com.dratetia.libraries.clcommunity.ui.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import com.dratetia.libraries.clcommunity.model.topic.TopicResponse;
import com.dratetia.libraries.clcommunity.utils.ActivityUtils;
import com.dratetia.support.clchelunhelper.misc.StringUtils;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.TopicImageModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.topic.fragment.SyncTopicFragment;
import com.branonex.libries.topic.model.TagModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditFragment extends SyncTopicFragment<TopicResponse> {

    private ForumTopicModel topic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so TopicEditService replaces whatever service the parent
        // set up and handles this screen's submissions.
        syncService = new TopicEditService(getContext());
    }

    @Override
    protected void initViews() {

        // getArguments is used without a null check; only a missing topic is handled.
        topic = getArguments().getParcelable("tag_topic_model");
        if (topic == null) {
            getActivity().finish();
            return;
        }

        optionsPanel.moreOptionView.setVisibility(View.GONE);

        // A blank draft; fid and tid are set on it later, in shouldFinishAfterSync.
        forumDraft = new ForumDraftModel();
        populateFields();
        optionsPanel.addCarButton.setVisibility(View.GONE);
        titleBar.setMiddleTitle("编辑话题");
    }

    @Override
    protected void onSubmitResult(TopicResponse topicResponse) {

        super.onSubmitResult(topicResponse);
        // Stops here if the fragment finished while the request was running, so the dialog and
        // activity are not touched.
        if (ActivityUtils.isFragmentFinished(this)) {
            return;
        }

        // The success message is shown before the code is checked; a code other than 1 then
        // replaces it with the server's message through showFail.
        tipDialog.showSuccess("提交成功");
        if (topicResponse.getCode() == 1) {

            Intent intent = new Intent("action_update_topic");
            // The updated topic is attached only when data is present; otherwise receivers get the
            // action with no extra.
            if (topicResponse.getData() != null) {
                intent.putExtra("action_update_topic_extral", topicResponse.getData().getTopic());
            }
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            getActivity().finish();
        } else {
            tipDialog.showFail(topicResponse.getMsg(), false);
        }
    }

    @Override
    protected void onSyncFailed(FailModel resultModel) {
        super.onSyncFailed(resultModel);
        // The loading indicator is hidden on failure; the screen stays open.
        tipDialog.hideLoading();
    }

    @Override
    protected void prepareParams() {
        // The callback is registered before the inherited preparation runs, so the del_sound entry
        // is in place when it does.
        syncService.setParamsCallback((draftModel, map) -> putDelSoundFlag(draftModel, map));
        super.prepareParams();
    }

    private void putDelSoundFlag(ForumDraftModel draftModel, Map stringParams) {
        String audioTime = optionsPanel.tagCountView.getText().toString();
        // del_sound is "1" only when the topic has media and tagCountView's text equals "0". For
        // example, with media present and the text "3", the value is "0".
        stringParams.put("del_sound", topic.media != null && TextUtils.equals(audioTime, "0") ? "1" : "0");
    }

    @Override
    protected boolean shouldFinishAfterSync() {
        // The draft carries the topic's forum and topic ids so the edit targets the existing
        // topic; returning true lets the inherited flow finish.
        forumDraft.setFid(topic.fid);
        forumDraft.setTid(topic.tid);
        return true;
    }

    private void populateFields() {

        contentEditor.setTextHint((CharSequence) "内容");
        contentEditor.setText(StringUtils.nullToEmpty(topic.content));
        // At-friend JSON is parsed only when both the loaded content and at_friend are non-empty.
        // A null parse result is ignored.
        if (!TextUtils.isEmpty(contentEditor.getContentText().toString())
                && !TextUtils.isEmpty(topic.at_friend)) {
            Map<String, String> at_info = com.dratetia.support.json.GsonHolder.getGson().fromJson(topic.at_friend,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            if (at_info != null) {
                contentEditor.setAtFriends(at_info);
            }
        }

        List<TopicImageModel> sendContentModels = new ArrayList<>();
        List<ForumDraftModel.Image> images = new ArrayList<>();

        List<ImageModel> mImgModels = topic.img;
        // Null entries are skipped. Two lists are built in step, but only images reaches the
        // editor; sendContentModels serves as the non-empty test.
        if (mImgModels != null && mImgModels.size() != 0) {

            for (ImageModel item : mImgModels) {

                if (item != null) {

                    TopicImageModel imageModel = new TopicImageModel(item.url, item.description);
                    sendContentModels.add(imageModel);

                    ForumDraftModel.Image image = new ForumDraftModel.Image();
                    image.setDescription(item.description);
                    image.setUrl(item.url);
                    images.add(image);
                }
            }
        }

        if (sendContentModels.size() != 0) {
            contentEditor.setImages(images);
        }

        if (topic.media != null) {
            String audio = topic.media.getUrl();
            if (!TextUtils.isEmpty(audio)) {
                // Audio is restored only when the media has a non-empty URL; sound_time is
                // converted with StringUtils.parseIntOrZero.
                optionsPanel.audioView.setAudio(StringUtils.parseIntOrZero(topic.media.getSound_time()), audio);
            }
        }

        // A topic that already has vote options cannot add a vote, so the button is hidden.
        // Likewise, any long or short video hides the video button.
        if (topic.getVote_options() != null && !topic.getVote_options().isEmpty()) {
            optionsPanel.voteButton.setVisibility(View.GONE);
        } else {
            optionsPanel.voteButton.setVisibility(View.VISIBLE);
        }

        if ((topic.long_video != null && !topic.long_video.isEmpty())
                || (topic.short_video != null && !topic.short_video.isEmpty())) {

            optionsPanel.videoButton.setVisibility(View.GONE);
        } else {

            optionsPanel.videoButton.setVisibility(View.VISIBLE);
        }


        ArrayList<TagModel> selectedTags = new ArrayList<>();
        // The selected tags and count are changed only when the topic has tags. Inside this branch
        // size is at least 1, so three tags show "3".
        if (topic.tags != null && !topic.tags.isEmpty()) {
            for (TagWrapper tagWrapper : topic.tags) {
                selectedTags.add(new TagModel(tagWrapper.getId(), tagWrapper.getName()));
            }
            optionsPanel.selectedTags = selectedTags;
            int size = selectedTags.size();
            if (size > 0) {
                optionsPanel.tagCountView.setText(String.valueOf(size));
                optionsPanel.tagCountView.setVisibility(View.VISIBLE);
            } else {
                optionsPanel.tagCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isSyncEnabled() {
        // Returning false is this screen's answer to the inherited sync-enabled check.
        return false;
    }
}
