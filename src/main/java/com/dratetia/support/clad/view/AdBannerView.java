/*
 * Shows the host's pages and then the loaded ads in a ViewPager. Ads arrive through
 * AdBaseGroup.load into onAdsLoaded and are kept in ads. refreshPages snapshots the host page
 * count and ads into pageHostCount and pageAds, which the pager adapter reads. A refresh follows a
 * change in the host adapter, new ads, or a new adapter. Impressions are reported when an ad page
 * is selected, or on a refresh when no host pages come before the first ad.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.support.clad.adapter.BannerDataAdapter;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner: the host's own pages (from its {@link BannerDataAdapter}) followed by the ads of
 * the banner's zones, each ad page an image that opens the ad when tapped. With a scale set, the
 * banner's height is its width times the scale. A single banner ({@link #isMultiBanner()} false)
 * shows only the first ad.
 */
public class AdBannerView extends AdBaseGroup {

    private final ViewPager pager;
    private final List<AdModel> ads = new ArrayList<>();
    /** What the pager shows: taken from the host adapter and the ads on each refresh. */
    private final List<AdModel> pageAds = new ArrayList<>();
    /**
     * Snapshot of the host adapter's count taken at the last refresh, so getCount and pageView
     * agree with pageAds until the next notifyDataSetChanged.
     */
    private int pageHostCount;
    private BannerDataAdapter dataAdapter;
    private float scale;
    private int offset;
    private int adPosition;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPages();
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Host pages come first and ads after; e.g. 2 host pages and 3 ads give 5 pages, with
            // positions 2 to 4 showing ads 0 to 2.
            return pageHostCount + pageAds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pageView(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged, so no
            // page built from an older snapshot survives.
            return POSITION_NONE;
        }
    };

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Host positions give a negative index and are skipped; the reporter's shown set
                // means swiping back to an ad does not report it again.
                int adIndex = position - pageHostCount;
                if (adIndex >= 0 && adIndex < pageAds.size()) {
                    AdExposureReporter.getInstance().reportShown(pageAds.get(adIndex));
                }
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** False for a banner that shows one ad only. */
    public boolean isMultiBanner() {
        // A subclass returning false makes onAdsLoaded keep only the first ad that has an image.
        return true;
    }

    /** Height as a share of the width (0: as laid out). */
    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    /** The space kept above the banner (e.g. a toolbar) and the banner's place on its page. */
    public void setup(int offset, int adPosition) {
        this.offset = offset;
        this.adPosition = adPosition;
    }

    public int getOffset() {
        return offset;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public BannerDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public void setDataAdapter(BannerDataAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer refresh this
        // banner.
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(observer);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Pages are rebuilt at once with the ads already held, then refreshAd reloads the ads when
        // zone ids are set.
        refreshPages();
        refreshAd();
    }

    /** Loads the ads of the banner's zones again. */
    public void refreshAd() {
        // Without zone ids, only the pages are rebuilt from the host adapter and the ads already
        // held.
        if (ids != null) {
            load(ids);
        } else {
            refreshPages();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 1080 and scale 0.5 force an exact height of 540; a scale of 0 keeps the
            // parent's spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAdsLoaded(List<AdModel> loaded) {
        ads.clear();
        if (loaded != null) {
            for (AdModel ad : loaded) {
                // Ads without an image URL are skipped, because each ad page is only an image.
                if (ad != null && ad.getImgURL() != null) {
                    ads.add(ad);
                    if (!isMultiBanner()) {
                        break;
                    }
                }
            }
        }
        refreshPages();
    }

    private int hostPageCount() {
        return dataAdapter == null ? 0 : dataAdapter.getCount();
    }

    private void refreshPages() {
        pageHostCount = hostPageCount();
        pageAds.clear();
        pageAds.addAll(ads);
        pagerAdapter.notifyDataSetChanged();
        if (pagerAdapter.getCount() > 0) {
            setVisibility(VISIBLE);
            // With no host pages the first ad sits at position 0 and is reported here on each
            // refresh; repeats are not sent again by the reporter.
            if (!pageAds.isEmpty() && pageHostCount == 0) {
                AdExposureReporter.getInstance().reportShown(pageAds.get(0));
            }
            // Listeners are told the view is shown whenever any page exists, even if it is only a
            // host page.
            notifyShown();
        } else {
            setVisibility(GONE);
            notifyHidden();
        }
    }

    private View pageView(int position) {
        if (position < pageHostCount) {
            // The host adapter may have shrunk since the last refresh; an empty View then stands
            // in so the pager still gets a page.
            View view = dataAdapter == null || position >= dataAdapter.getCount() ? null : dataAdapter.getPageView(position);
            return view != null ? view : new View(getContext());
        }
        final AdModel ad = pageAds.get(position - pageHostCount);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImage(getContext(), new ImageRequest.Builder().url(ad.getImgURL()).into(image).build());
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad first, then sends the click tracking request.
                openAd(ad);
                recordClick(ad);
            }
        });
        return image;
    }
}
