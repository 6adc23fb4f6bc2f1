/*
 * Shows one FragmentInformation page in a ViewPager for a category whose name and id arrive as
 * Intent extras. start packs the extras, and initViews reads them back, titles the toolbar and
 * builds the pager. The inner adapter passes the stored id and name to the fragment. On rotation
 * the toolbar is hidden with the window set fullscreen in landscape, and the toolbar is shown
 * again in portrait.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.common.util.DensityUtils;

public class InfoActivity extends ClInfoBaseActivity{

    private ViewPager viewPager;
    private String infoId;
    private String infoName;


    /**
     * The keys "name" and "id" must match the ones initViews reads. A missing extra comes back as
     * null and is passed on unchanged to the toolbar title and the fragment.
     */
    public static void start(Context context, String name, String id){
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.clinfo_activity_info;
    }

    @Override
    protected void initViews() {
        VoiceRecorder.getInstance().init(this);
        ClToolbar toobar = (ClToolbar) findViewById(R.id.clinfo_navigationBar);
        infoName = getIntent().getStringExtra("name");
        toobar.setTitle(infoName);
        infoId = getIntent().getStringExtra("id");
        setupNavigation();

        viewPager = (ViewPager) findViewById(R.id.vpContent);
        // infoId and infoName are set above before the adapter exists, because getItem reads these
        // fields whenever it builds the page.
        viewPager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 重写父类方法实现全屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait are handled; any other orientation leaves the toolbar and
        // window flags as they were. super runs last in every case.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            toolbar.setVisibility(View.GONE);
            //全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            toolbar.setVisibility(View.VISIBLE);
            //取消全屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private class InfoPagerAdapter extends FragmentPagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }



        @Override
        public Fragment getItem(int position) {
            // The same itemTop, the value DensityUtils.dp2px returns for 48, is passed for every
            // page along with a fixed 0.
            int itemTop = DensityUtils.dp2px(48.0F);
            return FragmentInformation.newInstance(
                    infoId,infoName,0,itemTop);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE marks every existing page as stale, so notifyDataSetChanged
            // on this adapter destroys and recreates the fragment instead of keeping it.
            return POSITION_NONE;
        }
    }
}
