/*
 * Receives the start of a pull-to-refresh along with the layout that fired it.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.view;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface RefreshListener {

    void onRefresh(PtrFrameLayout ptrFrameLayout);

}
