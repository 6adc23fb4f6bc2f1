/*
 * Tab item that inflates a layout with a title text and a content text and fills both through
 * setTexts.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import cn.branonex.baojia.R;

public final class TabItemView extends FrameLayout {

    private CheckedTextView contentView, titleView;
    private View mainView;

    public TabItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_tablayout_new_car_item, this, true);
        contentView = mainView.findViewById(R.id.tv_content);
        titleView = mainView.findViewById(R.id.tv_title);
    }

    public void setTexts(String title, String info) {
        // TextUtils.isEmpty treats null and "" alike, so either one clears the content text
        // instead of leaving an older value showing.
        if (!TextUtils.isEmpty(info)) {
            contentView.setText(info);
        } else {
            contentView.setText("");
        }
        titleView.setText(title);
    }

}
