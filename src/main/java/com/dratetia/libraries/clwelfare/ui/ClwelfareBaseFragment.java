/*
 * Plain fragment base whose onClick does nothing, so subclasses can register themselves as click
 * listeners and override it.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.support.v4.app.Fragment;
import android.view.View;

public class ClwelfareBaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

}
