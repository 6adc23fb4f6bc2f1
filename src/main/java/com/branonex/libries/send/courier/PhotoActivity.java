/*
 * Abstract base for photo-picking screens built on CLPMPhotoActivity, with the same creation
 * sequence as SendBaseActivity: beforeCreate, the framework onCreate, page logging, an optional
 * layout, a TipsDialog and a toolbar whose navigation icon finishes, then initViews and
 * initAfterViews. Resume and pause are reported to AppExitHelper, and onDestroy cancels the dialog
 * and clears InputMethodManager view references. The photo result callbacks and onClick are empty,
 * so subclasses override only the ones they need.
 */
package com.branonex.libries.send.courier;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.photomaster.CLPMPhotoActivity;
import com.branonex.libries.send.R;

import cn.branonex.common.AppExitHelper;

import java.lang.reflect.Field;
import java.util.List;

public abstract class PhotoActivity extends CLPMPhotoActivity implements View.OnClickListener {

    protected ClToolbar toolbar;

    protected TipsDialog tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // beforeCreate runs before the framework onCreate, so subclass work placed there happens
        // before the activity is set up.
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        Logger.logPage(getClass().getSimpleName());
        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        tips = new TipsDialog(this);
        // 工具条
        toolbar = findViewById(R.id.cs_navigationBar);
        // The layout may lack cs_navigationBar; toolbar then stays null and setTitle does nothing.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
            );
        }

        // 初始化View
        initViews();

        initAfterViews(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected void beforeCreate(Bundle savedInstanceState) {
    }

    protected abstract void initViews();

    protected void initAfterViews(Bundle savedInstanceState) {

    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        AppExitHelper.onResume(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        AppExitHelper.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        try {
            if (tips != null) {
                // Exceptions from cancelling the dialog are swallowed so super.onDestroy still
                // runs.
                tips.cancel();
            }
        } catch (Exception e) {
            /* ignore */
        }
        super.onDestroy();
        clearInputMethodLeak(this);
    }

    /**
     * Looks up three named fields on InputMethodManager by reflection and nulls each one that
     * holds a View belonging to this activity. A View from another context ends the loop and
     * leaves the remaining names unchecked. A missing field or failed access is caught and
     * printed, and the loop moves on to the next name.
     */
    private void clearInputMethodLeak(Context context) {
        if (context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        String [] viewNames = {"mCurRootView", "mServedView", "mNextServedView"};
        for(String viewName: viewNames){
            try {
                Field f = imm.getClass().getDeclaredField(viewName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object fieldValue = f.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    View v = (View) fieldValue;
                    if (v.getContext() != context) {
                        break;
                    }
                    f.set(imm, null);// 置空，破坏掉path to gc节点
                }
            }catch (Throwable throwable){
                // 反射失败时不让app崩溃
                throwable.printStackTrace();
            }

        }
    }

    @Override
    public void onPhotosSelected(List<String> list) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onPhotoCancel() {

    }

    @Override
    public void onClick(View v) {

    }
}
