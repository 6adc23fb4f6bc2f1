/*
 * Ad banner view that answers false to isMultiBanner, marking it as a single banner; both
 * constructors only pass their arguments on to AdBannerView.
 */
package com.dratetia.libraries.clinfo.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.support.clad.view.AdBannerView;

public class AdBannerSingleView extends AdBannerView {

    public AdBannerSingleView(Context context) {
        super(context);
    }

    public AdBannerSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isMultiBanner() {
        return false;
    }
}
