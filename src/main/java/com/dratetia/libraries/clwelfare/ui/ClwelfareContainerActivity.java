/*
 * Single host activity for several welfare screens. Each static start method builds an Intent
 * carrying an EXTRA_ENTER_TYPE code plus that screen's arguments. The base onCreate calls
 * initViews, which reads the code, records the chosen screen as crash-report user data and places
 * the matching fragment in clwelfare_main_container. The codes are 1, 2, 4, 8, 16, 32, 64 and 128,
 * each mapped to exactly one fragment. A missing code falls back to 1, the search page, and any
 * other value leaves the container empty.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentAblum;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentCarOwnerNecessary;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentCommidityTryoutDetail;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentFreeShipMain;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentSearchMain;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentSearchResult;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentSort;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentSortDetail;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.tencent.bugly.crashreport.CrashReport;

public class ClwelfareContainerActivity extends ClwelfareBaseActivity {

    /**
     * Selects which screen initViews builds; the switch there maps each start method's code to its
     * fragment.
     */
    public static final String EXTRA_ENTER_TYPE = "extra_enter_type";

    /**
     * Sub-type used only by the search page, passed through to FragmentSearchMain.newInstance.
     */
    public static final String EXTRA_INT_ENTER_TYPE = "extra_int_enter_type";

    //搜索关键词
    public static final String EXTRA_STRING_SEARCH_KEYWORD = "extra_string_search_keyword";

    public static final String EXTRA_SPECIAL_ID = "extra_special_id";
    public static final String EXTRA_FIRST_GOODS_ID = "extra_first_goods_id";
    public static final String EXTRA_SHOW_BOTTOM = "extra_show_bottom";

    /**
     * The search screens use the price pair only when EXTRA_PRICE_MAX is non-empty, while the
     * free-shipping screen passes both prices through as given.
     */
    public static final String EXTRA_STRING_SEARCH_TYPE = "extra_string_search_type";
    public static final String EXTRA_PRICE_MIN = "extra_price_min";
    public static final String EXTRA_PRICE_MAX = "extra_price_max";

    /**
     * Holds the code read in initViews; nothing else in this class reads it afterwards.
     */
    private int enterType;

    public static void startSearchMain(Context context, int enterType) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 1);
        intent.putExtra(EXTRA_INT_ENTER_TYPE, enterType);
        context.startActivity(intent);
    }

    /**
     * Same as startSearchMain plus a price range. initViews uses the range only if priceMax is
     * non-empty, so priceMin "10" with priceMax "" opens the plain search page.
     */
    public static void startSearchMainWithPrice(Context context, int enterType, String priceMin, String priceMax) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 1);
        intent.putExtra(EXTRA_INT_ENTER_TYPE, enterType);
        intent.putExtra(EXTRA_PRICE_MAX, priceMax);
        intent.putExtra(EXTRA_PRICE_MIN, priceMin);
        context.startActivity(intent);
    }

    public static void startSort(Context context) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 16);
        context.startActivity(intent);
    }

    public static void startFreeShip(Context context, String priceMin, String priceMax) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 2);
        intent.putExtra(EXTRA_PRICE_MIN, priceMin);
        intent.putExtra(EXTRA_PRICE_MAX, priceMax);
        context.startActivity(intent);
    }

    public static void startCarOwnerNecessary(Context context) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 4);
        context.startActivity(intent);
    }

    /**
     * Uses the literal keys "category_id" and "extra_type" rather than constants. Case 8 reads the
     * same keys, falling back to sort type 3.
     */
    public static void startSortDetail(Context context, String categoryId, int sortType) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 8);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("extra_type", sortType);
        context.startActivity(intent);
    }

    public static void startSearchResult(Context context, String searchString) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 32);
        intent.putExtra(EXTRA_STRING_SEARCH_KEYWORD, searchString);
        context.startActivity(intent);
    }

    /**
     * The filter overload is chosen only when priceMax is non-empty; otherwise only the keyword is
     * used, and searchType and priceMin are dropped.
     */
    public static void startSearchResultFiltered(Context context, String searchString, String searchType, String priceMin, String priceMax) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 32);
        intent.putExtra(EXTRA_STRING_SEARCH_KEYWORD, searchString);
        intent.putExtra(EXTRA_STRING_SEARCH_TYPE, searchType);
        intent.putExtra(EXTRA_PRICE_MIN, priceMin);
        intent.putExtra(EXTRA_PRICE_MAX, priceMax);
        context.startActivity(intent);
    }

    /**
     * showBottom travels as a string and is handed unchanged to FragmentAblum.
     */
    public static void startAlbum(Context context, String specialId, String firstGoodsId,String showBottom) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 64);
        intent.putExtra(EXTRA_SPECIAL_ID, specialId);
        intent.putExtra(EXTRA_FIRST_GOODS_ID, firstGoodsId);
        intent.putExtra(EXTRA_SHOW_BOTTOM, showBottom);
        context.startActivity(intent);
    }

    public static void startTryoutDetail(Context context) {
        Intent intent = new Intent(context, ClwelfareContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, 128);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clwelfare_activity_container;
    }

    @Override
    protected void initViews() {
        // Defaults to 1 so that an Intent without the extra still opens the search page.
        enterType = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 1);
        switch (enterType) {
            case 1: {
                //搜索入口
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentSearchMain");
                // ClWelfareActivity's search bar, for example, passes 0 here.
                int mainType = getIntent().getIntExtra(EXTRA_INT_ENTER_TYPE, 0);
                String priceMax = getIntent().getStringExtra(EXTRA_PRICE_MAX);
                String priceMin = getIntent().getStringExtra(EXTRA_PRICE_MIN);
                // Only priceMax decides the overload: a non-empty priceMax with a null priceMin
                // still takes the price branch.
                if (TextUtils.isEmpty(priceMax)) {
                    replaceFragment(FragmentSearchMain.newInstance(mainType));
                } else {
                    replaceFragment(FragmentSearchMain.newInstance(mainType, priceMin, priceMax));
                }
            }
            break;
            case 2: {
                // Each case tags the crash report with the hosted fragment's name, so reports show
                // which screen of this shared activity was open.
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentFreeShipMain");
                String priceMin = getIntent().getStringExtra(EXTRA_PRICE_MIN);
                String priceMax = getIntent().getStringExtra(EXTRA_PRICE_MAX);
                replaceFragment(FragmentFreeShipMain.newInstance(priceMin, priceMax));
            }
            break;
            case 4: {
                //车主必备
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentCarOwnerNecessary");
                replaceFragment(FragmentCarOwnerNecessary.newInstance());
            }
            break;
            case 8: {
                // 分类列表
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentSortDetail");
                // getStringExtra gives null when the caller supplied no category id, and the sort
                // type falls back to 3.
                replaceFragment(FragmentSortDetail.newInstance(
                        getIntent().getStringExtra("category_id"),
                        getIntent().getIntExtra("extra_type", 3)));
            }
            break;
            case 16: {
                //分类
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentSort");
                replaceFragment(FragmentSort.newInstance());
            }
            break;
            case 32: {
                //搜索结果页
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentSearchResult");
                String searchKeyword = getIntent().getStringExtra(EXTRA_STRING_SEARCH_KEYWORD);
                String searchType = getIntent().getStringExtra(EXTRA_STRING_SEARCH_TYPE);
                String priceMin = getIntent().getStringExtra(EXTRA_PRICE_MIN);
                String priceMax = getIntent().getStringExtra(EXTRA_PRICE_MAX);
                // Same rule as case 1: an empty priceMax means the keyword-only result page, even
                // when searchType or priceMin were sent.
                if (TextUtils.isEmpty(priceMax)) {
                    replaceFragment(FragmentSearchResult.newInstance(searchKeyword));
                } else {
                    replaceFragment(FragmentSearchResult.newInstanceWithFilters(searchKeyword, searchType, priceMin, priceMax));
                }
            }
            break;
            case 64: {
                //专题
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentAblum");
                String specialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
                String firstGoodsId = getIntent().getStringExtra(EXTRA_FIRST_GOODS_ID);
                String showBottom = getIntent().getStringExtra(EXTRA_SHOW_BOTTOM);
                replaceFragment(FragmentAblum.newInstance(specialId, firstGoodsId, showBottom));

                // Only this case, besides showing its fragment, also sends a request with the
                // special id through ExternalLinkOpener.
                ExternalLinkOpener.sendRequest(specialId, "");
            }
            break;
            case 128: {
                //试用列表
                CrashReport.putUserData(this, "ClwelfareContainerActivity", "FragmentCommidityTryoutDetail");
                // The trial list reads no extras.
                replaceFragment(FragmentCommidityTryoutDetail.newInstance());
            }
            break;
        }

    }


    /**
     * replace swaps out whatever was already in the container. No back-stack entry is added, so
     * Back leaves the activity instead of returning to an empty container.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.clwelfare_main_container, fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Required because the base activity declares View.OnClickListener; this class registers no
     * views with it.
     */
    @Override
    public void onClick(View v) {
    }
}
