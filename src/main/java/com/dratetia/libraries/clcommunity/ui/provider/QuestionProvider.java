/*
 * Shows a feed section of questions in a ViewPager inside the row. Each holder gets its
 * MainQuestionPagerAdapter on its first bind and keeps it. Every bind, first or later, binds the
 * section header through bindSection and then hands the item's question list to that adapter with
 * setQuestions.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.MainFeedModels;
import com.dratetia.libraries.clcommunity.model.QuestionModel;
import com.dratetia.libraries.clcommunity.ui.adapter.MainQuestionPagerAdapter;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class QuestionProvider extends ItemViewProvider {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindQuestion((QuestionHolder) holder, (MainFeedModels.ItemList<QuestionModel>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createQuestionHolder(inflater, parent);
    }

    protected QuestionHolder createQuestionHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.clcom_forum_layout_question, null);
        return new QuestionHolder(itemView);
    }

    protected void bindQuestion(QuestionHolder holder, MainFeedModels.ItemList<QuestionModel> questions) {
        holder.bindSection(questions, holder.getAdapterPosition());
        MainQuestionPagerAdapter adapter = (MainQuestionPagerAdapter) holder.pager.getAdapter();
        // A null adapter marks a holder bound for the first time; the new adapter is attached to
        // the pager before the questions are set.
        if (adapter == null) {
            adapter = new MainQuestionPagerAdapter(holder.itemView.getContext());
            holder.pager.setAdapter(adapter);
            adapter.setQuestions(questions.data);
        } else {
            adapter.setQuestions(questions.data);
        }
    }

    static class QuestionHolder extends SectionHeaderHolder{
        /**
         * Pager found once in the inflated question layout and reused across binds.
         */
        ViewPager pager;

        QuestionHolder(View itemView) {
            super(itemView);
            pager = (ViewPager) itemView.findViewById(R.id.main_question_pager);
        }
    }
}
