/*
 * Shows a swipeable help tour of three images with a dot indicator, and leaves for the main screen
 * when the user taps the start button on the last page. init sizes the pager, binds a
 * HelpPagerAdapter to it and ties the indicator to the pager. From then on, page changes swap the
 * indicator for the start button on the final page. Tapping start stores the app code reported by
 * ChannelHelper in WelcomePrefs, then opens MainActivity and finishes this activity.
 */
package cn.branonex.transfer.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.utils.prefs.WelcomePrefs;

import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.util.StatusBarUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

@SuppressLint("NewApi")
public class AppHelpActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, AppHelpActivity.class);
        context.startActivity(intent);
    }
    private ViewPager viewPager;
    private IconPageIndicator pageIndicator;
    private ImageView startButton;

    /**
     * One page per drawable; the adapter's page count, the offscreen limit and the last-page check
     * in onPageSelected all derive from this array's length.
     */
    private int[] welcomeImages = new int[] { R.drawable.img_welcome_1,
            R.drawable.img_welcome_2, R.drawable.img_welcome_3 };
    HelpPagerAdapter pagerAdapter;

    @Override
    public void init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int widthPixels = dm.widthPixels;

        StatusBarUtils.setStatusBarColor(this, 0);
        StatusBarUtils.setDarkStatusBarText(this, false);

        viewPager = (ViewPager) findViewById(R.id.photo_detail_pager);
        // pager takes 80% of the screen width and keeps the 602x1146 image ratio
        double scaledWidth = widthPixels * 0.8;
        int width = (int) scaledWidth;
        // Example: on a 1080-pixel-wide screen the pager is 864 pixels wide and 864 * 1146 / 602 =
        // 1644 pixels tall after truncation.
        int height = (int) (scaledWidth * 1146.0 / 602.0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(DensityUtils.dp2px(40), DensityUtils.dp2px(30), DensityUtils.dp2px(40),
                0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        viewPager.setLayoutParams(layoutParams);

        pageIndicator = (IconPageIndicator) findViewById(R.id.indicator);
        startButton = (ImageView) findViewById(R.id.iv_start);
        pagerAdapter = new HelpPagerAdapter();
        viewPager.setPageMargin(DensityUtils.dp2px(25f));
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, every page stays attached once created, so
        // swiping back never re-inflates a page.
        viewPager.setOffscreenPageLimit(welcomeImages.length);
        pageIndicator.setViewPager(viewPager);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int appCode = ChannelHelper.getAppCode(v.getContext());
                WelcomePrefs.setWelcomeAppCode(v.getContext(), appCode);

                Intent intent = new Intent(AppHelpActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the tour from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });

        // The indicator was bound to the pager just above and relays the pager's page events to
        // this listener.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int maxCount = pagerAdapter.getCount() - 1;
                // With three images maxCount is 2, so selecting page index 2 hides the dots and
                // shows the start button; swiping back to index 0 or 1 restores the dots and hides
                // the button.
                if (position >= maxCount) {
                    pageIndicator.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }

                // The indicator's first child holds the icon views; each one is asked to lay out
                // again on every page change.
                ViewGroup group = ((ViewGroup) pageIndicator.getChildAt(0));

                for (int i = 0; i < group.getChildCount(); i++) {
                    View childAt = group.getChildAt(i);
                    childAt.requestLayout();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_help;
    }

    /**
     * Builds each page by inflating row_app_help and setting the page's image into it; the
     * inflated layout itself is returned as the page key.
     */
    class HelpPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        private LayoutInflater inflater;

        public HelpPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return welcomeImages.length;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.row_app_help, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.iv_img);
            imageView.setImageResource(welcomeImages[position]);
            ((ViewPager) container).addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the inflated layout as the page object, so the
            // view and its key are the same instance.
            return view.equals(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is returned and restoreState ignores its input, so nothing is kept for the
            // adapter when the pager saves its state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same selector drawable, so the icons differ only by their
            // selected state.
            return R.drawable.selector_welcome_indicator;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

    }
}
