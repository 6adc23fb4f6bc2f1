package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The tip line at the top of the new-car home (e.g. that an ask for the price was sent). */
public class TopTipView extends NewHotTagView {

    public TopTipView(Context context) {
        super(context);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
