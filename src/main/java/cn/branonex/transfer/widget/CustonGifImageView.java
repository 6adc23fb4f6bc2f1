/*
 * Image view that can overlay one or both of two GIF badge styles in its bottom-right corner, on
 * top of the normal image. Each badge drawable loads lazily on the first draw that needs it, and
 * each setter triggers a redraw.
 */
package cn.branonex.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.branonex.transfer.R;

public class CustonGifImageView extends AppCompatImageView {

    /**
     * 是否显示GIF小图标
     */
    private boolean showGif;

    /**
     * 显示相册GIF小图标
     */
    private boolean showAlbumGif;

    /**
     * GIF小图标
     */
    private Drawable gifDrawable;

    /**
     * 相册GIF小图标
     */
    private Drawable albumGifDrawable;

    private void loadGifIcon() {
        gifDrawable = getResources().getDrawable(R.drawable.generic_gif_icon);
    }

    private void loadAlbumGifIcon() {
        albumGifDrawable = getResources().getDrawable(R.drawable.generic_gif_album_icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showGif) {

            if (gifDrawable == null) {
                loadGifIcon();
            }
            // The badge sits 10 px in from the right and bottom edges at its intrinsic size; a 200
            // x 200 view with a 40 x 20 icon gets bounds 150, 170, 190, 190.
            int right = getWidth() - 10;
            int bottom = getHeight() - 10;
            int left = right - gifDrawable.getIntrinsicWidth();
            int top = bottom - gifDrawable.getIntrinsicHeight();

            gifDrawable.setBounds(left, top, right, bottom);
            gifDrawable.draw(canvas);
        }

        if(showAlbumGif){

            if(albumGifDrawable == null){
                loadAlbumGifIcon();
            }

            // The album badge uses a 2 px inset instead, and both badges can be drawn in the same
            // pass.
            int right = getWidth() - 2;
            int bottom = getHeight() - 2;
            int left = right - albumGifDrawable.getIntrinsicWidth();
            int top = bottom - albumGifDrawable.getIntrinsicHeight();

            albumGifDrawable.setBounds(left, top, right, bottom);
            albumGifDrawable.draw(canvas);
        }
    }

    public void setShowGif(boolean showGif) {
        // invalidate schedules onDraw, so the badge change shows right away.
        this.showGif = showGif;
        invalidate();
    }

    public void setShowAlbumGif(boolean showAlbumGif) {
        this.showAlbumGif = showAlbumGif;
        invalidate();
    }

    protected CustonGifImageView() {
        super(null);
    }

    public CustonGifImageView(Context context) {
        super(context);
    }

    public CustonGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
