/*
 * Feeds a list of QuestionEntry objects to the common-question grid. Each row shows the entry
 * text. A click on a row opens the entry's URL and logs a 734_carC2C_faq event whose label is that
 * same text. CommonQuestionAdapter creates this adapter only for a non-empty list, so getCount is
 * at least 1 there.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.QuestionEntry;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.List;

public final class QuestionListAdapter extends BaseAdapter {
   final CommonQuestionViewHolder holder;
   final List list;

   QuestionListAdapter(CommonQuestionViewHolder holder, List list) {
      this.holder = holder;
      this.list = list;
   }

   @SuppressLint({"InflateParams", "ViewHolder"})
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated on each call and convertView is not reused. With a null parent, the
      // root's layout params are not resolved against the grid.
      View view = LayoutInflater.from(ViewUtilsKt.getContext(holder)).inflate(R.layout.cluct_question_item, (ViewGroup)null);
      View textChild = view.findViewById(R.id.question_text);
      TextView questionText = (TextView)textChild;
      // entry is final so the anonymous listener can capture it, and position must be below
      // getCount() or list.get throws.
      final QuestionEntry entry = (QuestionEntry)list.get(position);
      questionText.setText(entry.getText());
      view.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), entry.getUrl());
            EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "734_carC2C_faq", entry.getText());
         }
      }));
      return view;
   }

   @Override
   public Object getItem(int position) {
      return this.list.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so the first entry has id 0 and an id follows the position, not the
      // entry.
      return (long)position;
   }

   @Override
   public int getCount() {
      return this.list.size();
   }
}
