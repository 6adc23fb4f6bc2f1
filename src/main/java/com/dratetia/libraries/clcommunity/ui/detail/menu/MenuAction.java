/*
 * Builds the topic menu for the current user and wires up its taps. invoke casts its three
 * arguments, calls showMenu and returns Unit. showMenu picks the menu parameters from the user's
 * topic role, then attaches a MenuItemClickListener that carries the parsed topic type.
 */
package com.dratetia.libraries.clcommunity.ui.detail.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.topic.TopicDetailResponse;
import com.dratetia.libraries.clcommunity.utils.AdminUtils;
import com.dratetia.libraries.clcommunity.utils.MenuFactory;
import com.dratetia.libraries.clui.dialog.MenuDialog;

final class MenuAction extends Lambda implements Function3 {
    final TopicMenuHelper helper;

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        showMenu((Context) obj, (TopicDetailResponse.Data) obj2, (ForumTopicModel) obj3);
        return Unit.INSTANCE;
    }

    public final void showMenu(Context context, TopicDetailResponse.Data data, ForumTopicModel forumTopicModel) {
        int parseInt;
        // A type that is not an integer ends the method here, so no menu parameters or click
        // listener are set.
        try {
            parseInt = Integer.parseInt(data.topic.getType());
        } catch (Exception e) {
            return;
        }
        // Role 1 passes the admin check and a manager power of 0, while role 4 passes false and
        // son_manager_power. Any other role keeps the earlier parameters but still gets the
        // listener. The last two flags come from bit 4 of topic_status and an if_flooding of "1".
        switch (AdminUtils.getTopicRole(context, forumTopicModel)) {
            case 1:
                this.helper.setMenuParams(MenuFactory.instance.create(context, data.user.uid, parseInt, data.user.is_ban, AdminUtils.isAdmin(context), 0, data.forum.auth, (data.topic.topic_status & 4) == 4, Intrinsics.areEqual("1", data.forum.if_flooding)));
                break;
            case 4:
                this.helper.setMenuParams(MenuFactory.instance.create(context, data.user.uid, parseInt, data.user.is_ban, false, data.topic.son_manager_power, data.forum.auth, (data.topic.topic_status & 4) == 4, Intrinsics.areEqual("1", data.forum.if_flooding)));
                break;
        }
        MenuDialog dialog = this.helper.getDialog();
        if (dialog != null) {
            dialog.setOnItemClickListener(new MenuItemClickListener(dialog, this, parseInt, context, data, forumTopicModel));
        }
    }

    MenuAction(TopicMenuHelper topicMenuHelper) {
        // 3 is the number of arguments the function takes.
        super(3);
        this.helper = topicMenuHelper;
    }
}
