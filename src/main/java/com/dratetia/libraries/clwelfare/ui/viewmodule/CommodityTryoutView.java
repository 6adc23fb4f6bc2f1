/*
 * Builds a tryout commodity block with a left column two fifths of the screen wide, a one-pixel
 * divider and a right column three fifths wide, and fills it from a list of CommodityModel items.
 * setData passes the first item to bindItem, which picks one of three left-hand rows by the item's
 * type string. It passes the remaining items to bindRightRow, which fills one long cell and up to
 * two normal cells. Each bind method returns a pixel height estimated from measured text and
 * picture sizes scaled from the thumbnail URL, and setData forces both columns and their container
 * to the larger estimate. loadBackground and refreshTimers are separate calls that touch only the
 * left column.
 */
package com.dratetia.libraries.clwelfare.ui.viewmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.O00000oo.O000000o.O00000o0;
import com.bumptech.glide.O00000oo.O00000Oo.O0000Oo0;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.ActivityModeData;
import com.dratetia.libraries.clwelfare.data.CommodityModel;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.IntPair;
import com.dratetia.libraries.clwelfare.utils.TimeUtils;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.image.ThumbnailUrl;
import com.dratetia.libraries.clwelfare.utils.prefs.ActivityModePrefs;
import com.dratetia.libraries.clwelfare.widgets.time.CountDownView;
import com.dratetia.libraries.clwelfare.widgets.time.CountDownViewNoDay;
import com.dratetia.support.common.utils.CLDeviceInfo;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

public class CommodityTryoutView extends LinearLayout {

    /**
     * mainView is shown or hidden as a whole by setData. contentLayout receives the left row, the
     * divider and the right row, in that order.
     */
    private View      mainView;
    private LinearLayout contentLayout;
    private View      leftRow;

    /**
     * Left column holds three alternative rows. bindItem makes one visible per known type:
     * tryout3LargeRow for "1", largeRow for "2" and tryout2LargeRow for "3".
     */
    private View                 largeRow;
    private TextView             largePhase;
    private TextView             largeName;
    private ImageView            largePic;
    private CountDownView        largeTimer;
    private View                 tryout2LargeRow;
    private TextView             tryout2LargePhase;
    private TextView             tryout2LargeName;
    private ImageView            tryout2LargePic;
    private View                 tryout3LargeRow;
    private TextView             tryout3LargePhase;
    private TextView             tryout3LargeName;
    private ImageView            tryout3LargePic;
    private CountDownViewNoDay   tryout3Timer;

    /**
     * Right column: the long cell takes the second list item, and the normal cells take the third
     * and fourth.
     */
    private View                 rightRow;
    private View                 longRow;
    private TextView             longName;
    private TextView             longDescribe;
    private ImageView            longPic;
    private View normalContainer;
    private View                 normal1Row;
    private TextView             normal1Name;
    private ImageView            normal1Pic;
    private View                 normal2Row;
    private TextView             normal2Name;
    private ImageView            normal2Pic;

    /**
     * Set only in initViews from the screen width and reused by every later bind, so they keep the
     * width read at construction.
     */
    private int leftWidth;
    private int rightWidth;
    private int totalWidth;
    /**
     * A size-0 UNSPECIFIED spec lets each measured view report its natural size with no parent
     * limit; it is shared by every measure call below.
     */
    private int unspecifiedMeasureSpec;

    /**
     * Only a Context constructor exists, so this view is built in code rather than inflated from
     * XML attributes.
     */
    public CommodityTryoutView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Integer division truncates before multiplying. For a 1080 px screen, 1080 / 5 = 216, so
        // leftWidth = 432 and rightWidth = 648.
        totalWidth = CLDeviceInfo.getScreenWidth(context);
        leftWidth = totalWidth / 5 * 2;
        rightWidth = totalWidth / 5 * 3;
        unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // The module layout is attached to this view; the two column rows are inflated separately
        // below.
        LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_view_module_commodity_tryout, this, true);
        mainView = findViewById(R.id.clwelfare_main_commodity_tryout_mainview);
        contentLayout = (LinearLayout) findViewById(R.id.clwelfare_commodity_main_layout);

        // attachToRoot is false so the row can be added to contentLayout with the computed
        // leftWidth instead of its XML width.
        leftRow = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_commodity_tryout_left, this, false);
        largeRow = leftRow.findViewById(R.id.clwelfare_commodity_tryout_large);
        largePhase = (TextView) leftRow.findViewById(R.id.clwelfare_commodity_tryout_large_phase);
        largeName = (TextView) leftRow.findViewById(R.id.clwelfare_commodity_tryout_large_name);
        largePic = (ImageView) leftRow.findViewById(R.id.clwelfare_commodity_tryout_large_pic);
        largeTimer = (CountDownView) leftRow.findViewById(R.id.clwelfare_commodity_tryout_large_timeview);
        // Timers start at zero so they show nothing pending before setData supplies an end time.
        largeTimer.setTime(0);
        tryout2LargeRow = leftRow.findViewById(R.id.clwelfare_commodity_tryout2_large);
        tryout2LargePhase = (TextView) leftRow.findViewById(R.id.clwelfare_commodity_tryout2_large_phase);
        tryout2LargeName = (TextView) leftRow.findViewById(R.id.clwelfare_commodity_tryout2_large_name);
        tryout2LargePic = (ImageView) leftRow.findViewById(R.id.clwelfare_commodity_tryout2_large_pic);
        tryout3LargeRow = leftRow.findViewById(R.id.clwelfare_commodity_tryout3_large);
        tryout3LargePhase = (TextView) leftRow.findViewById(R.id.clwelfare_commodity_tryout3_large_phase);
        tryout3LargeName = (TextView) leftRow.findViewById(R.id.clwelfare_commodity_tryout3_large_name);
        tryout3LargePic = (ImageView) leftRow.findViewById(R.id.clwelfare_commodity_tryout3_large_pic);
        tryout3Timer = (CountDownViewNoDay) leftRow.findViewById(R.id.clwelfare_commodity_tryout3_large_timeview);
        tryout3Timer.setTime(0);

        LayoutParams lefttLayout = new LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        contentLayout.addView(leftRow, lefttLayout);

        // A one-pixel, full-height divider sits between the columns, because it is added after the
        // left row and before the right row.
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.clwelfare_list_row_focuse));
        LayoutParams focuseLayout = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, focuseLayout);

        rightRow = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_commodity_tryout_right, this, false);
        longRow = rightRow.findViewById(R.id.clwelfare_commodity_tryout_long);
        longName = (TextView) rightRow.findViewById(R.id.clwelfare_commodity_tryout_long_name);
        longDescribe = (TextView) rightRow.findViewById(R.id.clwelfare_commodity_tryout_long_describe);
        longPic = (ImageView) rightRow.findViewById(R.id.clwelfare_commodity_tryout_long_pic);
        normalContainer = rightRow.findViewById(R.id.clwelfare_commodity_tryout_nomal);
        normal1Row = rightRow.findViewById(R.id.clwelfare_commodity_tryout_normal1);
        normal1Name = (TextView) rightRow.findViewById(R.id.clwelfare_commodity_tryout_normal1_name);
        normal1Pic = (ImageView) rightRow.findViewById(R.id.clwelfare_commodity_tryout_normal1_pic);
        normal2Row = rightRow.findViewById(R.id.clwelfare_commodity_tryout_normal2);
        normal2Name = (TextView) rightRow.findViewById(R.id.clwelfare_commodity_tryout_normal2_name);
        normal2Pic = (ImageView) rightRow.findViewById(R.id.clwelfare_commodity_tryout_normal2_pic);

        LayoutParams rightParams = new LayoutParams(rightWidth, LayoutParams.MATCH_PARENT);
        contentLayout.addView(rightRow, rightParams);
    }

    /**
     * Hides the whole block for a null or empty list and stops there; otherwise it binds both
     * columns and sizes them to a shared height.
     */
    public void setData(List<CommodityModel> tryoutData) {
        if (tryoutData != null && tryoutData.size() != 0) {
            mainView.setVisibility(VISIBLE);
        } else {
            mainView.setVisibility(GONE);
            return;
        }

        // A null first item gives height 0 and leaves the left rows as they were.
        int leftHeight = tryoutData.get(0) == null ? 0 : bindItem(tryoutData.get(0));
        // The right column gets a view of items 1 to the end, so it is bound only when at least
        // two items exist.
        int rightHeight = tryoutData.size() < 2 ? 0 : bindRightRow(tryoutData.subList(1, tryoutData.size()));

        // 100 px is the fallback height when neither column reports a positive height, e.g. an
        // unknown left type (-1) with a single-item list (0).
        int max = 100;

        // The taller column wins. For example, left 520 and right 480 give every container 520.
        if (leftHeight > 0 || rightHeight > 0) {
            max = leftHeight > rightHeight ? leftHeight : rightHeight;
        }

        // These casts require the rows' and contentLayout's params to be
        // LinearLayout.LayoutParams, which holds for the two rows added in initViews.
        LayoutParams rightParams = (LayoutParams) rightRow.getLayoutParams();
        rightParams.width = rightWidth;
        rightParams.height = max;
        rightRow.setLayoutParams(rightParams);

        LayoutParams leftParams = (LayoutParams) leftRow.getLayoutParams();
        leftParams.width = leftWidth;
        leftParams.height = max;
        leftRow.setLayoutParams(leftParams);

        LayoutParams contentParams = (LayoutParams) contentLayout.getLayoutParams();
        contentParams.width = totalWidth;
        contentParams.height = max;
        contentLayout.setLayoutParams(contentParams);

        invalidate();
    }

    /**
     * 绑定左侧的item
     */
    private int bindItem(final CommodityModel item) {
        // Returns the estimated left-column height in pixels, or -1 for an unrecognised type. The
        // height is the sum of the measured texts, the scaled picture and a fixed per-type
        // padding.
        int atwRslt = 0;
        int picHeight = 0;
        // Type "1" uses the tryout3 row with the day-less countdown; it puts the title in the
        // phase text and the subtitle in the name text.
        if (TextUtils.equals(item.type, "1")) {
            largeRow.setVisibility(GONE);
            tryout2LargeRow.setVisibility(GONE);
            tryout3LargeRow.setVisibility(VISIBLE);
            IntPair tryout3LargeSize = getPictureSize(item.getPicture());
            // The picture takes five sixths of the column after a 10 dp margin. With leftWidth 432
            // and a margin of 30 px, (432 - 30) / 6 * 5 = 67 * 5 = 335.
            int tryout3LargePicWidth = (leftWidth - DensityUtils.dip2px(10)) / 6 * 5;
            // The height keeps the URL's aspect ratio, with first as width and second as height.
            // With the 3:2 fallback, 2 * 335 / 3 = 223.
            picHeight = tryout3LargeSize.second * tryout3LargePicWidth / tryout3LargeSize.first;
            LayoutParams layoutParams = (LayoutParams) tryout3LargePic.getLayoutParams();
            layoutParams.width = tryout3LargePicWidth;
            layoutParams.height = picHeight;
            tryout3LargePic.setLayoutParams(layoutParams);
            tryout3LargePhase.setText(item.getTitle());
            tryout3LargeName.setText(item.getSubtitle());
            ImageLoadHelper.display(getContext(), item.getPicture(), tryout3LargePic, new ColorDrawable(0xFFE9E9E9));
            // The remaining time is the end time minus now; an end time already passed is clamped
            // to 0.
            long timeSpace = item.getEnd_time() - TimeUtils.currentSeconds();
            tryout3Timer.setTime(timeSpace <= 0L ? 0L : timeSpace);
            // The listener captures this item, so a click opens the URL the item holds at click
            // time and logs a fixed label.
            tryout3LargeRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalLinkOpener.openUrl(v.getContext(), item.getUrl());
                    ClStatistics.onEvent(getContext(), "625_hhtime", "限时抢购入口");
                }
            });

            // Texts are measured at their natural width, so the sum reflects unwrapped text; 30 dp
            // covers padding not otherwise counted.
            tryout3LargePhase.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            tryout3LargeName.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            tryout3Timer.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            atwRslt = tryout3LargeName.getMeasuredHeight() + tryout3LargePhase.getMeasuredHeight() + tryout3Timer.getMeasuredHeight() +
                    picHeight + DensityUtils.dip2px(30);
        } else if (TextUtils.equals(item.type, "2")) {
            // Type "2" uses largeRow with the full countdown and symbol tips on, and it reserves
            // 35 dp of padding.
            largeRow.setVisibility(VISIBLE);
            tryout2LargeRow.setVisibility(GONE);
            tryout3LargeRow.setVisibility(GONE);
            IntPair largeSize = getPictureSize(item.getPicture());
            int largePicWidth = (leftWidth - DensityUtils.dip2px(10)) / 6 * 5;
            picHeight = largeSize.second * largePicWidth / largeSize.first;
            LayoutParams layoutParams = (LayoutParams) largePic.getLayoutParams();
            layoutParams.width = largePicWidth;
            layoutParams.height = picHeight;
            largePic.setLayoutParams(layoutParams);
            largePhase.setText(item.getTitle());
            largeName.setText(item.getSubtitle());
            ImageLoadHelper.display(getContext(), item.getPicture(), largePic, new ColorDrawable(0xFFE9E9E9));
            long timeSpace = item.getEnd_time() - TimeUtils.currentSeconds();
            largeTimer.setTime(timeSpace <= 0L ? 0L : timeSpace);
            largeTimer.setSymbolTip(true);
            largeRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalLinkOpener.openUrl(v.getContext(), item.getUrl());
                    ClStatistics.onEvent(getContext(), "592_cptj", item.getTitle());
                }
            });

            largePhase.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            largeName.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            largeTimer.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            atwRslt = largeName.getMeasuredHeight() + largePhase.getMeasuredHeight() + largeTimer.getMeasuredHeight() +
                    picHeight + DensityUtils.dip2px(35);
        } else if (TextUtils.equals(item.type, "3")) {
            // Type "3" uses tryout2LargeRow, which has no timer. Title and subtitle are swapped
            // relative to the other types, and the subtitle is the logged label.
            largeRow.setVisibility(GONE);
            tryout2LargeRow.setVisibility(VISIBLE);
            tryout3LargeRow.setVisibility(GONE);
            if (item != null) {
                IntPair tryout2LargeSize = getPictureSize(item.getPicture());
                int tryout2LargePicWidth = (leftWidth - DensityUtils.dip2px(10)) / 6 * 5;
                picHeight = tryout2LargeSize.second * tryout2LargePicWidth / tryout2LargeSize.first;
                LayoutParams layoutParams = (LayoutParams) tryout2LargePic.getLayoutParams();
                layoutParams.width = tryout2LargePicWidth;
                layoutParams.height = picHeight;
                tryout2LargePic.setLayoutParams(layoutParams);
                tryout2LargePhase.setText(item.getSubtitle());
                tryout2LargeName.setText(item.getTitle());
                ImageLoadHelper.display(getContext(), item.getPicture(), tryout2LargePic, new ColorDrawable(0xFFE9E9E9));
                tryout2LargeRow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExternalLinkOpener.openUrl(v.getContext(), item.getUrl());
                        ClStatistics.onEvent(getContext(), "592_cptj", item.getSubtitle());
                    }
                });
            } else {
                tryout2LargeName.setText("");
                tryout2LargePhase.setText("");
                tryout2LargePic.setImageBitmap(null);
                tryout2LargeRow.setOnClickListener(null);
            }

            // Only the two texts and the picture are counted here, plus 22 dp, since this row has
            // no timer to measure.
            tryout2LargePhase.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            tryout2LargeName.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
            atwRslt = tryout2LargeName.getMeasuredHeight() + tryout2LargePhase.getMeasuredHeight() + picHeight + DensityUtils.dip2px(22);
        } else {
            // Unknown types change no visibility, so whichever left row was shown by the previous
            // bind stays visible.
            atwRslt = -1;
        }

        return atwRslt;
    }

    /**
     * 绑定右侧的item
     */
    private int bindRightRow(final List<CommodityModel> subList) {
        // An empty list clears every right-hand cell and returns -1; setData never passes one, as
        // it calls this only with at least one item.
        if (subList == null || subList.size() == 0) {
            longName.setText("");
            longDescribe.setText("");
            longPic.setImageBitmap(null);
            longRow.setOnClickListener(null);
            normal1Name.setText("");
            normal1Pic.setImageBitmap(null);
            normal1Row.setOnClickListener(null);
            normal2Name.setText("");
            normal2Pic.setImageBitmap(null);
            normal2Row.setOnClickListener(null);
            return -1;
        }

        // The backcolor_rgb string is applied as the text color. Any exception while parsing it
        // leaves the default black resource color.
        int textColor = getContext().getResources().getColor(R.color.clwelfare_front_black);
        try {
            textColor = Color.parseColor(subList.get(0).getBackcolor_rgb());
        } catch (Exception e) {
            // 解析失败则使用默认颜色
        }
        longName.setTextColor(textColor);
        longName.setText(subList.get(0).getTitle());
        longDescribe.setText(subList.get(0).getSubtitle());
        longName.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
        longDescribe.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
        // The wider of name and description decides how much room the picture gets beside the
        // text.
        TextView textView = longName.getMeasuredWidth() > longDescribe.getMeasuredWidth() ? longName : longDescribe;
        int textWidth = textView.getMeasuredWidth();
        IntPair largeSize = getPictureSize(subList.get(0).getPicture());
        // The picture width is two thirds of what is left after the text and a 16 dp margin,
        // floored at 0. With rightWidth 648, text 300 and a margin of 48, (648 - 300 - 48) / 3 * 2
        // = 200.
        int longPicWidth = Math.max(0, (rightWidth - textWidth - DensityUtils.dip2px(16)) / 3 * 2);
        // A zero width gives a zero height; otherwise the height keeps the ratio, e.g. 2 * 200 / 3
        // = 133 for 3:2.
        int longPicHeight = largeSize.second * longPicWidth / largeSize.first;
        LayoutParams longLayoutParams = (LayoutParams) longPic.getLayoutParams();
        longLayoutParams.width = longPicWidth;
        longLayoutParams.height = longPicHeight;
        longPic.setLayoutParams(longLayoutParams);
        ImageLoadHelper.display(getContext(), subList.get(0).getPicture(), longPic, new ColorDrawable(0xFFE9E9E9));
        // The listener calls subList.get(0) when clicked, so it reads from the list view passed
        // in, not a snapshot.
        longRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalLinkOpener.openUrl(v.getContext(), subList.get(0).getUrl());
                ClStatistics.onEvent(getContext(), "592_cptj", subList.get(0).getTitle());
            }
        });

        // Normal heights stay 0 for absent items, so only text height counts for those cells.
        int normal1Height = 0;
        int normal2Height = 0;
        if (subList.size() > 1) {
            IntPair normal1Size = getPictureSize(subList.get(1).getPicture());
            // Each normal cell takes two thirds of half the column after a 10 dp margin. With 648
            // and 30 px, (324 - 30) / 3 * 2 = 196.
            int normal1PicWidth = (rightWidth / 2 - DensityUtils.dip2px(10)) / 3 * 2;
            normal1Height = normal1Size.second * normal1PicWidth / normal1Size.first;
            LayoutParams layoutParams = (LayoutParams) normal1Pic.getLayoutParams();
            layoutParams.width = normal1PicWidth;
            layoutParams.height = normal1Height;
            normal1Pic.setLayoutParams(layoutParams);
            int normal1TextColor = getContext().getResources().getColor(R.color.clwelfare_front_black);
            try {
                normal1TextColor = Color.parseColor(subList.get(1).getBackcolor_rgb());
            } catch (Exception e) {
                // 解析失败则使用默认颜色
            }
            normal1Name.setTextColor(normal1TextColor);
            normal1Name.setText(subList.get(1).getTitle());
            ImageLoadHelper.display(getContext(), subList.get(1).getPicture(), normal1Pic, new ColorDrawable(0xFFE9E9E9));
            normal1Row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalLinkOpener.openUrl(v.getContext(), subList.get(1).getUrl());
                    ClStatistics.onEvent(getContext(), "592_cptj", subList.get(1).getTitle());
                }
            });
        } else {
            // With only the long item present, both normal cells are cleared, including their
            // click listeners.
            normal1Name.setText("");
            normal1Pic.setImageBitmap(null);
            normal1Row.setOnClickListener(null);
            normal2Name.setText("");
            normal2Pic.setImageBitmap(null);
            normal2Row.setOnClickListener(null);
        }
        // The second normal cell is bound only when a fourth list item exists.
        if (subList.size() > 2) {
            IntPair normal2Size = getPictureSize(subList.get(2).getPicture());
            int normal2PicWidth = (rightWidth / 2 - DensityUtils.dip2px(10)) / 3 * 2;
            normal2Height = normal2Size.second * normal2PicWidth / normal2Size.first;
            LayoutParams layoutParams = (LayoutParams) normal2Pic.getLayoutParams();
            layoutParams.width = normal2PicWidth;
            layoutParams.height = normal2Height;
            normal2Pic.setLayoutParams(layoutParams);
            int normal2TextColor = getContext().getResources().getColor(R.color.clwelfare_front_black);
            try {
                normal2TextColor = Color.parseColor(subList.get(2).getBackcolor_rgb());
            } catch (Exception e) {
                // 解析失败则使用默认颜色
            }
            normal2Name.setTextColor(normal2TextColor);
            normal2Name.setText(subList.get(2).getTitle());
            ImageLoadHelper.display(getContext(), subList.get(2).getPicture(), normal2Pic, new ColorDrawable(0xFFE9E9E9));
            normal2Row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalLinkOpener.openUrl(v.getContext(), subList.get(2).getUrl());
                    ClStatistics.onEvent(getContext(), "592_cptj", subList.get(2).getTitle());
                }
            });
        } else {
            normal2Name.setText("");
            normal2Pic.setImageBitmap(null);
            normal2Row.setOnClickListener(null);
        }

        // The cells are measured again after every text has been set, so cleared cells measure
        // their empty text.
        longName.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
        longDescribe.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
        normal1Name.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
        normal2Name.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
        // The long cell's height is the larger of its stacked texts and its picture; the normal
        // band is the taller of the two cells' text plus picture.
        int longParentHeight = longName.getMeasuredHeight() + longDescribe.getMeasuredHeight();
        longParentHeight = longParentHeight > longPicHeight ? longParentHeight : longPicHeight;
        int nomalParentHeight = normal1Name.getMeasuredHeight() + normal1Height > normal2Name.getMeasuredHeight() + normal2Height ? normal1Name.getMeasuredHeight() + normal1Height : normal2Name.getMeasuredHeight() + normal2Height;

        // 12 dp and 26 dp are fixed gaps added around the two bands.
        int atwRslt = longParentHeight + DensityUtils.dip2px(12) + nomalParentHeight + DensityUtils.dip2px(26);
        // 只有一项时额外增加200
        if (subList.size() < 2) {
            // The 200 is raw pixels, not dp, so its visual size varies with screen density.
            atwRslt += 200;
        }

        return atwRslt;
    }

    /**
     * Reads the saved activity tag and uses its tryout image as the background of largeRow and
     * tryout2LargeRow only; tryout3LargeRow is never touched.
     */
    public void loadBackground() {
        ActivityModeData.ActivityTag tag = ActivityModePrefs.loadShowData();
        if (tag != null) {
            // A tag with an empty tryout string changes nothing, leaving whatever backgrounds the
            // rows already have.
            if (!TextUtils.isEmpty(tag.getTryout())) {
                // Of the two O000000o overrides, the one receiving a Bitmap wraps it in a fresh
                // BitmapDrawable per row. The one receiving an Exception restores the default
                // selector after calling super.
                ImageLoadHelper.display(getContext(), tag.getTryout(), new O0000Oo0<Bitmap>() {
                    @Override
                    public void O000000o(Bitmap resource, O00000o0 glideAnimation) {
                        largeRow.setBackgroundDrawable(new BitmapDrawable(getResources(), resource));
                        tryout2LargeRow.setBackgroundDrawable(new BitmapDrawable(getResources(), resource));
                    }

                    @Override
                    public void O000000o(Exception e, Drawable errorDrawable) {
                        super.O000000o(e, errorDrawable);
                        largeRow.setBackgroundResource(R.drawable.clwelfare_selector_list_item_white_gray);
                        tryout2LargeRow.setBackgroundResource(R.drawable.clwelfare_selector_list_item_white_gray);
                    }
                });
            }
        } else {
            // With no saved tag, both rows get the default white/gray selector.
            largeRow.setBackgroundResource(R.drawable.clwelfare_selector_list_item_white_gray);
            tryout2LargeRow.setBackgroundResource(R.drawable.clwelfare_selector_list_item_white_gray);
        }
    }

    /**
     * Reads the width/height pair from the thumbnail URL and mutates it in place to 3 by 2 when
     * either side is 0. Callers divide by first, so the fallback keeps that division from being by
     * zero.
     */
    private IntPair getPictureSize(String thumbUrl) {
        IntPair pictureSize = ThumbnailUrl.parseSizeFromUrl(thumbUrl);
        if (pictureSize.first == 0 || pictureSize.second == 0) {
            pictureSize.first = 3;
            pictureSize.second = 2;
        }
        return pictureSize;
    }

    /**
     * Refreshes both countdowns whether or not their rows are visible; tryout2LargeRow has no
     * timer, so it is not affected.
     */
    public void refreshTimers() {
        largeTimer.refresh();
        tryout3Timer.refresh();
    }
}
