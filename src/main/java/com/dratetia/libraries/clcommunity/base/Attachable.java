/*
 * Callback that hands the implementer a Context through onAttach.
 */
package com.dratetia.libraries.clcommunity.base;

import android.content.Context;

public interface Attachable {
    void onAttach(Context context);

}
