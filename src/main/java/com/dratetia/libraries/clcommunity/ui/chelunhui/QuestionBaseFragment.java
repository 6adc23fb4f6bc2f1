/*
 * Base fragment that reads the "fragment_position" argument into fragmentPosition, which stays 0
 * without arguments, and holds a scroll listener for subclasses.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class QuestionBaseFragment extends Fragment {
    protected int fragmentPosition;
    protected com.dratetia.libraries.clui.ParallaxHeaderViewPager.ScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentPosition = getArguments().getInt("fragment_position");
        }
    }
}
