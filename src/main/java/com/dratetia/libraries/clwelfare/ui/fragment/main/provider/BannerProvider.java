/*
 * Renders an image carousel row whose pages loop without end and advance on a timer. Binding sizes
 * the pager from the first image, installs an adapter that maps very large positions back onto the
 * data by remainder, and for two or more banners starts a self-rescheduling step on the shared
 * handler. Touches pause and resume that step through autoScroll, and stopAutoScroll lets the
 * owner cancel it. The handler, width and currentHolder are set in createViewHolder, so binding
 * needs a holder to have been created first.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.BannerData;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.utils.IntPair;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.image.ThumbnailUrl;
import com.dratetia.libraries.clwelfare.widgets.SimpleViewPager;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.lang.reflect.Field;
import java.util.List;

public class BannerProvider extends ItemViewProvider {

    public static class BannerItem {
    }

    private int width;
    private Handler handler;

    private boolean autoScroll = true;
    /**
     * This is the holder created most recently; the timed step advances this holder's pager,
     * whichever holder was bound.
     */
    private BannerViewHolder currentHolder;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((BannerViewHolder) holder, (ListData) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected BannerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {

        // The view's context is cast to Activity below to read the screen width, so any other
        // context throws ClassCastException.
        View view = inflater.inflate(R.layout.clwelfare_row_main_banner, parent, false);

        // 获取屏幕宽度，用于计算轮播图高度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        handler = new Handler();
        currentHolder = new BannerViewHolder(view);
        return currentHolder;
    }

    protected void bindItem(final BannerViewHolder holder, ListData item) {
        final List data = item.data;

        if (data != null && data.size() != 0) {

            // Only the first banner's picture URL is measured, so every page shares that aspect
            // ratio.
            IntPair size = ThumbnailUrl.parseSizeFromUrl(((BannerData) data.get(0)).pic);
            if (size.first > 0 && size.second > 0) {
                // Keeps the image's aspect ratio at full screen width: a 1080 px screen and a 750
                // by 300 image give 1080 * 300 / 750 = 432 px.
                int imageViewHeight = width * size.second / size.first;
                ViewGroup.LayoutParams lp = holder.viewPager.getLayoutParams();
                lp.width = width;
                lp.height = imageViewHeight;
                holder.viewPager.setLayoutParams(lp);
                holder.viewPager.setVisibility(View.VISIBLE);
            } else {
                // A URL without a usable size hides the pager; with a null or empty list the
                // visibility is left as it was.
                holder.viewPager.setVisibility(View.GONE);
            }
        }

        BannerPagerAdapter adapter = new BannerPagerAdapter(holder.viewPager.getContext());
        holder.viewPager.setAdapter(adapter);
        adapter.setItems(data);

        if (data != null && data.size() > 1) {
            // 修改默认ViewPager滑动速度
            try {
                Field mScroller;
                // Swaps ViewPager's private scroller by reflection so page changes animate with a
                // fixed duration; if the field cannot be found or set, the error is printed and
                // the default scroller stays.
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(holder.viewPager.getContext(), new DecelerateInterpolator());
                mScroller.set(holder.viewPager, scroller);
                // 1000 ms applies to every page change, because FixedSpeedScroller ignores the
                // duration ViewPager asks for.
                scroller.setDuration(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 从中间位置开始，便于向两侧循环滚动
            holder.viewPager.setCurrentItem(data.size() * 1000);
            // The pager was just moved to size * 1000, which lands on the first banner with room
            // to swipe both ways: 3 banners start at page 3000, and 3000 % 3 = 0. Timed scrolling
            // starts from there.
            scheduleNext();
            holder.viewPager.setOnTouchListener((view, event) -> BannerProvider.this.onTouch(holder, view, event));
        } else {
            // With zero or one banner nothing loops, so any step still queued from an earlier bind
            // is cancelled.
            handler.removeCallbacksAndMessages(null);
        }

    }

    private boolean onTouch(BannerViewHolder holder, View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing pauses auto-scroll both by the flag and by dropping any queued step, so
                // the page does not move under the finger.
                autoScroll = false;
                handler.removeCallbacksAndMessages(null);
                break;

            case MotionEvent.ACTION_UP:
                // Releasing restarts the full 5 s delay and reports a click on the pager itself,
                // separate from the page image's own listener.
                autoScroll = true;
                scheduleNext();
                holder.viewPager.performClick();
                break;

            case MotionEvent.ACTION_CANCEL:
                autoScroll = true;
                scheduleNext();
                break;
        }
        return false;
    }

    private void scheduleNext() {
        // Clearing first keeps at most one step queued, so repeated calls restart the 5 s
        // countdown instead of stacking faster scrolls.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A step that fires during a touch ends the chain; the next ACTION_UP or
                // ACTION_CANCEL starts it again.
                if (!autoScroll) {
                    return;
                }
                int index = currentHolder.viewPager.getCurrentItem();
                currentHolder.viewPager.setCurrentItem(index + 1);


                // Each step queues the next, so scrolling continues every 5 s until the handler's
                // messages are removed.
                scheduleNext();
            }
        }, 5000);
    }

    public void stopAutoScroll() {
        // The handler stays null until the first createViewHolder, so calling this earlier does
        // nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        SimpleViewPager viewPager;

        BannerViewHolder(View itemView) {
            super(itemView);

            viewPager = (SimpleViewPager) itemView.findViewById(R.id.vp_banner);
        }
    }

    /**
     * Inflates a new page view for each position ViewPager requests and removes it again in
     * destroyItem.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;

        private List<BannerData> items;

        public BannerPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setItems(List<BannerData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = createItemView(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the list appear endless; a single banner returns 1, so
            // it neither loops nor swipes.
            if (items == null || items.size() == 0) {
                return 0;
            } else if (items.size() == 1) {
                return 1;// 如果列表只有1个元素就不进行无限循环滚动
            } else {
                return Integer.MAX_VALUE;// 实现无限循环滚动
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 实现 ViewPager 的无限循环滚动
        // 通过对数据长度取余，将无限的位置映射到真实数据。
        private View createItemView(int position) {
            // For 3 banners, position 3004 gives index 3004 % 3 = 2, which is the third banner.
            int index = position % items.size();

            final BannerData item = items.get(index);

            View view = inflater.inflate(R.layout.widget_welfare_simple_img, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadHelper.display(context, item.pic, imageView, new ColorDrawable(0xffe9e9e9));
            imageView.setOnClickListener(view1 -> onItemClick(item, view1));
            return view;
        }

        private void onItemClick(BannerData item, View v) {
            if (TextUtils.isEmpty(item.getCmd())) {
                return;
            }

            AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
            // The URL is opened and the click is counted only when a courier client is registered;
            // otherwise the tap is ignored.
            if (courierClient != null) {
                courierClient.openUrl(v.getContext(), item.getCmd(), "");
                ClStatistics.onBannerClick(v.getContext(), "", item.getName());// 点击Banner统计
            }
        }

    }

    /**
     * Both startScroll overloads replace the requested duration with this field, so every animated
     * scroll takes the same time.
     */
    public class FixedSpeedScroller extends Scroller {

        private int duration = 1000;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
