/*
 * Rotates ask-price messages through a TextSwitcher, changing about every six seconds: first a
 * line with the total number of askers, then each record in turn. run blocks with Thread.sleep and
 * hands every text change to a Handler on the main looper, so only the posted tasks touch the
 * views. stop clears pending posts and nulls the context, which ends the loop at its next check.
 * makeView supplies the TextView children the switcher animates between.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.AskPriceResponse;

import com.dratetia.support.util.DimensionUtils;

public class AskPriceTicker implements ViewSwitcher.ViewFactory, Runnable {

    private AskPriceResponse askData;
    private TextSwitcher switcher;
    private int tickIndex = 0;
    private Handler handler;
    /**
     * volatile so the looping thread sees the null that stop writes without any locking.
     */
    private volatile Context context;
    private Fragment fragment;

    public AskPriceTicker(Context context, Fragment fragment, TextSwitcher switcher, AskPriceResponse askData) {
        this.context = context;
        this.fragment = fragment;
        this.askData = askData;
        this.switcher = switcher;
        this.handler = new Handler(Looper.getMainLooper());

        Animation in = AnimationUtils.loadAnimation(context, R.anim.bj_activity_in_from_bottom);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.bj_activity_out_to_top);

        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);

        switcher.setFactory(this);
    }

    @Override
    public void run() {
        while (true) {
            if (context == null) {
                break;
            }
            // 未获取到数据时不播放
            if (askData == null) {
                try {
                    // Polls every half second; a stop during this wait still ends the loop,
                    // because context is checked first on each pass.
                    Thread.sleep(500);
                } catch (Exception ignore) {

                }
                continue;
            }
            if (context != null && !fragment.isDetached()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (tickIndex == 0) {
                                switcher.setText("共有" + askData.getData().getTotal_num() + "用户询问底价");
                            } else {
                                // Records cycle by (tickIndex - 1) % size: with three records,
                                // ticks 1, 2 and 3 show records 0, 1 and 2, and tick 4 shows
                                // record 0 again; the total line appears only at tick 0.
                                switcher.setText(formatAskRecord(askData.getData().getList().get((tickIndex - 1) % askData.getData().getList().size())));
                            }
                        } catch (Exception ignore) {
                        }
                        // Advances even when the text could not be built, so an empty list or a
                        // bad record is skipped rather than retried.
                        tickIndex++;
                    }
                });
            }

            // With exactly one record, the loop ends once the record has been posted after the
            // total line.
            if (context == null || askData == null || askData.getData().getList().size() != 1 || tickIndex == 0) {
                try {
                    Thread.sleep(6000);
                } catch (Exception ignore) {
                }
            } else {
                break;
            }
        }
    }

    private String formatAskRecord(AskPriceResponse.AskPriceRecord r) {
        // Keeps the first three phone characters and everything from index 7, so an 11-digit
        // number shows 3 digits, four stars, then 4 digits; a name or phone too short throws, and
        // the posting task's catch absorbs it.
        return DateFormatUtils.formatRelativeTime(Long.parseLong(r.getAsk_time())) + " " + r.getUname().substring(0, 1) + "先生" + "("
                + r.getPhone().substring(0, 3) + "****" + r.getPhone().substring(7) + ")" + "询问底价成功！";
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lp);
        textView.setPadding(DimensionUtils.dpToPixels(15.0f), 0, 10, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setTextColor(0xFF333333);
        textView.setSingleLine();
        // The marquee only scrolls while the view is selected.
        textView.setSelected(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        return textView;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        context = null;
    }
}
