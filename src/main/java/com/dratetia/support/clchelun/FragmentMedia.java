/*
 * A fragment that shows channels as scrollable tabs over a ViewPager. onCreate starts the channel
 * request through MediaService with a ChannelCallback that holds this fragment. onCreateView
 * builds the toolbar, tab strip, pager and adapter once, then tries to select the channel given by
 * the "id" argument. The adapter reads the shared channels list and channelFragments map, which
 * loadHeadlineExtras fills with extra channels and their prebuilt fragments. Pause, resume and
 * destroy are passed on to the operation menu and view.
 */
package com.dratetia.support.clchelun;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.ui.main.FragmentRecommendMain;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.ui.info.FragmentInformation;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clchelun.api.MediaService;
import com.dratetia.support.clchelun.extra.AppOperationProvider;
import com.dratetia.support.clchelun.model.ChannelItem;
import com.dratetia.support.cloperationview.OperationDialog;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.utils.common.DensityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMedia extends Fragment {

    /**
     * Package-visible so TabSelectListener can reach the pager through ChannelCallback.fragment.
     */
    ViewPager viewPager;

    MediaPagerAdapter pagerAdapter;

    LoadingDataTipsView loadingView;

    TabLayout tabLayout;

    String mediaId;

    private ClToolbar toolbar;
    //显示返回按钮
    private boolean showBack;
    /**
     * Starts at 0; selectChannel sets it to -1 when the id is not found and leaves it unchanged
     * for an empty id.
     */
    private int currentPos;
    //频道信息
    List<ChannelItem> channels = new ArrayList<>();

    private View rootView;
    private MediaService mediaService;
    private List<String> channelNames;
    /**
     * HashMap lookup, so matching relies on ChannelItem's equals and hashCode.
     */
    private Map<ChannelItem, Fragment> channelFragments = new HashMap<>();

    private OperationView operationView;
    private OperationDialog operationMenu;

    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public static FragmentMedia newInstance() {
        Bundle args = new Bundle();
        FragmentMedia fragment = new FragmentMedia();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keys "show_back" and "id" are read back by getParams.
     */
    public static FragmentMedia newInstanceWithArgs(boolean showBack, String id) {
        Bundle args = new Bundle();
        FragmentMedia fragment = new FragmentMedia();
        args.putBoolean("show_back", showBack);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so views are built once, but selectChannel
        // runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clchelun_fragment_media, null);
            getParams();
            initViews();
        }
        selectChannel(mediaId, true);
        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request goes out before any view exists, so its callback cannot assume views are
        // built.
        subscribeChannels();
    }

    final void subscribeChannels() {
        mediaService = ApiFactory.create(MediaService.class);
        mediaService.getChannels().enqueue(new ChannelCallback(FragmentMedia.this));
    }

    /**
     * Rebuilds the names from channels on every call and logs an event with the first name only
     * when there is at least one channel.
     */
    final void reportFirstChannel() {
        channelNames = new ArrayList<>();
        for (ChannelItem channelItem : channels) {
            channelNames.add(channelItem.name);
        }
        if (channelNames != null && channelNames.size() > 0) {
            EventStats.onEvent(getActivity(), "101_cln_channel", channelNames.get(0));
        }
    }

    /**
     * Each map key is a ChannelItem serialized as JSON and is inserted at its pos: with 5
     * channels, pos 2 goes to index 2 and shifts the rest right, and pos 9 is appended. Key
     * iteration order changes the final indices when positions overlap. A negative pos makes
     * List.add throw IndexOutOfBoundsException, which is not caught here.
     */
    final void loadHeadlineExtras() {
        if (courierClient == null) return;

        Map<String, Fragment> extra = courierClient.getHeadlineExtra();
        if (extra == null) return;

        for (String key : extra.keySet()) {
            ChannelItem channelItem = new Gson().fromJson(key, ChannelItem.class);
            if (channelItem != null) {
                int pos = channelItem.pos;
                if (pos > channels.size()) {
                    channels.add(channelItem);
                } else {
                    channels.add(pos, channelItem);
                }
                // A key with a null fragment still adds its channel, and the adapter then builds a
                // default fragment for it.
                if (extra.get(key) != null) {
                    channelFragments.put(channelItem, extra.get(key));
                }
            }

        }
    }

    /**
     * Without arguments, mediaId stays null and showBack stays false.
     */
    private void getParams() {
        if (getArguments() != null) {
            mediaId = getArguments().getString("id");
            showBack = getArguments().getBoolean("show_back", false);
        }
    }

    private void initViews() {
        // Must run first because it creates tabLayout, which setupWithViewPager below uses.
        initToolbar();
        viewPager = (ViewPager) rootView.findViewById(R.id.clchelun_vpContent);
        toolbar = (ClToolbar) rootView.findViewById(R.id.clchelun_toolbar);
        loadingView = (LoadingDataTipsView) rootView.findViewById(R.id.clchelun_loadingView);
        pagerAdapter = new MediaPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        operationMenu = new OperationDialog(getActivity(), getActivity().getResources().getString(R.string.dialog_icon_community), new AppOperationProvider());
        operationView = (OperationView) rootView.findViewById(R.id.operationCommunity);
    }

    private void initToolbar() {
        toolbar = (ClToolbar) rootView.findViewById(R.id.clchelun_toolbar);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.clchelun_selector_generic_back_btn);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

        } else {
            toolbar.setNavigationIcon(null);
        }
        View customView = View.inflate(getActivity(), R.layout.clchelun_include_tabs_view, null);
        toolbar.setCustomView(customView);
        // Pads the custom tab view by 35dp converted to pixels.
        toolbar.setCustomViewPadding(0, DensityUtils.dip2px(35.0F));
        tabLayout = (TabLayout) customView.findViewById(R.id.tabsSession);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * indexOf relies on ChannelItem.equals matching a probe that carries only the id; a miss gives
     * -1. Only a position above 0 selects a tab, since the pager starts at 0. When onsite is false
     * and nothing matched, InfoActivity opens for the id instead. onCreateView passes true, so
     * that fallback never happens from there.
     */
    private void selectChannel(String mediaId, boolean onsite) {
        if (!TextUtils.isEmpty(mediaId)) {
            try {
                ChannelItem entity = new ChannelItem();
                entity.id = mediaId;
                currentPos = channels.indexOf(entity);
            } catch (Throwable e) {
            }
        }
        if (currentPos > 0) {
            // Refreshes the adapter so the tabs reflect the current channels before selecting the
            // tab at currentPos.
            pagerAdapter.notifyDataSetChanged();
            TabLayout.O0000OOo mdSelectTabAt = tabLayout.O000000o(currentPos);
            mdSelectTabAt.O00000oO();
        } else if (getContext() != null && !onsite) {
            InfoActivity.start(getContext(), "资讯", mediaId);
        }
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the result is the view's natural height
     * with no limit from its parent.
     */
    public static int measureHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the toolbar as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // May be null if no view was ever created.
        if (operationMenu != null) {
            operationMenu.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (operationMenu != null) {
            operationMenu.pause();
        }
        if (operationView != null) {
            operationView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (operationMenu != null) {
            operationMenu.resume();
        }
        if (operationView != null) {
            operationView.resume();
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment is already attached for that
     * position's item id, which defaults to the position, so an existing page keeps its fragment
     * after channels shift.
     */
    class MediaPagerAdapter extends FragmentPagerAdapter {

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment currentFragment = null;
            // A prebuilt fragment from loadHeadlineExtras wins over building a new one; the keys
            // are scanned one by one with equals.
            if (!channelFragments.isEmpty()) {
                for (ChannelItem key : channelFragments.keySet()) {
                    if (channels.get(position).equals(key)) {
                        currentFragment = channelFragments.get(key);
                        break;
                    }
                }
            }
            final ChannelItem channelItem = channels.get(position);
            if (currentFragment == null) {
                // The id "-3" selects FragmentRecommendMain instead of an information list.
                if (TextUtils.equals(channelItem.id, "-3")) {
                    currentFragment = FragmentRecommendMain.newInstance();
                } else {
                    // The top offset is 48dp plus the measured tab height; for example, at density
                    // 3 with 120px tabs that is 144 + 120 = 264px.
                    currentFragment = FragmentInformation.newInstance(
                            channelItem.id,
                            channelItem.name,
                            position,
                            DensityUtils.dip2px(48.0F) + measureHeight(tabLayout));
                }

                // Only newly built fragments are registered as page listeners; prebuilt extras are
                // not.
                if (currentFragment instanceof ViewPager.OnPageChangeListener) {
                    viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) currentFragment);
                }
            }
            return currentFragment;
        }



        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).name;
        }

        @Override
        public int getCount() {
            return channels.size();
        }
    }
}
