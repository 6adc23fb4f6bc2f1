/*
 * Shows the About screen with the installed version name and a channel row that hides a debug
 * gesture. Six clicks on the channel row show the channel and its detail in a toast, copy the
 * device registration ID to the clipboard and set testModeStep1. A long press on the row after
 * that clears the flag and consumes the event. A GestureDetector keeps a separate count of fast
 * taps, which a long press resets.
 */
package cn.branonex.transfer.ui.tab_user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.utils.DeviceUtils;

import com.dratetia.support.utils.view.ViewFinder;
import com.dratetia.support.util.common.ChannelHelper;

public class AboutActivity extends BaseActivity {

	public static void start(Context context){
		context.startActivity(new Intent(context, AboutActivity.class));
	}
	
	ViewFinder viewFinder;
	
	TextView mVersionTv;
	
	View mChannel;
	
	@Override
	public void init() {
		setTitle("关于换车宝典");
		
		viewFinder = new ViewFinder(this);
		
		mVersionTv = (TextView) viewFinder.find(R.id.about_version);

		mChannel = viewFinder.find(R.id.about_channel);
		
		// getVersion returns an empty string when the package lookup fails, so the label is then
		// shown with no version.
		mVersionTv.setText(String.format("当前版本：%s", getVersion()));

		mChannel.setOnClickListener(new View.OnClickListener() {
			private int clickCount = 0;

			@Override
			public void onClick(final View v) {
				// The check runs before the increment, so clicks one to five raise the count from
				// 0 to 5 and the sixth click fires and resets it.
				if (clickCount == 5) {
					clickCount = 0;
					testModeStep1 = true;

					Toast.makeText(v.getContext(), ChannelHelper.getChannel(v.getContext()) + " --- " + ChannelHelper.getChannelDetail(v.getContext()), Toast.LENGTH_LONG).show();

					final String registrationID = DeviceUtils.getRegistrationId(AboutActivity.this);
					// The clipboard is written only when a registration ID exists.
					if (!TextUtils.isEmpty(registrationID)) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(registrationID);
					}
				} else {
					clickCount++;
				}
			}
		});

		mChannel.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long press is consumed only right after the six-click step; otherwise it
				// returns false so normal long-click handling continues.
				if (testModeStep1) {
					testModeStep1 = false;
					return true;
				}
				return false;
			}
		});

		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				long now = System.currentTimeMillis();
				// A down within 500 ms of the previous one extends the streak. For example, downs
				// at 0, 300 and 700 ms give a count of 3, and a later down 600 ms after the last
				// one restarts the count at 1.
				if (now - lastTapTime < 500) {
					tapCount++;
				} else {
					tapCount = 1;
				}
				lastTapTime = now;
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				long now = System.currentTimeMillis();
				// A long press within a second of the last down, after exactly six quick taps,
				// resets both counters.
				if (now - lastTapTime < 1000) {
					if (tapCount == 6) {
						lastTapTime = 0;
						tapCount = 0;
					}
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_about;
	}
	
	private void openBrowser(String url){
	    Intent intent = new Intent();
	    intent.setAction("android.intent.action.VIEW");
	    Uri content_url = Uri.parse(url);
	    intent.setData(content_url);
	    startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private String getVersion(){
		PackageManager manager = getPackageManager();
		try {
		    PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
		    return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    
		}
		return "";
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * State shared by the anonymous listeners created in init.
	 */
	private boolean testModeStep1 = false;
	private long lastTapTime;
	private int tapCount;
	private GestureDetector detector;

}
