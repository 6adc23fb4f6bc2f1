/*
 * Supplies banner images to a ViewPager that draws an icon indicator. setItems replaces the list
 * and tells the pager to refresh. With two or more banners, getCount reports Integer.MAX_VALUE so
 * paging appears endless, and instantiateItem maps any page position back into the list with a
 * modulo. Each page is a new centre-cropped ImageView that loads its image through ImageLoader and
 * is removed again in destroyItem.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.BannerInfo;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.viewpagerindicator.InfiniteIconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainBannerAdapter extends PagerAdapter implements InfiniteIconPagerAdapter {
    /**
     * Owned by the adapter; setItems copies the contents of the given list into it.
     */
    private final ArrayList<BannerInfo> items = new ArrayList();

    public final void setItems(List<BannerInfo> data) {
        this.items.clear();
        // An empty list makes getCount 0, so the pager shows no pages.
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int i = this.items.size();
        // Several banners scroll endlessly
        if (i > 1) {
            return Integer.MAX_VALUE;
        }

        // A single banner gives one fixed page; an empty list gives none.
        if (this.items.size() == 1) {
            return 1;
        }

        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        // Example: with 3 banners, position 7 shows banner 7 % 3 = 1. This modulo keeps the huge
        // counts from getCount inside the list.
        Object obj = this.items.get(position % this.items.size());
        Intrinsics.checkExpressionValueIsNotNull(obj, "data[position % data.size]");
        BannerInfo banner = (BannerInfo) obj;
        ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A solid ColorDrawable fills the page until the image arrives, and dontAnimate turns off
        // the transition.
        ImageLoader.displayImage(container.getContext(), new DisplayOptions.Builder().url(banner.getImg()).dontAnimate().into(imageView).placeholder((Drawable) new ColorDrawable(-1447447)).build());
        container.addView(imageView);
        imageView.setOnClickListener(BannerClickListener.INSTANCE);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(object, "object");
        // Only views are removed, which matches instantiateItem returning the ImageView as the
        // page key.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getIconResId(int position) {
        return R.drawable.bj_selector_information_indicator;
    }

    @Override
    public int getActualCount() {
        // The number of real banners for the indicator; it is 0 for a single banner as well as for
        // an empty list.
        return this.items.size() > 1 ? this.items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkParameterIsNotNull(object, "object");
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is destroyed
        // and rebuilt from the new items.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(o, "o");
        // Each page is keyed by its own view, so the pager matches a page to its object by
        // identity.
        return view == o;
    }
}
