/*
 * Acts on a tap in the topic menu according to the item's id. Most items open a confirmation
 * through the helper, worded by the current state, which comes from bits of the topic type (or of
 * topic_status for item 12). The other items open the classify screen, start editing after a login
 * check, or show a download prompt. The dialog is dismissed after every tap.
 */
package com.dratetia.libraries.clcommunity.ui.detail.menu;

import android.app.Activity;
import android.content.Context;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.topic.TopicDetailResponse;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity;
import com.dratetia.libraries.clcommunity.utils.LoginUtils;
import com.dratetia.libraries.clcommunity.widget.DownloadAppDialog;
import com.dratetia.libraries.clui.dialog.MenuDialog;
import com.google.gson.Gson;

final class MenuItemClickListener implements MenuDialog.OnItemClickListener {
    final MenuDialog dialog;
    final MenuAction action;
    // the topic's type value, checked bit by bit below
    final int topicType;
    final Context context;
    final TopicDetailResponse.Data data;
    final ForumTopicModel topicModel;

    @Override
    public final void onClickPb(int pos) {
        int itemId = dialog.getItemId(pos);
        String name;
        // The noun put into the delete and lock messages: activity in activity mode, topic
        // otherwise.
        if (TopicMenuHelper.isActivityMode(action.helper)) {
            name = "活动";
        } else {
            name = "话题";
        }
        switch (itemId) {
            case 1:
                // Each state is one bit of topicType: 1 is pinned, 8 is featured and 0x20 is
                // locked. For example, a type of 9 has bits 1 and 8 set, so item 1 asks to unpin
                // and item 2 asks to remove the featured mark.
                if ((topicType & 1) > 0) {
                    TopicMenuHelper.showConfirmDialog(action.helper, "确定取消置顶?", itemId, topicType);
                    break;
                }
                TopicMenuHelper.showConfirmDialog(action.helper, "确定置顶?", itemId, topicType);
                break;
            case 2:
                if ((topicType & 8) > 0) {
                    TopicMenuHelper.showConfirmDialog(action.helper, "确定取消加精?", itemId, topicType);
                    break;
                }
                TopicMenuHelper.showConfirmDialog(action.helper, "确定加精?", itemId, topicType);
                break;
            case 3:
                TopicMenuHelper.showConfirmDialog(action.helper, "确定推荐为示例精选?", itemId, topicType);
                break;
            case 4:
                // When bit 4 is already set, no confirmation is shown and the tap only closes the
                // dialog.
                if ((4 & topicType) <= 0) {
                    TopicMenuHelper.showConfirmDialog(action.helper, String.format("确定删除此%s?", name), itemId, topicType);
                }
                break;
            case 5:
                // An is_ban of 0 offers to delete and ban the user; any other value offers to lift
                // the ban.
                if (data.user.is_ban == 0) {
                    TopicMenuHelper.showConfirmDialog(action.helper, "确定删除并关小黑屋?", itemId, topicType);
                    break;
                }
                TopicMenuHelper.showConfirmDialog(action.helper, "取消关闭小黑屋?", itemId, topicType);
                break;
            case 6:
                // Does nothing when the helper holds no classify topic.
                if (TopicMenuHelper.getClassifyTopic(action.helper) != null) {
                    ForumClassifyActivity.Companion.start(context, TopicMenuHelper.getClassifyTopic(action.helper));
                }
                break;
            case 7:
                if ((topicType & 0x20) > 0) {
                    TopicMenuHelper.showConfirmDialog(action.helper, String.format("确定取消锁定%s?", name), itemId, topicType);
                    break;
                }
                TopicMenuHelper.showConfirmDialog(action.helper, String.format("确定锁定%s?", name), itemId, topicType);
                break;
            case 9:
                // The edit listener receives the topic serialized to JSON with Gson, and only
                // after login succeeds. That can happen after the dialog has already been
                // dismissed below.
                LoginUtils.Companion.checkLogin(context, new LoginUtils.Companion.LoginCallback() {
                    @Override
                    public void loginSuccess() {
                        TopicMenuHelper.ActionListener listener = TopicMenuHelper.getListener(MenuItemClickListener.this.action.helper);
                        if (listener != null) {
                            listener.onEditTopic(MenuItemClickListener.this.context, new Gson().toJson(MenuItemClickListener.this.data.topic));
                        }
                    }
                });
                break;
            case 11:
                // The cast requires the context given to this listener to be an Activity.
                DownloadAppDialog.show((Activity) context, "更多功能，请下载安装示例社区，一切精彩尽在示例！", null);
                break;
            case 12:
                // Unlike the other items, this reads bit 4 of the topic model's topic_status
                // rather than topicType.
                if ((topicModel.topic_status & 4) == 4) {
                    TopicMenuHelper.showConfirmDialog(action.helper, "确定移出闲聊区吗?", itemId, topicType);
                    break;
                }
                TopicMenuHelper.showConfirmDialog(action.helper, "确定移到闲聊区吗?", itemId, topicType);
                break;
            // Ids without a case, such as 8 or 10, only close the dialog.
            default:
                break;
        }
        dialog.dismiss();
    }

    MenuItemClickListener(MenuDialog dialog, MenuAction action, int topicType, Context context,
            TopicDetailResponse.Data data, ForumTopicModel topicModel) {
        this.dialog = dialog;
        this.action = action;
        this.topicType = topicType;
        this.context = context;
        this.data = data;
        this.topicModel = topicModel;
    }
}
