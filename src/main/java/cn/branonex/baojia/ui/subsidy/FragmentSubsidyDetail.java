/*
 * Shows subsidy details for one car model on a container activity page. It reads a series name and
 * a model id from its arguments, and it closes the host activity when no id arrives. Otherwise it
 * asks SubsidyViewModel for data by passing the id to setCarStyleId. Results come back through a
 * SubsidyObserver on the view model's LiveData, which fills the bound views through this class's
 * static accessors. EventBus events for a newly chosen car type or city update the header or
 * toolbar text and request the data again with the current id. The view is inflated once and kept
 * in rootView, so binding, listeners and the toolbar entry are set up only on the first
 * onCreateView.
 */
package cn.branonex.baojia.ui.subsidy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.event.CarTypeSelectedEvent;
import cn.branonex.baojia.bean.CityEvent;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.ui.ContainerActivity;
import cn.branonex.baojia.ui.subsidy.vm.SubsidyViewModel;
import cn.branonex.baojia.utils.prefs.NewEnergyCarPrefs;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class FragmentSubsidyDetail extends Fragment
        implements ContainerActivity.ContainerPage {

    /**
     * Empty static holder, created once along with the class.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * These are colour resource ids, not colour values. createTagView picks one by index modulo
     * the array length, so successive tags alternate between the two.
     */
    private final Integer[] tagColors = new Integer[]{
            R.color.common_blue,
            R.color.car_price_text_yellow
    };
    /**
     * Prefix of the header text. It is set from the arguments and replaced by each
     * CarTypeSelectedEvent.
     */
    private String seriesName;
    /**
     * Id passed to the view model. When it is null there is nothing to load, and onCreate then
     * finishes the host activity.
     */
    private String modelId;
    /**
     * Fetched in onCreateView before setupListeners, which uses it. Reading it earlier throws
     * through the uninitialized-property check.
     */
    private SubsidyViewModel viewModel;
    /**
     * Cached inflated view. Once it is non-null, later onCreateView calls return it unchanged and
     * skip binding and listener setup.
     */
    private View rootView;
    private TextView mCarStyleNameTv;
    private TextView mChangeCarTv;
    private TextView mLastPriceTv;
    private TextView mNowMsrpTv;
    private TextView mCountrySubsidyTv;
    private TextView mCountrySubsidyTvTip;
    private TextView mCitySubsidyTv;
    private TextView mCitySubsidyTvTip;
    /**
     * Receives one generated chip per tag and is cleared on each bind.
     */
    private LinearLayout mTagLayout;
    /**
     * Parent of the chips, shown or hidden as a whole depending on whether any non-empty tag
     * exists.
     */
    private LinearLayout mTagContainerLL;
    private TextView buttonView;
    private TextView tipTv;
    // text view inside the toolbar entry
    private TextView textView;

    /**
     * These static accessors let SubsidyObserver, a separate class, reach the private views. Each
     * throws the Kotlin uninitialized-property exception if bindViews has not filled the field
     * yet, that is before the first onCreateView.
     */
    public static final TextView getCarStyleNameTv(FragmentSubsidyDetail detail) {
        TextView view = detail.mCarStyleNameTv;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCarStyleNameTv");
        }
        return view;
    }

    /**
     * Forwards to the private createTagView so SubsidyObserver can build chips that use the shared
     * colour cycle.
     */
    public static final TextView createTagViewFor(FragmentSubsidyDetail detail, int index, String tag) {
        return detail.createTagView(index, tag);
    }

    /**
     * Unlike the view accessors, this returns the field without a check, so it is null when the
     * fragment received no arguments.
     */
    public static final String getSeriesName(FragmentSubsidyDetail detail) {
        return detail.seriesName;
    }

    public static final TextView getNowMsrpTv(FragmentSubsidyDetail detail) {
        TextView view = detail.mNowMsrpTv;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return view;
    }

    public static final TextView getLastPriceTv(FragmentSubsidyDetail detail) {
        TextView view = detail.mLastPriceTv;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLastPriceTv");
        }
        return view;
    }

    public static final TextView getCountrySubsidyTv(FragmentSubsidyDetail detail) {
        TextView view = detail.mCountrySubsidyTv;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountrySubsidyTv");
        }
        return view;
    }

    public static final TextView getCitySubsidyTv(FragmentSubsidyDetail detail) {
        TextView view = detail.mCitySubsidyTv;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCitySubsidyTv");
        }
        return view;
    }

    public static final LinearLayout getTagLayout(FragmentSubsidyDetail detail) {
        LinearLayout layout = detail.mTagLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return layout;
    }

    public static final LinearLayout getTagContainer(FragmentSubsidyDetail detail) {
        LinearLayout layout = detail.mTagContainerLL;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTagContainerLL");
        }
        return layout;
    }

    public static final TextView getTipTv(FragmentSubsidyDetail detail) {
        TextView view = detail.tipTv;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return view;
    }

    public static final TextView getButtonView(FragmentSubsidyDetail detail) {
        TextView view = detail.buttonView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonView");
        }
        return view;
    }

    public static final TextView getCountrySubsidyTvTip(FragmentSubsidyDetail detail) {
        TextView view = detail.mCountrySubsidyTvTip;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountrySubsidyTvTip");
        }
        return view;
    }

    /**
     * The ContainerPage methods delegate to the interface's shared default implementations and
     * pass this page along.
     */
    @Override
    public void showLoading() {
        ContainerActivity.ContainerPage.DefaultImpls.showLoading(this);
    }

    @Override
    public void hideLoading() {
        ContainerActivity.ContainerPage.DefaultImpls.hideLoading(this);
    }

    @Override
    public ClToolbar getToolbar() {
        return ContainerActivity.ContainerPage.DefaultImpls.getToolbar(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Rejects a null title with an exception before delegating.
        Intrinsics.checkParameterIsNotNull(title, "title");
        ContainerActivity.ContainerPage.DefaultImpls.setTitle(this, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, including while no view exists.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String name = arguments
                    .getString("car_series_name");
            // A missing series name becomes the empty string, so concatenating the header never
            // produces the text "null" as its prefix.
            if (name == null) {
                name = "";
            }
            seriesName = name;
            modelId = arguments
                    .getString("");
        }
        // Without a model id the page has nothing to request, so the host activity is closed. This
        // also happens when there are no arguments at all, because modelId then stays null.
        if (modelId == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep a reference to
        // this fragment and keep delivering events to it after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // The view model is looked up on every onCreateView. ViewModelProviders returns the same
        // instance for this fragment across those calls.
        ViewModel of = ViewModelProviders.of(this)
                .get(SubsidyViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(of, "ViewModelProviders.of(th…idyViewModel::class.java)");
        viewModel = (SubsidyViewModel) of;
        // Only the first call inflates. Afterwards the cached rootView is returned, so bindViews,
        // setupListeners and the toolbar entry are not repeated.
        if (rootView == null) {
            View inflate = inflater
                    .inflate(R.layout.bj_fragment_subsidy_detail, container,
                            false);
            Intrinsics.checkExpressionValueIsNotNull(inflate,
                    "inflater.inflate(R.layou\u2026detail, container, false)");
            rootView = inflate;
            View rootView = this.rootView;
            if (rootView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mView");
            }
            // Order matters here. bindViews must fill the view fields before setupListeners
            // attaches listeners to them and registers the observer that writes into them.
            bindViews(rootView);
            setupListeners();
            setTitle((CharSequence) "");
                        Context context = inflater.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "inflater.context");
            // The toolbar entry starts with the city name stored in preferences. A CityEvent later
            // replaces that text through the textView field.
            View enterLayout = createEnterView(NewEnergyCarPrefs.instance.getCityName(context));
            textView = (TextView) enterLayout.findViewById(R.id.tv_text);
            // Tapping the entry opens CityListActivity with the tapped view's context.
            enterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CityListActivity.Companion companion = CityListActivity.Companion;
                    Intrinsics.checkExpressionValueIsNotNull(it, "");
                    Context context = it.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "it.context");
                    companion.start(context);
                }
            });
            ClToolbar toolbar = getToolbar();
            // getToolbar may return null; the entry is then built but never added.
            if (toolbar != null) {
                toolbar.addCustomView(enterLayout, Gravity.END);
            }
        }
        View view = this.rootView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }
        return view;
    }

    /**
     * Casts each found view to its widget type. Each not-null check throws at once if the layout
     * lacks that id, instead of failing later in an accessor.
     */
    private final void bindViews(View mainView) {
        View carStyleNameView = mainView.findViewById(R.id.tvCarStyleName);
        Intrinsics.checkExpressionValueIsNotNull(carStyleNameView,
                "mainView.findViewById(R.id.tvCarStyleName)");
        mCarStyleNameTv = (TextView) carStyleNameView;
        View changeCarView = mainView.findViewById(R.id.tvChangeCar);
        Intrinsics.checkExpressionValueIsNotNull(changeCarView, "mainView.findViewById(R.id.tvChangeCar)");
        mChangeCarTv = (TextView) changeCarView;
        View lastPriceView = mainView.findViewById(R.id.tvLastPrice);
        Intrinsics.checkExpressionValueIsNotNull(lastPriceView, "mainView.findViewById(R.id.tvLastPrice)");
        mLastPriceTv = (TextView) lastPriceView;
        View nowMsrpView = mainView.findViewById(R.id.tvNowMsrp);
        Intrinsics.checkExpressionValueIsNotNull(nowMsrpView, "mainView.findViewById(R.id.tvNowMsrp)");
        mNowMsrpTv = (TextView) nowMsrpView;
        View countrySubsidyView = mainView
                .findViewById(R.id.tvCountrySubsidy);
        Intrinsics.checkExpressionValueIsNotNull(countrySubsidyView,
                "mainView.findViewById(R.id.tvCountrySubsidy)");
        mCountrySubsidyTv = (TextView) countrySubsidyView;
        View countrySubsidyTipView = mainView
                .findViewById(R.id.tvCountrySubsidyTip);
        Intrinsics.checkExpressionValueIsNotNull(countrySubsidyTipView,
                "mainView.findViewById(R.id.tvCountrySubsidyTip)");
        mCountrySubsidyTvTip = (TextView) countrySubsidyTipView;
        View citySubsidyView = mainView.findViewById(R.id.tvCitySubsidy);
        Intrinsics.checkExpressionValueIsNotNull(citySubsidyView,
                "mainView.findViewById(R.id.tvCitySubsidy)");
        mCitySubsidyTv = (TextView) citySubsidyView;
        View citySubsidyTipView = mainView
                .findViewById(R.id.tvCitySubsidyTip);
        Intrinsics.checkExpressionValueIsNotNull(citySubsidyTipView,
                "mainView.findViewById(R.id.tvCitySubsidyTip)");
        mCitySubsidyTvTip = (TextView) citySubsidyTipView;
        View tagContainerView = mainView.findViewById(R.id.llTagContainer);
        Intrinsics.checkExpressionValueIsNotNull(tagContainerView,
                "mainView.findViewById(R.id.llTagContainer)");
        mTagContainerLL = (LinearLayout) tagContainerView;
        View tagLayoutView = mainView.findViewById(R.id.llTag);
        Intrinsics.checkExpressionValueIsNotNull(tagLayoutView, "mainView.findViewById(R.id.llTag)");
        mTagLayout = (LinearLayout) tagLayoutView;
        View buttonTextView = mainView.findViewById(R.id.button);
        Intrinsics.checkExpressionValueIsNotNull(buttonTextView, "mainView.findViewById(R.id.button)");
        buttonView = (TextView) buttonTextView;
        View tipView = mainView.findViewById(R.id.tv_tip);
        Intrinsics.checkExpressionValueIsNotNull(tipView, "mainView.findViewById(R.id.tv_tip)");
        tipTv = (TextView) tipView;
    }

    @SuppressLint("")
    private final void setupListeners() {
        TextView textView = mChangeCarTv;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        // Records an analytics event, then opens CarBrandAndSeriesSelectActivity from the clicked
        // view's context.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventTracker.trackEventWithTag(getActivity(), "",
                        "");
                CarBrandAndSeriesSelectActivity.Companion companion = CarBrandAndSeriesSelectActivity.Companion;
                Intrinsics.checkExpressionValueIsNotNull(it, "");
                Context context = it.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "it.context");
                companion.launch(context);
            }
        });
        SubsidyViewModel subsidyViewModel = viewModel;
        if (subsidyViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSubsidyViewModel");
        }
        // The observer is bound to this fragment's lifecycle, so it receives results only while
        // the fragment is active and is removed when the fragment is destroyed.
        subsidyViewModel.getCarTypesLiveData()
                .observe(this, new SubsidyObserver(this));
        // Initial load calls showLoading first, then setCarStyleId. SubsidyObserver.bindData calls
        // hideLoading on each emission, which balances this call.
        String styleId = modelId;
        if (styleId != null) {
            showLoading();
            SubsidyViewModel subsidyViewModel2 = viewModel;
            if (subsidyViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSubsidyViewModel");
            }
            subsidyViewModel2.setCarStyleId(styleId);
        }

        // One listener serves both tip views. It compares the clicked view with the country tip
        // view to choose which URL the courier client opens.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String url = Intrinsics.areEqual(view,
                        FragmentSubsidyDetail.getCountrySubsidyTvTip(FragmentSubsidyDetail.this)) ?
                        "" :
                        "";
                CourierManager.getInstance()
                        .getClient(AppCourierClient.class)
                        .openUrl(view.getContext(), url, "");
            }
        };
        TextView tipView = mCountrySubsidyTvTip;
        if (tipView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCountrySubsidyTvTip");
        }
        tipView.setOnClickListener(onClickListener);
        // The same listener object is reused for the city tip; the comparison inside tells the two
        // views apart.
        tipView = mCitySubsidyTvTip;
        if (tipView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCitySubsidyTvTip");
        }
        tipView.setOnClickListener(onClickListener);
    }

    @Subscribe
    @SuppressLint("")
    public final void onEvent(CarTypeSelectedEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        seriesName = event.getSeriesName();
        TextView textView = mCarStyleNameTv;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCarStyleNameTv");
        }
        // Series name and type name are joined with no separator, the same way SubsidyObserver
        // builds the header.
        textView.setText((CharSequence) seriesName + event.getCarTypeName());
        String modelId = event.getModelId();
        this.modelId = modelId;
        if (modelId != null) {
            showLoading();
            SubsidyViewModel subsidyViewModel = viewModel;
            if (subsidyViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSubsidyViewModel");
            }
            subsidyViewModel.setCarStyleId(modelId);
        }
    }

    @Subscribe
    public final void onEvent(CityEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // The toolbar text view exists only after the first onCreateView. A city event that
        // arrives earlier is not shown, but it still triggers a reload.
        TextView textView = FragmentSubsidyDetail.this.textView;
        if (textView != null) {
            textView.setText((CharSequence) event.getCityName());
        }
        // After a city change, the current model id is requested again with the same showLoading
        // then setCarStyleId order.
        String styleId = modelId;
        if (styleId != null) {
            showLoading();
            SubsidyViewModel subsidyViewModel = viewModel;
            if (subsidyViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSubsidyViewModel");
            }
            subsidyViewModel.setCarStyleId(styleId);
        }
    }

    /**
     * Builds one tag chip. The colour index wraps with modulo: for index 3, 3 % 2 = 1, so the
     * second colour resource is used. The theme is passed only while the fragment is attached to
     * an activity.
     */
    private final TextView createTagView(int index, String tag) {
        int colorRes = tagColors[index % tagColors.length];
        int color = ResourcesCompat
                .getColor(getResources(),
                        colorRes,
                        getActivity() != null ?
                                getActivity().getTheme() :
                                null);
        TextView textView = new TextView(getContext());
        textView.setText((CharSequence) tag);
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixels, as LayoutParams and setPadding take them. Only the
        // text size is scaled, in sp.
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        textView.setPadding(10, 4, 10, 4);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // Alpha 50 out of 255 makes the background a faint tint of the colour that the text uses
        // at full strength.
        gradientDrawable.setAlpha(50);
        gradientDrawable.setCornerRadius(10.0f);
        textView.setBackground(gradientDrawable);
        textView.setTextColor(color);
        return textView;
    }

    @SuppressLint("InflateParams")
    private final View createEnterView(String tip) {
        // Inflated with no parent, because the toolbar attaches it later through addCustomView.
        View inflate = getLayoutInflater()
                .inflate(R.layout.bj_widget_toolbar_enter_layout,
                        null);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
        textView.setText((CharSequence) tip);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "enterLayout");
        return inflate;
    }

    /**
     * Has no members. The DefaultConstructorMarker constructor only forwards to the private one so
     * the static field can be created.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
