/*
 * Lists groups of default avatars fetched from the server. init sets up the toolbar, then the
 * RecyclerView and adapter, and only then starts the request, because the async callback uses
 * loading and adapter, which prepareListView assigns. The loading view is shown while the request
 * runs and hidden on both response and failure.
 */
package cn.branonex.transfer.ui.tab_user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.R;
import cn.branonex.transfer.model.dratetia.AvatarGroup;
import cn.branonex.transfer.model.dratetia.ForumListResponse;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.tab_user.adapter.DefaultAvatarAdapter;

import com.dratetia.support.network.ApiFactory;

import java.util.List;

public class DefaultAvatarActivity extends BaseActivity {
	
	public static final int REQUEST_SELECT = 61002;

	private RecyclerView mListView;
	private View loading;
	private DefaultAvatarAdapter adapter;

	@Override
	protected void init() {
		prepareTitleBar();
		prepareListView();
		loadListDate();
	}

	private void prepareTitleBar() {
		getToolbar().setTitle("设计师作品");
	}

	private void prepareListView() {
		loading = findViewById(R.id.dratetia_loading_view);
		mListView = (RecyclerView) findViewById(R.id.listview);
		// A vertical linear layout, so each avatar group fills one row of the list.
		mListView.setLayoutManager(new LinearLayoutManager(this));
		
		adapter = new DefaultAvatarAdapter(this);
		mListView.setAdapter(adapter);
	}

	private void loadListDate() {
		loading.setVisibility(View.VISIBLE);
		ApiFactory.create(DratetiaService.class).getDefaultAvatar()
				.enqueue(new Callback<ForumListResponse>() {

					@Override
					public void onResponse(
							Call<ForumListResponse> call,
							Response<ForumListResponse> response) {
						loading.setVisibility(View.GONE);
						ForumListResponse body = response.body();
						// Only code 1 counts as success; any other code hides the spinner and
						// leaves the adapter's items as they were.
						if(body != null && body.getCode() == 1){
							List<AvatarGroup> data = body.getData();
							adapter.updateItems(data);
						}
					}

					@Override
					public void onFailure(Call<ForumListResponse> call,
							Throwable t) {
						loading.setVisibility(View.GONE);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is released before super.onDestroy, while the activity's views still exist.
		adapter.destroy();
		loading.setVisibility(View.GONE);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_default_avatar_list;
	}

	@Override
	public void onClick(View v) {
		
	}

}
