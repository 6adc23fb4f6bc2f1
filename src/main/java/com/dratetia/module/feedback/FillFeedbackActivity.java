/*
 * Collects a feedback form and posts it as one multipart request. start puts the arguments in
 * intent extras, and parseArguments reads them back. Photos come in through the base class's album
 * picker and onPhotosSelected, which merges them into the photos list that showPhotos redraws.
 * submit checks the text, builds the request, turns each photo path into an "images" part and
 * extraParams into a JSON part, shows a progress dialog and enqueues the call. The callbacks do
 * nothing once the screen is gone. Otherwise they dismiss the dialog and either close the screen
 * or show a tip.
 */
package com.dratetia.module.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.BaseResponse;
import com.dratetia.module.feedback.model.FeedbackSubmitRequest;
import com.dratetia.module.feedback.ui.FeedbackPhotoActivity;
import com.dratetia.module.feedback.widget.FeedbackProgressFragment;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 填写反馈: the feedback text, an optional plate number and up to {@link #MAX_PHOTOS} photos from the
 * device's albums, sent with the issue type (and subtype) the screen was opened with. Empty text is
 * refused with a tip; after a successful send the screen closes.
 */
public class FillFeedbackActivity extends FeedbackPhotoActivity {

    /**
     * Limits both how many photos the picker may return and how many the merge keeps.
     */
    static final int MAX_PHOTOS = 4;

    /**
     * start and parseArguments share these keys, so a key changed on one side only loses that
     * argument.
     */
    private static final String EXTRA_CATEGORY = "extra_category";
    private static final String EXTRA_SUB_CATEGORY = "extra_sub_category";
    private static final String EXTRA_PARAMS = "extra_params";

    private EditText contentView;
    private EditText carNumberView;
    private LinearLayout photosLayout;
    private TextView addPhotoView;

    private String category;
    private String subCategory;
    private HashMap<String, String> extraParams;
    /**
     * Local file paths in the order they were picked, with no duplicates and at most MAX_PHOTOS
     * entries.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Created by each submit and dismissed by its callback.
     */
    private FeedbackProgressFragment progress;

    /**
     * @param category    问题类型ID, or null
     * @param subCategory 问题子类型ID, or null
     * @param extraParams sent along with the feedback, or null
     */
    public static void start(Context context, String category, String subCategory, HashMap<String, String> extraParams) {
        Intent intent = new Intent(context, FillFeedbackActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_SUB_CATEGORY, subCategory);
        // If this extra is left out, parseArguments reads null and submit sends no extra_params
        // part.
        if (extraParams != null) {
            intent.putExtra(EXTRA_PARAMS, extraParams);
        }
        // A context that is not an Activity, such as the application context, has no task to start
        // into, so NEW_TASK is needed.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_fill_feedback;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void parseArguments(Bundle state) {
        Intent intent = getIntent();
        category = intent.getStringExtra(EXTRA_CATEGORY);
        subCategory = intent.getStringExtra(EXTRA_SUB_CATEGORY);
        // start only puts a HashMap<String, String> under this key, which keeps the unchecked cast
        // valid; a missing extra gives null.
        extraParams = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_PARAMS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.clfb_fill_feedback));

        contentView = findViewById(R.id.clfb_feedback_content_et);
        carNumberView = findViewById(R.id.clfb_car_number_et);
        photosLayout = findViewById(R.id.clfb_photos_ll);
        addPhotoView = findViewById(R.id.clfb_add_photo_tv);

        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only for the free slots: with 3 photos picked, count is 1.
                getTakePhotoOptions().album().count(MAX_PHOTOS - photos.size()).start();
            }
        });
        findViewById(R.id.clfb_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onPhotosSelected(List<String> list) {
        // Drops duplicates and anything past the limit. With 2 kept and 3 new paths picked, the
        // first two are added and the third is ignored.
        for (String path : list) {
            if (photos.size() < MAX_PHOTOS && !photos.contains(path)) {
                photos.add(path);
            }
        }
        showPhotos();
    }

    @Override
    public void onError(Throwable e) {
        TipsUtils.showTips(this, e.getMessage());
    }

    private void showPhotos() {
        // Rebuilds every thumbnail each time, so the row always follows the photos list.
        photosLayout.removeAllViews();
        // Makes square thumbnails 64dp on each side with an 8dp gap after each one.
        int size = DensityUtils.dp2px(64);
        for (String path : photos) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DensityUtils.dp2px(8);
            photosLayout.addView(imageView, params);
            ImageLoader.displayImage(this, new DisplayOptions.ImageRequestBuilder()
                    .url("file://" + path)
                    .into(imageView)
                    .centerCrop()
                    .build());
        }
        // Hides the add button once 4 photos are held, and hides the row while no photo is held.
        addPhotoView.setVisibility(photos.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
        photosLayout.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        // Trimming makes text of only spaces count as empty.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TipsUtils.showTips(this, getString(R.string.clfb_content_empty));
            return;
        }
        // The request gets a copy of the photos list, so photos picked while the upload runs do
        // not change it.
        FeedbackSubmitRequest request = new FeedbackSubmitRequest(carNumberView.getText().toString().trim(),
                category, subCategory, content, new ArrayList<>(photos));

        List<MultipartBody.Part> images = new ArrayList<>();
        for (String path : request.getImageUrl()) {
            File file = new File(path);
            // Each photo is one part named "images" with its file name and the image/jpeg type,
            // whatever the file's real format.
            images.add(MultipartBody.Part.createFormData("images", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file)));
        }
        if (extraParams != null) {
            // The extra params go as one JSON text field, for example {"k":"v"}, inside the same
            // parts list.
            images.add(MultipartBody.Part.createFormData("extra_params", new Gson().toJson(extraParams)));
        }

        progress = new FeedbackProgressFragment();
        progress.setMessage(getString(R.string.clfb_submitting));
        progress.show(getSupportFragmentManager());

        ApiFactory.create(FeedbackApi.class)
                .submitFeedback(text(request.getCarNumber()), text(request.getCategory()),
                        text(request.getSubCategory()), text(request.getContent()), images)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The answer can arrive after the screen has closed, so no UI work is done
                        // then.
                        if (isActivityGone()) {
                            return;
                        }
                        progress.dismissAllowingStateLoss();
                        BaseResponse body = response.body();
                        // Only a parsed body with code 0 counts as success; a missing body ends
                        // with the failure tip.
                        if (body != null && body.getCode() == 0) {
                            TipsUtils.showTips(FillFeedbackActivity.this, getString(R.string.clfb_submit_success));
                            finish();
                        } else {
                            // Shows the server's message when there is one, or the generic failure
                            // text otherwise.
                            TipsUtils.showTips(FillFeedbackActivity.this, body != null && !TextUtils.isEmpty(body.getMsg())
                                    ? body.getMsg() : getString(R.string.clfb_submit_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (isActivityGone()) {
                            return;
                        }
                        progress.dismissAllowingStateLoss();
                        TipsUtils.showTips(FillFeedbackActivity.this, getString(R.string.clfb_network_error));
                    }
                });
    }

    /**
     * A null value is sent as empty text rather than left out, so every text part is always in the
     * request.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }
}
