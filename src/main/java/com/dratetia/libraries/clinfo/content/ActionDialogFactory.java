package com.dratetia.libraries.clinfo.content;

import android.content.Context;

import com.dratetia.libraries.clui.dialog.GridDialog;
import com.dratetia.libraries.clui.dialog.model.ReportReason;

import java.util.ArrayList;
import java.util.List;

/**
 * The manage menu of a reply row (item 1 delete, item 2 ban or release the author) and the grid
 * of reasons a manager picks when deleting or banning someone else's reply.
 */
public final class ActionDialogFactory {

    private ActionDialogFactory() {
    }

    /**
     * isBan 1: the author is banned now, so item 2 releases. A sub manager (isSonManager 1) may
     * only delete.
     */
    public static GridDialog create(Context context, int isBan, int isSonManager) {
        List<ReportReason> items = new ArrayList<>();
        items.add(new ReportReason(1, "删除"));
        if (isSonManager != 1) {
            items.add(new ReportReason(2, isBan == 1 ? "取消小黑屋" : "关小黑屋"));
        }
        return new GridDialog(context, items);
    }

    public static GridDialog create(Context context) {
        List<ReportReason> reasons = new ArrayList<>();
        reasons.add(new ReportReason("广告、骚扰信息"));
        reasons.add(new ReportReason("人身攻击、不文明用语"));
        reasons.add(new ReportReason("色情、不雅内容"));
        reasons.add(new ReportReason("政治、敏感内容"));
        reasons.add(new ReportReason("灌水、无意义内容"));
        return new GridDialog(context, reasons);
    }
}
