/*
 * Builds a vertical recommendation block: a title header, then one row per addItem call, each
 * preceded by a one-pixel divider, and optionally an ad row from addAdView. Image width is the
 * screen width divided by 3.5, with a two-thirds height. Item pictures and the ad image share this
 * size so the rows line up. The divider's left margin comes from the first item picture found, so
 * dividers begin where the text column starts.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.recommend.RecommendInfo;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.ViewUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.clad.view.AdInfoView;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.util.NumberFormatUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.Locale;

public class ForumRecommendView extends LinearLayout {
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    /**
     * For a 1080px screen this is about 308.6, giving 308x205 images once cast.
     */
    private float itemWidth;
    private TextView titleText;

    public ForumRecommendView(Context context) {
        this(context, null);
    }

    public ForumRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.clcom_topic_recommend_layout, this);
        bindTitleView();
        itemWidth = ViewUtils.getScreenWidth(context) / 3.5f;
    }

    private void bindTitleView() {
        titleText = (TextView) findViewById(R.id.main_head_title);
    }

    /**
     * 添加子项
     */
    public void addItem(RecommendInfo recom) {
        // Puts the title back at the top in case it was detached or moved to another parent,
        // before any row is added.
        ensureTitleOnTop();

        // The divider goes before each item, so the first item is also separated from the title.
        addDivider();

        View item = LayoutInflater.from(getContext()).inflate(R.layout.clcom_topic_recommend_layout_item, null);
        CustomGifImageView pic = (CustomGifImageView) item.findViewById(R.id.recommend_topic_img);
        TextView title = (TextView) item.findViewById(R.id.recommend_topic_title);
        TextView post = (TextView) item.findViewById(R.id.recommend_topic_post);
        TextView pv = (TextView) item.findViewById(R.id.recommend_topic_pv);

        // Every item writes the shared header, so the last added item's top_title is what shows.
        titleText.setText(recom.top_title);

        int itemHeight = (int) (itemWidth * 0.6666667f);

        ViewGroup.LayoutParams params = pic.getLayoutParams();
        params.width = (int) itemWidth;
        params.height = itemHeight;
        pic.setLayoutParams(params);

        // pic shows a GIF only when the URL is recognized as one.
        if (ImageGridUtils.isGifUrl(recom.pic)) {
            pic.setShowGif(true);
        } else {
            pic.setShowGif(false);
        }

        ImageLoader.displayImage(getContext(), new DisplayOptions.ImageRequestBuilder()
                .url(recom.pic)
                .into(pic)
                .placeholder(DefaultImages.defaultBackground)
                .build());

        title.setText(recom.title);

        // posts and pv are parsed with 0 as the fallback, and a zero, negative or unparseable
        // count hides its label.
        int parseInt = 0;
        if (recom.posts != null) {
            parseInt = ParseUtils.parseIntOrDefault(recom.posts, 0);
        }
        post.setText(String.format(Locale.getDefault(), "评论:%s", NumberFormatUtils.format(parseInt)));
        post.setVisibility(parseInt > 0 ? VISIBLE : View.GONE);

        parseInt = 0;
        if (recom.pv != null) {
            parseInt = ParseUtils.parseIntOrDefault(recom.pv, 0);
        }
        pv.setText(String.format(Locale.getDefault(), "热度:%s", NumberFormatUtils.format(parseInt)));
        pv.setVisibility(parseInt > 0 ? VISIBLE : GONE);

        item.setOnClickListener(v -> onItemClick(recom, v));

        addView(item);
    }

    private void onItemClick(RecommendInfo recom, View v) {
        // Opens recom.link through the app courier with an empty third argument; a missing client
        // makes the tap do nothing.
        if (courierClient != null) {
            courierClient.openUrl(getContext(), recom.link, "");
        }
    }

    /**
     * 确保在第一个位置
     */
    private void ensureTitleOnTop() {
        // If the parent is already this view, the title stays where it is. Any other parent must
        // release it first, since a view can have only one parent.
        if (titleText.getParent() == null) {
            addView(titleText, 0);
        } else if (titleText.getParent() != this) {
            ((ViewGroup) titleText.getParent()).removeView(titleText);
            addView(titleText, 0);
        }
    }


    /**
     * 添加广告视图
     */
    public void addAdView(AdInfoView adInfoView, boolean showRecommend) {
        // With showRecommend false the ad is not added at all.
        if (!showRecommend) return;
        // Detached from a previous container so it can be re-added here.
        if (adInfoView.getParent() != null) {
            ((ViewGroup) adInfoView.getParent()).removeView(adInfoView);
        }
        // The presence of a post label shows whether any item row exists; without one the title is
        // hidden and no divider is drawn.
        if (findViewById(R.id.recommend_topic_post) == null) titleText.setVisibility(GONE);
        else {
            titleText.setVisibility(VISIBLE);
            addDivider();
        }
        int itemHeight = (int) (itemWidth * 0.6666667f);
        adInfoView.setImageSize((int) itemWidth, itemHeight);
        int padding = DensityUtils.dp2px(10.0f);
        adInfoView.setPadding(padding, padding, padding, padding);
        addView(adInfoView);
    }

    /**
     * 添加分割线
     */
    private void addDivider() {

        // findViewById returns the first matching picture, and its width plus left margin, plus
        // 10dp, aligns the divider with the text column. Its layout params are cast to
        // RelativeLayout params, so the picture must sit in a RelativeLayout. With no picture
        // found the divider starts 10dp in.
        View pictureView = findViewById(R.id.recommend_topic_img);
        int leftMargin = DensityUtils.dp2px(10.0f);
        if (pictureView != null) {
            RelativeLayout.LayoutParams lpImg = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
            if (lpImg != null) {
                leftMargin += (lpImg.width + lpImg.leftMargin);
            } else {
                leftMargin += (pictureView.getWidth() + pictureView.getLeft());
            }
        }

        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#dddddd"));
        // One pixel high and full width, with a 10dp margin on the right.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(leftMargin, 0, DensityUtils.dp2px(10.0f), 0);
        view.setLayoutParams(params);
        addView(view);
    }
}
