/*
 * Collects a name and a sex choice, posts them with submitSupplementName, and on a success code
 * closes the hosting activity and starts the tag step through
 * AddinfoContainerActivity.startExtraTag. The layout is inflated once and cached, so listeners are
 * wired only on the first onCreateView. The sex field is written by the selector callback and read
 * at submit time together with the current text. Both network callbacks return early when
 * ActivityStateHelper reports the fragment invalid, so no view or dialog is touched after that.
 */
package cn.branonex.baojia.ui.fragment.ask_result.addinfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.ui.BaseFragment;
import cn.branonex.baojia.ui.fragment.ask_result.AddinfoContainerActivity;
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView;
import cn.branonex.baojia.utils.ActivityStateHelper;

import com.dratetia.libraries.clui.tips.loading.LoadingTips;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;

/**
 * 提交重要信息，姓名
 *
 */
public final class FragmentAddExtraName extends BaseFragment {
    private View mainView;
    private ClToolbar toolbar;
    private EditText nameEdit;
    private ManOrWomenSelectView sexSelectView;
    private TextView submitButton;
    /**
     * Defaults to 1, so a submit without touching the selector sends 1; the selector listener
     * overwrites it with whatever value it reports.
     */
    private int sex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view without wiring listeners again; with a null container
        // and no cached view the method returns null and nothing is set up.
        if (mainView == null && container != null) {
            // Inflated with no parent root; the framework attaches the returned view itself.
            View inflateView = inflater.inflate(R.layout.bj_fragment_add_info_name,null);
            mainView = inflateView;
            initViews();
        }
        return mainView;
    }
    private void initViews(){
        EventTracker.trackEventWithTag(getActivity(), "","");
        // Must run after mainView is assigned, because initToolbar looks up the toolbar inside it.
        initToolbar();
        nameEdit = mainView.findViewById(R.id.uname);
        sexSelectView = mainView.findViewById(R.id.wm_view);
        submitButton = mainView.findViewById(R.id.tv_button);
        sexSelectView.setSexListener(new ManOrWomenSelectView.OnSexSelectedListener() {
            @Override
            public void onResult(int sex) {
                FragmentAddExtraName.this.sex = sex;
                // Value 1 and any other value get separate tracking calls; the stored value is not
                // range-checked.
                if (sex == 1) {
                    EventTracker.trackEventWithTag(getActivity(), "","");
                } else {
                    EventTracker.trackEventWithTag(getActivity(), "","");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventTracker.trackEventWithTag(getActivity(), "","");
                requestSubmit();
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventTracker.trackEventWithTag(getActivity(), "", "");
                }
            }
        });
    }
    private void requestSubmit(){
        LoadingTips loading = tipsDialog;
        // The loading state stays up until onResponse dismisses it; onFailure shows an error
        // through the same dialog without a prior dismiss.
        loading.showLoading("");
        BaojiaApi bjApi = ApiFactory.create(BaojiaApi.class);
        // The text is read when the button is tapped and sent as is, so an empty field sends an
        // empty string.
        String uname = nameEdit.getText().toString();
        bjApi.submitSupplementName(uname, sex).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraName.this)) {
                    return;
                }
                tipsDialog.dismiss();
                if (response != null) {
                    BaseModel model = response.body();
                    if (model != null) {
                        // Code 1 counts as success; any other code shows the server message, while
                        // a null response or body leaves the dialog dismissed with nothing shown.
                        if (1 == model.getCode()) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                // finish is requested before startExtraTag, so this screen is not
                                // left behind the tag step.
                                activity.finish();
                            }
                            AddinfoContainerActivity.startExtraTag(getActivity());
                        } else {
                            LoadingTips dialog = tipsDialog;
                            dialog.showError(model.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable throwable) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraName.this)) {
                    return;
                }
                LoadingTips dialog = tipsDialog;
                dialog.showError("");
            }
        });

    }
    private void initToolbar(){
        // When the fragment is not attached, toolbar stays null and the back button gets no
        // listener.
        if (getContext() == null) return;
        View toolbarView = mainView.findViewById(R.id.bj_abs_toolbar);
        toolbar = (ClToolbar) toolbarView;
        toolbar.setTitle((CharSequence) "提交询价成功");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.trackEventWithTag(getActivity(), "","");
                FragmentActivity act = getActivity();
                if (act != null)
                    act.finish();
            }
        });
    }

    public static Fragment newInstance() {
        // Delegates to the single shared factory; its private constructor means only the static
        // instance can create fragments.
        return factory.create();
    }

    public static final NameFactory factory = new NameFactory();
    public static final class NameFactory {
        private NameFactory() {
        }

        public final Fragment create() {
            return (Fragment) (new FragmentAddExtraName());
        }
    }
}
