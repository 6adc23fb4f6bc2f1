/*
 * Provides a full-screen preview of a list of photo paths in which the user can toggle each photo
 * in or out of the selection and confirm it. Paths and pick options arrive as intent extras. They
 * seed three parallel structures that share one index: photoPaths (the pager pages), selectedPaths
 * (what is returned), and photoItems (the thumbnail strip). The toolbar toggle, the page-change
 * listener and the complete button all work from currentPosition. The complete button checks the
 * selection count against the options and sends the selected paths back through the activity
 * result.
 */
package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.util.PhotoUrlHelper;
import com.dratetia.support.photomaster.pickPhoto.model.PhotoItem;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMPhotoViewSelectedPhotosAdapter;
import com.dratetia.support.photomaster.ui.CLPMBaseActivity;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CLPMPhotoViewActivity extends CLPMBaseActivity {

    /**
     * The extra keys written here must match the keys initData reads. The caller gets the
     * confirmed paths back under "photoData" in its onActivityResult for requestCode.
     */
    public static void start(Activity activity, ArrayList<String> photoPaths, int currentPosition, CLPMPickPhotoOptions options, int requestCode) {
        Intent intent = new Intent(activity, CLPMPhotoViewActivity.class);
        intent.putStringArrayListExtra("photoData", photoPaths);
        intent.putExtra("pickOptions", options);
        intent.putExtra("start_position", currentPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    private ViewPager viewPager;
    private RecyclerView selectedPhotosView;
    private TextView completeView;
    private TextView countView;

    /**
     * Ordered list of every previewed path; pager pages, thumbnail items and currentPosition all
     * index into it.
     */
    private ArrayList<String> photoPaths;
    /**
     * Paths the user currently keeps, in toggle order rather than page order; this list is what
     * the activity returns.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Index of the page shown, kept in step by onPageSelected and read by the toolbar toggle.
     */
    private int currentPosition;
    private CLPMPickPhotoOptions pickOptions;
    private CLPMPhotoViewSelectedPhotosAdapter selectedAdapter;
    /**
     * One thumbnail model per path, in the same order as photoPaths; its selected flag marks the
     * highlighted thumbnail, not the kept set.
     */
    private List<PhotoItem> photoItems;

    @Override
    protected int getLayoutId() {
        return R.layout.clpm_activity_photo_view;
    }

    /**
     * Needs initViews to have run first, because it writes to countView and hands viewPager to the
     * thumbnail adapter. A missing path list becomes empty, so later size checks see zero rather
     * than null.
     */
    private void initData() {
        photoPaths = getIntent().getStringArrayListExtra("photoData");
        currentPosition = getIntent().getIntExtra("start_position", 0);
        pickOptions = getIntent().getParcelableExtra("pickOptions");

        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }

        // Every photo starts out kept, so the counter starts at the full count.
        countView.setText(String.valueOf(photoPaths.size()));
        selectedPaths = new ArrayList<>();
        selectedPaths.addAll(photoPaths);

        photoItems = new ArrayList<>();
        for (String photoPath : photoPaths) {
            PhotoItem item = new PhotoItem();
            item.setPath(photoPath);
            item.setSelected(photoItems.size() == currentPosition);
            photoItems.add(item);
        }
        // The adapter receives the pager, which links a thumbnail to its page.
        selectedAdapter = new CLPMPhotoViewSelectedPhotosAdapter(this, viewPager);
        selectedAdapter.setData(photoItems);
        selectedPhotosView.setAdapter(selectedAdapter);

        selectedPaths = new ArrayList<>(photoPaths);
    }


    /**
     * Only the complete button finishes the activity. If the count rule fails, the tip has already
     * been shown and the screen stays open.
     */
    @Override
    public void onClick(View v) {
        if (v == completeView) {
            if (!checkSelectionValid()) {
                return;
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("photoData", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Each limit applies only when it is above zero, and the checks run in the order minimum,
     * maximum, exact. For example, with min 2, max 0 and exact 0, a count of 1 fails the first
     * check, shows the minimum tip and returns false. A count of 3 passes, since a max of 0 means
     * no cap.
     */
    private boolean checkSelectionValid() {
        int count = selectedPaths.size();
        if (pickOptions.getMinCount() > 0 && count < pickOptions.getMinCount()) {
            TipsUtils.showTips(this, "最少需要选择" + pickOptions.getMinCount() + "张图片");
            return false;
        }
        if (pickOptions.getMaxCount() > 0 && count > pickOptions.getMaxCount()) {
            TipsUtils.showTips(this, "最多只能选择" + pickOptions.getMaxCount() + "张图片");
            return false;
        }
        if (pickOptions.getExactCount() > 0 && count != pickOptions.getExactCount()) {
            TipsUtils.showTips(this, "必须选择" + pickOptions.getExactCount() + "张图片");
            return false;
        }
        return true;
    }

    private void initViews() {
        viewPager = findViewById(R.id.clpm_photo_view_vp);
        selectedPhotosView = findViewById(R.id.clpm_selected_photos_rv);
        completeView = findViewById(R.id.clpm_selected_complete_tv);
        countView = findViewById(R.id.clpm_selected_count_tv);

        completeView.setOnClickListener(this);

        selectedPhotosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A null animator makes the highlight swaps from notifyItemChanged apply at once, with no
        // change animation.
        selectedPhotosView.setItemAnimator(null);
    }

    /**
     * sureView is looked up here, so this must run before setupPager, which marks it selected and
     * updates it on every page change.
     */
    private void initToolbar() {
        CLPMPhotoViewActivity activity = this;
        setTitle("图片预览");
        toolbar.inflateMenu(R.menu.clpm_photo_view_menu);
        sureView = toolbar.findViewById(R.id.clpm_menu_sure);
        toolbar.setOnMenuItemClickListener(item -> activity.onMenuItemClicked(item));

    }

    /**
     * Toggles the current page in or out of the kept list and updates the counter. For example,
     * with paths [a,b,c], page 1 and the toggle on, b is removed and the counter shows 2.
     * Re-adding appends b to the end, so the returned order can differ from page order. The
     * contains check stops a path from being added twice.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.clpm_menu_sure) {
            View view = toolbar.findViewById(item.getItemId());
            if (view.isSelected()) {
                view.setSelected(false);
                String key = photoPaths.get(currentPosition);
                selectedPaths.remove(key);
                countView.setText(String.format(Locale.getDefault(), "%d", selectedPaths.size()));
            } else {
                view.setSelected(true);
                String key = photoPaths.get(currentPosition);
                if (!selectedPaths.contains(key)) {
                    selectedPaths.add(key);
                }
                countView.setText(String.format(Locale.getDefault(), "%d", selectedPaths.size()));
            }
        }
        // Returning false reports the click as not consumed, even after it has been handled.
        return false;
    }

    private View sureView;
    /**
     * When there are no photos, this returns before any listener or adapter is attached, so the
     * pager stays empty.
     */
    private void setupPager() {
        if (photoPaths.isEmpty() || selectedPaths.isEmpty()) return;
        // The first page is shown as kept, which matches selectedPaths starting as a full copy of
        // photoPaths.
        sureView.setSelected(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the toggle for the new page from whether its path is still kept.
                if (selectedPaths.contains(photoPaths.get(position))) {
                    sureView.setSelected(true);
                } else {
                    sureView.setSelected(false);
                }

                selectedPhotosView.smoothScrollToPosition(position);


                // Removes the highlight from the thumbnail of the page being left, then highlights
                // the new one. currentPosition must still hold the old index here, so the
                // assignment comes last.
                photoItems.get(currentPosition).setSelected(false);
                selectedAdapter.notifyItemChanged(currentPosition);

                photoItems.get(position).setSelected(true);
                selectedAdapter.notifyItemChanged(position);

                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached before this jump, so a page change it causes goes through the
        // same selection and highlight updates.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * The order matters: views must exist before data fills them, and the toolbar's sureView must
     * exist before the pager setup uses it.
     */
    @Override
    protected void init() {
        initViews();
        initData();
        initToolbar();
        setupPager();
    }

    /**
     * Builds one view per path on demand. Each page's view is its own key object, which
     * isViewFromObject checks by identity.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = photoPaths.get(position);
            // Photos are routed by their file suffix, compared case-insensitively, so ".GIF" also
            // gets the animated view.
            if (!TextUtils.isEmpty(path) && path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                GifImageView gifImageView = new GifImageView(container.getContext());
                // GifDrawable decodes straight from the file path. If decoding fails, the page
                // keeps an empty GifImageView rather than failing to build.
                try {
                    gifImageView.setImageDrawable(new GifDrawable(path));
                } catch (Exception e) {
                    //do nothing
                }
                gifImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(gifImageView);
                return gifImageView;
            } else {
                PhotoView imageView = new PhotoView(container.getContext());

                // Pinch zoom can reach up to ten times the fitted size.
                imageView.setMaximumScale(10);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                String url;
                url = PhotoUrlHelper.getUrl(path);
                // The path is turned into a loader URL first. With disk caching off, local files
                // are read again each time rather than copied into the cache, and the placeholder
                // shows until the load finishes.
                DisplayOptions options = new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .into(imageView)
                        .diskCacheStrategy(CacheStrategy.NONE)
                        .placeholder(R.drawable.clpm_photo_place_holder)
                        .build();
                ImageLoader.displayImage(container.getContext(), options);
                container.addView(imageView);
                return imageView;
            }
        }

        /**
         * Removes exactly the view that instantiateItem added for that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
