/*
 * Builds a subsidy lookup screen with a toolbar (back action and city picker), a car-type picker,
 * a search button and a notice switch. The inflated view is cached in mView, so views and
 * listeners are set up only on the first onCreateView, while the view models are fetched on every
 * call. A car type chosen in another activity arrives over EventBus as a CarTypeSelectedEvent and
 * is accepted only while waitingForCarType is set. A picker click sets that flag, and onResume
 * keeps it alive for one more second through waitTimer. Search needs the carSeriesId taken from
 * that event, and the switch follows the SubsidyViewModel attribute and car-info results.
 */
package cn.branonex.baojia.ui.subsidy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.transfer.extra.livedata.CallbackObserver;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.baojia.event.CarTypeSelectedEvent;
import cn.branonex.baojia.bean.CityEvent;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.ui.ContainerActivity;
import cn.branonex.baojia.ui.subsidy.vm.BannerViewModel;
import cn.branonex.baojia.ui.subsidy.vm.SubsidyViewModel;
import cn.branonex.baojia.utils.prefs.NewEnergyCarPrefs;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.libraries.clui.tips.toast.TipsToast;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import cn.branonex.baojia.utils.DateFormatUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class FragmentSubsidy extends Fragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Daemon timer that clears waitingForCarType one second after a resume; it is cancelled before
     * a new one starts and when the picker is opened again.
     */
    private Timer waitTimer;
    /**
     * Cached root view; once set, onCreateView returns it without inflating again or rebinding any
     * listener.
     */
    private View mView;
    private BannerViewModel bannerViewModel;
    private ClToolbar toolbar;
    private View selectCarTypeRl;
    private View searchBtn;
    private SwitchCompat noticeSwitch;

    private TextView titleText;
    private TextView timeText;
    private TextView seriesText;

    private SubsidyViewModel subsidyViewModel;

    /**
     * Both series fields stay null until a CarTypeSelectedEvent is accepted; search shows only a
     * dialog while carSeriesId is null.
     */
    private String carSeriesName;
    private String carSeriesId;

    /**
     * True from a picker click until an event is accepted or the timer fires; car-type events that
     * arrive while it is false are dropped.
     */
    private boolean waitingForCarType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to onCreate/onDestroy rather than to the view, so events still
        // reach the fragment while the picker activity covers it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched on every call, even when the view is cached, so the fields always hold the
        // fragment-scoped instances.
        bannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);
        subsidyViewModel = ViewModelProviders.of(this).get(SubsidyViewModel.class);

        if (mView == null) {
            View view = inflater.inflate(R.layout.bj_fragment_subsidy, container, false);

            mView = view;

            // initViews must run before loadData, because loadData reads the view fields that
            // initViews assigns.
            initViews(mView);
            loadData();

            toolbar.setMiddleTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FragmentActivity activity = FragmentSubsidy.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });

            // The toolbar title view starts with the saved city name; titleText is kept so
            // onEvent(CityEvent) can update it later.
            View enterLayout = createToolbarTitleView(NewEnergyCarPrefs.instance.getCityName(inflater.getContext()));

            titleText = enterLayout.findViewById(R.id.tv_text);

            enterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    EventTracker.trackEventWithTag((Context) getActivity(), "", "");

                    CityListActivity.Companion companion = CityListActivity.Companion;
                    Context context = it.getContext();
                    companion.start(context);
                }
            });

            toolbar.addCustomView(enterLayout, Gravity.END);
        }

        return mView;
    }

    private void initViews(View mainView) {
        View view = mainView.findViewById(R.id.navigationBar);
        toolbar = (ClToolbar) view;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FragmentActivity activity = FragmentSubsidy.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        view = mainView.findViewById(R.id.rlSelectCarType);
        selectCarTypeRl = view;

        view = mainView.findViewById(R.id.btnSearch);
        searchBtn = view;

        view = mainView.findViewById(R.id.notice_switch);
        noticeSwitch = (SwitchCompat) view;

        seriesText = mainView.findViewById(R.id.tvSubsidySeries);

        view = mainView.findViewById(R.id.tvTime);
        timeText = (TextView) view;

    }

    private void loadData() {
        // Shows a fixed prefix followed by the current month: milliseconds are divided by 1000 to
        // get seconds, e.g. 1700000000000 becomes 1700000000, which formatTime renders with
        // pattern yyyy.MM.
        timeText.setText("\u5df2\u4e3a\u4f60\u66f4\u65b0\u6700\u65b0\u8865\u8d34\u653f\u7b56"
                + DateFormatUtils.formatTime(System.currentTimeMillis() / 1000, "yyyy.MM"));

        subsidyViewModel.getAttributes().observe(this,
                new CallbackObserver((Function1) (new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        onNoticeLoaded((Resource) o);
                        return Unit.INSTANCE;
                    }

                    public final void onNoticeLoaded(Resource resource) {
                        ApiResponse response = (ApiResponse) resource.getData();
                        Map attributes;
                        String isNotice;
                        // The switch is checked only when the response, its data map and the
                        // "isNotice" entry all exist and the entry equals "true" ignoring case, so
                        // "TRUE" checks it, while "false", a missing key or a null response
                        // unchecks it.
                        if (response != null
                                && (attributes = (Map) response.data) != null
                                && (isNotice = (String) attributes.get("isNotice")) != null
                                && (isNotice = (!StringsKt.equals("true", isNotice, true) ?
                                null : isNotice)) != null) {
                            noticeSwitch.setChecked(true);
                        } else {
                            noticeSwitch.setChecked(false);
                        }
                    }
                })));

        subsidyViewModel.getCarInfoLiveData().observe(this, new CallbackObserver((Function1) (new Function1() {
            @Override
            public Object invoke(Object o) {
                onCarTypeChanged((Resource) o);
                return Unit.INSTANCE;
            }

            public final void onCarTypeChanged(Resource resource) {
                Integer it;
                BaseModel response = (BaseModel) resource.getData();
                // Only a result with code 1 flips the switch and shows a toast; null data or any
                // other code leaves the switch as it is.
                if (response != null && (it = response.getCode()) == 1) {
                    it.intValue();
                    noticeSwitch.setChecked(!noticeSwitch.isChecked());
                    Context context = getActivity();
                    TipsToast.show(context, "");
                }
            }
        })));

        bannerViewModel.setSelectedIndex(3);

        selectCarTypeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventTracker.trackEventWithTag((Context) getActivity(), "", "");

                // Cancels a countdown left from an earlier resume, so it cannot clear the flag
                // while the picker is open.
                if (waitTimer != null) {
                    Timer timer = waitTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }

                // Set before launching, so the event the picker sends back is accepted by
                // onEvent(CarTypeSelectedEvent).
                waitingForCarType = true;
                CarBrandAndSeriesSelectActivity.Companion companion = CarBrandAndSeriesSelectActivity.Companion;
                Context context = it.getContext();
                companion.launch(context);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventTracker.trackEventWithTag((Context) getActivity(), "", "");

                // With no series chosen only a dialog appears; otherwise the name and id are
                // bundled and FragmentSubsidyDetail is opened inside ContainerActivity.
                if (carSeriesId == null) {
                    DialogFactory.create(it.getContext()).setMessage((CharSequence) "").setPositiveButton((CharSequence) "", null).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("car_series_name", carSeriesName);
                    bundle.putString("", carSeriesId);

                    ContainerActivity.Companion companion = ContainerActivity.Companion;
                    Context context = it.getContext();

                    companion.launch(context, FragmentSubsidyDetail.class, bundle);
                }
            }
        });

        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton it, boolean on) {
                // ignore check changes not made by the user
                if (!it.isPressed()) {
                    return;
                }

                // setPriceVisible runs only through the callback given to requireLogin, using the
                // checked state captured from this change.
                ViewUtils.requireLogin(it.getContext(), new Function0() {
                    @Override
                    public Object invoke() {
                        applyPriceVisible();
                        return Unit.INSTANCE;
                    }

                    public final void applyPriceVisible() {
                        subsidyViewModel.setPriceVisible(on);
                    }
                });
            }
        });
    }

    @SuppressLint("InflateParams")
    private View createToolbarTitleView(String title) {
        // Inflated with a null parent, so it gets no parent layout params; the lint suppression
        // above covers this.
        View enterLayout = getLayoutInflater().inflate(R.layout.bj_widget_toolbar_enter_layout, null);
        TextView textView = enterLayout.findViewById(R.id.tv_text);
        textView.setText(title);
        return enterLayout;
    }

    @Subscribe
    public final void onEvent(CityEvent event) {
        // titleText is null until onCreateView has built the toolbar title, so a city event
        // arriving before that changes nothing.
        TextView textView = titleText;
        if (textView != null) {
            textView.setText(event.getCityName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // keep waiting a second for the selected car type event after returning
        if (this.waitingForCarType) {
            // Only one countdown runs at a time: any earlier timer is cancelled before the new one
            // is scheduled.
            if (this.waitTimer != null) {
                Timer timer = this.waitTimer;
                if (timer != null) {
                    timer.cancel();
                }
            }

            // A daemon timer thread; after 1000 ms its task clears the flag, so a car-type event
            // has to arrive within one second of the resume, or it is dropped.
            Timer newTimer = new Timer("waitForCarTypeSelect", true);
            newTimer.schedule((TimerTask) (new TimerTask() {
                @Override
                public void run() {
                    waitingForCarType = false;
                }
            }), 1000L);
            this.waitTimer = newTimer;
        }
    }

    @Subscribe
    @SuppressLint("")
    public final void onEvent(CarTypeSelectedEvent event) {
        // Clearing the flag before storing the values means a second event is ignored until the
        // picker is opened again.
        if (waitingForCarType) {
            waitingForCarType = false;
            carSeriesName = event.getSeriesName();
            carSeriesId = event.getModelId();
            if (seriesText != null) {
                // The label joins series name and car type name with no separator, e.g. "A" and
                // "B" show as "AB".
                seriesText.setText((CharSequence) (event.getSeriesName() + event.getCarTypeName()));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns a fresh fragment with an empty argument Bundle.
         */
        public final FragmentSubsidy newInstance() {
            Bundle args = new Bundle();
            FragmentSubsidy fragment = new FragmentSubsidy();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Delegates to the private constructor; the static Companion field is created through this
         * form with a null marker.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
