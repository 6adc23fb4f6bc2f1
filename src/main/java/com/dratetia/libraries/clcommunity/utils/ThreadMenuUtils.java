/*
 * Builds moderation option menus for forum replies and threads. The builders live in the nested
 * Factory and are reached through the static factory field. Most overloads create MenuListItem
 * entries whose ids are fixed numbers and whose titles switch on bits of a state value. They then
 * choose which entries to show from a flag mask or from defaults, and wrap the list in a
 * MenuListDialog. One overload returns a plain confirm AlertDialog instead. No state is kept
 * between calls, so every call builds a fresh item list.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.libraries.clui.dialog.DialogBuilderUtils;
import com.dratetia.libraries.clui.dialog.MenuListDialog;
import com.dratetia.libraries.clui.dialog.menu.MenuListItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 类描述：话题选项工具类，对修改删除等操作的选项进行构建
 */
public final class ThreadMenuUtils {

    /**
     * Shared Factory instance built through the marker constructor with a null marker. Because the
     * no-argument constructor is private, outside code reaches the builders through this field.
     */
    public static final Factory factory = new Factory(null);

    public static final class Factory {
        private Factory() {

        }

        /**
         * The marker argument is never read; the constructor only delegates to the private
         * no-argument constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds the reply moderation menu with at most two entries, delete and blacklist. Here
         * black picks the blacklist title, and state picks which entries appear.
         */
        public final MenuListDialog createMenu(final Context context, final int black,
                                               final int state) {
            final java.util.List<MenuListItem> items = new java.util.ArrayList();

            // 删除
            final MenuListItem deleteItem = new MenuListItem();
            deleteItem.setTitle("删除回复");
            // Within this menu delete is id 1 and blacklist is id 2. These differ from the thread
            // menus, where the same actions use ids 4 and 5.
            deleteItem.setId(1);
            // 小黑屋
            final MenuListItem blacklistItem = new MenuListItem();
            blacklistItem.setId(2);
            // Only 0 gives the "delete and blacklist" title. Any other value, negative included,
            // gives the "cancel blacklist" title.
            if (black == 0) {
                blacklistItem.setTitle("删除并关小黑屋");
            } else {
                blacklistItem.setTitle("取消关闭小黑屋");
            }

            // 有标记时只显示标记中的选项，否则全部显示
            if (state > 0) {
                // A positive state acts as a filter: bit 8 shows delete and bit 16 shows
                // blacklist. For example, 24 shows both, 16 shows only blacklist, and 4 is
                // positive but has neither bit, so the dialog gets an empty list.
                if ((state & 8) == 8) {
                    items.add(deleteItem);
                }
                if ((state & 16) == 16) {
                    items.add(blacklistItem);
                }
            } else {
                // Zero or negative state takes this branch and shows both entries, delete first.
                items.add(deleteItem);
                items.add(blacklistItem);

            }
            // The dialog receives the items in the order they were added.
            return new MenuListDialog(context, items);
        }

        /**
         * @param ownerId      与当前用户id相同时可显示编辑、删除
         * @param state        当前状态
         * @param black        小黑屋状态
         * @param visibleState 可见选项标记，为0时显示默认选项
         * @param isChatArea   是否属于闲聊区
         * @param isChangeChat 是否显示闲聊区选项
         */
        public final MenuListDialog createMenu(final Context context, final String ownerId,
                                               final int state, final int black, final boolean tag,
                                               final int visibleState, final int type,
                                               final boolean isChatArea, final boolean isChangeChat) {
            // Every candidate item is built first, whether or not it is shown. The visibleState or
            // default branch further down then decides which items go into the list and in what
            // order.
            final java.util.List<MenuListItem> items = new java.util.ArrayList();
            // Bit 0x800 of state marks an activity. The chosen noun is inserted into the edit,
            // move, lock and delete titles.
            final boolean isActivity = (state & 0x800) == 0x800;
            final java.lang.String title = isActivity ? "活动" : "话题";

            //置顶
            final MenuListItem topItem = new MenuListItem();
            topItem.setId(1);
            // Bit 1 of state switches the pin entry to its cancel title. The essence entry (bit
            // 8), lock entry (bit 0x20) and delete entry (bit 4) switch their titles the same way
            // below.
            if ((state & 1) > 0) {
                topItem.setTitle("取消置顶");
            } else {
                topItem.setTitle("置顶");
            }
            //精华
            final MenuListItem essenceItem = new MenuListItem();
            essenceItem.setId(2);
            if ((state & 8) > 0) {
                essenceItem.setTitle("取消加精");
            } else {
                essenceItem.setTitle("加精");
            }

            //入精选
            final MenuListItem recommendItem = new MenuListItem();
            recommendItem.setId(3);
            recommendItem.setTitle("推荐为车轮精选");


            //修改标签
            final MenuListItem tagItem = new MenuListItem();
            tagItem.setId(10);
            tagItem.setTitle("修改话题标签");

            //编辑
            final MenuListItem editItem = new MenuListItem();
            editItem.setId(9);
            final java.lang.String editFormat = "编辑%s";
            final Object[] editArgs = new Object[]{title};
            // The one-element argument array is copied and passed to the format string. For a
            // non-activity thread the result is "编辑话题".
            String editTitle = java.lang.String.format(editFormat, java.util.Arrays.copyOf(editArgs, editArgs.length));
            editItem.setTitle(editTitle);
            //移动
            final MenuListItem moveItem = new MenuListItem();
            final java.lang.String moveFormat = "移动%s";
            final Object[] moveArgs = new Object[]{title};
            String moveTitle = java.lang.String.format(moveFormat, java.util.Arrays.copyOf(moveArgs, moveArgs.length));
            moveItem.setTitle(moveTitle);
            // The move entry gets id 6 after its title is set. The ids in this menu are 1 to 7 and
            // 9 to 12, each used once.
            moveItem.setId(6);
            //锁定
            final MenuListItem lockItem = new MenuListItem();
            lockItem.setId(7);
            if ((state & 0x20) > 0) {
                final java.lang.String lockCancelFormat = "取消锁定%s";
                final Object[] lockCancelArgs = new Object[]{title};
                String lockCancelTitle = java.lang.String.format(lockCancelFormat,
                        java.util.Arrays.copyOf(lockCancelArgs, lockCancelArgs.length));
                lockItem.setTitle(lockCancelTitle);
            } else {
                final java.lang.String lockFormat = "锁定%s";
                final Object[] lockArgs = new Object[]{title};
                String lockTitle = java.lang.String.format(lockFormat, java.util.Arrays.copyOf(lockArgs, lockArgs.length));
                lockItem.setTitle(lockTitle);
            }
            //删除
            final MenuListItem deleteItem = new MenuListItem();
            deleteItem.setId(4);
            if ((state & 4) == 4) {
                // When state bit 4 is set, the entry still carries id 4, but its title reports the
                // thread as already deleted instead of offering deletion.
                deleteItem.setTitle("已删除");
            } else {
                final java.lang.String deleteFormat = "删除%s";
                final Object[] deleteArgs = new Object[]{title};
                String deleteTitle = java.lang.String.format(deleteFormat,
                        java.util.Arrays.copyOf(deleteArgs, deleteArgs.length));
                deleteItem.setTitle(deleteTitle);
            }
            //小黑屋
            final MenuListItem blacklistItem = new MenuListItem();
            blacklistItem.setId(5);
            if (black == 0) {
                blacklistItem.setTitle("删除并关小黑屋");
            } else {
                blacklistItem.setTitle("取消关闭小黑屋");
            }
            // 转换为普通话题
            final MenuListItem toGeneralTopic = new MenuListItem();
            toGeneralTopic.setId(11);
            toGeneralTopic.setTitle("置为普通话题");

            // 闲聊区
            final MenuListItem removeChatArea = new MenuListItem();
            removeChatArea.setId(12);
            // The title reflects the current area: "move into" when isChatArea is false, "move
            // out" when it is true. The entry is only added at the end when isChangeChat is true.
            if (!isChatArea) {
                removeChatArea.setTitle("移到闲聊区");
            } else {
                removeChatArea.setTitle("移出闲聊区");
            }

            // 按可见选项标记添加
            if (visibleState != 0) {
                // A nonzero visibleState selects entries by bit: 2 pin, 1 essence, 4 recommend,
                // 256 tag, 512 edit (type 1 only), 64 move, 128 lock, 16 blacklist, 8 delete. The
                // list order follows the order of these checks, not the bit values. For example,
                // 11 (8+2+1) with type 0 and a non-owner gives pin, essence, delete.
                if ((visibleState & 2) > 0) {
                    items.add(topItem);
                }
                if ((visibleState & 1) > 0) {
                    items.add(essenceItem);
                }
                if ((visibleState & 4) > 0) {
                    items.add(recommendItem);
                }
                // Outside type 1, bit 256 adds the tag entry. Edit appears only when ownerId
                // equals the user id from UserPrefs, and a null ownerId never matches.
                if (type != 1) {
                    if ((visibleState & 256) > 0) {
                        items.add(tagItem);
                    }
                    if (ownerId != null && kotlin.jvm.internal.Intrinsics
                            .areEqual(ownerId, UserPrefs.getUserId(context))) {
                        items.add(editItem);
                    }
                } else {
                    // For type 1 the tag entry is added first so that bit 512 can take it out
                    // again. With 256|512 only edit remains. An owner without bit 512 gets both
                    // tag and edit.
                    if ((visibleState & 256) > 0) {
                        items.add(tagItem);
                    }
                    if ((visibleState & 512) > 0) {
                        items.add(editItem);
                        items.remove(tagItem);
                    } else if (ownerId != null && kotlin.jvm.internal.Intrinsics
                            .areEqual(ownerId, UserPrefs.getUserId(context))) {
                        items.add(editItem);
                    }
                }
                if ((visibleState & 64) > 0) {
                    items.add(moveItem);
                }
                if ((visibleState & 128) > 0) {
                    items.add(lockItem);
                }

                if ((visibleState & 16) > 0) {
                    items.add(blacklistItem);
                }
                // Delete is shown when bit 8 is set. Without bit 8 it is still shown to the
                // thread's owner, so owners can always delete their own thread.
                if ((visibleState & 8) > 0) {
                    items.add(deleteItem);
                } else {
                    if (ownerId != null && kotlin.jvm.internal.Intrinsics
                            .areEqual(ownerId, UserPrefs.getUserId(context))) {
                        items.add(deleteItem);
                    }
                }
            } else {
                // With no visibleState flags the default menu always starts with pin, essence and
                // recommend, and always ends with lock, delete and blacklist. Only the middle part
                // depends on the activity bit, type and tag.
                items.add(topItem);
                items.add(essenceItem);
                items.add(recommendItem);
                // Activities skip the tag and owner checks and always get edit and move.
                if (isActivity) {
                    items.add(editItem);
                    items.add(moveItem);
                } else {
                    if (type != 1) {
                        // A true tag gives edit to everyone and no tag entry. A false tag gives
                        // the tag entry, and edit only to the owner.
                        if (tag) {
                            items.add(editItem);
                        } else {
                            items.add(tagItem);
                            if (ownerId != null && kotlin.jvm.internal.Intrinsics
                                    .areEqual(ownerId, UserPrefs.getUserId(context))) {
                                items.add(editItem);
                            }
                        }
                    } else {
                        // Type 1 threads get edit regardless of owner.
                        items.add(editItem);
                    }
                    items.add(moveItem);
                }
                items.add(lockItem);
                items.add(deleteItem);
                items.add(blacklistItem);
                // The convert-to-normal entry needs both state bit 0x100 and a true tag. It is
                // only offered in the default branch.
                if ((state & 0x100) > 0 && tag) {
                    items.add(toGeneralTopic);
                }
            }
            // The chat-area entry is appended last in both branches, so it always ends the list
            // when shown.
            if (isChangeChat) {
                items.add(removeChatArea);
            }
            return new MenuListDialog(context, items);

        }

        /**
         * Same selection rules as the nine-argument overload, with no tag entry (id 10) and no
         * chat-area entry (id 12). As a result, visibleState bit 256 has no effect here, and in
         * the default branch a non-activity thread with a false tag gets edit only for its owner.
         */
        public final MenuListDialog createMenu(final Context context, final String ownerId,
                                               final int state, final int black, final boolean tag,
                                               final int visibleState, final int type) {
            final java.util.List<MenuListItem> items = new java.util.ArrayList();
            // Bit 0x800 picks the activity or thread noun, exactly as in the overload above.
            final boolean isActivity = (state & 0x800) == 0x800;
            final java.lang.String title = isActivity ? "活动" : "话题";

            //置顶
            final MenuListItem topItem = new MenuListItem();
            topItem.setId(1);
            if ((state & 1) > 0) {
                topItem.setTitle("取消置顶");
            } else {
                topItem.setTitle("置顶");
            }
            //精华
            final MenuListItem essenceItem = new MenuListItem();
            essenceItem.setId(2);
            if ((state & 8) > 0) {
                essenceItem.setTitle("取消加精");
            } else {
                essenceItem.setTitle("加精");
            }

            //入精选
            final MenuListItem recommendItem = new MenuListItem();
            recommendItem.setId(3);
            recommendItem.setTitle("推荐为车轮精选");

            //编辑
            final MenuListItem editItem = new MenuListItem();
            editItem.setId(9);
            final java.lang.String editFormat = "编辑%s";
            final Object[] editArgs = new Object[]{title};
            String editTitle = java.lang.String.format(editFormat, java.util.Arrays.copyOf(editArgs, editArgs.length));
            editItem.setTitle(editTitle);
            //移动
            final MenuListItem moveItem = new MenuListItem();
            final java.lang.String moveFormat = "移动%s";
            final Object[] moveArgs = new Object[]{title};
            String moveTitle = java.lang.String.format(moveFormat, java.util.Arrays.copyOf(moveArgs, moveArgs.length));
            moveItem.setTitle(moveTitle);
            moveItem.setId(6);
            //锁定
            final MenuListItem lockItem = new MenuListItem();
            lockItem.setId(7);
            if ((state & 0x20) > 0) {
                final java.lang.String lockCancelFormat = "取消锁定%s";
                final Object[] lockCancelArgs = new Object[]{title};
                String lockCancelTitle = java.lang.String.format(lockCancelFormat,
                        java.util.Arrays.copyOf(lockCancelArgs, lockCancelArgs.length));
                lockItem.setTitle(lockCancelTitle);
            } else {
                final java.lang.String lockFormat = "锁定%s";
                final Object[] lockArgs = new Object[]{title};
                String lockTitle = java.lang.String.format(lockFormat, java.util.Arrays.copyOf(lockArgs, lockArgs.length));
                lockItem.setTitle(lockTitle);
            }
            //删除
            final MenuListItem deleteItem = new MenuListItem();
            deleteItem.setId(4);
            if ((state & 4) == 4) {
                deleteItem.setTitle("已删除");
            } else {
                final java.lang.String deleteFormat = "删除%s";
                final Object[] deleteArgs = new Object[]{title};
                String deleteTitle = java.lang.String.format(deleteFormat,
                        java.util.Arrays.copyOf(deleteArgs, deleteArgs.length));
                deleteItem.setTitle(deleteTitle);
            }
            //小黑屋
            final MenuListItem blacklistItem = new MenuListItem();
            blacklistItem.setId(5);
            if (black == 0) {
                blacklistItem.setTitle("删除并关小黑屋");
            } else {
                blacklistItem.setTitle("取消关闭小黑屋");
            }
            // 转换为普通话题
            final MenuListItem toGeneralTopic = new MenuListItem();
            toGeneralTopic.setId(11);
            toGeneralTopic.setTitle("置为普通话题");

            // 按可见选项标记添加
            if (visibleState != 0) {
                if ((visibleState & 2) > 0) {
                    items.add(topItem);
                }
                if ((visibleState & 1) > 0) {
                    items.add(essenceItem);
                }
                if ((visibleState & 4) > 0) {
                    items.add(recommendItem);
                }
                // Outside type 1 edit depends only on ownership. In type 1, bit 512 shows edit to
                // anyone, and without it ownership decides again.
                if (type != 1) {
                    if (ownerId != null && kotlin.jvm.internal.Intrinsics
                            .areEqual(ownerId, UserPrefs.getUserId(context))) {
                        items.add(editItem);
                    }
                } else {
                    // Without tag handling there is nothing to remove, so bit 512 only adds edit.
                    if ((visibleState & 512) > 0) {
                        items.add(editItem);
                    } else if (ownerId != null && kotlin.jvm.internal.Intrinsics
                            .areEqual(ownerId, UserPrefs.getUserId(context))) {
                        items.add(editItem);
                    }
                }
                if ((visibleState & 64) > 0) {
                    items.add(moveItem);
                }
                if ((visibleState & 128) > 0) {
                    items.add(lockItem);
                }

                if ((visibleState & 16) > 0) {
                    items.add(blacklistItem);
                }
                // As above, a thread's owner still sees delete even when bit 8 is clear.
                if ((visibleState & 8) > 0) {
                    items.add(deleteItem);
                } else {
                    if (ownerId != null && kotlin.jvm.internal.Intrinsics
                            .areEqual(ownerId, UserPrefs.getUserId(context))) {
                        items.add(deleteItem);
                    }
                }
            } else {
                items.add(topItem);
                items.add(essenceItem);
                items.add(recommendItem);
                if (isActivity) {
                    items.add(editItem);
                    items.add(moveItem);
                } else {
                    if (type != 1) {
                        if (tag) {
                            items.add(editItem);
                        } else {
                            // This is the branch where the nine-argument overload also adds the
                            // tag entry. Here only the owner check remains.
                            if (ownerId != null && kotlin.jvm.internal.Intrinsics
                                    .areEqual(ownerId, UserPrefs.getUserId(context))) {
                                items.add(editItem);
                            }
                        }
                    } else {
                        items.add(editItem);
                    }
                    items.add(moveItem);
                }
                items.add(lockItem);
                items.add(deleteItem);
                items.add(blacklistItem);
                // The convert-to-normal entry again needs state bit 0x100 together with a true
                // tag.
                if ((state & 0x100) > 0 && tag) {
                    items.add(toGeneralTopic);
                }
            }
            return new MenuListDialog(context, items);

        }

        /**
         * Confirm dialog that shows the message as its title. Cancel has no listener and only
         * closes the dialog, so the listener hears only the confirm button.
         */
        public final AlertDialog createMenu(Context context, String message,
                                            DialogInterface.OnClickListener listener) {
            final AlertDialog alertDialog = DialogBuilderUtils.build(context).setTitle(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", listener)
                    .create();
            return alertDialog;
        }

        /**
         * 创建编辑、删除菜单
         */
        public final MenuListDialog createMenu(final Context context,
                                               final boolean isActivity) {

            // Unlike the builders above, no id is set on these items. The list order is fixed,
            // with edit first and delete second, and both entries use the same colour resource.
            final java.util.List<MenuListItem> items = new java.util.ArrayList();

            // The noun follows the isActivity argument directly, not a state bit.
            final MenuListItem editItem = new MenuListItem(
                    isActivity ? "编辑活动" : "编辑话题", R.color.clcom_forum_dan_blue);
            final MenuListItem deleteItem = new MenuListItem(
                    isActivity ? "删除活动" : "删除话题", R.color.clcom_forum_dan_blue);

            items.add(editItem);
            items.add(deleteItem);

            return new MenuListDialog(context, items);
        }

        /**
         * 创建删除、关小黑屋原因菜单
         */
        public final MenuListDialog createMenu(final Context context) {
            // Seven reason entries in a fixed order, each with the same colour resource and no id
            // set.
            final java.util.List<MenuListItem> items = new java.util.ArrayList();

            final MenuListItem repeatItem = new MenuListItem(
                    "重复帖", R.color.clcom_forum_dan_blue);
            final MenuListItem offTopicItem = new MenuListItem(
                    "与本会主题不符", R.color.clcom_forum_dan_blue);
            final MenuListItem spamItem = new MenuListItem(
                    "违规刷帖、刷回复", R.color.clcom_forum_dan_blue);
            final MenuListItem adItem = new MenuListItem(
                    "广告、骚扰信息", R.color.clcom_forum_dan_blue);
            final MenuListItem attackItem = new MenuListItem(
                    "人身攻击、不文明用语", R.color.clcom_forum_dan_blue);
            final MenuListItem obsceneItem = new MenuListItem(
                    "色情、不雅内容", R.color.clcom_forum_dan_blue);
            final MenuListItem politicsItem = new MenuListItem(
                    "政治、敏感内容", R.color.clcom_forum_dan_blue);

            items.add(repeatItem);
            items.add(offTopicItem);
            items.add(spamItem);
            items.add(adItem);
            items.add(attackItem);
            items.add(obsceneItem);
            items.add(politicsItem);

            final MenuListDialog dialog = new MenuListDialog(context, items);
            // The one title names both uses, deletion reasons and blacklist reasons, so the same
            // list serves either action.
            dialog.setTitle("请选择删除原因、请选择关小黑屋原因");
            return dialog;
        }
    }

}
