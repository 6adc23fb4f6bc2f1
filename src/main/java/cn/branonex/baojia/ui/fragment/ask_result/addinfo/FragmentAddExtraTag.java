package cn.branonex.baojia.ui.fragment.ask_result.addinfo;

import O00000Oo.O00000Oo_2;
import O00000Oo.O00000o;
import O00000Oo.O00oOooO;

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
import cn.branonex.baojia.model.QuestionData;
import cn.branonex.baojia.model.QuestionInfo;
import cn.branonex.baojia.model.TagItem;
import cn.branonex.baojia.ui.BaseFragment;
import cn.branonex.baojia.ui.fragment.ask_result.widget.TagGroupView;
import cn.branonex.baojia.utils.ActivityStateHelper;

import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.data.ApiFactory;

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

    private List<QuestionInfo> tagList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mainView == null && container != null) {
            View inflateView = inflater.inflate(R.layout.bj_fragment_add_info_tag,null);
            mainView = inflateView;
            initViews();
        }
        return mainView;
    }
    private void initViews(){
        EventTracker.trackEvent(getActivity(),"","");

        listLayout = mainView.findViewById(R.id.ll_list);
        contentLayout = mainView.findViewById(R.id.ll_content);
        submitButton = mainView.findViewById(R.id.tv_button);
        initToolbar();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it){
                EventTracker.trackEvent(getActivity(),"","");
                requestSubmit();
            }
        });
        getTagsData();

    }
    private void getTagsData(){
        LoadingTips loading = tipsDialog;
        loading.showLoading("");
        BaojiaApi bjApi = (BaojiaApi) ApiFactory.create(BaojiaApi.class);
        bjApi.getQuestionConfig().O000000o(new O00000o<ApiResponse<QuestionData>>() {
            @Override
            public void onResponse(O00000Oo_2<ApiResponse<QuestionData>> call, O00oOooO<ApiResponse<QuestionData>> response) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
                    return;
                }
                if (response != null) {
                    ApiResponse<QuestionData> model = response.O00000Oo();
                    if (model != null) {
                        QuestionData data = model.data;
                        if(data !=null){
                            List<QuestionInfo> list = data.getQuestionList();
                            if(list != null){
                                setListLayout(list);
                            }
                        }

                    }
                }
                contentLayout.setVisibility(View.VISIBLE);
                LoadingTips dialog = tipsDialog;
                dialog.dismiss();
            }

            @Override
            public void onFailure(O00000Oo_2<ApiResponse<QuestionData>> call, Throwable throwable) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
                    return;
                }
                LoadingTips dialog = tipsDialog;
                dialog.showFailure("");
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    private void setListLayout(List<QuestionInfo> list){
        this.tagList = list;
        listLayout.removeAllViews();
        for (QuestionInfo info:list) {
            TagGroupView tagView = new TagGroupView((Context) getActivity());
            tagView.setDataToView(info);
            listLayout.addView(tagView);
        }


    }

    private void requestSubmit(){
        LoadingTips loading = tipsDialog;
        loading.showLoading("");
        HashMap<String, String> tagMap = new HashMap<>();
        if(tagList!=null) {
            for (QuestionInfo info : tagList) {
                String key = info.getQuestionField();
                if (key != null) {
                    TagItem tagItem = info.getCurrentTag();
                    if (tagItem != null) {
                        String value = tagItem.getValue();
                        if (value != null) {
                            tagMap.put(key, value);

                        }
                    }
                }
            }
        }

        BaojiaApi bjApi = (BaojiaApi) ApiFactory.create(BaojiaApi.class);
        bjApi.submitTinyQuestion(tagMap).O000000o(new O00000o<BaseModel>() {
            @Override
            public void onResponse(O00000Oo_2<BaseModel> call, O00oOooO<BaseModel> response) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
                    return;
                }
                tipsDialog.dismiss();
                if (response != null) {
                    BaseModel model = response.O00000Oo();
                    if (model != null) {
                        if (1 == model.getCode()) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        } else {
                            LoadingTips dialog = tipsDialog;
                            dialog.showFailure(model.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(O00000Oo_2<BaseModel> call, Throwable throwable) {
                if(ActivityStateHelper.isFragmentInvalid(FragmentAddExtraTag.this)) {
                    return;
                }
                LoadingTips dialog = tipsDialog;
                dialog.showFailure("");
            }
        });

    }

    private void initToolbar(){
        if (getContext() == null) return;
        View toolbarView = mainView.findViewById(R.id.bj_abs_toolbar);
        toolbar = (ClToolbar) toolbarView;
        toolbar.setTitle((CharSequence) "提交询价成功");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.trackEvent(getActivity(), "","");
                FragmentActivity act = getActivity();
                if (act != null)
                    act.finish();
            }
        });
    }


    public static Fragment newInstance() {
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
