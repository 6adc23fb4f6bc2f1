/*
 * Shows car photos full screen, one per pager page, with pinch zoom, tap to close and long-press
 * saving to the DCIM folder. A launcher method packs the first batch of pictures, the start index,
 * ids and bottom-button JSON into the intent. onCreate registers with EventBus, builds the views,
 * and then initData reads those extras, sets up the bottom bar and jumps to the start page. Each
 * page change runs updatePageCount, which refreshes the counter. When fewer than 30 loaded
 * pictures remain ahead and the total is not reached, it either requests another page of 30 from
 * the API or, for enter type 2, posts a CarPicResult and waits for pictures through
 * onEventCarPhote; both append to photoList, which the adapter reads directly.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.CarPicResult;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.CarPicResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.ViewPagerUtils;
import cn.branonex.transfer.widget.dialog.LoadingDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.hosts.ApiManager;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车型展示图预览大图
 */
public class CarShowPhotoActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by the two start methods and read back in initData, so a renamed
     * key must change on both sides; EXTRA_INJECT_JS is instead the key put into the bundle handed
     * to LinkOpener.
     */
    private static final String EXTRA_NEED_PHOTO_MODEL_LIST     = "extra_need_photo_model_list";
    private static final String EXTRA_NEED_PHOTO_CURRENT_INDEX  = "extra_need_photo_current_index";
    private static final String EXTRA_STRING_SERIES_ID          = "extra_string_series_id";
    private static final String EXTRA_ASK_PRICE_CAR_ID          = "extra_ask_price_car_id";
    private static final String EXTRA_STRING_CAR_TYPE_ID        = "extra_string_car_type_id";
    private static final String EXTRA_PIC_CATA_ID               = "extra_pic_cata_id";
    private static final String EXTRA_COLOR_ID                  = "extra_color_id";
    private static final String EXTRA_CAR_PICTURE_COUNT         = "extra_car_picture_count";
    private static final String EXTRA_INJECT_JS                 = "extra_inject_js";
    private static final String EXTRA_ENTER_TYPE                = "extra_enter_type";
    private static final String EXTRA_BOTTOM_BUTTON             = "extra_bottom_button";
    private static final String EXTRA_GUIDE_PRICE               = "extra_guide_price";

    /**
     * Launches without series, colour or category ids, so those extras are absent and
     * loadMorePhotos passes null for them; bottomButtonJson is parsed with Gson later and
     * guide_price is shown as given.
     */
    public static void startActivity(Context context, ArrayList<CarPicModel> picList,
                                     int currentIndex, String carTypeId, String carPictureCount,
                                     int enterType, String askPriceCarId, String bottomButtonJson, String guide_price) {
        Intent intent = new Intent(context, CarShowPhotoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST, picList);
        intent.putExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, currentIndex);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        intent.putExtra(EXTRA_ASK_PRICE_CAR_ID, askPriceCarId);
        intent.putExtra(EXTRA_CAR_PICTURE_COUNT, carPictureCount);
        intent.putExtra(EXTRA_ENTER_TYPE, enterType);
        intent.putExtra(EXTRA_BOTTOM_BUTTON, bottomButtonJson);
        intent.putExtra(EXTRA_GUIDE_PRICE, guide_price);
        context.startActivity(intent);
    }

    /**
     * Same as startActivity but also carries series, colour and category ids, which narrow the
     * picture list requested when more pages are needed.
     */
    public static void startActivityWithSeries(Context context, ArrayList<CarPicModel> picList,
                                               int currentIndex, String carTypeId, String carPictureCount,
                                               int enterType, String colorId, String picCataId,
                                               String seriesId, String askPriceCarId, String bottomButtonJson, String guide_price) {
        Intent intent = new Intent(context, CarShowPhotoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST, picList);
        intent.putExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, currentIndex);
        intent.putExtra(EXTRA_STRING_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        intent.putExtra(EXTRA_ASK_PRICE_CAR_ID, askPriceCarId);
        intent.putExtra(EXTRA_CAR_PICTURE_COUNT, carPictureCount);
        intent.putExtra(EXTRA_COLOR_ID, colorId);
        intent.putExtra(EXTRA_PIC_CATA_ID, picCataId);
        intent.putExtra(EXTRA_ENTER_TYPE, enterType);
        intent.putExtra(EXTRA_BOTTOM_BUTTON, bottomButtonJson);
        intent.putExtra(EXTRA_GUIDE_PRICE, guide_price);
        context.startActivity(intent);
    }

    /**
     * API client used only by loadMorePhotos.
     */
    BaojiaApi picApi = ApiManager.create(BaojiaApi.class);

    /**
     * Zero-based index of the visible page, kept in step by onPageSelected.
     */
    private int currentIndex;
    /**
     * Adapter data; initData replaces it with the intent's list, and both loading paths append to
     * it in place before calling notifyDataSetChanged.
     */
    private ArrayList<CarPicModel> photoList = new ArrayList<>();
    /**
     * Total picture count as text, shown after the slash and parsed with Integer.parseInt in
     * updatePageCount; it falls back to "50" when absent.
     */
    private String pictureCount;
    private String carTypeId;
    private String seriesId;
    private String askPriceCarId;

    /**
     * One-based page number, as a string, for the next API request; computed in updatePageCount
     * and overwritten by the page value of a successful response.
     */
    private String page;
    /**
     * Pages already requested, so fast swiping does not send the same page twice; a page is
     * removed again after a failure or a code other than 1, which allows a retry.
     */
    private final Set<String> requestedPages = new HashSet<>();

    private ViewPager viewPager;
    private View loadingView;
    private TextView countText;

    /**
     * Set on long-press so only one save runs at a time; cleared when the page changes or a copy
     * fails.
     */
    private boolean isSaving;

    private RequestManager imageLoader;

    private String bottomButtonJson;
    /**
     * Parsed from bottomButtonJson; it stays null when the JSON is empty, which hides the bottom
     * bar.
     */
    private SerialInfo.BottomButtons bottomButtons;
    private String guidePrice;
    private Gson gson;

    /**
     * Value 2 means pictures come from another component through EventBus instead of from the API.
     */
    private int enterType = 0;

    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_show_photo);
        // Paired with unregister in onDestroy; without it onEventCarPhote never receives pictures.
        EventBus.getDefault().register(this);
        imageLoader = Glide.with(this);
        // Must exist before initData parses the button JSON.
        gson = new Gson();
        // initViews runs first because initData uses the pager and the adapter set up there.
        initViews();
        initData();
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.text_count);
        loadingView = findViewById(R.id.bj_loading_view);
        viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Resetting here lets the user save the new page's picture even while the previous
                // page is still marked as saving.
                isSaving = false;
                updatePageCount();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter reads the photoList field on each call, so reassigning the field in initData
        // takes effect after notifyDataSetChanged.
        viewPager.setAdapter(new PhotoViewAdapter());
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {

    }

    public void initData() {
        photoList = getIntent().getParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST);
        currentIndex = getIntent().getIntExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, 0);
        seriesId = getIntent().getStringExtra(EXTRA_STRING_SERIES_ID);
        carTypeId = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
        askPriceCarId = getIntent().getStringExtra(EXTRA_ASK_PRICE_CAR_ID);
        pictureCount = getIntent().getStringExtra(EXTRA_CAR_PICTURE_COUNT);
        enterType = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 0);
        guidePrice = getIntent().getStringExtra(EXTRA_GUIDE_PRICE);
        bottomButtonJson = getIntent().getStringExtra(EXTRA_BOTTOM_BUTTON);
        // Only non-empty JSON is parsed; otherwise bottomButtons stays null and initBottomButtons
        // hides the bar.
        if(!TextUtils.isEmpty(bottomButtonJson)){
            bottomButtons = gson.fromJson(bottomButtonJson, SerialInfo.BottomButtons.class);
        }
        initBottomButtons();
        // The fallback keeps parseInt in updatePageCount from receiving null and lets paging
        // continue until 50 pictures are held.
        if (TextUtils.isEmpty(pictureCount)) {
            pictureCount = "50";
        }
        // The adapter count must be refreshed before setCurrentItem, since the pager cannot move
        // to an index while it still reports zero pages.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
        // setCurrentItem does not fire onPageSelected when the index is already current, for
        // example 0, so the counter and the first load check run here directly.
        updatePageCount();
    }

    private void initBottomButtons() {
        final TextView tv_loan = (TextView) findViewById(R.id.tv_loan);
        final TextView tv_ask_price = (TextView) findViewById(R.id.tv_ask_price);
        final TextView tv_guide_price = (TextView) findViewById(R.id.tv_guide_price);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        if(TextUtils.isEmpty(guidePrice)){
            tv_guide_price.setVisibility(View.GONE);
        }else {
            tv_guide_price.setVisibility(View.VISIBLE);
            tv_guide_price.setText(guidePrice);
        }

        // Both buttons are required; if either is missing the bar is hidden and no listeners are
        // attached, which is why the listeners below use both without null checks.
        if(bottomButtons==null || bottomButtons.left_button==null || bottomButtons.right_button==null){
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);

        tv_loan.setText(bottomButtons.left_button.name);
        tv_ask_price.setText(bottomButtons.right_button.name);

        tv_loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking label falls back to fixed text when link_from is empty.
                if(TextUtils.isEmpty(bottomButtons.left_button.link_from)){
                    EventTracker.logEventWithParam(view.getContext(), "604_photo", "图片查看页贷款按钮");
                }else {
                    EventTracker.logEventWithParam(view.getContext(), "604_photo", bottomButtons.left_button.link_from);
                }
                Bundle bundle = new Bundle();
                // The button's jtexts string travels to the opened page under the EXTRA_INJECT_JS
                // key.
                bundle.putString(EXTRA_INJECT_JS, bottomButtons.left_button.jtexts);
                LinkOpener.openUrlWithBundle(CarShowPhotoActivity.this, bottomButtons.left_button.url, "", bundle);
            }
        });

        tv_ask_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(bottomButtons.right_button.link_from)){
                    EventTracker.logEventWithParam(view.getContext(), "604_photo", "图片查看页询价按钮");
                }else {
                    EventTracker.logEventWithParam(view.getContext(), "604_photo", bottomButtons.right_button.link_from);
                }
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_INJECT_JS, bottomButtons.right_button.jtexts);
                LinkOpener.openUrlWithBundle(CarShowPhotoActivity.this, bottomButtons.right_button.url, "", bundle);
            }
        });
    }

    private void updatePageCount() {
        countText.setText((currentIndex + 1) + "/" + pictureCount);
        // Page is 1 + floor((index + 1) / 30): index 0 gives 1 + 0 = "1", index 29 gives 1 + 1 =
        // "2", and index 58 gives 59 / 30 → 1, so "2".
        page = (int) (1 + Math.floor((double) (currentIndex + 1) / 30)) + "";
        // Loads only while fewer pictures are held than the total and fewer than 30 remain after
        // the current one; for example, 30 held at index 0 gives 30 - 0 - 1 = 29, which is below
        // 30, so it loads.
        if (photoList.size() < Integer.parseInt(pictureCount)
                && photoList.size() - currentIndex - 1 < 30) {
            // For enter type 2 a CarPicResult with total 1 is posted as the request; this
            // activity's own subscriber also receives it and adds nothing when carPics is null.
            if (enterType == 2) {
                CarPicResult carPicResult = new CarPicResult();
                carPicResult.total = 1;
                EventBus.getDefault().post(carPicResult);
            } else {
                loadMorePhotos();
            }
        }
    }

    private void loadMorePhotos() {
        // Captured so the callback removes the key it added, even if the page field changes before
        // the response arrives.
        final String requestPage = page;
        // Set.add returns false for a page already in the set, which ends the call without a
        // request.
        if (!requestedPages.add(requestPage)) {
            return;
        }
        picApi.getCategoryImageList(seriesId, carTypeId,
                getIntent().getStringExtra(EXTRA_COLOR_ID),
                getIntent().getStringExtra(EXTRA_PIC_CATA_ID), page, 30).enqueue(new Callback<CarPicResponse>() {
            @Override
            public void onResponse(Call<CarPicResponse> call, Response<CarPicResponse> response) {
                // Responses arriving after the activity has closed are dropped, so no views are
                // touched.
                if (isActivityDestroyed()) {
                    return;
                }
                CarPicResponse result = response.body();
                // Any response without code 1 frees the page for a later retry.
                if (result == null || result.getCode() != 1) {
                    requestedPages.remove(requestPage);
                }
                if (result != null && result.getCode() == 1) {
                    if (result.getData() != null) {
                        // An empty list ends handling but keeps the page in requestedPages, so it
                        // is not asked for again.
                        if (result.getData().getList() == null || result.getData().getList().size() == 0) {
                            return;
                        }
                        // The server's page replaces the computed value until the next
                        // updatePageCount recomputes it.
                        page = result.getData().getPage();
                        // When fewer than 6 pictures are held, they are replaced by the server
                        // list instead of kept in front of it.
                        if (photoList.size() < 6) {
                            photoList.clear();
                        }
                        photoList.addAll(result.getData().getList());
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<CarPicResponse> call, Throwable t) {
                // A network failure frees the page, so a later page change retries it.
                requestedPages.remove(requestPage);
            }
        });
    }

    private void notifyMediaScanner(File file) {
        // Asks the media scanner to index the saved file so gallery apps list it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }

    /**
     * Returns DCIM under the external storage root and creates it if missing; the mkdir result is
     * not checked, so a failure only shows later as an IOException from copyFile.
     */
    private File getDcimDirectory() {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File dcimDir = new File(sdCardDirectory, "DCIM");
        if (!dcimDir.isDirectory() || !dcimDir.exists()) {
            dcimDir.mkdir();
        }
        return dcimDir;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the nested finally blocks close the output
     * before the input, and the input still closes if opening the output throws.
     */
    public void copyFile(File srcFile, File dstFile) throws IOException {
        InputStream is = new FileInputStream(srcFile);
        try {
            OutputStream os = new FileOutputStream(dstFile);
            try {
                byte[] buff = new byte[1024];

                int len = 0;
                while ((len = is.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        loadingView.setVisibility(View.GONE);
        ViewPagerUtils.release(viewPager);
        // Stops EventBus from delivering pictures to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives pictures for enter type 2 and also this activity's own request posts; with no
     * thread mode given, EventBus calls it on the posting thread.
     */
    @Subscribe
    public void onEventCarPhote(CarPicResult carPicResult) {
        if (carPicResult.carPics != null) {
            photoList.addAll(carPicResult.carPics);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Each page is a new PhotoView built on demand, and destroyItem simply removes it from the
     * container.
     */
    public class PhotoViewAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages.
            return photoList == null || photoList.size() == 0 ? 0 : photoList.size();
        }

        public View createPageView(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            // Allows zooming up to 10x.
            photoView.setMaximumScale(10);
            // A single tap closes the viewer.
            photoView.setOnPhotoTapListener((view, x, y) -> finish());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
            // SOURCE keeps the original download in Glide's disk cache.
            imageLoader.load(photoList.get(position).getHighSizePic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // One loading view serves all pages, so loads for neighbouring pages
                            // that the pager builds ahead of time also show and hide it.
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                                glideAnimation) {
                            loadingView.setVisibility(View.GONE);
                            photoView.setImageDrawable(resource);
                        }
                    });
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // After a successful save isSaving stays true until the page changes, so
                    // repeated long presses on the same page save only once.
                    if (!isSaving) {
                        isSaving = true;
                        imageLoader.load(
                                photoList.get(viewPager.getCurrentItem()).getHighSizePic()).downloadOnly(new
                                SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                File dcimDir = getDcimDirectory();
                                try {
                                    // Files are named by the current time in milliseconds, so
                                    // separate saves get distinct names.
                                    File targetFile = new File(dcimDir, System.currentTimeMillis() + ".jpg");
                                    copyFile(resource, targetFile);
                                    notifyMediaScanner(targetFile);
                                    Toast.makeText(CarShowPhotoActivity.this, "图片已成功保存至:" + targetFile.getAbsolutePath(), Toast
                                            .LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    isSaving = false;
                                    Toast.makeText(CarShowPhotoActivity.this, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            return photoView;
        }
    }


}
