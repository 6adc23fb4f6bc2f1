/*
 * Hosts the brand picker. Callers open it through the static launcher, which puts a "type" extra
 * in the intent. init reads that extra and places either the brand list or the alternate brand
 * list fragment in flContent.
 */
package cn.branonex.transfer.ui.cartype.main;

import android.content.Context;
import android.content.Intent;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.BaseActivity;

/**
 * 品牌主页
 */

public final class CarBrandMainActivity extends BaseActivity {


    /**
     * Single shared launcher; its private constructor means no other instance can be created.
     */
    public final static CarBrandLauncher launcher = new CarBrandLauncher();



    public final static class CarBrandLauncher{
        private CarBrandLauncher(){}


        /**
         * 打开品牌列表
         */
        public final void openBrandList(Context context){
            // A null context is ignored and no screen opens.
            if(context != null){
                Intent intent = new Intent(context,CarBrandMainActivity.class);
                intent.putExtra("type",1);
                context.startActivity(intent);
            }
        }


        /**
         * 打开替换品牌
         */
        public final void openAlternateBrandList(Context context){
            if(context != null){
                Intent intent = new Intent(context,CarBrandMainActivity.class);
                intent.putExtra("type",0);
                context.startActivity(intent);
            }
        }
    }

    private int listType = 1;

    @Override
    protected void init() {
        listType = getIntent().getIntExtra("type",1);
        getToolbar().setMiddleTitle("选择品牌");
        // A missing extra falls back to 1 and shows the brand list. A value of 0, or any other
        // value than 1, shows the alternate list.
        if(listType == 1){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flContent,FragmentCarTypeList.Factory.newCarTypeListForNewCar())
                    .commit();
        }else{
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flContent,FragmentCarTypeList.Factory.newCarTypeListForOldCar())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_list;
    }
}
