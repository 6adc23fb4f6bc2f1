package com.dratetia.support.photomaster.ui;

import android.os.Bundle;
import android.view.View;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.photomaster.R;

/**
 * Base of the photo picker screens: sets the layout, wires the toolbar's back arrow and its title,
 * then lets the screen build itself in init().
 */
public abstract class CLPMBaseActivity extends NoStatusBarActivity implements View.OnClickListener {

    protected ClToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.clpm_toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        init();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    /** Clicks of views that screens hand this activity as their listener. */
    @Override
    public void onClick(View v) {
    }

    protected abstract int getLayoutId();

    protected abstract void init();
}
