/*
 * Shows a looping pager of questions using only four inflated page views that are reused in
 * rotation. setQuestions swaps in the caller's list and notifies the pager. getCount then reports
 * an effectively endless count, and instantiateItem uses modulo to map each position to both a
 * question and one of the four views, binding the avatar, text and click handlers. Clicking the
 * text or icon records an analytics event and opens the question screen with the question id;
 * clicking the avatar opens the author's person center. Because getItemPosition always answers
 * POSITION_NONE, every notifyDataSetChanged makes the pager rebuild its pages from the current
 * list.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker.Analytics;
import com.dratetia.libraries.clcommunity.model.Question;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.support.imageloader.DisplayOptions;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页问答适配器
 */
public class MainQuestionPagerAdapter extends PagerAdapter {

    /**
     * After setQuestions this holds the caller's list itself, not a copy.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * The fixed pool of page views; each view carries its QuestionViewHolder as its tag.
     */
    private List<View> questionViews = new ArrayList<>();
    AppCourierClient courierClient;
    private Context context;

    public MainQuestionPagerAdapter(Context context) {
        courierClient = CourierManager.getInstance().create(AppCourierClient.class);
        this.context = context;
        // Four views are built up front and none are added later, so the modulo on
        // questionViews.size() in instantiateItem always divides by four.
        for (int i = 0; i < 4; i++) {
            View questionView = View.inflate(context, R.layout.clcom_main_layout_question_item, null);
            final QuestionViewHolder holder = new QuestionViewHolder(questionView);
            questionView.setTag(holder);
            questionViews.add(questionView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Needs a non-empty list; getCount returns 0 when it is empty, so the pager asks for no
        // positions then. With three questions, position 7 gives question 1.
        int index = position % questions.size();
        Question question = questions.get(index);

        // The view comes from its own cycle of four, so position 7 picks view 3. When the list
        // size is not four, the question index and view index drift apart.
        position = position % questionViews.size();
        View view = questionViews.get(position);
        QuestionViewHolder holder = (QuestionViewHolder) view.getTag();

        // Without a user, the avatar shows the default image instead of a remote one.
        if (question.user != null) {
            ImageLoader.display(context, new DisplayOptions.Builder()
                    .url(question.user.avatar)
                    .circle()
                    .into(holder.avatar)
                    .error(DefaultImages.defaultAvatarRes)
                    .build());
        } else {
            holder.avatar.setImageResource(DefaultImages.defaultAvatarRes);
        }

        // Falls back to the body text when the title is null or empty.
        holder.content.setText(TextUtils.isEmpty(question.title) ? question.content : question.title);

        // Handlers are set again on each bind, so a reused view always points at the question it
        // currently shows. The outer page view is passed so that the analytics call uses its
        // context.
        holder.content.setOnClickListener(view1 -> onContentClick(view, question, view1));
        holder.icon.setOnClickListener(view12 -> onIconClick(question, view12));
        holder.avatar.setOnClickListener(view13 -> onAvatarClick(question, view13));

        container.addView(view);
        return view;
    }

    private void onContentClick(View view, Question question, View view1) {
        Analytics.track(view.getContext(), "620_wdrk", "社区频道_信息流");
        Bundle extras = new Bundle();
        extras.putString("tag_tiezi_id", question.id);

        // Opens the "question" route with the question id under the "tag_tiezi_id" key.
        CourierManager.getInstance().open(context, new CourierRequest.Builder()
                .path("question")
                .extras(extras)
                .build());
    }

    /**
     * Does the same tracking and navigation as onContentClick, started from the icon.
     */
    private void onIconClick(Question question, View view) {
        Analytics.track(view.getContext(), "620_wdrk", "社区频道_信息流");
        Bundle extras = new Bundle();
        extras.putString("tag_tiezi_id", question.id);

        CourierManager.getInstance().open(context, new CourierRequest.Builder()
                .path("question")
                .extras(extras)
                .build());
    }

    private void onAvatarClick(Question question, View view) {
        // Does nothing when the question has no user or the courier client could not be created.
        if (question.user != null && courierClient != null) {
            courierClient.enterPersonCenter(context, question.user.uid);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // Paging is effectively endless while there are questions; instantiateItem maps each
        // position back with modulo.
        return questions.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-instantiate every page after a data change instead of
        // keeping the old bindings.
        return POSITION_NONE;
    }

    public void setQuestions(List<Question> questions) {
        // Compares by reference, so mutating the current list in place and passing it again does
        // not trigger a refresh.
        if (this.questions != questions) {
            this.questions = questions;
            notifyDataSetChanged();
        }
    }

    private static class QuestionViewHolder {

        private ImageView avatar;
        private TextView content;
        private ImageView icon;

        QuestionViewHolder(View view) {
            avatar = view.findViewById(R.id.main_question_avatar);
            content = view.findViewById(R.id.main_question_content);
            icon = view.findViewById(R.id.main_question_icon);
        }
    }
}
