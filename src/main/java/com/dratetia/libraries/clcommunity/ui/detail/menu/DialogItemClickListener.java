/*
 * Handles a tap in a menu dialog by reading the item's text and turning the dialog mode into a
 * flag (mode 2 gives 1, any other mode gives 0). It passes both to the helper's listener as an
 * activity action or a topic action, depending on the helper's mode.
 */
package com.dratetia.libraries.clcommunity.ui.detail.menu;

import com.dratetia.libraries.clui.dialog.MenuDialog;

final class DialogItemClickListener implements MenuDialog.OnItemClickListener {
    final MenuDialog dialog;
    final TopicMenuHelper helper;

    @Override
    public final void onClickPb(int pos) {
        String title = this.dialog.getItemText(pos);
        int i = this.dialog.getMode() == 2 ? 1 : 0;
        if (TopicMenuHelper.isActivityMode(helper)) {
            TopicMenuHelper.ActionListener listener = TopicMenuHelper.getListener(helper);
            if (listener != null) {
                listener.onActivityAction(i, title);
            }
        } else {
            TopicMenuHelper.ActionListener listener = TopicMenuHelper.getListener(helper);
            if (listener != null) {
                listener.onTopicAction(i, title);
            }
        }
        // Dismissed whether or not a listener is set.
        this.dialog.dismiss();
    }

    DialogItemClickListener(MenuDialog dialog, TopicMenuHelper topicMenuHelper) {
        this.dialog = dialog;
        this.helper = topicMenuHelper;
    }
}
