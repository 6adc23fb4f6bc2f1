/*
 * Shows a count of search results for the filter choices currently marked pre-checked. setData or
 * refresh rebuilds a field-to-value map from both condition lists, and setNumberView sends that
 * map to getSearchResult. The reply then drives one title TextView: a positive count, a fixed
 * message, or an empty title. The title's enabled state and the frame's clickability follow each
 * outcome, and numberMap is shared across every refresh.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.ConditionInfo;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.FilterInfo;
import cn.branonex.baojia.model.RankCondition;

import com.dratetia.support.network.ApiFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResultNumberView extends FrameLayout {
    private List<RankCondition> conditionData;
    private List<RankCondition> conditionMoreData;
    /**
     * Created on the first refresh and reused afterwards. A key written by an earlier refresh
     * stays in later requests unless a later condition with the same field overwrites it.
     */
    private HashMap<String, String> numberMap;
    private TextView titleView;

    public final List<RankCondition> getConditionData() {
        return this.conditionData;
    }

    public final void setConditionData(List<RankCondition> list) {
        this.conditionData = list;
    }

    public final List<RankCondition> getConditionMoreData() {
        return this.conditionMoreData;
    }

    /**
     * Like setConditionData, this only stores the list. The count changes on the next refresh or
     * setData call.
     */
    public final void setConditionMoreData(List<RankCondition> list) {
        this.conditionMoreData = list;
    }

    public ResultNumberView(Context context) {
        super(context);
        initViews();
    }

    public ResultNumberView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public ResultNumberView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    /**
     * The item layout is inflated without a parent and then added as this frame's only child.
     * titleView is assigned here, and setTitle and getMainView rely on that.
     */
    private final void initViews() {
        View inflate = LayoutInflater.from(getContext()).inflate(cn.branonex.baojia.R.layout.bj_widget_result_item, null);
        View findViewById = inflate.findViewById(R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "inflate.findViewById(R.id.tv_title)");
        this.titleView = (TextView) findViewById;
        addView(inflate);
    }

    /**
     * isCanClick sets both the title's enabled state and whether this frame is clickable. The null
     * checks throw if initViews has not assigned titleView.
     */
    public final void setTitle(String text, boolean isCanClick) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
        }
        textView.setEnabled(isCanClick);
        setClickable(isCanClick);
        TextView title = this.titleView;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
        }
        title.setText(text);
    }

    /**
     * Replaces both lists and refreshes immediately, so each call starts a network request.
     */
    public final void setData(List<RankCondition> conditionData, List<RankCondition> conditionMoreData) {
        this.conditionData = conditionData;
        this.conditionMoreData = conditionMoreData;
        refresh();
    }

    public final void refresh() {
        if (this.numberMap == null) {
            this.numberMap = new HashMap<>();
        }
        fillNumberMap(this.conditionData);
        // conditionMoreData is written second. Where both lists use the same condition field, its
        // value replaces the one from conditionData.
        fillNumberMap(this.conditionMoreData);
        setNumberView(this.numberMap);
    }

    /**
     * Turns each group's pre-checked choices into one comma-joined string and stores it under the
     * group's condition field. A null list adds nothing.
     */
    private final void fillNumberMap(List<RankCondition> data) {
        if (data != null) {
            for (RankCondition rankCondition : data) {
                ConditionItem extraCondition = rankCondition.getExtraConditon();
                StringBuffer stringBuffer = new StringBuffer();
                // When the group's extra condition is pre-checked, its value alone is used and the
                // regular items are skipped.
                if (extraCondition == null || !extraCondition.isPreChecked()) {
                    List<ConditionItem> conditionList = rankCondition.getCondition_list();
                    if (conditionList != null) {
                        for (ConditionItem item : conditionList) {
                            String textSoFar = stringBuffer.toString();
                            Intrinsics.checkExpressionValueIsNotNull(textSoFar, "stringBuffer.toString()");
                            List<ConditionItem> lists = item.getLists();
                            // An item with a non-empty sub-list contributes its pre-checked
                            // children, and its own flag is not read. For example, checked
                            // children with values 3 and 5 give "3,5".
                            if (!(lists == null || lists.isEmpty())) {
                                List<ConditionItem> lists2 = item.getLists();
                                if (lists2 != null) {
                                    for (ConditionItem subItem : lists2) {
                                        if (subItem.isPreChecked()) {
                                            if (TextUtils.isEmpty(stringBuffer)) {
                                                stringBuffer.append(String.valueOf(subItem.getValue()));
                                            } else {
                                                stringBuffer.append(',' + String.valueOf(subItem.getValue()));
                                            }
                                        }
                                    }
                                }
                            } else if (item.isPreChecked()) {
                                // A leaf item counts only if it is pre-checked itself. textSoFar
                                // matches the buffer here, because this branch has appended
                                // nothing yet. With the buffer at "3,5", a checked leaf of 7 makes
                                // "3,5,7".
                                if (TextUtils.isEmpty(textSoFar)) {
                                    stringBuffer.append(String.valueOf(item.getValue()));
                                } else {
                                    stringBuffer.append(',' + String.valueOf(item.getValue()));
                                }
                            }
                        }
                    }
                } else {
                    stringBuffer.append(String.valueOf(extraCondition.getValue()));
                }
                ConditionInfo condition_info = rankCondition.getCondition_info();
                // The built string is dropped when the group has no condition info or no field
                // name. When nothing is pre-checked, an empty string is still stored under the
                // field.
                if (!(condition_info == null)) {
                    String condition_field = condition_info.getCondition_field();
                    if (!(condition_field == null)) {
                        HashMap<String, String> hashMap = this.numberMap;
                        if (hashMap != null) {
                            hashMap.put(condition_field, stringBuffer.toString());
                        }
                    }
                }
            }
        }
    }

    private final void setNumberView(Map<String, String> map) {
        // The title is blanked and enabled before the request, so the old count disappears while
        // the reply is pending.
        setTitle("", true);
        if (map == null) {
            return;
        }
        // The request is queued asynchronously through Retrofit, and the shared map instance
        // itself is passed as the query.
        ApiFactory.create(BaojiaApi.class).getSearchResult(map).enqueue(new Callback<ApiResponse<FilterInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<FilterInfo>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "");
                // A failed request leaves an empty, disabled title.
                ResultNumberView.this.setTitle("", false);
            }

            @Override
            public void onResponse(Call<ApiResponse<FilterInfo>> call, Response<ApiResponse<FilterInfo>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ApiResponse<FilterInfo> body = response.body();
                // When the body or its data is missing, the blank, enabled title set before the
                // request stays.
                if (body != null) {
                    FilterInfo data = body.data;
                    if (data != null) {
                        String result_num = data.getResult_num();
                        try {
                            // A result_num of "12" shows "12" and enables the title. A result_num
                            // of "0" or a negative value shows the fixed message and disables it.
                            // A null result_num also makes parseInt throw.
                            int parseInt = Integer.parseInt(result_num);
                            if (parseInt > 0) {
                                ResultNumberView.this.setTitle(parseInt + "", true);
                            } else {
                                ResultNumberView.this.setTitle("\u6682\u65e0\u7b26\u5408\u6761\u4ef6\u8f66\u6b3e", false);
                            }
                        } catch (Exception e) {
                            // a count that is not a number leaves the title as it is
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the title TextView itself, for callers that need direct access. It throws if
     * initViews has not run.
     */
    public final TextView getMainView() {
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
        }
        return textView;
    }
}
