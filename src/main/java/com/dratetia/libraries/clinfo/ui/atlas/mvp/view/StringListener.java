/*
 * Single-method callback that receives one String result.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

public interface StringListener {

    void onResult(String text);

}
