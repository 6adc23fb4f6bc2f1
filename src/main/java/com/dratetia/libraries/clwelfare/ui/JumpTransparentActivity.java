/*
 * Finishes in onCreate right after super, so it shows no content and the screen beneath it comes
 * back.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.app.Activity;
import android.os.Bundle;

public class JumpTransparentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
