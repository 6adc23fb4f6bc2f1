/*
 * Image view that draws badge icons over its picture: a gif mark inset 10 pixels from the
 * bottom-right corner and an album mark inset 2 pixels. Each badge is toggled by its own setter,
 * which also requests a redraw. Both drawables are loaded on first draw and reused afterwards.
 */
package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratetia.libraries.clui.R;

public class CustomGifImageView extends ImageView {

	/** gif图片样式 **/
	private Drawable gifDrawable;
	/** 图集样式 **/
	private Drawable albumGifDrawable;

	/** 图片是否属于gif **/
	private boolean showGif;
	/** 是否显示图集标识 **/
	private boolean showAlbumGif;

	public CustomGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGifImageView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	private void initGifDrawable() {
		gifDrawable = getResources().getDrawable(R.drawable.clui_generic_gif_icon);
	}

	@SuppressWarnings("deprecation")
	private void initAlbumGifDrawable() {
		albumGifDrawable = getResources().getDrawable(R.drawable.clui_generic_gif_album_icon);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Badges are drawn after the image so they appear on top of it.
		super.onDraw(canvas);
		if (showGif) {

			if (gifDrawable == null) {
				initGifDrawable();
			}

			int offset = 10;
			int right = getWidth() - offset;
			int bottom = getHeight() - offset;
			// Bounds come from the drawable's intrinsic size, measured back from the inset corner,
			// so the icon keeps its own size whatever the view size.
			int left = right - gifDrawable.getIntrinsicWidth();
			int top = bottom - gifDrawable.getIntrinsicHeight();
			gifDrawable.setBounds(left, top, right, bottom);
			gifDrawable.draw(canvas);
		}

		if (showAlbumGif) {

			if (albumGifDrawable == null) {
				initAlbumGifDrawable();
			}

			// When both flags are set, the album mark is drawn second and covers the gif mark
			// where they overlap.
			int offset = 2;
			int right = getWidth() - offset;
			int bottom = getHeight() - offset;
			int left = right - albumGifDrawable.getIntrinsicWidth();
			int top = bottom - albumGifDrawable.getIntrinsicHeight();
			albumGifDrawable.setBounds(left, top, right, bottom);
			albumGifDrawable.draw(canvas);
		}
	}

	public void setShowGif(boolean showGif) {
		this.showGif = showGif;
		this.invalidate();
	}

	public void setShowAlbumGif(boolean showAlbumGif) {
		this.showAlbumGif = showAlbumGif;
		this.invalidate();
	}

}
