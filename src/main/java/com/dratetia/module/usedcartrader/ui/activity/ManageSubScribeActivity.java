/*
 * Shows a two-page subscription screen, a ViewPager with FragmentSubscribeManage at index 0 and
 * FragmentSubscribedCarList at index 1, under two header TextViews that act as tabs. Tab clicks
 * and the launch intent's "position" extra all go through selectTab, which moves the pager. The
 * page-change listener then restyles the header through updateTabStyle. Launcher.start builds the
 * intent carrying that extra. The view fields are filled in setupViews, called from init, and must
 * be set before any tab call.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.ui.fragment.FragmentSubscribeManage;
import com.dratetia.module.usedcartrader.ui.fragment.FragmentSubscribedCarList;
import com.dratetia.module.usedcartrader.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

public final class ManageSubScribeActivity extends BaseActivity {

    public static final Launcher launcher = new Launcher(null);/*启动器*/
    private TextView manageTv;   /*订阅管理Tv*/
    private TextView allTv;      /*全部订阅Tv*/
    private View manageTag;      /*指引下划线*/
    private View allTag;         /*指引下划线*/
    private ViewPager vpContent;/*页面容器*/

    /**
     * Both colours are parsed once per instance and only read by updateTabStyle.
     */
    private final int selectedColor = Color.parseColor("#ff6600"); /*选中 字色*/
    private final int unselectedColor = Color.parseColor("#818181"); /*未选中 字色*/

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_manage_subscribe;
    }

    @Override
    protected void init() {
        setupViews();
    }

    /*初始化视图*/
    private void setupViews() {

        // The manage tab is tv_new_car with new_tag, and the all tab is tv_old_car with old_tag.
        // The code relies only on the indices 0 and 1, not on these ids.
        vpContent        = (ViewPager) findViewById(R.id.container);
        manageTv         = (TextView) findViewById(R.id.tv_new_car);
        allTv            = (TextView) findViewById(R.id.tv_old_car);
        manageTag        = findViewById(R.id.new_tag);
        allTag           = findViewById(R.id.old_tag);

        // The order of adds must match the indices the two click listeners pass to selectTab: 0
        // for manage and 1 for the list.
        List fragments = new ArrayList<>();
        fragments.add(new FragmentSubscribeManage());
        fragments.add(new FragmentSubscribedCarList());
        vpContent.setAdapter(new SubscribeAdapter(fragments, getSupportFragmentManager()));
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe, or a tab click that changes the page, reaches updateTabStyle only
                // through this listener. selectTab calls it directly only when the page stays the
                // same.
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // With no extra this is 0, which equals the pager's starting page, so selectTab styles the
        // header itself. A value of 1 changes the page, and the listener does the styling.
        selectTab(getIntent().getIntExtra("position", 0));

        manageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);

            }
        });

    }

    /**
     * The current item is read before setCurrentItem so that each selection styles once. For
     * example, on page 1 a click on tab 1 gives unchanged = true and styles directly. From page 0
     * the same click gives false and leaves the styling to onPageSelected.
     */
    private void selectTab(int position) {
        boolean unchanged = vpContent.getCurrentItem() == position;
        vpContent.setCurrentItem(position);
        if (unchanged) {
            updateTabStyle(position);
        }
    }

    /*更新上部分TabStyle*/
    private void updateTabStyle(int position) {
        // Positions other than 0 and 1 match no case and leave the header as it was. Each branch
        // also reports one tracking event with the same id and a label for the chosen tab, so
        // every restyle, including the one at launch, records one event.
        switch (position) {
            case 0:
                manageTv.setTextColor(selectedColor);
                manageTv.setTextSize(18);
                allTv.setTextColor(unselectedColor);
                allTv.setTextSize(16);
                manageTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                allTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                manageTag.setVisibility(View.VISIBLE);
                allTag.setVisibility(View.GONE);
                EventTracker.trackEvent(ManageSubScribeActivity.this, "732_carC2C_subtab", "订阅管理点击");
                break;
            case 1:
                allTv.setTextColor(selectedColor);
                allTv.setTextSize(18);
                manageTv.setTextColor(unselectedColor);
                manageTv.setTextSize(16);
                allTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                manageTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                allTag.setVisibility(View.VISIBLE);
                manageTag.setVisibility(View.GONE);
                EventTracker.trackEvent(ManageSubScribeActivity.this, "732_carC2C_subtab", "全部订阅点击");
                break;
        }
    }

    /*启动器*/
    public static final class Launcher {
        /**
         * The value is read back in setupViews under the same "position" key. It should be 0 or 1
         * to match a tab.
         */
        public final void start(Context context, int position) {
            Intent testnavActivity = new Intent(context, ManageSubScribeActivity.class);
            testnavActivity.putExtra("position", position);
            context.startActivity(testnavActivity);
        }

        private Launcher() {
        }

        /**
         * This is the public form used by the static launcher field with null. The marker is
         * ignored, and the call just delegates to the private constructor.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
