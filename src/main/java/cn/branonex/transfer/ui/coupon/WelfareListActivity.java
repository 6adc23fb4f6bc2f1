/*
 * Shows a toolbar over two tabbed pages of WelfareListFragment, and adds a toolbar menu item that
 * opens a page in CommonBrowserActivity. The inner adapter builds each page's fragment and passes
 * the page index to it. When the browser activity started with request code 1001 returns, a
 * LoginStateEvent is posted on the default EventBus.
 */
package cn.branonex.transfer.ui.coupon;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.transfer.event.LoginStateEvent;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.CommonBrowserActivity;

import org.greenrobot.eventbus.EventBus;

public class WelfareListActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void init() {
        setupToolbar();
        tabLayout = (TabLayout) findViewById(R.id.tabIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager()));
        // The item is added with id 1, which the click listener below checks; any other id returns
        // false so the click is not consumed here.
        getToolbar().getMenu().add(0,1,1,"兑换码").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        getToolbar().setOnMenuItemClickListener((item)->{
            if(item.getItemId()==1){
                Intent intent = new Intent(WelfareListActivity.this, CommonBrowserActivity.class);
                intent.putExtra("news_url", "https://h5.example/2016/exchange/index.html");
                // Request code 1001 must match the check in onActivityResult.
                startActivityForResult(intent, 1001);
                return true;
            }
            return false;
        });
        
    }

    private void setupToolbar() {
        getToolbar().setTitle("我的优惠券");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1001){
            // Posted for every result code, including a cancelled browser.
            EventBus.getDefault().post(new LoginStateEvent());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_list;
    }

    @Override
    public void onClick(View v) {
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public TabPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // attached, so each index gets one instance; instantiate needs a public no-argument
            // constructor.
            Fragment fragment = Fragment.instantiate(context, WelfareListFragment.class.getName());
            Bundle bundle = new Bundle();
            // With a count of 2, the fragment receives 0 or 1 here.
            bundle.putInt("data", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position other than 0 gets the second title, so titles and count must change
            // together.
            return position == 0 ? context.getString(R.string.usable) : context.getString(R.string.invalid);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
