/*
 * Sets up a new-car question screen on top of NormalSyncFragment. It adds an add-car button, sets
 * the title and hint, and starts ServiceQuestionTag. The submit check never finishes the screen
 * directly. It returns false when no car is chosen and hasContent is false. Otherwise it shows a
 * loading dialog and opens a tag picker seeded with up to five stored tags found in the text. When
 * the picker returns OK, the chosen tags are stored and a params callback is registered. syncTopic
 * then sends the post with pub=1, classifty=2 and, when present, user_ask_tag. A successful send
 * hands a SendContentModel event to EventBus and closes the activity. Subclasses supply
 * hasContent.
 */
package com.dratetia.libraries.clcommunity.ui.send;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.event.SendSuccessEvent;
import com.dratetia.libraries.clui.mask.MaskView;
import com.dratetia.support.common.utils.CollectionUtils;
import com.dratetia.support.common.utils.DensityUtils;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.topic.fragment.NormalSyncFragment;
import com.branonex.libries.topic.model.SendContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseNewCarQASendTopic extends NormalSyncFragment {

    private String userTag;

    @Override
    protected void initViews() {

        super.initViews();
        setupCarSelector();

    }

    @Override
    protected boolean shouldFinishAfterSync() {

        // hasContent runs only when no vote car is chosen, because && short-circuits. Both
        // branches return false; in the second, the real send happens later, from
        // onActivityResult.
        if (optionsPanel.voteCarView.getVoteCars().isEmpty() && !hasContent()) {

            return false;
        } else {

            tipDialog.showLoading("正在处理贴子");
            showTagPicker();

            return false;
        }
    }

    private void setupCarSelector() {

        optionsPanel.setRankVoteButtonVisible(false);
        optionsPanel.addCarButton.setVisibility(View.VISIBLE);
        optionsPanel.addCarButton.setText("添加车型");
        optionsPanel.addCarButton.setOnClickListener(this::onAddCarClick);

        // The service is started every time the views are initialised, using the hosting activity
        // as context.
        getActivity().startService(new Intent(getActivity(), ServiceQuestionTag.class));

        titleBar.setTitle("选车问题");
        contentEditor.setTextHint("问题描述(选购新车你有什么疑问吗,让老司机给你参谋参谋)");
    }

    private void onAddCarClick(View v) {

        // Opening the car list also selects the vote option unless it is already selected, so the
        // chosen cars sit under the active option.
        optionsPanel.voteCarView.open();

        if (!optionsPanel.voteButton.isSelected()) {

            optionsPanel.selectOption(optionsPanel.voteButton);
        }
    }

    @Override
    protected int getMenuLayout() {

        return R.menu.clcom_question_topic_menu;
    }

    private void showTagPicker() {

        ArrayList<String> nowSelectedList = new ArrayList<>();
        // The store's list may be null or empty; then no tag is preselected and the picker opens
        // with an empty list.
        List<String> mLabelList = CommunityState.AppContextHolder.getTagStore().getTags();

        StringBuilder stringBuilder = new StringBuilder();
        List<SendContentModel> mSendContentModel = contentEditor.getSendContentModel();
        // The describe texts of all content blocks are joined with no separator, and null texts
        // add nothing. For example, "买车" and "油耗" become "买车油耗".
        if (mSendContentModel != null && !mSendContentModel.isEmpty()) {

            for (SendContentModel model : mSendContentModel) {

                stringBuilder.append(model.getDescribe() == null ? "" : model.getDescribe());
            }
        }

        String mContentText = stringBuilder.toString();

        // pick up to five labels that appear in the content
        if (!TextUtils.isEmpty(mContentText) && mLabelList != null && !mLabelList.isEmpty()) {

            for (String mLabel : mLabelList) {

                // The check runs before each label, so at most five are kept. With seven matching
                // labels, only the first five in store order are preselected.
                if (nowSelectedList.size() >= 5) {

                    break;
                }
                if (mContentText.indexOf(mLabel) != -1) {

                    // A label listed twice in the store is added only once.
                    if (!nowSelectedList.contains(mLabel)) {

                        nowSelectedList.add(mLabel);
                    }
                }
            }
        }
        // The loading dialog shown by shouldFinishAfterSync is closed before the picker activity
        // opens.
        tipDialog.dismiss();
        QuestionAddTagActivity.Companion.startForResult(this, nowSelectedList, 104);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 matches the request code passed to startForResult. A cancelled picker leaves the
        // post unsent and userTag unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 104) {

            // On RESULT_OK, data is read without a null check.
            userTag = data.getStringExtra("tags");
            // The callback is registered before syncTopic, so the params built during the sync can
            // include userTag.
            registerDraftCallback();
            syncTopic();
        }
    }

    @Override
    protected void onSendSuccess(SuccessModel resultModel) {
        // A new SendSuccessEvent is handed to the default EventBus through O00000o, and then the
        // hosting activity is finished.
        EventBus.getDefault().O00000o(new SendSuccessEvent());
        getActivity().finish();
    }

    private void registerDraftCallback() {

        syncService.setParamsCallback((draftModel, map) -> putExtraParams(draftModel, map));
    }

    private void putExtraParams(ForumDraftModel draftModel, Map stringParams) {
        stringParams.put("pub", "1");
        // user_ask_tag is added only when userTag passes CollectionUtils.isNotEmpty; pub and
        // classifty are put on every call.
        if (CollectionUtils.isNotEmpty(userTag)) {

            stringParams.put("user_ask_tag", userTag);
        }
        stringParams.put("classifty", "2");
    }

    protected void showCarGuide() {

        final ViewGroup mDecorView = (ViewGroup) getActivity().getWindow().getDecorView();
        // The overlay uses FrameLayout.LayoutParams margins, so it is added only when the decor
        // view is a FrameLayout; otherwise no guide appears.
        if (mDecorView instanceof FrameLayout) {

            final MaskView mask = new MaskView(getActivity());
            final ImageView iv = new ImageView(getActivity());
            iv.setId(R.id.carGuide);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DensityUtils.dp2px(177.0F), DensityUtils.dp2px(87.0F));
            iv.setLayoutParams(flp);
            iv.setImageResource(R.drawable.clcom_icon_new_car_ask_choose_car);

            mask.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            Rect rect = new Rect();
            optionsPanel.addCarButton.getGlobalVisibleRect(rect);
            // The position comes from the button's on-screen rectangle. For a right edge of 600px
            // and a top of 1500px at density 2, the margins are 600−30=570 left and 1500−190=1310
            // top. The image therefore sits above the button, ending near its right edge.
            flp.setMargins(rect.right - DensityUtils.dp2px(15.0F), rect.top - DensityUtils.dp2px(95.0F), 0, 0);

            mask.setId(R.id.carMask);
            mask.setOptions(new MaskView.Options().setMode(1).setPadding(0));
            // Only a tap on the mask dismisses the guide; the removal takes both the mask and the
            // image.
            mask.setOnClickListener(v -> removeGuide(mDecorView, iv, v));

            mDecorView.addView(mask);
            mDecorView.addView(iv);
        }
    }

    private static void removeGuide(ViewGroup mDecorView, ImageView iv, View v) {

        mDecorView.removeView(v);
        mDecorView.removeView(iv);
    }

    @Override
    protected boolean isSyncEnabled() {

        // Returning false is this screen's answer to the inherited sync-enabled check.
        return false;
    }

    /**
     * Called from shouldFinishAfterSync only when no vote car is chosen; returning false there
     * stops the submit.
     */
    abstract boolean hasContent();
}
