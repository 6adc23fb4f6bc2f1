/*
 * Handles the reply to the forum config request that FragmentForum sends. A reply whose code
 * matches the expected one and that carries a model fills the forum screen: it hides the loading
 * view, adds the send-topic menu, shows the model's title and puts a FragmentClassifyBar for the
 * model's id into the content frame. Any other reply leaves the forum's loading view showing
 * either a network error or a no-data message. The forum's views are reached through
 * FragmentForum's static getters.
 */
package cn.branonex.transfer.ui.forum;

import cn.branonex.transfer.R;
import cn.branonex.transfer.base2.Result;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.dratetia.ChelunhuiModel;

import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentClassifyBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the chelunhui config request.
 */
public final class ChelunhuiCallback implements Callback<ApiResponse<ChelunhuiModel>> {
	/**
	 * Response code that counts as success; FragmentForum passes 0, so a body whose getCode() is
	 * anything else is not treated as content.
	 */
	final int code;
	final FragmentForum forum;


	@Override
	public void onFailure(Call<ApiResponse<ChelunhuiModel>> call, Throwable t) {

		// A transport failure (no HTTP reply at all) always ends in the network-error state.
		Result result = new Result.Error(t);
		FragmentForum.getLoading(this.forum).showNetError();
	}

	@Override
	public void onResponse(Call<ApiResponse<ChelunhuiModel>> call, Response<ApiResponse<ChelunhuiModel>> response) {

		ApiResponse<ChelunhuiModel> body;
		if (response != null) {
			body = response.body();
		} else {
			body = null;
		}

		if (body != null) {
			if (body.getCode() == this.code) {
				final ChelunhuiModel model = body.data;
				if (model != null) {
					// The request finishes asynchronously, so the fragment may have been detached
					// by now; its views and child fragment manager are touched only while it is
					// added.
					if (forum.isAdded()) {
						FragmentForum.getLoading(this.forum).hide();
						FragmentForum.getToolbar(this.forum).addMenu(R.menu.menu_send_topic);
						FragmentForum.getToolbar(this.forum).setOnMenuItemClickListener(new MenuClickListener(model, this));
						// commitAllowingStateLoss lets the replace go through even if the reply
						// lands after the host saved its state, where a plain commit would throw.
						this.forum.getChildFragmentManager().beginTransaction()
								.replace(R.id.flContent, FragmentClassifyBar.newInstance(model.getId()))
								.commitAllowingStateLoss();
						FragmentForum.getToolbar(this.forum).setMiddleTitle(model.getTitle());
					}
				} else {
					// A successful code with no data shows the empty-content message instead of
					// the classify bar.
					if (this.forum.isAdded()) {
						FragmentForum.getLoading(this.forum).showNoData("暂无车轮会内容");
					}
				}
			} else if ((Result) Result.Complete.INSTANCE instanceof Result.Error) {
				FragmentForum.getLoading(this.forum).showNetError();
			} else {
				FragmentForum.getLoading(this.forum).showNoData("暂无车轮会内容");
			}
		} else {
			if ((Result) Result.Complete.INSTANCE instanceof Result.Error) {
				FragmentForum.getLoading(this.forum).showNetError();
			} else {
				FragmentForum.getLoading(this.forum).showNoData("暂无车轮会内容");
			}
		}
	}

	public ChelunhuiCallback(int code, FragmentForum forum, FragmentForum owner) {
		this.code = code;
		this.forum = forum;
	}
}
