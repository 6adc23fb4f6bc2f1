/*
 * Toolbar menu handler that ChelunhuiCallback installs once the forum config has loaded. Any menu
 * item click first requires the user to be logged in. After a successful login it opens
 * SendActivity with NormalFragment, passing the forum's id and title from the loaded model.
 */
package cn.branonex.transfer.ui.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.branonex.transfer.model.dratetia.ChelunhuiModel;
import cn.branonex.transfer.utils.LoginManager;

import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.fragment.NormalFragment;

final class MenuClickListener implements Toolbar.OnMenuItemClickListener {
	final ChelunhuiModel model;
	final ChelunhuiCallback callback;

	@Override
	public final boolean onMenuItemClick(MenuItem item) {

		LoginManager loginManager = LoginManager.getInstance();
		// The activity is looked up at click time through the callback's forum; it is the context
		// handed to LoginManager.
		Context context = this.callback.forum.getActivity();
		LoginManager.LoginListener listener = new LoginManager.LoginListener() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				Bundle bundle = new Bundle();
				// The forum id and title are passed under the keys "tag_forum_id" and
				// "tag_topic_name" for the send screen.
				bundle.putString("tag_forum_id", MenuClickListener.this.model.getId());
				bundle.putString("tag_topic_name", MenuClickListener.this.model.getTitle());
				SendActivity.start(MenuClickListener.this.callback.forum.getContext(), NormalFragment.class, bundle);
			}
		};
		loginManager.requireLoginThen(context, listener);
		// Returning false reports the click as not consumed, whichever menu item was tapped.
		return false;
	}

	MenuClickListener(ChelunhuiModel model, ChelunhuiCallback callback) {
		this.model = model;
		this.callback = callback;
	}
}
