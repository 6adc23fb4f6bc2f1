/*
 * Inflates a group of car-type radio tabs into itself. When a tab is checked, it logs an analytics
 * event chosen by the current rank type and then passes a value to the callback set by the owner.
 * The listener reads rankType and checkedCallBack each time a tab changes, so both setters must
 * run before the user taps a tab. Changing the rank type later changes which event is logged
 * without registering the listener again.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;

public final class CarTypeConditionView extends LinearLayout {
    /**
     * Null until setCheckedCallBack runs; it is invoked on every check change, including ids that
     * none of the branches match, so a tap before it is set throws NullPointerException.
     */
    private Function1<? super String, Unit> checkedCallBack;
    /**
     * Compared with TextUtils.equals, which accepts null, so an unset rank type matches neither
     * constant and falls to the last branch of each tab.
     */
    private String rankType;
    private View rootView;
    private RadioGroup rgMain;

    /**
     * Kotlin's parameter check throws on null before the stored callback is replaced.
     */
    public final void setCheckedCallBack(Function1<? super String, Unit> onCheck) {
        Intrinsics.checkParameterIsNotNull(onCheck, "");
        this.checkedCallBack = onCheck;
    }

    public final void setRankType(String rankType) {
        Intrinsics.checkParameterIsNotNull(rankType, "");
        this.rankType = rankType;
    }

    /**
     * Each of the three constructors runs initView, so the widget is wired up whether it is
     * created in code or from XML.
     */
    public CarTypeConditionView(Context context) {
        super(context);
        initView();
    }

    public CarTypeConditionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public CarTypeConditionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private final void initView() {
        // With attachToRoot true the layout is added under this LinearLayout and the call returns
        // this view itself, so rootView refers to the widget rather than the layout's top element.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_condition_car_type, this, true);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "");
        this.rootView = inflate;
        // Searching from the returned root works because the inflated children are already inside
        // it.
        View findViewById = inflate.findViewById(R.id.rg_main);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "");
        this.rgMain = (RadioGroup) findViewById;
        RadioGroup radioGroup = this.rgMain;
        // rgMain was just assigned a view that the check above proved non-null, so this guard
        // cannot trigger here.
        if (radioGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        // Each tab reports an event depending on the current rank type, then notifies the callback
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the checked id chooses the group; inside it, rankType is tested against two
                // constants in turn and the first match logs its event, otherwise the third event
                // is logged.
                if (checkedId == R.id.rb_all) {
                    if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    }
                    checkedCallBack.invoke("");
                } else if (checkedId == R.id.rb_normal) {
                    if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    }
                    checkedCallBack.invoke("");
                } else if (checkedId == R.id.rb_suv) {
                    if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    }
                    checkedCallBack.invoke("");
                } else if (checkedId == R.id.rb_ev) {
                    if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    }
                    checkedCallBack.invoke("");
                } else if (checkedId == R.id.rb_mpv) {
                    if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else if (TextUtils.equals(rankType, "")) {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    } else {
                        EventTracker.trackEventWithTag(getContext(), "", "");
                    }
                    checkedCallBack.invoke("");
                } else {
                    checkedCallBack.invoke("");
                }
            }
        });
    }
}
