/*
 * Fetches a question configuration, renders one TagGroupView per question, and submits the chosen
 * tag values through submitTinyQuestion, closing the hosting activity on a success code.
 * onCreateView inflates and caches the layout once, and initViews starts the fetch right after
 * wiring the submit button. setListLayout stores the question list in tagList, and requestSubmit
 * later reads each question's current tag from those same objects, so submission depends on the
 * fetch having completed. If the fetch fails or yields no list, tagList stays null and an empty
 * map is submitted.
 */
package cn.branonex.baojia.ui.fragment.ask_result.addinfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.QuestionConfig;
import cn.branonex.baojia.model.InfoTagsModel;
import cn.branonex.baojia.model.TagInfo;
import cn.branonex.baojia.ui.BaseFragment;
import cn.branonex.baojia.ui.fragment.ask_result.widget.TagGroupView;
import cn.branonex.baojia.utils.ActivityStateHelper;

import com.dratetia.libraries.clui.tips.loading.LoadingTips;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;

import java.util.HashMap;
import java.util.List;

/**
 * 提交标签信息
 *
 */
public final class FragmentAddExtraTag extends BaseFragment {
    private View mainView;
    private ClToolbar toolbar;
    private LinearLayout listLayout;
    private LinearLayout contentLayout;
    private TextView submitButton;

    /**
     * Null until setListLayout runs; requestSubmit treats null as having no questions.
     */
    private List<InfoTagsModel> tagList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view without repeating the fetch; a null container with no
        // cached view returns null.
        if (mainView == null && container != null) {
            View inflateView = inflater.inflate(R.layout.bj_fragment_add_info_tag,null);
            mainView = inflateView;
            initViews();
        }
        return mainView;
    }
    private void initViews(){
        EventTracker.trackEventWithTag(getActivity(),"","");

        listLayout = mainView.findViewById(R.id.ll_list);
        contentLayout = mainView.findViewById(R.id.ll_content);
        submitButton = mainView.findViewById(R.id.tv_button);
        // Needs mainView, which is assigned before initViews is called.
        initToolbar();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it){
                EventTracker.trackEventWithTag(getActivity(),"","");
                requestSubmit();
            }
        });
        // The submit button is already active while this request runs, so a tap before the
        // response arrives sends an empty map.
        getTagsData();

    }
    private void getTagsData(){
        LoadingTips loading = tipsDialog;
        loading.showLoading("");
        BaojiaApi bjApi = ApiFactory.create(BaojiaApi.class);
        bjApi.getQuestionConfig().enqueue(new Callback<ApiResponse<QuestionConfig>>() {
            @Override
            public void onResponse(Call<ApiResponse<QuestionConfig>> call, Response<ApiResponse<QuestionConfig>> response) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
                    return;
                }
                // Any null along response, body, data or list just skips building rows; the lines
                // below still run.
                if (response != null) {
                    ApiResponse<QuestionConfig> model = response.body();
                    if (model != null) {
                        QuestionConfig data = model.data;
                        if(data !=null){
                            List<InfoTagsModel> list = data.getQuestionList();
                            if(list != null){
                                setListLayout(list);
                            }
                        }

                    }
                }
                // The content is revealed whether or not a list was built, so the screen can show
                // with an empty list area.
                contentLayout.setVisibility(View.VISIBLE);
                LoadingTips dialog = tipsDialog;
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponse<QuestionConfig>> call, Throwable throwable) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
                    return;
                }
                LoadingTips dialog = tipsDialog;
                dialog.showError("");
                // On failure the error is shown and the content revealed anyway; no retry is made
                // here.
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    private void setListLayout(List<InfoTagsModel> list){
        // Kept by reference; requestSubmit reads getCurrentTag from these same InfoTagsModel
        // objects.
        this.tagList = list;
        // Clears earlier rows so a repeated call does not append duplicates.
        listLayout.removeAllViews();
        for (InfoTagsModel info:list) {
            TagGroupView tagView = new TagGroupView((Context) getActivity());
            tagView.setDataToView(info);
            listLayout.addView(tagView);
        }


    }

    private void requestSubmit(){
        LoadingTips loading = tipsDialog;
        loading.showLoading("");
        // Filled from each question that has a field name and a current tag with a non-null value;
        // for example questions with fields a (tag value x) and b (no current tag) give {a=x}, and
        // a repeated field name keeps the last value put.
        HashMap<String, String> tagMap = new HashMap<>();
        if(tagList!=null) {
            for (InfoTagsModel info : tagList) {
                String key = info.getQuestionField();
                if (key != null) {
                    TagInfo tagItem = info.getCurrentTag();
                    if (tagItem != null) {
                        String value = tagItem.getValue();
                        if (value != null) {
                            tagMap.put(key, value);

                        }
                    }
                }
            }
        }

        BaojiaApi bjApi = ApiFactory.create(BaojiaApi.class);
        bjApi.submitTinyQuestion(tagMap).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
                    return;
                }
                tipsDialog.dismiss();
                if (response != null) {
                    BaseModel model = response.body();
                    if (model != null) {
                        // Code 1 closes the activity with no further step; other codes show the
                        // server message, and a null response or body leaves the dialog dismissed
                        // with nothing shown.
                        if (1 == model.getCode()) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        } else {
                            LoadingTips dialog = tipsDialog;
                            dialog.showError(model.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable throwable) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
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
        // Delegates to the single shared factory, whose private constructor keeps it the only
        // instance.
        return factory.create();
    }
    public static final TagFactory factory = new TagFactory();
    public static final class TagFactory {
        private TagFactory() {
        }

        public final Fragment create() {
            return (Fragment) (new FragmentAddExtraTag());
        }
    }
}
