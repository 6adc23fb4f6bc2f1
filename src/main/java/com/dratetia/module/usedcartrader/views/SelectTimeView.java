/*
 * Renders a three-day, morning/afternoon appointment picker inside a LinearLayout and keeps the
 * current choice as a date string and a slot code, which callers read through the two getters.
 * Construction inflates the layout, labels the three day headers, preselects a slot based on
 * DateUtils.isMorning, and wires a click listener to each of the five slot tabs. Every selection,
 * whether the preselection or a tap, goes through updateSelection, which restyles headers and tabs
 * and writes selectTime and selectType, and each is paired with an EventTracker event naming the
 * slot. The todayAvailable flag, set once during construction, decides whether today's afternoon
 * tab can be chosen or restyled.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.DateUtils;

/**
 * Today offers only an afternoon tab (todayA), while tomorrow and the day after each offer a
 * morning (M) and an afternoon (A) tab, so there are five selectable slots in all.
 */
public final class SelectTimeView extends LinearLayout {
    private ConstraintLayout todayBase;
    private ConstraintLayout tomorrowBase;
    private ConstraintLayout dayAfterBase;
    private TextView todayTime;
    private TextView todayA;
    private TextView tomorrowTime;
    private TextView dayAfterTime;
    private TextView tomorrowM;
    private TextView dayAfterM;
    private TextView tomorrowA;
    private TextView dayAfterA;
    /**
     * Chosen date as yyyy-MM-dd, computed from today plus the chosen day offset; it is empty only
     * until initViews makes its preselection.
     */
    private String selectTime;
    /**
     * Slot code: "1" for a morning tab, "2" for an afternoon tab.
     */
    private String selectType;
    /**
     * Cleared only in initViews when the view is built in the morning; nothing sets it back, so
     * today's afternoon tab stays disabled for the life of the view.
     */
    private boolean todayAvailable;

    public final String getSelectTime() {
        return this.selectTime;
    }

    public final String getSelectType() {
        return this.selectType;
    }

    private final void initViews() {
        // Passing true attaches the inflated layout to this LinearLayout, so the returned view is
        // this view and the lookups below search the new children.
        View baseView = LayoutInflater.from(this.getContext()).inflate(R.layout.cluct_select_time, this, true);
        View view = baseView.findViewById(R.id.todayBase);
        this.todayBase = (ConstraintLayout) view;
        view = baseView.findViewById(R.id.todayTime);
        this.todayTime = (TextView) view;
        view = baseView.findViewById(R.id.todayA);
        this.todayA = (TextView) view;
        view = baseView.findViewById(R.id.tomorrowBase);
        this.tomorrowBase = (ConstraintLayout) view;
        view = baseView.findViewById(R.id.tomorrowTime);
        this.tomorrowTime = (TextView) view;
        view = baseView.findViewById(R.id.tomorrowM);
        this.tomorrowM = (TextView) view;
        view = baseView.findViewById(R.id.tomorrowA);
        this.tomorrowA = (TextView) view;
        view = baseView.findViewById(R.id.dayAfterBase);
        this.dayAfterBase = (ConstraintLayout) view;
        view = baseView.findViewById(R.id.dayAfterTime);
        this.dayAfterTime = (TextView) view;
        view = baseView.findViewById(R.id.dayAfterM);
        this.dayAfterM = (TextView) view;
        view = baseView.findViewById(R.id.dayAfterA);
        this.dayAfterA = (TextView) view;
        // Headers use the short M-dd pattern; the stored selectTime uses the full yyyy-MM-dd
        // pattern instead.
        TextView textView = this.todayTime;
        textView.setText((CharSequence) this.formatTimeLabel(0, "M-dd"));
        textView = this.tomorrowTime;
        textView.setText((CharSequence) this.formatTimeLabel(1, "M-dd"));
        textView = this.dayAfterTime;
        textView.setText((CharSequence) this.formatTimeLabel(2, "M-dd"));
        // Preselect today afternoon, otherwise tomorrow morning with today's slot greyed out
        String eventId;
        // Outside the morning, today's afternoon is preselected; in the morning, tomorrow morning
        // is preselected instead and today's afternoon tab is locked out.
        if (!DateUtils.INSTANCE.isMorning()) {
            this.updateSelection(0, 1);
            eventId = "732_carC2C_ordertime";
            EventTracker.trackEvent(this.getContext(), eventId, "今天_下午");
        } else {
            this.updateSelection(1, 0);
            textView = this.todayA;
            // updateSelection restyles todayA only while todayAvailable is true, so this grey
            // colour is never overwritten once today's slot is locked.
            textView.setTextColor(Color.parseColor("#CED5E5"));
            boolean available = false;
            this.todayAvailable = available;
            eventId = "732_carC2C_ordertime";
            EventTracker.trackEvent(this.getContext(), eventId, "明天_上午");
        }

        textView = this.todayA;
        // Taps are ignored while today is unavailable, so neither the selection nor the event
        // changes.
        textView.setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                if (SelectTimeView.access$isTodayAvailable$p(SelectTimeView.this)) {
                    SelectTimeView.access$updateSelection(SelectTimeView.this, 0, 1);
                    EventTracker.trackEvent(SelectTimeView.this.getContext(), "732_carC2C_ordertime", "今天_下午");
                }

            }
        }));
        // Unlike todayA, the remaining four tabs accept every tap; each selects its day and slot
        // and sends the matching event.
        textView = this.tomorrowM;
        textView.setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                SelectTimeView.access$updateSelection(SelectTimeView.this, 1, 0);
                EventTracker.trackEvent(SelectTimeView.this.getContext(), "732_carC2C_ordertime", "明天_上午");
            }
        }));
        textView = this.tomorrowA;
        textView.setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                SelectTimeView.access$updateSelection(SelectTimeView.this, 1, 1);
                EventTracker.trackEvent(SelectTimeView.this.getContext(), "732_carC2C_ordertime", "明天_下午");
            }
        }));
        textView = this.dayAfterM;
        textView.setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                SelectTimeView.access$updateSelection(SelectTimeView.this, 2, 0);
                EventTracker.trackEvent(SelectTimeView.this.getContext(), "732_carC2C_ordertime", "后天_上午");
            }
        }));
        textView = this.dayAfterA;
        textView.setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View it) {
                SelectTimeView.access$updateSelection(SelectTimeView.this, 2, 1);
                EventTracker.trackEvent(SelectTimeView.this.getContext(), "732_carC2C_ordertime", "后天_下午");
            }
        }));
    }

    /**
     * Builds a header label from a day offset of 0 to 2. Day 0 uses a fixed prefix instead of the
     * weekday name. Days 1 and 2 use the weekday name from DateUtils, two spaces, and the date in
     * parentheses, so a pattern of "M-dd" that yields "3-07" gives "<weekday>  (3-07)".
     */
    private final String formatTimeLabel(int day, String pattern) {
        long millis = DateUtils.INSTANCE.getMillisAfterDays(day);
        String date = DateUtils.INSTANCE.formatDate(millis, pattern);
        String dayName = DateUtils.INSTANCE.getWeekdayName(millis);
        String label;
        switch(day) {
            case 0:
                label = "今天  (" + date + ')';
                break;
            case 1:
            case 2:
                label = dayName + "  (" + date + ')';
                break;
            // Any offset outside 0 to 2 yields an empty label.
            default:
                label = "";
        }

        return label;
    }

    /**
     * Shares the day-offset arithmetic with formatTimeLabel but returns only the formatted date.
     * updateSelection stores this value in selectTime.
     */
    private final String formatDate(int day, String pattern) {
        long millis = DateUtils.INSTANCE.getMillisAfterDays(day);
        return DateUtils.INSTANCE.formatDate(millis, pattern);
    }

    // day: 0 today, 1 tomorrow, 2 the day after; hour: 0 morning, 1 afternoon
    private final void updateSelection(int day, int hour) {
        // Each day branch first highlights its own header background and date text and greys the
        // other two, then picks the tab for the requested hour. Pairs with no matching case, such
        // as day 0 with hour 0, change only the header styling and leave selectTime and selectType
        // as they were.
        switch(day) {
            case 0:
                ConstraintLayout layout;
                TextView textView;
                layout = this.todayBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_bule));
                layout = this.tomorrowBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_gray));
                layout = this.dayAfterBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_gray));
                textView = this.todayTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_blue));
                textView = this.tomorrowTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_gray));
                textView = this.dayAfterTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_gray));
                // Today has only an afternoon tab, so hour 1 is the only case handled. todayA is
                // restyled here without checking todayAvailable, and the todayA listener prevents
                // this path from running while the flag is false.
                switch(hour) {
                    case 1:
                        textView = this.todayA;
                        this.setTabStyle(textView, true);
                        textView = this.tomorrowM;
                        this.setTabStyle(textView, false);
                        textView = this.tomorrowA;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterM;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterA;
                        this.setTabStyle(textView, false);
                        // Example: a tap on today's afternoon stores today's date, such as
                        // "2024-03-06" for that day, with type "2".
                        this.selectTime = this.formatDate(0, "yyyy-MM-dd");
                        this.selectType = "2";
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                layout = this.todayBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_gray));
                layout = this.tomorrowBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_bule));
                layout = this.dayAfterBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_gray));
                textView = this.todayTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_gray));
                textView = this.tomorrowTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_blue));
                textView = this.dayAfterTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_gray));
                switch(hour) {
                    case 0:
                        // Skipping todayA while it is unavailable keeps the grey text colour set
                        // in initViews; otherwise setTabStyle would make it look selectable again.
                        if (this.todayAvailable) {
                            textView = this.todayA;
                            this.setTabStyle(textView, false);
                        }

                        textView = this.tomorrowM;
                        this.setTabStyle(textView, true);
                        textView = this.tomorrowA;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterM;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterA;
                        this.setTabStyle(textView, false);
                        // Tomorrow's morning stores the date for offset 1 and type "1". The
                        // afternoon case below stores the same date with "2".
                        this.selectTime = this.formatDate(1, "yyyy-MM-dd");
                        this.selectType = "1";
                        break;
                    case 1:
                        if (this.todayAvailable) {
                            textView = this.todayA;
                            this.setTabStyle(textView, false);
                        }

                        textView = this.tomorrowM;
                        this.setTabStyle(textView, false);
                        textView = this.tomorrowA;
                        this.setTabStyle(textView, true);
                        textView = this.dayAfterM;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterA;
                        this.setTabStyle(textView, false);
                        this.selectTime = this.formatDate(1, "yyyy-MM-dd");
                        this.selectType = "2";
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                layout = this.todayBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_gray));
                layout = this.tomorrowBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_gray));
                layout = this.dayAfterBase;
                layout.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_bule));
                textView = this.todayTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_gray));
                textView = this.tomorrowTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_gray));
                textView = this.dayAfterTime;
                textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_blue));
                switch(hour) {
                    case 0:
                        // Uses the same guard as the tomorrow branch, so a locked today tab keeps
                        // its grey colour whichever later slot is picked.
                        if (this.todayAvailable) {
                            textView = this.todayA;
                            this.setTabStyle(textView, false);
                        }

                        textView = this.tomorrowM;
                        this.setTabStyle(textView, false);
                        textView = this.tomorrowA;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterM;
                        this.setTabStyle(textView, true);
                        textView = this.dayAfterA;
                        this.setTabStyle(textView, false);
                        // The day after tomorrow stores the date for offset 2, with "1" for the
                        // morning tab and "2" for the afternoon tab below.
                        this.selectTime = this.formatDate(2, "yyyy-MM-dd");
                        this.selectType = "1";
                        break;
                    case 1:
                        if (this.todayAvailable) {
                            textView = this.todayA;
                            this.setTabStyle(textView, false);
                        }

                        textView = this.tomorrowM;
                        this.setTabStyle(textView, false);
                        textView = this.tomorrowA;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterM;
                        this.setTabStyle(textView, false);
                        textView = this.dayAfterA;
                        this.setTabStyle(textView, true);
                        this.selectTime = this.formatDate(2, "yyyy-MM-dd");
                        this.selectType = "2";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Applies the selected look (the time_on background with white text) or the unselected look
     * (the gray background with blue text). Callers pass true for exactly one tab per selection
     * and false for the others.
     */
    private final void setTabStyle(TextView view, boolean selected) {
        if (selected) {
            view.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_on));
            view.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_white));
        } else {
            view.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.cluct_time_gray));
            view.setTextColor(ContextCompat.getColor(this.getContext(), R.color.cluct_time_blue));
        }

    }

    /**
     * The defaults must be assigned before initViews runs. initViews may clear todayAvailable and
     * always fills selectTime and selectType, so assigning them afterward would undo the morning
     * lock and the preselection.
     */
    public SelectTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.selectTime = "";
        this.selectType = "";
        this.todayAvailable = true;
        this.initViews();
    }

    /**
     * Chains to the three-argument constructor with a defStyleAttr of 0, so every construction
     * path runs initViews exactly once.
     */
    public SelectTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Supports creating the view in code, where there are no XML attributes; the null attrs are
     * passed down the chain.
     */
    public SelectTimeView(Context context) {
        this(context, (AttributeSet)null);
    }

    /**
     * Static entry point that the click listeners use to run the private updateSelection on the
     * outer view.
     */
    public static final void access$updateSelection(SelectTimeView $this, int day, int hour) {
        $this.updateSelection(day, hour);
    }

    /**
     * Static read of the private todayAvailable flag, used by the todayA listener to decide
     * whether a tap counts.
     */
    public static final boolean access$isTodayAvailable$p(SelectTimeView $this) {
        return $this.todayAvailable;
    }
}
