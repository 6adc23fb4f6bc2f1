/*
 * Lets the user choose a region of the image given as the launching Intent's data Uri, then writes
 * that region as a JPEG to the Uri passed in the "output" extra. init sets up the views first,
 * then readExtras decodes a downsampled copy into sourceBitmap; if no bitmap results, the activity
 * finishes at once. The confirm button runs performCrop, which picks the output size and maps the
 * highlight rectangle from view coordinates to bitmap pixels in cropBitmap. It then hands the
 * result to saveImage, which writes it through ImageUtils.runWithProgress and finishes. The
 * outcome goes back through setResult: RESULT_OK with the output Uri, or code 404 with the
 * throwable.
 */
package cn.branonex.transfer.ui.crop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import cn.branonex.transfer.R;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * The activity can crop specific region of interest from an image.
 */
public class CropImageActivity extends MonitoredActivity {

    /**
     * Requested crop ratio, handed to both highlightView and cropImageView. Bundle.getInt returns
     * 0 for an absent key, so any extras bundle without these keys sets them to 0.
     */
    private int aspectX = 1;
    private int aspectY = 1;

    /**
     * Upper bound for the output size, used only when outputX/outputY are not both positive; the
     * crop is then fitted inside it keeping its ratio.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * Exact output size, which wins over maxWidth/maxHeight. The 400 default survives only when
     * the Intent has no extras at all.
     */
    private int outputX = 400;
    private int outputY = 400;

    /**
     * Orientation read from the image metadata; it is wrapped into sourceBitmap and also applied
     * in decodeCroppedRegion.
     */
    private int rotation;
    private int sampleSize;
    private RotatedBitmap sourceBitmap;

    private HighlightView highlightView;
    private CropImageView cropImageView;

    private Uri inputUri;
    private Uri outputUri;

    /**
     * cropping is set on the first confirm and never cleared, so further taps are ignored.
     * imageLoaded stops the layout listener from setting the image again on every later layout.
     */
    private boolean cropping;
    private boolean imageLoaded;

    /**
     * Built with no Looper argument, so it posts to the thread that created the activity; the
     * latch release and the bitmap recycle both run there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void init() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupViews();
        readExtras();

        // readExtras leaves this null when there is no data Uri or decoding failed; finishing here
        // keeps initCropView from using it.
        if (sourceBitmap == null) {
            finish();
            return;
        }

        highlightView.setAspect(aspectX, aspectY, true);

        initCropView();
    }

    private void setupViews() {
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        highlightView = (HighlightView) findViewById(R.id.crop_high_light);
        cropImageView.context = this;

        titleBar = (ClToolbar) findViewById(R.id.navigationBar);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitle("图片裁剪");


        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performCrop();
            }
        });
    }

    /**
     * 读取Intent参数并加载图片
     */
    private void readExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            aspectX = extras.getInt("aspect_x");
            aspectY = extras.getInt("aspect_y");
            maxWidth = extras.getInt("max_x");
            maxHeight = extras.getInt("max_y");
            outputUri = extras.getParcelable("output");
            outputX = extras.getInt("output_x");
            outputY = extras.getInt("output_y");
        }

        // The image comes from the Intent data rather than the extras, so it loads even when no
        // extras are passed.
        inputUri = intent.getData();

        if (inputUri != null) {
            rotation = ImageUtils.getRotation(ImageUtils.readImageInfo(getContentResolver(), inputUri));
            InputStream inputStream = null;
            try {
                // The bounds-only pass in calculateSampleSize reads its own stream, so a fresh
                // stream is opened for the real decode.
                sampleSize = calculateSampleSize(inputUri);
                inputStream = getContentResolver().openInputStream(inputUri);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = sampleSize;
                Bitmap decoded = BitmapFactory.decodeStream(inputStream, null, option);
                // decodeStream returns null rather than throwing on undecodable data; turning that
                // into an IOException sends it down the same error path.
                if (decoded == null) {
                    throw new IOException("Could not decode image: " + inputUri);
                }
                sourceBitmap = new RotatedBitmap(decoded, rotation);
            } catch (IOException e) {
                Log.e("Error reading image: " + e.getMessage(), e.toString());
                setErrorResult(e);
            } catch (OutOfMemoryError e) {
                Log.e("OOM reading image: " + e.getMessage(), e.toString());
                setErrorResult(e);
            } finally {
                ImageUtils.closeSilently(inputStream);
            }
        }
    }

    /**
     * 计算裁剪的SampleSize
     */
    private int calculateSampleSize(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream inputStream = null;

        try {
            inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            ImageUtils.closeSilently(inputStream);
        }
        int max = getMaxBitmapSize();
        int sampleSize = 1;
        // Raises the divisor until both sides fit. For a 4000x3000 image with max 1920:
        // 4000/1=4000 and 4000/2=2000 are too big, while 4000/3=1333 and 3000/3=1000 fit, so 3 is
        // returned. If the bounds decode fails, outWidth/outHeight are -1 and the result is 1.
        while (options.outHeight / sampleSize > max || options.outWidth / sampleSize > max) {
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * 获取图片最大的边长
     */
    private int getMaxBitmapSize() {
        // The larger screen side, capped at 4096, with 2048 when the display reports 0; a
        // 1080x2400 screen gives 2400.
        int maxTextureSize = getScreenMaxDimension();

        if (maxTextureSize == 0) {
            return 2048;
        }

        return Math.min(maxTextureSize, 4096);
    }

    /**
     * 获取屏幕宽高最大值
     */
    private int getScreenMaxDimension() {
        return Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * 初始化裁剪View
     */
    private void initCropView() {
        // Skips setup when an earlier error already called finish.
        if (isFinishing()) {
            return;
        }

        cropImageView.aspectX = aspectX;
        cropImageView.aspectY = aspectY;

        // The bitmap is set only once layout has run, so the view already has the width and height
        // that its crop-frame calculation needs.
        cropImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!imageLoaded) {
                    cropImageView.setImageBitmap(sourceBitmap);
                    imageLoaded = true;
                }
            }
        });

        // The background job posts an empty marker to handler and blocks until the handler's
        // thread has run it. The loading indicator therefore stays up until every message queued
        // on that thread before the marker has been handled.
        ImageUtils.runWithProgress(this, null, "正在加载..", new Runnable() {

            public void run() {

                final CountDownLatch latch = new CountDownLatch(1);

                handler.post(new Runnable() {
                    public void run() {
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }, handler);
    }

    /**
     * 裁剪图片
     */
    private void performCrop() {

        if (highlightView == null || cropping) {
            return;
        }

        cropping = true;

        // The croppers treat this as view coordinates: they subtract the displayed image's
        // top-left offset from it.
        Rect r = highlightView.getCropRect(1f);
        int width = r.width();
        int height = r.height();

        int outWidth = width;
        int outHeight = height;

        if (outputX > 0 && outputY > 0) {
            outWidth = outputX;
            outHeight = outputY;
        } else if (maxWidth > 0 && maxHeight > 0) {
            if (width > maxWidth || height > maxHeight) {
                float ratio = (float) width / (float) height;
                // Compares the bound's ratio with the crop's to decide which side limits. For a
                // crop of 800x400 (ratio 2) and a bound of 500x500: 1 > 2 is false, so the width
                // becomes 500 and the height 500/2+0.5, truncated to 250.
                if ((float) maxWidth / (float) maxHeight > ratio) {
                    outHeight = maxHeight;
                    outWidth = (int) ((float) maxHeight * ratio + 0.5f);
                } else {
                    outWidth = maxWidth;
                    outHeight = (int) ((float) maxWidth / ratio + 0.5f);
                }
            }
        }

        Bitmap bitmap = null;
        // With a decoded source, pixels are drawn from it in memory. Otherwise the region is
        // decoded from inputUri, and an IllegalArgumentException there ends the activity with an
        // error result.
        if (sourceBitmap != null) {
            bitmap = cropBitmap(sourceBitmap, null, r, width, height, outWidth, outHeight);
        } else {
            try {
                bitmap = decodeCroppedRegion(null, r, outWidth, outHeight);
            } catch (IllegalArgumentException e) {
                setErrorResult(e);
                finish();
                return;
            }
        }
        saveImage(bitmap);
    }

    /**
     * 保存裁剪后的图片，图片为空时直接关闭
     */
    private void saveImage(final Bitmap bitmap) {
        // A null bitmap means nothing is written; the activity finishes with whatever result was
        // set earlier.
        if (bitmap != null) {
            ImageUtils.runWithProgress(this, null, "保存图片", new Runnable() {
                @Override
                public void run() {
                    writeBitmapToOutput(bitmap);
                }
            }, handler);
        } else {
            finish();
        }
    }

    /**
     * 按区域解码裁剪图片
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap decodeCroppedRegion(Bitmap bitmap, Rect cropRect, int outWidth, int outHeight) {
        RectF displayRect = cropImageView.getDisplayRect();
        float left = 0;
        float top = 0;
        if (displayRect != null) {
            left = displayRect.left;
            top = displayRect.top;
        }
        // Moves the rectangle into the displayed image's frame. This changes the caller's Rect in
        // place.
        cropRect.left -= left;
        cropRect.top -= top;
        cropRect.bottom -= top;
        cropRect.right -= left;

        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(inputUri);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            int bitmapWidth = decoder.getWidth();
            int bitmapHeight = decoder.getHeight();

            Rect realCropRect = null;
            // 原始图片宽度与显示图片宽度的比率
            float ratio = 1.0f / (displayRect.width() / (float) bitmapWidth);
            realCropRect = scaleRect(cropRect, ratio);


            // 考虑图片旋转
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(-rotation);
                RectF adjusted = new RectF();
                matrix.mapRect(adjusted, new RectF(realCropRect));

                float width = 0;
                float height = 0;
                if (adjusted.left < 0.0f) {
                    width = bitmapWidth;
                }

                if (adjusted.top < 0.0f) {
                    height = bitmapHeight;
                }
                adjusted.offset(width, height);
                realCropRect = new Rect((int) adjusted.left, (int) adjusted.top, (int) adjusted.right, (int) adjusted.bottom);
            }

            // Clamps the rectangle to the decoder's reported bounds.
            if (realCropRect.left < 0) {
                realCropRect.left = 0;
            }
            if (realCropRect.right > bitmapWidth) {
                realCropRect.right = bitmapWidth;
            }
            if (realCropRect.top < 0) {
                realCropRect.top = 0;
            }
            if (realCropRect.bottom > bitmapHeight) {
                realCropRect.bottom = bitmapHeight;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);

            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(
                        "Rectangle " + realCropRect + " is outside of the image ("
                                + bitmapWidth + "," + bitmapHeight + "," + rotation + ")", e);
            }

        } catch (IOException e) {
            Log.e("Error cropping image: " + e.getMessage(), e.toString());
            finish();
        } catch (OutOfMemoryError e) {
            Log.e("OOM cropping image: " + e.getMessage(), e.toString());
            setErrorResult(e);
        } finally {
            ImageUtils.closeSilently(is);
        }
        return bitmap;
    }


    private Bitmap cropBitmap(RotatedBitmap src, Bitmap bitmap, Rect cropRect, int srcWidth, int srcHeight, int outWidth, int outHeight) {
        // 创建位图失败时返回传入的bitmap
        Bitmap croppedBmp = bitmap;
        // Asks the VM to collect garbage before the full-size output allocation below.
        System.gc();

        try {
            // RGB_565 uses 2 bytes per pixel with no alpha, so the default 400x400 output needs
            // 320,000 bytes.
            croppedBmp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(croppedBmp);
            RectF dstRect = new RectF(0, 0, outWidth, outHeight);

            // Passing the rotation swaps width and height for 90/270 before mapping, so this
            // rectangle is the image's on-screen bounds.
            RectF displayRect = cropImageView.getDrawableRect(src.getRotation());
            float left = 0;
            float top = 0;
            if (displayRect != null) {
                left = displayRect.left;
                top = displayRect.top;
            }
            cropRect.left -= left;
            cropRect.top -= top;
            cropRect.bottom -= top;
            cropRect.right -= left;

            // 显示图片宽度与原始图片宽度的比率
            float ratio = displayRect.width() * 1f / (float) src.getWidth();

            RectF bitmapRect = new RectF(cropRect.left / ratio, cropRect.top / ratio, cropRect.right / ratio, cropRect.bottom / ratio);
            // Clamping trims any part of the frame that lies outside the image, so only bitmap
            // pixels are mapped.
            if (bitmapRect.left < 0) {
                bitmapRect.left = 0;
            }
            if (bitmapRect.right > src.getWidth()){
                bitmapRect.right = src.getWidth();
            }
            if (bitmapRect.top < 0){
                bitmapRect.top = 0;
            }
            if (bitmapRect.bottom > src.getHeight()){
                bitmapRect.bottom = src.getHeight();
            }
            Matrix m = new Matrix();
            // FILL scales x and y independently, so the output size chosen in performCrop sets the
            // final aspect, stretching the region if the ratios differ.
            m.setRectToRect(bitmapRect, dstRect, Matrix.ScaleToFit.FILL);
            canvas.drawBitmap(src.getBitmap(), m, null);
        } catch (OutOfMemoryError e) {
            Log.e("OOM cropping image: " + e.getMessage(), e.toString());
            setErrorResult(e);
            System.gc();
        }

        // Runs whether or not the draw succeeded, so the source is gone after one attempt; the
        // cropping flag keeps a second attempt from starting.
        cleanup();

        return croppedBmp;
    }

    /**
     * 释放裁剪bitmap
     */
    private void cleanup() {
        // Detaches the image from the view before the source bitmap is recycled.
        cropImageView.resetImage(null, 0);
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
    }


    /**
     * 保存图片到输出Uri
     */
    private void writeBitmapToOutput(final Bitmap bitmap) {
        // Without an output Uri, nothing is written and no success result is set.
        if (outputUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(outputUri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
                // 返回裁剪好的文件路径
                setResultUri(outputUri);
            } catch (IOException e) {
                // 错误处理
                setErrorResult(e);
                Log.e("Cannot open file: " + outputUri, e.toString());
            } finally {
                ImageUtils.closeSilently(outputStream);
            }
        }

        // 回收裁剪后的bitmap
        handler.post(new Runnable() {
            public void run() {
                bitmap.recycle();
            }
        });
        finish();
    }

    /**
     * 按一定的比例scale 出新的Rect
     */
    public Rect scaleRect(Rect r, float ratio) {
        // Each edge is truncated toward zero: (10,20,35,45) scaled by 1.5 gives (15,30,52,67).
        return new Rect(
                (int) (r.left * ratio),
                (int) (r.top * ratio),
                (int) (r.right * ratio),
                (int) (r.bottom * ratio));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
    }

    // 返回裁剪图片路径
    private void setResultUri(Uri uri) {
        setResult(RESULT_OK, new Intent().putExtra("output", uri));
    }

    private void setErrorResult(Throwable throwable) {
        // Uses 404 as a custom result code; the throwable is sent as a Serializable extra.
        setResult(404, new Intent().putExtra("error", throwable));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.crop_activity_crop;
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false stops the system search UI from opening over the cropper.
        return false;
    }
}
