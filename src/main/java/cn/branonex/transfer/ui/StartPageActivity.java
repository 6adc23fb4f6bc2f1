/*
 * Splash screen that waits for the permission helper, then either forwards straight on or first
 * refreshes the API host list on a background thread and requests one location fix. A TaskHandler
 * queues tasks, starts them and arms a 3000 ms timeout. When the timeout fires, every queued task
 * and its children are cancelled and the shared NavigateTask is posted. NavigateTask opens either
 * the help screen or MainActivity and finishes this activity. The host task checks its cancelled
 * flag between steps, so a late cancel stops it before it writes preferences.
 */
package cn.branonex.transfer.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.branonex.transfer.api.ApiConfig;
import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.R;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.ui.setting.AppHelpActivity;
import cn.branonex.transfer.utils.IntentLauncher;
import cn.branonex.transfer.utils.DeviceUtils;
import cn.branonex.transfer.utils.PermissionHelper2;
import cn.branonex.transfer.utils.prefs.HttpPrefs;
import cn.branonex.transfer.utils.prefs.WelcomePrefs;
import cn.branonex.transfer.api.PushApi;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.common.utils.ActivityHelper;
import com.dratetia.support.common.utils.PermissionUtils;
import com.dratetia.support.common.util.StatusBarUtils;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.common.http.Response;
import com.dratetia.support.location.LocationPrefs;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cache.EmptyCallback;
import cn.branonex.common.AppExitHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;

public class StartPageActivity extends AppCompatActivity {
	/**
	 * Shared by the direct path in checkAndLaunch and by the timeout in TaskHandler, which reaches
	 * it through its weak activity reference.
	 */
	private final NavigateTask navigator = new NavigateTask(this);
	private Intent launchIntent;
	private TaskHandler handler;
	private PermissionHelper2 locationHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.dratetia.support.stack.ActivityStack.getInstance().add(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
			StatusBarUtils.setStatusBarDarkFont(this, false);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_start_page);
		Logger.log("onCreate = [" + System.currentTimeMillis() + "]");

		// Kept so NavigateTask can forward the original intent to MainActivity and so
		// checkAndLaunch can test where the launch came from.
		launchIntent = getIntent();

		if (Build.VERSION.SDK_INT >= 23) {
			setStatusBarDark(getWindow(), true);
		}

		// Created before the permission request, because startTasks runs from its callback and
		// needs the handler.
		handler = new TaskHandler(this);
		locationHelper = new PermissionHelper2();
		locationHelper.requestPermissions(this, this::onStartCheck);
	}

	/**
	 * 进入首页
	 */
	protected void onStartCheck(boolean allGranted) {
		if (allGranted) {
			checkAndLaunch();
		} else {
			//无权限，强制退出应用
			finish();
		}
	}

	protected void checkAndLaunch() {
		// Launches marked with source 1 skip the host refresh and the location fix, and navigation
		// runs at once on this thread.
		if (IntentLauncher.isFrom(launchIntent, 1)) {
			navigator.run();
			finish();
			return;
		}

		startTasks();

		//获取一次地理位置
		LocationHelper helper = LocationHelper.getInstance(getApplicationContext());
		// The last stored coordinates, defaulting to "0", let the callback skip reporting when the
		// device has moved 100 m or less.
		String pre_location_lat = LocationPrefs.getString(this, "pre_location_lat", "0");
		String pre_location_lng = LocationPrefs.getString(this, "pre_location_lng", "0");
		// Without fine-location permission no fix is requested and nothing is reported.
		if (PermissionUtils.hasPermission(StartPageActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			helper.setListener(new LocationCallback(getApplicationContext(), pre_location_lat, pre_location_lng));
			helper.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppExitHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppExitHelper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops the pending timeout, so the navigator is not posted after the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void startTasks() {
		enqueueHostFetch();
	}

	private void enqueueHostFetch() {
		BaseTask fetchTask = new HostFetchTask(handler, this);
		handler.submit(fetchTask);
		// runAll also arms the global timeout, so navigation happens about 3000 ms after this call
		// whether or not the fetch has finished, unless the activity is already finishing.
		handler.runAll();
	}

	/**
	 * 是否设置黑色状态栏
	 * 对状态栏文字进行修改
	 *
	 * @param isBlackColor true 表示黑色
	 */
	public boolean setStatusBarDark(Window window, boolean isBlackColor) {
		// Returns true only when the class lookup, the field read and the setExtraFlags call all
		// succeed; if any of them throws, false is returned and the window is left unchanged.
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				//MIUI
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				// The field is static, so the object passed to getInt is ignored.
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (isBlackColor) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
				} else {
					// Value 0 under mask darkModeFlag clears only that bit and leaves the window's
					// other extra flags as they were.
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
				}
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		// Results go to the shared permission manager instead of the superclass.
		com.dratetia.support.permission.PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned activity result runs the permission request again, and with it
		// onStartCheck.
		locationHelper.requestPermissions(this, this::onStartCheck);
	}

	private static class HostFetchTask extends BaseTask {

		HostFetchTask(TaskHandler handler, Context context) {
			super(handler, context);

			try {
				// Forces ApiConfig's static initialization before run() uses it on the worker
				// thread.
				Class.forName(ApiConfig.class.getName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// Environments 1 and 2 skip the host refresh and go straight to complete.
			if (CustomApplication.environment != 2 && CustomApplication.environment != 1) {
				String hostConfig = null;
				try{
					int env = HttpPrefs.getEnv(context);
					HttpUrl baseUrl = HttpUrl.parse("https://passport.example/app/host/");
					HttpUrl.Builder builder = baseUrl.newBuilder();
					// Only a positive stored environment adds the env query parameter; 0 or below
					// sends none.
					if (env > 0) {
						builder.addQueryParameter("env", String.valueOf(env));
					}
					ApiConfig.addCommonParams(builder);
					String url = builder.build().toString();
					if (Logger.isEnabled()) {
						Logger.log(url);
					}

					// Checked before the blocking request, so a task cancelled by the timeout does
					// no network work.
					if (cancelled) {
						return;
					}

					Response response = Response.fetch((CharSequence) url);
					if (response.isSuccessful()) {
						String body = response.body();
						JsonParser parser = new JsonParser();
						JsonObject root = parser.parse(body).getAsJsonObject();
						int code = root.get("code").getAsInt();
						// Only code 1 counts as success; any other code, an unsuccessful response
						// or any parse error leaves hostConfig null.
						if (code == 1) {
							JsonObject data = root.getAsJsonObject("data");
							hostConfig = data.get("hosts").getAsString();
						}
					}
				} catch (Throwable e) {
					//tolerate error
				}
				// Falls back to the last stored encrypted host string, so a start without a fresh
				// answer still applies the previous hosts.
				if (TextUtils.isEmpty(hostConfig)) {
					hostConfig = HttpPrefs.getGetUrl(context);
				}
				if (cancelled) {
					return;
				}

				if (!TextUtils.isEmpty(hostConfig)) {
					try {
						// Decryption runs before storing, so a string that fails to decrypt or
						// parse is not saved; when no cipher is available nothing is applied, but
						// the string is still stored.
						decryptHosts(hostConfig);
						HttpPrefs.setGetUrl(context, hostConfig);
					} catch (Throwable e) {
						// tolerate the failure
					}
				}
			}

			if (cancelled) {
				return;
			}

			// complete posts MSG_TASK_COMPLETED, which handleMessage does not act on, so
			// navigation still waits for the timeout.
			complete(true);
		}

		private void decryptHosts(String hostConfig1) throws Throwable {
			Cipher cipher = com.dratetia.support.common.http.CipherProvider.getCipher();
			if (cipher != null) {
				// Input is Base64 without line breaks, and the decrypted bytes are read in the
				// platform default charset and must form a JSON object for ApiConfig.updateUrls.
				byte[] result = cipher.doFinal(Base64.decode(hostConfig1.getBytes(), Base64.NO_WRAP));
				String dec = new String(result);
				if (Logger.isEnabled()) {
					Logger.log(dec);
				}
				final JsonParser parser1 = new JsonParser();
				final JsonObject asJsonObject = parser1.parse(dec).getAsJsonObject();
				ApiConfig.updateUrls(asJsonObject);
			}
		}

		@Override
		public void cancel() {
			super.cancel();
			// Besides setting the cancelled flag, this interrupts the worker thread that runAll
			// started.
			if (thread != null) {
				thread.interrupt();
			}
		}

		@Override
		public boolean isRunning() {
			// Returning true makes runAll start this task on its own thread instead of running the
			// network call on the main thread.
			return true;
		}
	}

	private static class TaskHandler extends Handler {
		/**
		 * Tasks stay here after runAll so the timeout can cancel them; nothing removes them.
		 */
		private Queue<BaseTask> pending = new LinkedList<>();

		private final WeakReference<StartPageActivity> activityRef;

		public TaskHandler(StartPageActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		public void submit(BaseTask task) {
			pending.add(task);
		}

		public void runAll() {
			for (BaseTask task : pending) {
				if (task.isRunning()) {
					task.thread = new Thread(task);
					task.thread.start();
				} else {
					task.run();
				}
			}
			// Armed once per runAll call, after every pending task has been started or run.
			sendEmptyMessageDelayed(MSG_TIMEOUT, GLOBAL_TIMEOUT);
		}

		/**
		 * Walks the tree depth first and cancels each task's children before the task itself.
		 */
		public void enqueueChildren(Queue<BaseTask> pending) {
			for (BaseTask task : pending) {
				if (task.getChildren() != null && task.getChildren().size() > 0) {
					enqueueChildren(task.getChildren());
				}
				task.cancel();
			}
		}

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MSG_TIMEOUT) {
				// Clears every queued message and callback first, so no second timeout or stale
				// message follows.
				removeCallbacksAndMessages(null);
				// enqueue children in order to cancel them
				enqueueChildren(pending);

				StartPageActivity activity = activityRef.get();
				// A finishing activity, for example one closed on the permission-denied path, is
				// not navigated from.
				if (activity != null && !activity.isFinishing()) {
					post(activity.navigator);
				}
			}
		}

		static final int MSG_TASK_COMPLETED = 1;
		static final int MSG_TIMEOUT = 2;
		/**
		 * Milliseconds between runAll and forced navigation.
		 */
		static final long GLOBAL_TIMEOUT = 3000;
	}

	private static abstract class BaseTask implements Runnable {
		private boolean finishedFlag;
		protected boolean cancelled;
		private boolean running;
		protected Thread thread;
		private Queue<BaseTask> children = new LinkedList<>();
		protected Handler handler;
		protected Context context;

		public BaseTask(TaskHandler handler, Context context) {
			this.handler = handler;
			// Only the application context is kept, so a task running on its worker thread does
			// not hold the activity.
			this.context = context.getApplicationContext();
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isRunning() {
			return running;
		}

		public void complete(boolean isSuccess) {
			finishedFlag = isSuccess;
			// The message carries the task as its obj.
			handler.sendMessage(handler.obtainMessage(TaskHandler.MSG_TASK_COMPLETED, this));
		}

		public Queue<BaseTask> getChildren() {
			return children;
		}
	}

	private static class NavigateTask implements Runnable {
		private StartPageActivity activity;

		NavigateTask(StartPageActivity activity) {
			this.activity = activity;
		}

		public void run() {
			Context appContext = activity.getApplicationContext();

			// Only a warning; navigation continues without a network.
			if (ActivityHelper.isNetworkUnavailable(appContext)) {
				Toast.makeText(appContext, "没有可用网络，请确认已连接网络！", Toast.LENGTH_LONG).show();
			}

			// A welcome code of -1 marks an app never opened before, which sends the user to the
			// help screen first.
			boolean notOpen = WelcomePrefs.getWelcomeAppCode(activity) == -1;
			if (notOpen) {
				AppHelpActivity.start(activity);
			} else {
				IntentLauncher.forwardWithFrom(activity, activity.launchIntent, MainActivity.class);
			}

			activity.finish();
		}
	}

	private static class LocationCallback implements LocationHelper.LocationListener {
		/**
		 * Set before the requests are sent, so repeated fixes to the same listener report only
		 * once.
		 */
		boolean reported = false;
		private Context appContext;
		private String latitude;
		private String longitude;

		LocationCallback(Context context, String pre_location_lat, String pre_location_lng) {
			appContext = context;
			latitude = pre_location_lat;
			longitude = pre_location_lng;
		}

		@Override
		public void onLocation(AMapLocation aMapLocation) {
			LocationHelper locator = LocationHelper.getInstance(appContext);

			double distanceInMeter = locator.distanceTo(latitude, longitude);
			// A distance of -1 means none could be computed and still reports; for example 80 m
			// from the stored point returns early, while 150 m reports.
			if (reported || (distanceInMeter != -1 && distanceInMeter <= 100)) {
				return;
			}
			reported = true;

			// The user position goes to DratetiaService only when logged in; the push location below
			// is sent either way.
			if (UserInfoPrefs.isLogin(appContext)) {
				ApiFactory.create(DratetiaService.class)
						.updatePosition(
								aMapLocation.getLatitude(),
								aMapLocation.getLongitude(),
								aMapLocation.getProvince(),
								aMapLocation.getCity(),
								aMapLocation.getDistrict(),
								aMapLocation.getAddress()
						).enqueue(new EmptyCallback());
			}

			// Keyed by the device registration id and the fix's city code.
			ApiFactory.create(PushApi.class)
					.updateLocation(
							DeviceUtils.getRegistrationId(appContext),
							"GAODE",
							aMapLocation.getCityCode()
					).enqueue(new EmptyCallback<>());
		}

		@Override
		public void onLocationFailed() {

		}
	}

}
