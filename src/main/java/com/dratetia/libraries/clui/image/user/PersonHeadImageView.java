package com.dratetia.libraries.clui.image.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

/**
 * A user's round head picture, loaded from its url (the default head while loading or without
 * one), with the verified mark at the bottom right for authenticated users.
 */
public class PersonHeadImageView extends RoundedImageView {

    private boolean showAuth;
    private Drawable authDrawable;

    public PersonHeadImageView(Context context) {
        super(context);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the head picture from the url; auth shows the verified mark. */
    public void setHeadImage(String url, boolean auth) {
        setAuth(auth);
        if (TextUtils.isEmpty(url)) {
            Glide.clear(this);
            setImageResource(R.drawable.clui_person_default_head);
            return;
        }
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.clui_person_default_head)
                .error(R.drawable.clui_person_default_head)
                .dontAnimate()
                .into(this);
    }

    /** Shows the head picture drawable; auth shows the verified mark. */
    public void setHeadImage(int resId, boolean auth) {
        setAuth(auth);
        Glide.clear(this);
        setImageResource(resId);
    }

    public void setAvatar(String url, boolean auth) {
        setHeadImage(url, auth);
    }

    public void showAvatar(String url, boolean auth) {
        setHeadImage(url, auth);
    }

    public void setAuth(boolean auth) {
        if (showAuth != auth) {
            showAuth = auth;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showAuth) {
            return;
        }
        if (authDrawable == null) {
            authDrawable = getResources().getDrawable(R.drawable.clui_person_auth_icon);
        }
        int size = Math.min(getWidth(), getHeight()) / 3;
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        authDrawable.setBounds(right - size, bottom - size, right, bottom);
        authDrawable.draw(canvas);
    }
}
