/*
 * Binds a group of common questions into a CommonQuestionViewHolder. The group title goes to the
 * title view, and the entries go to the holder's grid view through a new QuestionListAdapter. The
 * grid adapter is set on every bind in both branches, so a recycled row never keeps the previous
 * group's entries.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.CommonQuestionGroup;
import com.dratetia.module.usedcartrader.model.QuestionEntry;

import java.util.List;

public final class CommonQuestionAdapter extends ItemViewProvider {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
    this.bindQuestionGroup((CommonQuestionViewHolder) holder, (CommonQuestionGroup) item);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return this.inflateViewHolder(inflater, parent);
  }

  protected CommonQuestionViewHolder inflateViewHolder(
      LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    View view = inflater.inflate(R.layout.cluct_common_question, parent, false);
    return new CommonQuestionViewHolder(view);
  }

  protected void bindQuestionGroup(CommonQuestionViewHolder holder,
      CommonQuestionGroup c) {
    holder.getTitleView().setText(c.getTitle());
    List<QuestionEntry> list = c.getList();
    // A null or empty list clears the adapter, so the list view shows no entries.
    // This also means QuestionListAdapter never receives a null list.
    boolean whenExpr = list == null || list.isEmpty();
    if (!whenExpr) {
      // The holder is passed along so each question row can take its Context, both for inflating
      // and for opening links.
      holder.getGridView().setAdapter((ListAdapter) (new QuestionListAdapter(holder, list)));
    } else {
      holder.getGridView().setAdapter((ListAdapter) null);
    }

  }
}
