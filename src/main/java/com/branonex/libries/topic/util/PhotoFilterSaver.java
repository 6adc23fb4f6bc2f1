/*
 * Saves photos that carry a GPU filter and reports progress through LiveData. saveFilteredPhotos
 * sets the state to loading, then walks the views in order on a new thread. It writes a JPEG for
 * each view whose first child is a GPUImageView with a real filter, and keeps the photo's own path
 * for every other view. It then posts the list of paths followed by the success state, so
 * observers can read getResultPaths once getState reports success.
 */
package com.branonex.libries.topic.util;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.branonex.libries.topic.model.PhotoModel;
import com.branonex.libries.topic.state.LoadState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * @Description: 图片保存
 */
public final class PhotoFilterSaver {

    /**
     * 保存滤镜处理后的图片
     *
     * @param folderName 保存的文件夹
     * @param imageViews gpuImageView
     * @param photos     图片集合
     */
    public final void saveFilteredPhotos(final String folderName, final List<? extends ViewGroup> imageViews, final ArrayList<PhotoModel> photos) {
        // setValue runs on the calling thread, so this method must be called from the main thread;
        // the worker below uses postValue instead.
        stateLiveData.setValue(LoadState.Companion.loading());

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> resultPaths = new ArrayList<>();

                int index = 0;

                // index pairs each view with the photo at the same position, so photos must have
                // at least as many entries as imageViews.
                for (ViewGroup imageView : imageViews) {
                    String savePath;
                    View it = imageView.getChildAt(0);
                    if (it instanceof GPUImageView) {
                        GPUImageView gpuImageView = (GPUImageView) it;
                        // A missing filter, or one whose class simple name is GPUImageFilter,
                        // counts as unfiltered and keeps the source path.
                        if (gpuImageView.getFilter() == null || gpuImageView.getFilter().getClass().getSimpleName().equals(GPUImageFilter.class.getSimpleName())) {
                            //无滤镜不保存
                            savePath = photos.get(index).getPath();
                        } else {
                            //有滤镜，保存并记录路径
                            PhotoModel photo = photos.get(index);
                            savePath = applyFilterAndSave(photo, gpuImageView, folderName);
                        }
                    } else {
                        savePath = photos.get(index).getPath();
                    }
                    resultPaths.add(savePath);
                    index++;
                }
                // The paths are posted before the success state, in the same order as imageViews.
                resultPathsLiveData.postValue(resultPaths);
                stateLiveData.postValue(LoadState.Companion.success());
            }
        }).start();
    }

    private final String applyFilterAndSave(PhotoModel photo, GPUImageView gpuImageView, String folderName) {
        // The output file is named by the current time in milliseconds, with no extension, inside
        // folderName.
        String name = String.valueOf(System.currentTimeMillis());
        String path;
        Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        try {
            Thread.sleep(200);
        } catch (Throwable throwable) {
        }
        File file = new File(folderName, name);
        // Creates the folder if needed and writes the bitmap as JPEG at quality 100; the stream is
        // closed even if compress throws.
        try {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            path = photo.getPath();
        }
        return path;
    }

    private MutableLiveData<LoadState> stateLiveData = new MutableLiveData<>();

    public final LiveData<LoadState> getState() {
        return stateLiveData;
    }

    private final MutableLiveData<ArrayList<String>> resultPathsLiveData = new MutableLiveData<>();

    public final LiveData<ArrayList<String>> getResultPaths() {
        return resultPathsLiveData;
    }
}
