/*
 * Feeds a list of KeyValue pairs to an AdapterView, turning each entry into a title/content cell.
 * The holder serves only as the source of the Context for inflation, and the list is read in
 * place, so its size and order when the view draws decide the cells.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.KeyValue;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.List;

public final class TypeGridAdapter extends BaseAdapter {
    final BaseMessageViewHolder holder;
    final List list;

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and convertView is not reused, so each cell
        // always reflects the entry at this position.
        View view = LayoutInflater.from(ViewUtilsKt.getContext(holder)).inflate(R.layout.cluct_type_grid_item, null);
        TextView title = (TextView) view.findViewById(R.id.type_grid_title);
        TextView content = (TextView) view.findViewById(R.id.type_grid_content);
        KeyValue keyValue = (KeyValue) list.get(position);
        title.setText(keyValue.getTitle());
        content.setText(keyValue.getValue());
        return view;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    TypeGridAdapter(BaseMessageViewHolder holder, List list) {
        this.holder = holder;
        this.list = list;
    }
}
