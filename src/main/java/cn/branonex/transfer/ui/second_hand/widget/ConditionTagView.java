/*
 * Shows one condition tag. Construction inflates the tag layout into this view and keeps a
 * reference to its text view. bind() puts a ConditionRange's text on that view and forwards clicks
 * to a two-argument callback, passing this view and the range. Every constructor ends in the
 * three-argument one, so initView runs once per instance, and bind may be called again to replace
 * both the text and the click handler.
 */
package cn.branonex.transfer.ui.second_hand.widget;

import O000000o.O00000oO.O000000o.O00000o0;
import O000000o.O00000oO.O00000Oo.O0000Oo;
import O000000o.O000OO0o;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.ConditionRange;

/**
 * 条件标签
 */
public final class ConditionTagView extends LinearLayout {
    private View mainView;
    private TextView tagView;

    public ConditionTagView(Context context) {
        this(context, null);
    }

    public ConditionTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConditionTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private final void initView() {
        // With attachToRoot true, inflate adds the layout's views as children of this view and
        // returns this view itself, so mainView is the container and tv_tag is looked up among the
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_condition_tag_view, (ViewGroup) this, true);
        O0000Oo.O000000o(view, "LayoutInflater.from(cont…ion_tag_view, this, true)");
        this.mainView = view;

        View view2 = this.mainView;
        if (view2 == null) {
            O0000Oo.O00000Oo("mainView");
        }
        View findViewById = view2.findViewById(R.id.tv_tag);
        O0000Oo.O000000o(findViewById, "mainView.findViewById(R.id.tv_tag)");
        this.tagView = (TextView) findViewById;
    }

    public final void bind(final ConditionRange range, final O00000o0<? super View, ? super ConditionRange, O000OO0o> onClick) {
        O0000Oo.O00000Oo(range, "range");
        O0000Oo.O00000Oo(onClick, "onClick");
        TextView textView = this.tagView;
        if (textView == null) {
            O0000Oo.O00000Oo("tagView");
        }
        textView.setText((CharSequence) range.getText());
        TextView textView2 = this.tagView;
        if (textView2 == null) {
            O0000Oo.O00000Oo("tagView");
        }
        // Each bind replaces the earlier listener; the callback gets this ConditionTagView rather
        // than the inner TextView, together with the range captured at bind time.
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onClick.O000000o(ConditionTagView.this, range);
            }
        });
    }
}
