/*
 * Hosts one tab page of the parent FragmentChelunhuiMain. It puts a single child fragment into a
 * FrameLayout built in code and keeps a loading view over it until the child reports that its view
 * is ready. onCreate reads the page index. onCreateView builds the view once and loads the child
 * straight away when this page is the parent's current page; otherwise the first onPageShown loads
 * it. loadChildFragment registers a ViewLoadHost listener, and its callback keeps the loading view
 * for at least 500 ms before fading it out and clearing the listener.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.support.utils.common.ActivityStateUtils;

public class FragmentForumContainer extends Fragment implements FragmentChelunhuiMain.PageVisibilityListener {
	private View           rootView;
	private View           loadingView;
	private FrameLayout    container;
	/**
	 * Read from the "curPage" argument and 0 when there are no arguments; only values 0 to 4 give
	 * the container an id.
	 */
	private int            pageIndex;
	// 当前页面加载的子Fragment
	private Fragment childFragment;

	public Fragment getChildFragment() {
		return childFragment;
	}

	public static FragmentForumContainer newInstance(int page) {
		FragmentForumContainer f    = new FragmentForumContainer();
		Bundle                 args = new Bundle();
		args.putInt("curPage", page);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			pageIndex = bundle.getInt("curPage");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is cached, so view recreation reuses it and the child load here happens once
		// per instance; onDestroyView detaches it so it can be returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.clcom_fragment_container, null);
			loadingView = rootView.findViewById(R.id.f_loading);
			this.container = new FrameLayout(getActivity());
			RelativeLayout.LayoutParams lp = new RelativeLayout
					.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.container.setLayoutParams(lp);
			if (pageIndex == 0) {
				this.container.setId(R.id.clcom_tab_chelunhui_container_0);
			} else if (pageIndex == 1) {
				this.container.setId(R.id.clcom_tab_chelunhui_container_1);
			} else if (pageIndex == 2) {
				this.container.setId(R.id.clcom_tab_chelunhui_container_2);
			} else if (pageIndex == 3) {
				this.container.setId(R.id.clcom_tab_chelunhui_container_3);
			} else if (pageIndex == 4) {
				this.container.setId(R.id.clcom_tab_chelunhui_container_4);
			}
			((ViewGroup)rootView).addView(this.container, 0);

			// The parent must be a FragmentChelunhuiMain, or this cast throws ClassCastException.
			int curPageIndex = ((FragmentChelunhuiMain) getParentFragment()).getCurrentPageIndex();

			// When logged out, pages above 0 compare against the parent index plus one; e.g.
			// parent reports 1, this page is 2, so 2 == 2 and it loads.
			if (!UserPrefs.isLoggedIn(inflater.getContext()) && pageIndex > 0) {
				curPageIndex += 1;
			}

			if (pageIndex == curPageIndex) {
				loadChildFragment();
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Detaching the cached root lets the next onCreateView return it without it still having a
		// parent.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	}

	/**
	 * Set by the first loadChildFragment; onPageShown uses it to choose between a first load and a
	 * reload.
	 */
	private boolean started;

	@Override
	public void onFocusChanged(boolean hasFocus) {
	}

	/**
	 * The first call loads the child; later calls hide the loading view at once and reload only if
	 * the activity was stable at the last load and is still active.
	 */
	public void onPageShown() {
		if (started) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			// 满足自动加载条件时重新加载子页面
			if (canAutoLoad && ActivityStateUtils.isActivityActive(getActivity())) {
				loadChildFragment();
			}
		} else {
			loadChildFragment();
		}
	}

	private Handler  handler          = new Handler();
	/**
	 * Start of the latest load, from which the 500 ms minimum is measured.
	 */
	private long     loadStartTime;
	private boolean  canAutoLoad;

	/**
	 * started is set before the activity check, so a load skipped for lack of an activity still
	 * counts as started. deleteIv is handed over here, so setDeleteImage must come before the
	 * load.
	 */
	private void loadChildFragment() {
		started = true;
		if (getActivity() == null) {
			return;
		}
		canAutoLoad = ActivityStateUtils.isActivityStable(getActivity());
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		switch (pageIndex) {
			case 0:
				FragmentDratetiaHui fragmentDratetiaHui = FragmentDratetiaHui.newInstance();
				fragmentDratetiaHui.setDeleteIv(deleteIv);
				childFragment = fragmentDratetiaHui;
				break;
			default:
		}
		// The listener keeps this copy, so it finishes the fragment it was registered on even if a
		// later load reassigns childFragment.
		final Fragment localFragment = childFragment;
		loadStartTime = System.currentTimeMillis();
		((ViewLoadHost) childFragment).setViewLoadListener(new ViewLoadHost.ViewLoadListener() {
			@Override
			public void loadViewFinished() {
				finishLoadingDelayed(localFragment);
			}
		});
		t.replace(container.getId(), childFragment);
		// Commits even after the host's state is saved instead of throwing, at the cost that the
		// change may not survive a state restore.
		t.commitAllowingStateLoss();
	}

	/**
	 * Example: the load took 200 ms, so the hide is posted 300 ms later; a load of 700 ms hides at
	 * once.
	 */
	private void finishLoadingDelayed(final Fragment fragment) {
		long now = System.currentTimeMillis();
		long intervalTime = 500;
		if (now - loadStartTime < intervalTime) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finishLoading(fragment);
				}
			}, intervalTime - (now - loadStartTime));
		} else {
			hideLoadingAnimated(fragment);
		}
	}

	private void finishLoading(final Fragment fragment) {
		hideLoadingAnimated(fragment);
	}

	/**
	 * Without an activity there is no context to load the animation, so the view is hidden
	 * directly. Both paths clear the listener so that child's later callbacks do nothing here.
	 */
	private void hideLoadingAnimated(final Fragment fragment) {
		if (getActivity() == null) {
			loadingView.setVisibility(View.GONE);
			((ViewLoadHost) fragment).setViewLoadListener(null);
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.clcom_fragment_loading_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation m) {

			}

			@Override
			public void onAnimationEnd(Animation m) {
				loadingView.setVisibility(View.GONE);
				((ViewLoadHost) fragment).setViewLoadListener(null);
			}

			@Override
			public void onAnimationRepeat(Animation m) {

			}
		});
		loadingView.startAnimation(anim);
	}

	/**
	 * Nothing happens when there is no parent or it is another type.
	 */
	public void forwardToParent(String fid, String sort) {
		if (getParentFragment() != null && getParentFragment() instanceof FragmentChelunhuiMain) {
			((FragmentChelunhuiMain) getParentFragment()).onForumSelected(fid, sort);
		}
	}

	private ImageView deleteIv;

	/**
	 * Takes effect only at the next loadChildFragment.
	 */
	public void setDeleteImage(ImageView deleteIv) {
		this.deleteIv = deleteIv;
	}
}
