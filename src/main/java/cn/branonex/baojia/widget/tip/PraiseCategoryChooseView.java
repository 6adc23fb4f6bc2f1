/*
 * Shows a dimmed overlay with a rounded cut-out around an anchor rect, plus a small popup with two
 * toggle points, and reports the choice to a ChooseListener as 1, -1 or 0. The caller builds it
 * with a listener, calls positionTip with the anchor rect and the current category to preset the
 * selection and place the popup, and calls releaseTip when finished to free the overlay bitmap.
 * The rect is only handed on to TipView, which draws the cut-out. Each click on a point goes to
 * the chooser first, then to the listener given to setClickListener.
 */
package cn.branonex.baojia.widget.tip;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.branonex.baojia.R;

import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

/**
 * 点赞分类选择
 */
public class PraiseCategoryChooseView extends RelativeLayout implements View.OnClickListener {
    
    public interface ChooseListener {
        void onChoose(int choose);
    }
    
    /**
     * Read once when the view is built, so later changes to the screen width are not seen by
     * positionTip.
     */
    int screenWidth = ChannelHelper.getScreenWidth(getContext());
    /**
     * A negative margin of 8dp pushes the popup slightly past the parent edge it is aligned to.
     */
    int arrowInset = -DensityUtils.dip2px(8.0F);
    
    TipView tipView;
    View choosePointLayout;
    private View goodPoint, badPoint;
    private ChooseListener chooseListener;
    private OnClickListener userClickListener;
    
    public PraiseCategoryChooseView(Context context, ChooseListener chooseListener) {
        this(context, null, chooseListener);
    }
    
    public PraiseCategoryChooseView(Context context, AttributeSet attrs, ChooseListener chooseListener) {
        this(context, attrs, -1, chooseListener);
    }
    
    public PraiseCategoryChooseView(Context context, AttributeSet attrs, int defStyle, ChooseListener chooseListener) {
        super(context, attrs, defStyle);
        this.chooseListener = chooseListener;
        // Inflating with this as the root must come before the findViewById calls below, which
        // look up the inflated children.
        View.inflate(getContext(), R.layout.bj_widget_car_praise_category_choose_view_layout, this);
        setBackgroundColor(0);
        this.tipView = (TipView) findViewById(R.id.tip_view);
        this.choosePointLayout = findViewById(R.id.point_choose_layout);
        this.goodPoint = findViewById(R.id.good_point);
        this.badPoint = findViewById(R.id.bad_point);
        this.goodPoint.setOnClickListener(this);
        this.badPoint.setOnClickListener(this);
        
    }
    
    /**
     * A category other than 1, -1 or 0 leaves both points as they were. Example at density 1: rect
     * left 100, right 160 gives 100 - 30 + 15 = 85; on a 480px screen 480 - 85 = 395 is at least
     * 152, so the popup is left-aligned with leftMargin 85. Rect left 400, right 440 gives 395,
     * and 480 - 395 = 85 is under 152, so it is right-aligned instead.
     */
    public void positionTip(Rect rect, int category) {
        if (category == 1) {
            goodPoint.setSelected(true);
            badPoint.setSelected(false);
        } else if (category == -1) {
            goodPoint.setSelected(false);
            badPoint.setSelected(true);
        } else if (category == 0) {
            goodPoint.setSelected(false);
            badPoint.setSelected(false);
        }
        tipView.setTipPoint(rect);
        RelativeLayout.LayoutParams choosePointParams = (LayoutParams) choosePointLayout.getLayoutParams();
        // The popup's top sits 5dp below the bottom of the anchor rect.
        choosePointParams.topMargin = rect.bottom + DensityUtils.dip2px(5.0F);
        int leftDis = rect.left - (rect.right - rect.left) / 2;// points 居中对齐,所以弟子根据锚点来移动位置
        leftDis += DensityUtils.dip2px(15.0F);
        int minLeftDis = DensityUtils.dip2px(28.0F);
        if (screenWidth - leftDis < DensityUtils.dip2px(152.0F)) {
            choosePointLayout.setBackgroundResource(R.drawable.bj_bg_praise_category_send_mainlayout_right);
            choosePointParams.addRule(ALIGN_PARENT_RIGHT);
            choosePointParams.rightMargin = arrowInset;
        } else {
            choosePointLayout.setBackgroundResource(R.drawable.bj_bg_praise_category_send_mainlayout_left);
            // 最左边的箭头是在content中间,所以控件不能太靠左
            leftDis = leftDis < minLeftDis?arrowInset:leftDis;
            choosePointParams.leftMargin = leftDis;
        }
    }
    
    public void releaseTip(){
        tipView.recycleBitmap();
    }
    
    /**
     * The same listener fires for a click anywhere on this view and, through onClick, after either
     * point is tapped.
     */
    public void setClickListener(OnClickListener listener) {
        this.userClickListener = listener;
        setOnClickListener(listener);
    }
    
    @Override
    public void onClick(View v) {
        
        // Tapping a selected point reports 0 and clears it; tapping an unselected one reports 1 or
        // -1 and selects it. Selection only changes when a chooser is set.
        if (v == goodPoint) {
            if (chooseListener != null) {
                if(goodPoint.isSelected()) {
                    chooseListener.onChoose(0);
                    goodPoint.setSelected(false);
                }else{
                    chooseListener.onChoose(1);
                    goodPoint.setSelected(true);
                    badPoint.setSelected(false);
                }
            }
        }else if(v == badPoint) {
            if (chooseListener != null) {
                if(badPoint.isSelected()) {
                    chooseListener.onChoose(0);
                    badPoint.setSelected(false);
                }else{
                    chooseListener.onChoose(-1);
                    badPoint.setSelected(true);
                    goodPoint.setSelected(false);
                }
            }
        }
        if(userClickListener != null) {
            // The listener receives this whole view, not the point that was tapped.
            userClickListener.onClick(this);
        }
    }
}
