/*
 * Static helpers: one asks the package manager whether any activity can take an intent, and one
 * returns a copy of some text with one range shown in a colour. CHAIBAO_URL is a page address
 * built from the API welfare base.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.branonex.transfer.api.ApiConfig;

import java.util.List;

public class AppHelper {

    /**
     * Built once, when the class loads, from ApiConfig.welfareUrl; it ends in '?' so callers can
     * add query parameters straight after it.
     */
    public static final String CHAIBAO_URL = ApiConfig.welfareUrl + "fldq/ms_chaibao/index?";

    /**
     * Returns true when at least one activity matches with MATCH_DEFAULT_ONLY, which limits the
     * match to activities that accept the default category used by startActivity.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * color is a colour resource id, resolved through res. The span covers [start, end), and start
     * or end outside the text makes setSpan throw.
     */
    public static Spannable highlightText(Resources res, CharSequence text, int color, int start, int end) {
        Spannable sp = new SpannableString(text);
        int colorRes = res.getColor(color);
        sp.setSpan(new ForegroundColorSpan(colorRes), start, end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

}
