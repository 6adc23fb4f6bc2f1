/*
 * Rotates ask-price text in a TextSwitcher. A loop in run waits for data, then every 6 seconds
 * posts one update to a main-looper Handler. The first update shows the total count, and later
 * ones cycle through the ask records formatted by formatAskText. makeView supplies the marquee
 * TextViews the switcher animates between, and the constructor wires up the animations and the
 * factory. tickIndex is shared between the loop and the posted runnables, and it only changes on
 * the main thread. release drops queued updates and clears context, which stops further posts.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.AskPriceResponse;

import com.dratetia.support.common.util.DensityUtils;

/**
 * 询问底价跑马灯工具
 */
public class PriceTicker implements ViewSwitcher.ViewFactory, Runnable {

    private TextSwitcher switcher;
    private volatile Context context;
    private Handler handler;
    private Fragment fragment;

    private AskPriceResponse askData;

    private int tickIndex;

    public PriceTicker(Context context, Fragment fragment, TextSwitcher switcher, AskPriceResponse response) {
        this.context = context;
        this.fragment = fragment;
        this.askData = response;
        this.switcher = switcher;
        // Bound to the main looper so posted switcher updates run on the UI thread while run
        // itself sleeps.
        this.handler = new Handler(Looper.getMainLooper());
        Animation in = AnimationUtils.loadAnimation(context, R.anim.bj_activity_in_from_bottom);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.bj_activity_out_to_top);
        this.switcher.setInAnimation(in);
        this.switcher.setOutAnimation(out);
        this.switcher.setFactory(this);
    }

    @Override
    public void run() {

        // Loops until release clears context or the single-record return; with no data yet it
        // polls every 500 ms.
        while (context != null) {
            if (askData != null) {
                if (context != null && !fragment.isDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Example with 3 records: tickIndex 0 shows the total, 1 shows
                                // record 0, 2 shows record 1, 3 shows record 2, and 4 wraps back
                                // to record 0.
                                if (tickIndex == 0) {
                                    switcher.setText("共有" + askData.getData().getTotal_num() + "用户询问底价");
                                } else {
                                    // 第0次显示总数，之后依次轮播询问记录
                                    switcher.setText(formatAskText(askData.getData().getList().get((tickIndex - 1) % askData.getData().getList().size())));
                                }
                            } catch (Exception ignore) {
                            }
                            // Incremented even when setText threw, so a bad record is passed over
                            // on the next tick instead of retried.
                            tickIndex++;
                        }
                    });
                }
                //只有一条询问底价记录，则结束
                if (context != null && askData != null && askData.getData().getList().size() == 1 && tickIndex > 0) {
                    return;
                }
                try {
                    Thread.sleep(6000);
                } catch (Exception ignore) {
                }
            } else {
                try {
                    Thread.sleep(500);
                } catch (Exception ignore) {
                }
            }
        }
    }

    private String formatAskText(AskPriceResponse.AskRecord hisData) {
        StringBuilder text = new StringBuilder();
        // ask_time is parsed as a long timestamp and shown as relative time; a non-numeric value
        // throws, and the catch in run swallows it.
        text.append(DateFormatUtils.formatRelativeTime(Long.parseLong(hisData.getAsk_time())));
        // Only the first character of the name is kept, followed by 先生.
        text.append(" ").append(hisData.getUname().substring(0, 1));
        // Masks the phone by keeping the first 3 characters and everything from index 7 on, e.g.
        // 12345678901 becomes 123****8901.
        text.append("先生(").append(hisData.getPhone().substring(0, 3)).append("****").append(hisData.getPhone().substring(7));
        text.append(")询问底价成功！");
        return text.toString();
    }

    @Override
    public View makeView() {
        // Called by the switcher through setFactory to build the views it alternates between.
        TextView t = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        t.setLayoutParams(lp);
        t.setPadding(DensityUtils.dp2px(15), 0, 10, 0);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        t.setTextColor(0xff333333);
        t.setSingleLine();
        // Marquee scrolling needs the view selected, single-line and ellipsized as MARQUEE all
        // together.
        t.setSelected(true); // set focus to textview  to achieve the scroller effect
        t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        return t;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        // With context null, later passes of run post nothing new.
        context = null;
    }
}
