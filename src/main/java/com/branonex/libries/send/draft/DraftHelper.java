package com.branonex.libries.send.draft;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.TopicImageModel;
import com.branonex.libries.send.util.GsonProvider;
import com.branonex.libries.topic.widget.SendGroupView;
import com.branonex.libries.topic.widget.SendMsgView;
import com.dratetia.libraries.clui.tips.TipsUtils;

import cn.branonex.user.storage.AccountStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads a topic being written out of the send screen's views into a draft record. */
public class DraftHelper {

    /** The text of the content (first) and its photos (second). */
    public static Pair<String, List<TopicImageModel>> collectContent(SendGroupView groupView) {
        return new Pair<>(groupView.getText(), groupView.getImages());
    }

    /** A topic must have some text; an empty one is refused with a tip. */
    public static boolean checkTitle(Context context, String content) {
        if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            TipsUtils.show(context, "输入内容不能为空");
            return false;
        }
        return true;
    }

    /**
     * Fills draft from the views: content, forum, the user, state (1 to send, 32 a saved draft),
     * extras and poll, and keeps its photos under the forum id. An automatic save of an empty topic
     * (no text, no photos) stores nothing and returns false.
     */
    public static boolean persistDraft(Context context, ForumDraftModel draft, SendMsgView.ForumView forumView,
                                       SendGroupView groupView, SendMsgView msgView, int state,
                                       Pair<String, List<TopicImageModel>> content, boolean isAuto) {
        boolean noPhotos = content.second == null || content.second.isEmpty();
        if (isAuto && TextUtils.isEmpty(content.first) && noPhotos) {
            return false;
        }
        draft.setContent(content.first);
        draft.setFid(forumView.getFid());
        draft.setForumName(forumView.getText().toString());
        draft.setUid(AccountStore.getUserId(context));
        draft.setState(state);
        draft.setCreateTime(System.currentTimeMillis());
        Map<String, String> extras = new HashMap<>(groupView.getExtras());
        if (groupView.getGroupId() != null) {
            extras.put("group_id", groupView.getGroupId());
        }
        if (msgView.pollView.getVoteCount() > 0) {
            extras.put("vote_options", TextUtils.join("\n", msgView.pollView.getOptions()));
        }
        draft.getDraftExtra().values.putAll(extras);
        draft.setExtraJson(extras.isEmpty() ? null : GsonProvider.getGson().toJson(extras));
        if (!TextUtils.isEmpty(draft.getFid())) {
            SendManager.getSendClient(context).clearImages(draft.getFid());
            SendManager.getSendClient(context).saveImages(content.second, draft.getFid());
        }
        return true;
    }
}
