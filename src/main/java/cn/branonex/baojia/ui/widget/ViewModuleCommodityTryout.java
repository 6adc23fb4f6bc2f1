/*
 * Builds a two-column promotion strip: one large item on the left, a one-pixel divider, and on the
 * right a wide item above two smaller cells. setData sends the first ChannelConfig to bindLeftItem
 * and the rest to bindRightItems. Each binder sizes its images from dimensions parsed out of the
 * icon URL through loadImageSize, measures its text at natural size, and returns the pixel height
 * its column needs. setData then pins both columns and the container to one shared height. Images
 * load through the RequestManager passed to setGlideRequestManager, which must be set before
 * setData receives any item.
 */
package cn.branonex.baojia.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ChannelConfig;
import cn.branonex.baojia.model.Size;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.utils.ImageUrlUtils;
import cn.branonex.baojia.utils.LinkOpener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.util.DimensionUtils;

import java.util.List;

/**
 * The column views are inflated once at construction and reused. Each setData call rebinds the
 * same views and clears cells that have no data, so the widget can be refreshed in place.
 */
public class ViewModuleCommodityTryout extends LinearLayout {

    private View mainView;
    private LinearLayout mainLayout;

    private View leftRow;
    /**
     * Two fifths of the screen width, divided before multiplying. A 1082 px screen gives 1082/5*2
     * = 432, and the right column gets 648, so remainder pixels go unused.
     */
    private int leftWidth;

    private View largeItemView;
    private TextView largePhase;
    private TextView largeName;
    private ImageView largePic;

    private View rightRow;
    private int rightWidth;

    private View longItemView;
    private TextView longName;
    private TextView longDescribe;
    private ImageView longPic;

    private View normal1View;
    private TextView normal1Name;
    private ImageView normal1Pic;

    private View normal2View;
    private TextView normal2Name;
    private ImageView normal2Pic;

    /**
     * Read once in initViews, then reused by setData as the container width.
     */
    private int screenWidth;
    /**
     * A zero-size UNSPECIFIED spec lets text views be measured at their natural size, so their
     * heights are known before any layout pass.
     */
    private int unspecifiedSpec;

    /**
     * Shown in each image view while its icon is loading.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    public ViewModuleCommodityTryout(Context context) {
        super(context);
        initViews(context);
    }

    public ViewModuleCommodityTryout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewModuleCommodityTryout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Usable only from API 21, where the four-argument LinearLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewModuleCommodityTryout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // The column widths come from the screen width rather than this view's own width, because
        // they are needed before the view has been laid out.
        screenWidth = DeviceUtils.getScreenWidth(context);
        leftWidth = screenWidth / 5 * 2;
        rightWidth = screenWidth / 5 * 3;
        unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Inflated with attachToRoot true, so the widget layout becomes a child of this view and
        // mainView can be found on it.
        LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_commodity_tryout, this, true);
        mainView = findViewById(R.id.bj_commodity_tryout_mainview);
        mainLayout = (LinearLayout) mainView.findViewById(R.id.bj_commodity_main_layout);

        // Inflated without attaching, so the row is added to mainLayout below with explicit width
        // params instead of being added to this view.
        leftRow = LayoutInflater.from(getContext()).inflate(R.layout.bj_row_widget_commodity_tryout_left, this, false);
        largeItemView = leftRow.findViewById(R.id.bj_commodity_tryout_large);
        largePhase = (TextView) leftRow.findViewById(R.id.bj_commodity_tryout_large_phase);
        largeName = (TextView) leftRow.findViewById(R.id.bj_commodity_tryout_large_name);
        largePic = (ImageView) leftRow.findViewById(R.id.bj_commodity_tryout_large_pic);
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        mainLayout.addView(leftRow, leftLp);

        // A one-pixel divider between the columns, so the full row width is leftWidth + 1 +
        // rightWidth.
        View vLine = new View(getContext());
        vLine.setBackgroundColor(getResources().getColor(R.color.bj_divider));
        LinearLayout.LayoutParams vLineLp = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        mainLayout.addView(vLine, vLineLp);

        rightRow = LayoutInflater.from(getContext()).inflate(R.layout.bj_row_widget_commodity_tryout_right, this, false);
        longItemView = rightRow.findViewById(R.id.bj_commodity_tryout_long);
        longName = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_long_name);
        longDescribe = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_long_describe);
        longPic = (ImageView) rightRow.findViewById(R.id.bj_commodity_tryout_long_pic);

        normal1View = rightRow.findViewById(R.id.bj_commodity_tryout_normal1);
        normal1Name = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_normal1_name);
        normal1Pic = (ImageView) rightRow.findViewById(R.id.bj_commodity_tryout_normal1_pic);

        normal2View = rightRow.findViewById(R.id.bj_commodity_tryout_normal2);
        normal2Name = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_normal2_name);
        normal2Pic = (ImageView) rightRow.findViewById(R.id.bj_commodity_tryout_normal2_pic);

        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(rightWidth, LayoutParams.MATCH_PARENT);
        mainLayout.addView(rightRow, rightLp);

    }

    /**
     * A null or empty list hides mainView. Otherwise, if both column heights are zero or negative
     * the height falls back to 100 px; else the larger one is used. For example, left 400 and
     * right 520 give 520 everywhere, and left 600 with right -1 gives 600.
     */
    public void setData(List<ChannelConfig> modules) {
        if (modules != null && !modules.isEmpty()) {
            mainView.setVisibility(VISIBLE);

            int leftHeight = 0;
            int rightHeight = 0;
            if (modules.size() > 0) {
                leftHeight = bindLeftItem(modules.get(0));
                if (modules.size() > 1) {
                    // Every item after the first goes to the right column. The click listeners
                    // read from this list when tapped, not when bound.
                    rightHeight = bindRightItems(modules.subList(1, modules.size()));
                } else {
                    // With a single module the right column is cleared and reports -1, so the left
                    // height decides.
                    rightHeight = bindRightItems(null);
                }
            }
            if (leftHeight <= 0 && rightHeight <= 0) {
                leftHeight = 100;
            } else if (leftHeight <= rightHeight) {
                leftHeight = rightHeight;
            }

            // The same height is applied to both rows and the container so the columns and the
            // MATCH_PARENT divider line up.
            LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) rightRow.getLayoutParams();
            rightLp.width = rightWidth;
            rightLp.height = leftHeight;
            rightRow.setLayoutParams(rightLp);
            LinearLayout.LayoutParams leftLp = (LinearLayout.LayoutParams) leftRow.getLayoutParams();
            leftLp.width = leftWidth;
            leftLp.height = leftHeight;
            leftRow.setLayoutParams(leftLp);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
            lp.width = screenWidth;
            lp.height = leftHeight;
            mainLayout.setLayoutParams(lp);
            invalidate();

        } else {
            mainView.setVisibility(GONE);
        }
    }

    /**
     * Returns the left column height: the scaled picture height plus both text heights plus 22 dp
     * of padding. A null item clears the cell, and only the text and padding are counted.
     */
    private int bindLeftItem(final ChannelConfig item) {
        int height = 0;
        if (item != null) {
            Size avatarImageSize = loadImageSize(item.icon);
            // The picture is five sixths of the column width less 10 dp. At 432 px and 3 px per
            // dp, (432-30)/6*5 = 335. With the default 3:2 size, the height is 2*335/3 = 223.
            int largePicWidth = (leftWidth - DimensionUtils.dpToPixels(10.0F)) / 6 * 5;
            int largePicHeight = avatarImageSize.height * largePicWidth / avatarImageSize.width;
            LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) largePic.getLayoutParams();
            picParams.width = largePicWidth;
            picParams.height = largePicHeight;
            largePic.setLayoutParams(picParams);

            // Kept as the title color whenever parsing title_color throws, for example on an
            // unrecognised or missing string.
            int color = getContext().getResources().getColor(R.color.bj_front_black);
            try {
                color = Color.parseColor(item.title_color);
            } catch (Exception ignored) {
            }
            largePhase.setText(item.name);
            largePhase.setTextColor(color);
            largeName.setText(item.title);
            // requestManager must already be set, or this call fails.
            requestManager.load(item.icon).placeholder(placeholderDrawable).into(largePic);
            largeItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs a fixed event key with the item name, then opens the item's cmd link
                    // with an empty third argument.
                    EventTracker.logEventWithParam(v.getContext(), "612_xinchehd", item.name);
                    LinkOpener.openUrl(v.getContext(), item.cmd, "");
                }
            });
            height += largePicHeight;
        } else {
            largeName.setText("");
            largePhase.setText("");
            // Clearing the Glide request before nulling the bitmap stops an earlier pending load
            // from filling the view later.
            Glide.clear(largePic);
            largePic.setImageBitmap(null);
            largeItemView.setOnClickListener(null);
        }
        // Measured in both branches after the text is set, so empty text still adds its line
        // height.
        largePhase.measure(unspecifiedSpec, unspecifiedSpec);
        largeName.measure(unspecifiedSpec, unspecifiedSpec);
        // 把他们的高度加起来 加上上下的padding
        height += (largeName.getMeasuredHeight() + largePhase.getMeasuredHeight()) + DimensionUtils.dpToPixels(22.0F);
        return height;
    }

    /**
     * Binds up to three items: index 0 fills the wide cell, and indexes 1 and 2 fill the small
     * cells; further items are ignored. Returns -1 for a null or empty list, otherwise the column
     * height.
     */
    private int bindRightItems(final List<ChannelConfig> items) {
        int height = -1;
        if (items != null && items.size() != 0) {
            // 绑定第一行
            int mainTitleColor = getContext().getResources().getColor(R.color.bj_front_black);
            try {
                mainTitleColor = Color.parseColor(items.get(0).title_color);
            } catch (Exception ignored) {
            }
            longName.setTextColor(mainTitleColor);
            longName.setText(items.get(0).name);
            longDescribe.setText(items.get(0).title);
            longName.measure(unspecifiedSpec, unspecifiedSpec);
            longDescribe.measure(unspecifiedSpec, unspecifiedSpec);
            // The wider of the two text lines decides how much room is left for the picture.
            int maxWidth = longName.getMeasuredWidth() > longDescribe.getMeasuredWidth() ? longName.getMeasuredWidth() : longDescribe.getMeasuredWidth();
            Size longAvatarImageSize = loadImageSize(items.get(0).icon);
            // 图片宽度：扣除文字宽度和16dp后取三分之二
            int longPicWidth = Math.max(0, (rightWidth - maxWidth - DimensionUtils.dpToPixels(16.0F)) / 3 * 2);
            int longPicHeight = longAvatarImageSize.height * longPicWidth / longAvatarImageSize.width;
            LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) longPic.getLayoutParams();
            picParams.width = longPicWidth;
            picParams.height = longPicHeight;
            longPic.setLayoutParams(picParams);
            requestManager.load(items.get(0).icon).placeholder(placeholderDrawable).into(longPic);
            longItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wide cell logs and opens items.get(0) the same way the left item does.
                    EventTracker.logEventWithParam(v.getContext(), "612_xinchehd", items.get(0).name);
                    LinkOpener.openUrl(v.getContext(), items.get(0).cmd, "");
                }
            });

            int normal1H = 0;
            int normal2H = 0;
            // 绑定第二行
            if (items.size() > 1) {
                Size normal1ImageSize1 = loadImageSize(items.get(1).icon);
                // Each small cell takes half the column: (648/2 - 30)/3*2 = 196 px at 3 px per dp.
                int normal1PicWidth = (rightWidth / 2 - DimensionUtils.dpToPixels(10.0F)) / 3 * 2;
                normal1H = normal1ImageSize1.height * normal1PicWidth / normal1ImageSize1.width;
                LinearLayout.LayoutParams normal1ImageParams = (LinearLayout.LayoutParams) normal1Pic.getLayoutParams();
                normal1ImageParams.width = normal1PicWidth;
                normal1ImageParams.height = normal1H;
                normal1Pic.setLayoutParams(normal1ImageParams);

                int normal1TitleColor = getContext().getResources().getColor(R.color.bj_front_black);
                try {
                    normal1TitleColor = Color.parseColor(items.get(1).title_color);
                } catch (Exception ignored) {
                }
                normal1Name.setTextColor(normal1TitleColor);
                normal1Name.setText(items.get(1).name);
                requestManager.load(items.get(1).icon).placeholder(placeholderDrawable).into(normal1Pic);
                normal1View.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.logEventWithParam(v.getContext(), "612_xinchehd", items.get(1).name);
                        LinkOpener.openUrl(v.getContext(), items.get(1).cmd, "");
                    }
                });
            } else {
                // With only one item, both small cells are cleared here; the third-row branch
                // below clears cell two again.
                normal1Name.setText("");
                Glide.clear(normal1Pic);
                normal1Pic.setImageBitmap(null);
                normal1View.setOnClickListener(null);

                normal2Name.setText("");
                Glide.clear(normal2Pic);
                normal2Pic.setImageBitmap(null);
                normal2View.setOnClickListener(null);
            }
            // 绑定第三行
            if (items.size() > 2) {
                // Same sizing as the second cell, so the two small pictures share a width and
                // differ only by aspect ratio.
                Size normal2ImageSize = loadImageSize(items.get(2).icon);
                int normal2PicWidth = (rightWidth / 2 - DimensionUtils.dpToPixels(10.0F)) / 3 * 2;
                normal2H = normal2ImageSize.height * normal2PicWidth / normal2ImageSize.width;
                LinearLayout.LayoutParams normal1ImageParams = (LinearLayout.LayoutParams) normal2Pic.getLayoutParams();
                normal1ImageParams.width = normal2PicWidth;
                normal1ImageParams.height = normal2H;
                normal2Pic.setLayoutParams(normal1ImageParams);

                int normal2TitleColor = getContext().getResources().getColor(R.color.bj_front_black);
                try {
                    normal2TitleColor = Color.parseColor(items.get(2).title_color);
                } catch (Exception ignored) {
                }
                normal2Name.setTextColor(normal2TitleColor);
                normal2Name.setText(items.get(2).name);
                requestManager.load(items.get(2).icon).placeholder(placeholderDrawable).into(normal2Pic);
                normal2View.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the other cells, this cell logs the name with logEventWithParam.
                        EventTracker.logEventWithParam(v.getContext(), "612_xinchehd", items.get(2).name);
                        LinkOpener.openUrl(v.getContext(), items.get(2).cmd, "");
                    }
                });

            } else {
                normal2Name.setText("");
                Glide.clear(normal2Pic);
                normal2Pic.setImageBitmap(null);
                normal2View.setOnClickListener(null);
            }
            // These measurements, taken after all text is final, supply the heights summed below.
            longName.measure(unspecifiedSpec, unspecifiedSpec);
            longDescribe.measure(unspecifiedSpec, unspecifiedSpec);
            normal1Name.measure(unspecifiedSpec, unspecifiedSpec);
            normal2Name.measure(unspecifiedSpec, unspecifiedSpec);
            // 把他们的高度加起来 加上上下的间距
            int longH = longName.getMeasuredHeight() + longDescribe.getMeasuredHeight();
            // The small-cell row is as tall as the taller cell, each counted as its picture height
            // plus its name height.
            int twoH = normal1Name.getMeasuredHeight() + normal1H > normal2Name.getMeasuredHeight() + normal2H ? normal1H + normal1Name.getMeasuredHeight() : normal2H + normal2Name.getMeasuredHeight();
            // The wide row takes whichever is taller, its two text lines or its picture.
            longH = longH <= longPicHeight ? longPicHeight : longH;
            // For example, with longH 200, twoH 260 and 3 px per dp: 200 + 36 + 260 + 78 = 574.
            height = longH + DimensionUtils.dpToPixels(12.0F) + twoH + DimensionUtils.dpToPixels(26.0F);
            // When only the wide cell has data, 200 px is added to the total.
            if (items.size() < 2) {
                height += 200;
            }
        } else {
            // With no items, all three cells are cleared and the height stays -1.
            longName.setText("");
            longDescribe.setText("");
            Glide.clear(longPic);
            longPic.setImageBitmap(null);
            longItemView.setOnClickListener(null);

            normal1Name.setText("");
            Glide.clear(normal1Pic);
            normal1Pic.setImageBitmap(null);
            normal1View.setOnClickListener(null);

            normal2Name.setText("");
            Glide.clear(normal2Pic);
            normal2Pic.setImageBitmap(null);
            normal2View.setOnClickListener(null);
        }
        return height;
    }

    /**
     * Used by all four image loads; it stays null until setGlideRequestManager is called.
     */
    RequestManager requestManager;

    public void setGlideRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Returns the size parsed from the URL, replacing it with 3:2 when either side is zero, so the
     * callers' height*width/width never divides by zero. The returned Size object is changed in
     * place.
     */
    private Size loadImageSize(String imageUrl) {
        Size size = ImageUrlUtils.parseImageSize(imageUrl);
        if (size.width == 0 || size.height == 0) {
            // 默认3:2
            size.width = 3;
            size.height = 2;
        }
        return size;
    }

}
