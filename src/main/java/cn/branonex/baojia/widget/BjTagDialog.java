/*
 * Shows car tags in a no-title dialog as colored, tappable labels, centered in a flow layout as
 * wide as the screen. onCreate reads the tag list from the fragment arguments under "list", and
 * onCreateView builds one TextView per tag. Tapping a tag opens the tag screen with that tag's
 * position and then closes the dialog.
 */
package cn.branonex.baojia.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarTagModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

public class BjTagDialog extends DialogFragment {

    private List<CarTagModel> tags = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it sits in
        // onCreate rather than onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.Baojia_TagDialog_Theme);

        // The caller must set arguments; with none, getArguments() gives nothing to read from and
        // this call fails.
        tags = getArguments().getParcelableArrayList("list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a list, no content view is built, so the dialog stays empty.
        if (tags == null) return null;
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        TagFlowLayout flow = new TagFlowLayout(inflater.getContext());

        // Only the screen width is used: the flow layout gets exactly that width and is centered
        // in the frame.
        Pair<Integer, Integer> pair = ChannelHelper.getScreenSize(inflater.getContext());
        Integer width = pair.first;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        flow.setTagGravity(Gravity.CENTER);
        for (int i = 0; i < tags.size(); i++) {
            final TextView tag = new TextView(inflater.getContext());
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tag.setTextColor(Color.WHITE);
            CarTagModel model = tags.get(i);
            // A missing or malformed color string makes parseColor throw; the exception is
            // ignored, so the tag keeps the default background but still shows its title.
            try {
                Drawable drawable = createTagBackground(Color.parseColor(model.color));
                tag.setBackgroundDrawable(drawable);
            } catch (Exception e) {
            }
            tag.setText(model.title);
            // The position is copied into a final local so each click listener keeps its own tag
            // index rather than the loop variable.
            final int index = i;
            TagFlowLayout.TagLayoutParams tagLayoutParam = new TagFlowLayout.TagLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10dp is used as the margin on every side and as horizontal padding; the vertical
            // padding is half of that, 5dp.
            int leftMargin = DensityUtils.dip2px(10);
            tagLayoutParam.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
            int padding = leftMargin;
            padding = padding / 2;
            tag.setPadding(leftMargin, padding, leftMargin, padding);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaojiaContainerActivity.startCarTag(v.getContext(), index);
                    dismiss();
                }
            });
            flow.addView(tag, tagLayoutParam);
        }
        frameLayout.addView(flow, lp);


        return frameLayout;
    }

    /**
     * Builds a pressed/normal selector. The pressed entry is added first because StateListDrawable
     * uses the first match, and the empty state set matches every state.
     */
    private Drawable createTagBackground(int color) {
        GradientDrawable normal = (GradientDrawable) getResources().getDrawable(R.drawable.bj_shape_tag_rounded).mutate();
        if (normal != null) {
            normal.setColor(color);
        }

        GradientDrawable pressed = (GradientDrawable) getResources().getDrawable(R.drawable.bj_shape_tag_rounded_bg_pressed);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }
}
