/*
 * Compound view that inflates a radio-group layout into itself and turns each change of the
 * checked button into an int passed to one optional SexListener. The group's change callback reads
 * the listener field each time it fires, so whatever listener is set later is used. setSexListener
 * also makes the man button the default choice before storing the new listener.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.branonex.baojia.R;

public final class ManOrWomenSelectView extends LinearLayout {
    private View mainView;
    private SexListener sexListener;

    public ManOrWomenSelectView(Context context) {
        super(context);
        initView();
    }

    public ManOrWomenSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public ManOrWomenSelectView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    private final void initView() {
        // With attachToRoot true, inflate returns this view as the root, so mainView's lookups
        // search the inflated children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_man_women_select_view, this, true);
        this.mainView = inflate;
        ((RadioGroup) this.mainView.findViewById(R.id.rg_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Reports 1 for man and 0 for woman.
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_man) {
                    // A null listener means the change is simply not reported.
                    SexListener listener = sexListener;
                    if (listener != null) {
                        listener.onResult(1);
                    }
                } else if (checkedId == R.id.rb_woman) {
                    SexListener listener = sexListener;
                    if (listener != null) {
                        listener.onResult(0);
                    }
                }
            }
        });
    }

    public final void setSexListener(SexListener sexListener) {
        View view = this.mainView;
        // The man button is checked before the listener is stored, so the new listener is not
        // called for this default; a previously set listener still would be.
        View findViewById = view.findViewById(R.id.rb_man);
        ((RadioButton) findViewById).setChecked(true);
        this.sexListener = sexListener;
    }

    public interface SexListener {
        void onResult(int sex);
    }
}
