/*
 * Forum screen that inflates its layout once and keeps it for later onCreateView calls. On that
 * first inflate it wires the toolbar and loading view and sends the forum config request.
 * ChelunhuiCallback then fills in the content through the static view getters.
 */
package cn.branonex.transfer.ui.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.dratetia.ChelunhuiModel;
import cn.branonex.transfer.utils.LayoutExtensionsKt;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.libraries.clui.tips.LoadingDataTipsView;

import retrofit2.Call;

public final class FragmentForum extends Fragment {
	private LoadingDataTipsView loading;
	private ClToolbar toolbar;
	private View mainView;


	/**
	 * Static accessors let ChelunhuiCallback reach the private views; both return null until
	 * initViews has run.
	 */
	public static final LoadingDataTipsView getLoading(FragmentForum forum) {
		return forum.loading;
	}

	public static final ClToolbar getToolbar(FragmentForum forum) {
		return forum.toolbar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only the first time, so initViews, and with it the config request,
		// runs once per fragment instance; later calls return the same view.
		if (!(this.mainView != null)) {
			this.mainView = inflater.inflate(R.layout.fragment_forum, null, false);
			this.initViews();
		}

		View view = this.mainView;
		return view;
	}

	private final void initViews() {
		View navigationBar = this.mainView.findViewById(R.id.navigationBar);
		this.toolbar = (ClToolbar) navigationBar;
		// The toolbar's back button closes the host activity, if there is one.
		this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {

				FragmentActivity activity = FragmentForum.this.getActivity();
				if (activity != null) {
					activity.finish();
				}
			}
		});
		View loadingView = this.mainView.findViewById(R.id.loading);
		this.loading = (LoadingDataTipsView) loadingView;
		this.toolbar.setMiddleTitle("二手车车轮会");
		Call<ApiResponse<ChelunhuiModel>> call = LayoutExtensionsKt.getApiService().requestChelunhuiConfig();
		// The request runs asynchronously, and a reply counts as success only when its code is 0.
		call.enqueue(new ChelunhuiCallback(0, this, this));
	}
}
