/*
 * Shows the list of photo albums for the photo picker and forwards a picked result to whoever
 * started it. start() puts the pick options into the intent. init() then reads them and gets the
 * view model, builds the list, shows a loading dialog and sets the title. Finally it subscribes to
 * the album list and asks the view model to load it. When the list arrives, the dialog is
 * dismissed and either the albums or an empty-state alert appears.
 */
package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.model.Album;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMAlbumsAdapter;
import com.dratetia.support.photomaster.ui.CLPMBaseActivity;
import com.dratetia.support.photomaster.widget.LoadingDialog;

import java.util.List;

public class CLPMAlbumsActivity extends CLPMBaseActivity {

    private LoadingDialog loadingDialog;

    private RecyclerView recyclerView;
    private PageAlertView alertView;

    private CLPMPickPhotoOptions pickOptions;
    private CLPMAlbumsAdapter adapter;
    private CLPMAlbumsViewModel viewModel;

    /**
     * The options travel under the "pickOptions" key that initViewModel reads back, and the
     * caller's request code comes back with the result.
     */
    public static void start(Activity activity, CLPMPickPhotoOptions pickOptions, int requestCode) {
        Intent starter = new Intent(activity, CLPMAlbumsActivity.class);
        starter.putExtra("pickOptions", pickOptions);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clpm_activity_albums;
    }

    @Override
    protected void init() {
        // initViewModel must run before initViews, because the adapter is built with the
        // pickOptions read there. The loading dialog must exist before observeViewModel, since
        // showAlbums dismisses it.
        initViewModel();
        initViews();
        initTitle();
        observeViewModel();
    }

    private void initTitle() {
        setTitle("相册列表");
    }

    private void initViews() {
        recyclerView = findViewById(R.id.clpm_multi_photo_rv);
        alertView = findViewById(R.id.clpm_alert_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CLPMAlbumsAdapter(this, pickOptions);
        recyclerView.setAdapter(adapter);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private void initViewModel() {
        pickOptions = getIntent().getParcelableExtra("pickOptions");
        viewModel = ViewModelProviders.of(this).get(CLPMAlbumsViewModel.class);
    }

    private void observeViewModel() {
        // The observer is attached before loadAlbums so the first list delivered reaches
        // showAlbums; because this activity is the lifecycle owner, the observer is dropped when
        // it is destroyed.
        viewModel.getAlbums().observe(this, this::showAlbums);

        viewModel.loadAlbums();
    }

    private void showAlbums(List<Album> albums) {
        loadingDialog.dismiss();

        // A null list and an empty list are treated alike: the recycler is hidden and the "no
        // pictures" alert is shown.
        if (albums == null || albums.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            alertView.showAlert("没有图片", R.drawable.clpm_alert_no_content);
        } else {
            adapter.setAlbums(albums);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photos picked in an album are passed back to the caller with result code 2222
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(2222, data);
            finish();
        }
    }
}
