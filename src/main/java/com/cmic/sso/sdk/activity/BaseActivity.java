/*
 * Provides a base activity that wires clicks on views to callbacks registered through
 * RegistListener. Subclasses call bindCustomListeners after setContentView so that the views named
 * by the keys exist.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cmic.sso.sdk.utils.ResourceUtils;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.cmic.sso.sdk.utils.rglistener.RegistListener;

import java.util.HashMap;

/**
 * 自定义控件基类
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Binds every registered custom listener to the view whose id name matches its key
    protected void bindCustomListeners(final Context context) {
        final HashMap<String,CustomInterface> listeners = RegistListener.getInstance().get();
        for(final String key : listeners.keySet()) {
            try {
                View view = this.findViewById(ResourceUtils.getId(this, key));
                // Each click passes the application context to the callback registered under this
                // key. The key umcskd_authority_finish also closes this activity after its
                // callback runs.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listeners.get(key).onClick(context.getApplicationContext());
                        if(key.equals("umcskd_authority_finish")){
                            finish();
                        }
                    }
                });
            }catch(Exception e){
                e.toString();
            }
        }
    }

}
