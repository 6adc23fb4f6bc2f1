/*
 * Full-screen photo viewer that pages through a list of images passed in the starting Intent. Each
 * ViewPager page is a FrameLayout holding an image view with a spinner over it. GIFs play from a
 * file DownloadManager already has, or show a thumbnail while the GIF downloads. The download
 * listener then finds the page by its tags and swaps in the animation. Other images load through
 * Glide with an optional thumbnail request and can be zoomed. Selecting a page updates the counter
 * and description, the share icon shares the current image URL, and tapping any image closes the
 * screen.
 */
package cn.branonex.transfer.ui.forum;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.extra.glide.OkHttpStringLoader;
import cn.branonex.transfer.share.ShareDialog;
import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareSourceType;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.builder.ShareImageContent;
import cn.branonex.transfer.ui.ShareActivity;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dratetia.libraries.clinfo.widget.LoadingDrawable;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.DownloadListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ForumShowPhotoActivity extends ShareActivity implements View.OnClickListener {
    private ViewPager photoPager;
    /**
     * Read from the Intent in loadIntentData and may be null; with no list the pager is never set
     * up and the counter and description keep their layout defaults.
     */
    private ArrayList<ImageModel> photoModels;
    /**
     * Position of the shown page; forced to 0 when it is past the end of the list and updated by
     * onPageSelected as the user swipes.
     */
    private int currentIndex;
    private TextView describeText;
    private TextView countText;
    private ImageView shareIcon;
    private ShareDialog shareDialog;
    private ImageModel currentModel;
    /**
     * Glide manager tied to this activity and used for thumbnail requests; init creates it before
     * initPager because pages are built from the adapter.
     */
    private RequestManager requestManager;
    private View functionView;
    private View loadingView;

    /**
     * Given to DownloadManager with each GIF download; a download that finishes after the activity
     * is gone finds no page to update.
     */
    private DownloadListener downloadListener = new
            PhotoDownloadListener(); // 下载监听器


    private class PhotoDownloadListener extends DownloadListener {
        @Override
        public void onComplete(final DownloadInfo downloadInfo, final File apkFile) {
            // DownloadManager calls back on its download thread; the views are updated on the main thread.
            runOnUiThread(() -> showDownloaded(downloadInfo, apkFile));
        }

        private void showDownloaded(DownloadInfo downloadInfo, File apkFile) {
            // Maps the finished download back to a page by URL; -1 means no model in the list has
            // that URL.
            int i = findPhotoIndex(downloadInfo.getUrl());
            if (i != -1) {
                // Pages are located by the tags set in createPageView. ViewPager only keeps pages
                // near the current one, so a missing frame means that page is not built right now.
                // When it is built again, createPageView reads the downloaded file itself.
                FrameLayout frameLayout = (FrameLayout) photoPager.findViewWithTag("tag_fl" + i);
                if (frameLayout == null) {
                    return;
                }
                ImageView iv = (ImageView) frameLayout.findViewWithTag("tag_iv" + i);
                ProgressBar pb = (ProgressBar) frameLayout.findViewWithTag("tag_pb" + i);
                try {
                    Logger.d("net gif");
                    // The spinner is hidden even when the file is null or cannot be decoded, so a
                    // failed GIF leaves an empty page instead of an endless spinner.
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                    if (apkFile != null && iv != null) {
                        iv.setImageDrawable(new GifDrawable(apkFile));
                    }
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }

        /**
         * Linear search that returns the first match. If two models share a URL, only the earlier
         * page is updated by a completed download.
         */
        private int findPhotoIndex(String url) {
            for (int i = 0; i < photoModels.size(); i++) {
                if (TextUtils.equals(photoModels.get(i).url, url)) {
                    return i;
                }
            }

            return -1;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_photo_view;
    }

    @Override
    protected void init() {
        // Views are looked up before loadIntentData runs because it may hide shareIcon and
        // countText.
        countText = (TextView) findViewById(R.id.text_count);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        loadingView = findViewById(R.id.loading_view);
        functionView = findViewById(R.id.function_view);
        shareIcon.setOnClickListener(shareClickListener);
        describeText = (TextView) findViewById(R.id.img_describe_tv);
        describeText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Keeps the tip dialog from being dismissed by the user while it shows share progress.
        tipDialog.setCancelable(false);
        loadIntentData();
        requestManager = Glide.with(this);
        Glide.with((Context) this).resumeRequests();

        initPager();
        updatePageInfo();
        describeText.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    /**
     * Reads the list, start index and handling type from the Intent. With 3 photos and a start
     * index of 5, the index becomes 0. Handling type 3 hides the share icon, and also hides the
     * counter when the list has zero or one item.
     */
    private void loadIntentData() {
        photoModels = getIntent().getParcelableArrayListExtra
                ("tag_need_photo_model_list");
        currentIndex = getIntent().getIntExtra("tag_need_photo_current_index", 0);
        int intExtra = getIntent().getIntExtra("tag_need_handle_type", 0);
        if (photoModels == null || currentIndex >= photoModels.size()) {
            currentIndex = 0;
        }
        if (intExtra == 3){
            shareIcon.setVisibility(View.GONE);
            if (photoModels == null || photoModels.size() == 0){
                countText.setVisibility(View.GONE);
            }else {
                countText.setVisibility(photoModels.size() == 1 ? View.GONE:View.VISIBLE);
            }
        }
    }


    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog and its listener are built on the first tap only and reused afterwards;
            // each tap just updates the shared content.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(ForumShowPhotoActivity.this,
                        ShareSourceType.SHARE_TYPE_IMAGE);
                shareDialog.setListener(new ShareHandler.Listener() {
                    @Override
                    public void onShareSuccess(ShareType shareType) {
                        // For the TYPE_CHEYOU share type, only success is reported, with its own
                        // icon; start, failure and cancel give no tip for that type.
                        if (shareType == ShareType.TYPE_CHEYOU) {
                            tipDialog.show("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon);
                        } else {
                            tipDialog.showSuccess("分享成功");
                        }
                    }

                    @Override
                    public void onShareFailed(ShareType shareType) {
                        if (shareType != ShareType.TYPE_CHEYOU) {
                            tipDialog.showFailure("分享失败");
                        }
                    }

                    @Override
                    public void onShareCancel(ShareType shareType) {
                        if (shareType != ShareType.TYPE_CHEYOU) {
                            tipDialog.cancel();
                        }
                    }

                    @Override
                    public void onShareStart(ShareType shareType) {
                        if (shareType != ShareType.TYPE_CHEYOU) {
                            tipDialog.showLoading("准备分享..");
                        }
                    }
                });
            }
            // Nothing is shared when there are no photos, though the dialog has already been
            // created by this point.
            if (photoModels == null || photoModels.isEmpty()) {
                return;
            }
            // Shares the URL at currentIndex, which onPageSelected keeps pointing at the visible
            // page.
            String imgUrl = photoModels.get(currentIndex).url;
            ShareImageContent shareImgContent = new ShareImageContent(imgUrl);
            shareDialog.setMenuBuilder(shareImgContent);
            shareDialog.show();
        }
    };

    private void initPager() {
        // An empty or missing list returns before the pager is looked up, so photoPager stays null
        // and no page or download is ever created.
        if (photoModels == null || photoModels.size() == 0) {
            return;
        }
        photoPager = (ViewPager) findViewById(R.id.photo_view_pager);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updatePageInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        photoPager.setAdapter(adapter);
        // Jumps straight to the requested start page; init then calls updatePageInfo itself so the
        // counter and description match that page.
        photoPager.setCurrentItem(currentIndex);
    }

    private void updatePageInfo() {
        if (photoModels == null || photoModels.size() == 0) {
            return;
        }
        // Builds the "n/total" counter from a 0-based index; with index 2 in a list of 5, the
        // counter reads "3/5".
        int pos = currentIndex % photoModels.size();
        countText.setText(String.format("%d/%d", pos + 1, photoModels.size()));
        currentModel = photoModels.get(pos);
        // Each page's description replaces the previous one. Its scroll is reset to the top, and
        // it is hidden when the text is empty.
        String content = photoModels.get(currentIndex).description;
        if (TextUtils.isEmpty(content)) {
            describeText.setVisibility(View.GONE);
        } else {
            describeText.setVisibility(View.VISIBLE);
            describeText.setText(content);
            describeText.scrollTo(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        loadingView.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Glide target that hides the page spinner once Glide delivers a drawable or gives up. The
     * drawable itself is placed into the view by the superclass.
     */
    private class ThumbTarget extends GlideDrawableImageViewTarget {

        private ProgressBar progressBar;

        public ThumbTarget(ProgressBar progressBar, ImageView imageView) {
            super(imageView);
            this.progressBar = progressBar;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                GlideDrawable> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One page per model; every instantiateItem builds a fresh page, and destroyItem drops it from
     * the pager.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoModels.size();
        }


        public View createPageView(ViewGroup container, int position) {

            FrameLayout frameLayout = new FrameLayout(container.getContext());
            ImageModel model = photoModels.get(position);
            String picUrl = model.url;
            Logger.d(picUrl);
            ProgressBar progressBar = new ProgressBar(container.getContext());
            // Each page gets its own spinner, 55dp square and centred over the image.
            Drawable loadingDrawable = new LoadingDrawable.Builder(container.getContext()).build();
            progressBar.setIndeterminateDrawable(loadingDrawable);

            int size = DensityUtils.dip2px
                    (55.0f);
            // 配置对应flparams的属性
            LayoutParams progressBarParams = new LayoutParams(size, size);
            progressBarParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressBarParams);

            ImageView child = null;


            // The extension check ignores case using Locale.ROOT, so "a.GIF" takes the GIF path. A
            // URL such as "a.gif?x=1" does not end in ".gif" and is loaded as a still image.
            if (picUrl.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                // GIF pages use a non-zooming GifImageView; a tap on it closes the viewer.
                child = new GifImageView(container.getContext());
                child.setOnClickListener((View v) -> onImageTap(v));
                File file = DownloadManager.getInstance().getDownloadedFile(picUrl);
                // A GIF already on disk plays at once, with the spinner hidden up front. Otherwise
                // the thumbnail is shown while the full GIF downloads, and downloadListener swaps
                // it in later. A decode error on the local file leaves the page empty with no
                // spinner.
                if (file != null && file.exists() && file.isFile()) {
                    // 读本地
                    try {
                        Logger.d("local gif");
                        progressBar.setVisibility(View.GONE);
                        GifDrawable drawable = new GifDrawable(file);
                        ((GifImageView) child).setImageDrawable(drawable);
                    } catch (IOException e) {
                        Logger.e(e);
                    }
                } else {
                    // 加载缩略图
                    loadThumb(container.getContext(), model, child);
                    // 下载原图
                    DownloadManager.getInstance().download(picUrl, downloadListener);
                }
            } else {
                // Still images use PhotoView so they can be zoomed up to 8x; a photo tap closes
                // the viewer.
                child = new PhotoView(container.getContext());
                ((PhotoView) child).setMaximumScale(8.0f);
                ((PhotoView) child).setOnPhotoTapListener((ImageView view, float x, float y) -> onPhotoTap(view, x, y));

                // The thumbnail is requested together with the full image, so it shows first. The
                // full image then replaces it, and ThumbTarget hides the spinner when it lands.
                DrawableRequestBuilder<String> request = Glide.with(container.getContext()).load(picUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE);
                // The thumbnail request is added only when the model has a thumb URL. It goes
                // through OkHttpStringLoader and caches all variants, while the full image caches
                // only its source data.
                if (!TextUtils.isEmpty(model.thumb)) {
                    // 加载缩略图
                    request = request.thumbnail(requestManager
                            .using(new OkHttpStringLoader())
                            .load(model.thumb)
                            .diskCacheStrategy(DiskCacheStrategy.ALL));
                }
                request.into(new ThumbTarget(progressBar, child));
            }
            // 配置对应flparams的属性
            LayoutParams ivParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .MATCH_PARENT);
            ivParam.gravity = Gravity.CENTER;
            child.setLayoutParams(ivParam);

            // 下载完成后通过 tag 查找对应页面的控件
            child.setTag("tag_iv" + position);
            progressBar.setTag("tag_pb" + position);
            frameLayout.addView(child);
            // The spinner is added after the image so it draws on top of it.
            frameLayout.addView(progressBar);
            frameLayout.setTag("tag_fl" + position);

            // The page is added to the container and the same view is returned, which is what
            // isViewFromObject's identity check expects.
            container.addView(frameLayout);
            return frameLayout;
        }

        private void onImageTap(View v) {
            finish();
        }

        private void onPhotoTap(ImageView view, float x, float y) {
            finish();
        }

        private void loadThumb(Context context, ImageModel model, ImageView target) {
            // Without a thumb URL nothing is loaded, so a downloading GIF page shows only the
            // spinner until the file arrives.
            if (model != null && !TextUtils.isEmpty(model.thumb)) {
                String thumbUrl = model.thumb;
                // 加载缩略图
                requestManager
                        .using(new OkHttpStringLoader())
                        .load(thumbUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }
    }


}
