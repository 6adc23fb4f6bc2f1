/*
 * Lets a user report a post or thread. showReportDialog offers four reasons in a GridDialog; a
 * click is turned into a report type, passed through LoginKt.requireLogin, and then sent through
 * PostService.report. One shared LoadingTips shows progress and the result. describeFloor is a
 * standalone static helper that builds floor labels, and dispose releases the share dialog if one
 * is held.
 */
package com.dratetia.libraries.clinfo.content;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.share.core.ShareDialog;
import com.dratetia.libraries.clui.dialog.GridDialog;
import com.dratetia.libraries.clui.dialog.model.ReportReason;
import com.dratetia.libraries.clui.tips.loading.LoadingTips;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.clchelunhelper.misc.LoginKt;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper {

    public final LoadingTips tips;
    private final Activity activity;
    private ShareDialog loader;

    public ReportHelper(Activity activity) {
        tips = new LoadingTips(activity);
        this.activity = activity;
    }

    /**
     * Format 1 gives a special label when oid is "1" and "<oid>楼" otherwise (e.g. "5" gives "5楼");
     * formats 2 and 3 always give "<oid>楼"; any other format returns an empty string.
     */
    public static String describeFloor(ReplyToMeModel msg, int format) {
        switch (format) {
            case 1:
                if ("1".equals(msg.oid)) {
                    return "沙发";
                } else {
                    return msg.oid + "楼";
                }
            case 2:
                return msg.oid + "楼";
            case 3:
                return msg.oid + "楼";
            default:
                // do nothing;
                break;
        }
        return "";
    }

    public void showReportDialog(final String pid, final String tid, final String msg, final int floor) {
        List<ReportReason> reasons = new ArrayList<>();
        ReportReason politics = new ReportReason("政治、敏感内容");
        ReportReason porn = new ReportReason("色情、不雅内容");
        ReportReason ads = new ReportReason("广告、骚扰信息");
        ReportReason abuse = new ReportReason("人身攻击、不文明用语");
        reasons.add(politics);
        reasons.add(porn);
        reasons.add(ads);
        reasons.add(abuse);
        final GridDialog dialog = new GridDialog(activity, reasons);
        // The clicked index maps to type index+1 for the four reasons (0→1, 1→2, 2→3, 3→4); any
        // other index falls back to type 1.
        dialog.setClickListener((which) -> {
            int type = 1;
            switch (which) {
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 3;
                    break;
                case 3:
                    type = 4;
                    break;
                default:
                    // do nothing;
                    break;
            }

            // The dialog is dismissed straight after submitting, because submitting only starts
            // the login check and the network call runs asynchronously.
            submitReport(pid, tid, msg, type, floor);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void submitReport(String pid, String tid, String content, int type, int floor) {
        // The report is sent only from inside requireLogin's callback, never directly.
        LoginKt.requireLogin(activity, () -> {
            doReport(pid, tid, content, type, floor);
        });
    }

    private void doReport(String pid, String tid, String content, int type, int floor) {
        sendReport(pid, tid, content, type, floor);
    }

    private void sendReport(String pid, String tid, String content, int type, int floor) {
        // With a non-empty pid the request carries only the pid, with tid sent as null; with an
        // empty pid the tid identifies what is reported.
        if (!TextUtils.isEmpty(pid)) {
            tid = null;
        }
        Call<PostResult> call;
        // A negative floor is sent as null; the type is sent as its decimal string.
        call = ApiFactory.create(PostService.class).report(pid, tid, content, String.valueOf(type), floor >= 0 ? String.valueOf(floor) : null);

        // The loading tip is shown before enqueueing, and both callbacks end with hideDelayed so
        // the tip always goes away.
        tips.showLoading("正在举报中...");
        call.enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();
                // A null body is treated as a network error; code 1 means success; any other code
                // shows the server's message.
                if (result == null) {
                    tips.showNetError();
                } else if (result.code == 1) {
                    tips.showSuccess("举报成功");
                } else {
                    tips.showError(result.getMsg());
                }
                tips.hideDelayed();
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                tips.showNetError();
                tips.hideDelayed();
            }
        });
    }

    public void dispose() {
        if (loader != null) {
            loader.release();
        }
    }

}
