/*
 * Shows a horizontally paged album carousel that, with more than two albums, loops endlessly and
 * advances one page every five seconds. setData builds one item view per album and rebuilds the
 * pager through setupViewPager, and the adapter maps any page position to an item by modulo. A
 * main-thread Handler drives the auto scroll: attaching to the window, touch release and pager
 * setup start it, while detaching, drag start and pager setup clear it. Clicking an item opens the
 * album and logs its position, folded back into the original range when the list was doubled.
 */
package com.dratetia.libraries.clwelfare.ui.viewmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlbumModel;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.widgets.AlbumItemView;
import com.dratetia.libraries.clwelfare.widgets.viewpager.MyViewPager;
import com.dratetia.libraries.clwelfare.widgets.viewpager.ScrollOffsetTransformer;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class Albums extends FrameLayout implements View.OnClickListener {
    private View mainView;
    private MyViewPager viewPager;
    private int screenWidth;
    private int itemHeight;
    private List<AlbumItemView> items = new ArrayList<>();
    private Handler handler;
    /**
     * Runs only in loop mode. Clearing the handler first leaves at most one pending post, so
     * repeated starts from attach, release or setup collapse into one five-second cycle.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 2) {
                handler.removeCallbacksAndMessages(null);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, 5 * 1000);
            }
        }
    };
    public Albums(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending post so the carousel does not keep scrolling while off screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the five-second timer; setupViewPager posts it only when already attached, so
        // this covers views filled before attaching.
        if (handler != null) {
            handler.postDelayed(autoScrollRunnable, 5 * 1000);
        }
    }

    private void init(Context context) {
        screenWidth = ChannelHelper.getScreenWidth(context);
        LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_view_module_album, this, true);
        mainView = findViewById(R.id.clwelfare_main_album_mainview);
        // Uses the main looper so the runnable moves the pager on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置展示等api数据的viewpager
     */
    private void setupViewPager() {
        // Stops the timer and unhooks the previous pager's listeners before the pager is set up
        // again with a fresh adapter.
        handler.removeCallbacksAndMessages(null);
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager.setOnTouchListener(null);
            viewPager.setVisibility(GONE);
        }

        viewPager = (MyViewPager) mainView.findViewById(R.id.clwelfare_main_album_container);
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // 显示动画效果
        viewPager.setPageTransformer(true, new ScrollOffsetTransformer());

        viewPager.setViewPagerScrollSpeed(500);// 滑动的速度
        viewPager.setTouchListener(pageTouchListener);
        // 数量大于2时为循环模式，从第3页开始
        if (items.size() > 2) {
            viewPager.setOffscreenPageLimit(2);
            // A start far from zero lets the user swipe backwards for a long time on the
            // Integer.MAX_VALUE count. With 6 items it is 603, and 603 % 6 = 3, so the item at
            // index 3 is shown first.
            viewPager.setCurrentItem(items.size() * 100 + 3);
        } else {
            viewPager.setCurrentItem(0);
        }

        updateViewPagerSize();
        adapter.notifyDataSetChanged();

        viewPager.setVisibility(VISIBLE);

        if (ViewCompat.isAttachedToWindow(this)) {
            handler.postDelayed(autoScrollRunnable, 5 * 1000);
        }
    }
    public void setData(final List<AlbumModel> data) {
        if (data != null && data.size() > 0) {
            mainView.setVisibility(VISIBLE);
            // The pager is rebuilt once with the emptied list before the new item views exist, and
            // again at the end once they are added.
            items.clear();
            setupViewPager();

            boolean needSetData = false;
            //当数目为3、4、5个时，将数据复制一份
            if (data.size() == 3 || data.size() == 4 || data.size() == 5) {
                needSetData = true;

                List<AlbumModel> list = new ArrayList<>();
                list.addAll(data);
                list.addAll(data);
                // The caller's list is changed in place; the click handlers below read data.size()
                // from this doubled list.
                data.clear();
                data.addAll(list);
            }
            for (int i = 0; i < data.size(); i++) {
                final AlbumModel item = data.get(i);
                AlbumItemView itemView = new AlbumItemView(getContext());
                itemView.setData(item);
                final int index = i;
                final boolean wrapped = needSetData;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && !TextUtils.isEmpty(item.id)) {
                            ClwelfareContainerActivity.startAlbum(v.getContext(), item.id,"",null);
                            int position = index + 1;
                            // Folds a copy back to its album number: with 4 albums doubled to 8,
                            // index 5 gives position 6, which is above 4 and becomes 2, the same
                            // as index 1.
                            if (wrapped && position > data.size() / 2) {
                                position -= (data.size() / 2);
                            }
                            ClStatistics.onEvent(getContext(), "612_gdzj", "专辑" + position);
                        }
                    }
                });
                // Keeps the height of the last item built; updateViewPagerSize uses it for the
                // pager.
                itemHeight = itemView.getItemHeight();
                items.add(itemView);
            }
            setupViewPager();
        } else {
            mainView.setVisibility(GONE);
        }
    }

    /**
     * No clicks are handled here; each item view gets its own listener in setData.
     */
    @Override
    public void onClick(View v) {
    }
    /**
     * 改变viewpager的大小以适配items中关于宽高比的配置
     */
    private void updateViewPagerSize() {
        if (viewPager != null) {
            // Falls back to 125dp while no item has reported a height, as on the first
            // setupViewPager call of the first setData.
            int height = itemHeight == 0 ? DensityUtils.dpToPx(125.0F) : itemHeight;
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(screenWidth, height);
            }
            params.width = screenWidth;
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fewer than 3 items page normally without looping; otherwise the count is effectively
            // endless and positions wrap in instantiateItem.
            if (items.size() < 3) {
                return items.size();
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view from whatever parent it has, rather than from the container passed
            // in.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // Adds the view at child index 0; position % size picks the item, and the same
                // view is returned as the page key so isViewFromObject can match it by identity.
                container.addView(items.get(position % items.size()), 0);
            } catch (Exception e) {

            }
            return items.get(position % items.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


    }

    /**
     * page滑动监听，用于判断viewPager的拖动事件来管理autoScrollRunnable
     */
    private MyViewPager.OnTouchStateListener pageTouchListener = new MyViewPager.OnTouchStateListener() {
        @Override
        public void onDragStart() {
            //拖动移除
           handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onRelease() {
            //抬手添加
            handler.postDelayed(autoScrollRunnable, 5 * 1000);
        }

        @Override
        public void onCancel() {
            // Same as release: a cancelled touch restarts the five-second timer.
            handler.postDelayed(autoScrollRunnable, 5 * 1000);
        }
    };
}
