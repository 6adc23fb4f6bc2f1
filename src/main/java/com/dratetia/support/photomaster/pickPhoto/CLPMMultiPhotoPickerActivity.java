/*
 * Lets the user pick several photos from one album and returns their file paths. start() passes
 * the album id and pick options. init() binds the views and shows a loading dialog, reads the
 * extras and builds the adapters, and lays out a four-column grid plus a horizontal strip of
 * selected photos. It then observes the view model's selected album and requests it by id.
 * updateSelection keeps selectedPaths, the strip and the counter in step. The complete button
 * checks the count and returns the paths under "photoData" with RESULT_OK.
 */
package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.model.Album;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMMultiPhotoPickerAdapter;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMSelectedPhotoAdapter;
import com.dratetia.support.photomaster.ui.CLPMBaseActivity;
import com.dratetia.support.photomaster.widget.LoadingDialog;

import java.util.ArrayList;

public class CLPMMultiPhotoPickerActivity extends CLPMBaseActivity {

    private RecyclerView pickRecycler;
    private RecyclerView selectedRecycler;
    private TextView completeButton;
    private TextView countText;
    private PageAlertView alertView;
    private LoadingDialog loadingDialog;

    private CLPMMultiPhotoPickerAdapter pickerAdapter;
    private CLPMSelectedPhotoAdapter selectedAdapter;

    private String albumId;
    private CLPMPickPhotoOptions pickOptions;
    private CLPMAlbumsViewModel viewModel;

    private ArrayList<String> selectedPaths;

    @Override
    protected int getLayoutId() {
        return R.layout.clpm_activity_pick_multi_photo;
    }

    @Override
    protected void init() {
        // initViews runs first so loadingDialog and alertView exist. initData must come before
        // initRecyclers because the adapters are created there. observeViewModel needs both
        // viewModel and albumId, so it runs last.
        initViews();
        initData();
        initRecyclers();
        observeViewModel();
    }

    private void observeViewModel() {
        // The view model is scoped to this activity by ViewModelProviders.of(this), so it is a
        // separate instance from the albums screen's. The observer is attached before selectAlbum
        // so the loaded album reaches showAlbum.
        viewModel.getSelectedAlbum().observe(this, this::showAlbum);

        viewModel.selectAlbum(albumId);

    }

    private void showAlbum(Album album) {
        loadingDialog.dismiss();

        // A null album leaves the grid as it is and shows the alert. On success, hideAlert clears
        // any earlier alert and the title becomes the bucket name.
        if (album == null) {
            alertView.showAlert("没有图片", R.drawable.clpm_alert_no_content);
        } else {
            alertView.hideAlert();
            pickerAdapter.setPhotos(album.getPhotos());
            setTitle(album.getBucketName());
        }
    }

    private void initViews() {
        pickRecycler = findViewById(R.id.clpm_pick_photo_photos_rv);
        selectedRecycler = findViewById(R.id.clpm_selected_photos_rv);
        completeButton = findViewById(R.id.clpm_selected_complete_tv);
        countText = findViewById(R.id.clpm_selected_count_tv);
        alertView = findViewById(R.id.clpm_alert_view);

        completeButton.setOnClickListener(this::onCompleteClick);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private void initData() {
        Intent intent = getIntent();
        albumId = intent.getStringExtra("albumId");
        pickOptions = intent.getParcelableExtra("pickOptions");

        viewModel = ViewModelProviders.of(this).get(CLPMAlbumsViewModel.class);

        // This list is what gets returned on completion, in the order the paths were added.
        selectedPaths = new ArrayList<>();

        pickerAdapter = new CLPMMultiPhotoPickerAdapter(this, pickOptions);
        selectedAdapter = new CLPMSelectedPhotoAdapter(this, pickOptions);
    }

    private void initRecyclers() {
        pickRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        pickRecycler.setAdapter(pickerAdapter);

        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecycler.setAdapter(selectedAdapter);
    }

    /**
     * Adds the path to or removes it from both selectedPaths and the strip adapter so they stay
     * matched. ArrayList.remove drops only the first equal entry, so a path added twice is still
     * listed once after one removal.
     */
    public void updateSelection(String path, boolean add) {
        if (add) {
            selectedPaths.add(path);
            selectedAdapter.addPath(path);
            selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
        } else {
            selectedPaths.remove(path);
            selectedAdapter.removePath(path);
        }

        // The counter shows the size of selectedPaths, not the picker adapter's count used when
        // validating.
        updateCount();
    }

    private void onCompleteClick(View view) {
        if (!checkSelectionValid())
            return;

        Intent data = new Intent();
        // The caller reads the chosen paths back under the "photoData" key.
        data.putStringArrayListExtra("photoData", selectedPaths);

        setResult(RESULT_OK, data);
        finish();
    }

    private void updateCount() {
        countText.setText(String.valueOf(selectedPaths.size()));
    }

    // Checks the selected count against the min, max and exact limits; a limit of 0 is not checked
    private boolean checkSelectionValid() {
        // Validation counts the picker adapter's own tally rather than selectedPaths, and the
        // checks run in order, with only the first failure's tip shown. Example with min 2, max 5,
        // exact 0: a count of 1 fails the first check, a count of 3 passes all three, and exact 0
        // is never checked. With exact 3, a count of 4 passes min and max but fails the third
        // check.
        int count = pickerAdapter.getSelectedCount();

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

    public static void start(Activity activity, String albumId, CLPMPickPhotoOptions pickOptions, int requestCode) {
        Intent starter = new Intent(activity, CLPMMultiPhotoPickerActivity.class);
        starter.putExtra("albumId", albumId);
        starter.putExtra("pickOptions", pickOptions);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from a screen opened with request code 1 is forwarded unchanged with
        // RESULT_OK, and this screen closes. The albums screen then relays it with code 2222.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
