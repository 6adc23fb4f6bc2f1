/*
 * A RelativeLayout that inflates a person-info row and fills it from a UserModel in one of three
 * modes: a full topic binding, a compact binding that shows the floor area restyled, and a reply
 * binding that also shows the sex icon, the landlord marker and the floor text. Each mode sets the
 * name and its VIP color, the moderator and sub-moderator badges, the certification image and the
 * honor labels, showing or hiding each badge it touches. Child views are looked up once in
 * initViews, so one instance can be rebound many times; honor tags are created lazily inside
 * honorLayout and kept between binds. Tapping the name navigates through CourierManager to the
 * personal page with the user's uid.
 */
package com.dratetia.support.clchelunhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clchelunhelper.misc.ImageUtils;
import com.dratetia.support.clchelunhelper.misc.ModelParser;
import com.dratetia.support.clchelunhelper.misc.StringUtils;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.model.UserModel;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

public class TopicUserView extends RelativeLayout {

    /**
     * Public so callers can reach child views directly; all are assigned once in initViews, and
     * findViewById leaves a field null if the inflated layout lacks that id.
     */
    public View rootView;
    public TextView nameView;
    public ImageView managerIcon;
    public ImageView bazhuIcon;
    public TextView levelView;
    public ImageView sexIcon;
    public TextView jialingView;
    public View floorLayout;
    public TextView landlordView;
    public TextView floorView;
    public ImageView subManagerIcon;
    public ImageView cheIcon;

    /**
     * Intrinsic pixel height of the ch_woman drawable, read once at construction and passed to
     * every ImageUtils.loadImage call made for cheIcon.
     */
    private int womanIconHeight;

    /**
     * Container for the honor tag TextViews; bindHonorLabels adds children on demand and
     * afterwards only hides or rebinds them, never removes them.
     */
    private LinearLayout honorLayout;


    public TopicUserView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // rootView is this TopicUserView itself.
        rootView = inflater.inflate(R.layout.ch_include_person_info_item, this);

        womanIconHeight = getResources().getDrawable(R.drawable.ch_woman).getIntrinsicHeight();

        nameView = (TextView) findViewById(R.id.uname);
        managerIcon = (ImageView) findViewById(R.id.manager_icon);
        bazhuIcon = (ImageView) findViewById(R.id.bazhu_icon);
        levelView = (TextView) findViewById(R.id.ulevel);
        sexIcon = (ImageView) findViewById(R.id.usex);
        cheIcon = (ImageView) findViewById(R.id.che_icon);
        jialingView = (TextView) findViewById(R.id.ujialing);
        honorLayout = (LinearLayout) findViewById(R.id.honor_layout);
        floorLayout = findViewById(R.id.lc_layout);
        landlordView = (TextView) findViewById(R.id.ulz);
        floorView = (TextView) findViewById(R.id.ulc);
        subManagerIcon = (ImageView) findViewById(R.id.sub_huiz_icon);
    }

    /**
     * Binds only when parsing yields a model; a null result leaves whatever the view showed
     * before.
     */
    public void bindUserFromJson(String jsonData) {
        final UserModel userModel = ModelParser.parseModel(jsonData);
        if (userModel != null)
            bindUser(userModel);
    }

    public void bindUser(final UserModel userModel) {
        if (userModel == null)
            return;

        nameView.setText(StringUtils.nullToEmpty(userModel.nick));
        if (TextUtils.equals("1", userModel.vip)) {
            setVipColor(true);
        } else {
            setVipColor(false);
        }

        // These five views are reset to GONE before the model is read; in this path only the badge
        // checks below and setLevelText can touch them again.
        sexIcon.setVisibility(View.GONE);
        levelView.setVisibility(View.GONE);
        jialingView.setVisibility(View.GONE);
        managerIcon.setVisibility(View.GONE);
        bazhuIcon.setVisibility(View.GONE);
        // levelView was just hidden, and this method never sets it visible itself, so whether the
        // level shows rests on ImageUtils.setLevelText.
        ImageUtils.setLevelText(levelView, userModel.level);
        bindHonorLabels(userModel);

        if (userModel.is_manager == 1) {
            bazhuIcon.setVisibility(VISIBLE);
            bazhuIcon.setImageResource(R.drawable.ch_forum_generic_bazhu_icon);
        } else {
            bazhuIcon.setVisibility(GONE);
        }

        if ("1".equals(userModel.admin_type)) {
            managerIcon.setVisibility(VISIBLE);
            managerIcon.setBackgroundResource(R.drawable.ch_forum_generic_manager_icon);
        } else {
            managerIcon.setVisibility(View.GONE);
        }

        if (userModel.is_son_manager == 1) {
            subManagerIcon.setVisibility(View.VISIBLE);
            subManagerIcon.setImageResource(R.drawable.ch_forum_generic_fubazhu_icon);
        } else {
            subManagerIcon.setVisibility(View.GONE);
        }

        floorLayout.setVisibility(GONE);

        // The certification flag is passed as the boolean auth == 1, so any other auth value
        // counts as false.
        ImageUtils.loadImage(cheIcon, userModel.auth == 1, userModel.small_logo, womanIconHeight, null);

        // The lambda captures this userModel, so a later bind replaces the listener and the tap
        // always opens the most recently bound user.
        nameView.setOnClickListener(v -> openUserProfile(userModel, v));
    }

    /**
     * This opens the "main:personal" route with the user's uid under the "userId" extra.
     * openCompactUserProfile and openReplyUserProfile do the same.
     */
    private void openUserProfile(UserModel itemData, View view) {
        Bundle extra = new Bundle();
        extra.putString(
                "userId", itemData.uid);

        CourierManager.getInstance()
                .navigate(
                        getContext(), new CourierRequest.CourierRequestBuilder()
                                .target("main:personal")
                                .extras(extra)
                                .build());
    }

    /**
     * Cases 1 and the default turn oid "1" into "沙发" and anything else into oid plus "楼"; cases 2
     * and 3 always use the suffix, so oid "1" there gives "1楼" and oid "12" gives "12楼" in every
     * case.
     */
    public static String getFloorText(ReplyToMeModel itemData, int pageType) {
        switch (pageType) {
            case 1: {
                if ("1".equals(itemData.oid)) {
                    return "沙发";
                }
                return itemData.oid + "楼";
            }
            case 2: {
                return itemData.oid + "楼";
            }
            case 3: {
                return itemData.oid + "楼";
            }
            default: {
                if ("1".equals(itemData.oid)) {
                    return "沙发";
                }
                return itemData.oid + "楼";
            }
        }
    }


    /**
     * Picks among three layouts by which of ask_daren and identity_auth are non-null; with
     * neither, the whole container is hidden and no child is touched.
     */
    private void bindHonorLabels(UserModel userModel) {
        if (null == userModel) {
            honorLayout.setVisibility(View.GONE);
            return;
        }
        if (null == userModel.ask_daren && null == userModel.identity_auth) {
            honorLayout.setVisibility(View.GONE);
            return;
        }
        honorLayout.setVisibility(View.VISIBLE);

        TextView authDarenView, identifyView;
        if (null != userModel.ask_daren && null != userModel.identity_auth) {
            // Tops the container up to two children; any children beyond the second are left as
            // they are.
            int childCount = honorLayout.getChildCount();
            if (childCount < 2) {
                for (int i = childCount; i < 2; i++) {
                    // The first tag is created without a left margin and every later one with it,
                    // so tags sit 3dp apart with no leading gap.
                    TextView tagView = createHonorTag(!(i == 0));
                    honorLayout.addView(tagView);
                }
            }
            authDarenView = (TextView) honorLayout.getChildAt(0);
            identifyView = (TextView) honorLayout.getChildAt(1);

            // Child 0 shows the identity_auth content with a blue fallback color and child 1 shows
            // the ask_daren name with a red fallback; bindTag marks both visible, which undoes any
            // hiding from an earlier single-label bind.
            bindTag(authDarenView, userModel.identity_auth.content, userModel.identity_auth.color, getResources().getColor(R.color.clcom_tv_rank_blue));
            bindTag(identifyView, userModel.ask_daren.name, userModel.ask_daren.color, getResources().getColor(R.color.clcom_tv_rank_red));
        } else if (null != userModel.ask_daren) {
            // Only ask_daren is present: every child after the first is hidden so one tag remains,
            // reusing child 0 when it exists.
            int childCount = honorLayout.getChildCount();
            if (childCount >= 2) {
                for (int i = 1; i < childCount; i++) {
                    honorLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            authDarenView = (TextView) honorLayout.getChildAt(0);
            // getChildAt returns null when the container is still empty, which is when the first
            // tag gets created.
            if (null == authDarenView) {
                authDarenView = createHonorTag(false);
                honorLayout.addView(authDarenView);
            }
            bindTag(authDarenView, userModel.ask_daren.name, userModel.ask_daren.color, getResources().getColor(R.color.clcom_tv_rank_red));
        } else {
            int childCount = honorLayout.getChildCount();
            if (childCount >= 2) {
                for (int i = 1; i < childCount; i++) {
                    honorLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            identifyView = (TextView) honorLayout.getChildAt(0);
            if (null == identifyView) {
                identifyView = createHonorTag(false);
                honorLayout.addView(identifyView);
            }
            bindTag(identifyView, userModel.identity_auth.content, userModel.identity_auth.color, getResources().getColor(R.color.clcom_tv_rank_blue));
        }
    }

    /**
     * Builds a wrap-content white-text tag with 4dp side padding, 1dp bottom padding and text
     * sized in pixels from clcom_g_text_size_small.
     */
    private TextView createHonorTag(boolean withMargin) {
        TextView tagView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (withMargin) {
            layoutParams.leftMargin = DensityUtils.dip2px(3.0F);
        }
        int padding = DensityUtils.dip2px(4.0F);
        tagView.setPadding(padding, 0, padding, DensityUtils.dip2px(1.0F));
        tagView.setLayoutParams(layoutParams);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.clcom_g_text_size_small));
        return tagView;
    }

    /**
     * Fills the tag with a rounded background: colorCode "FF6600" is prefixed to "#FF6600" and
     * parsed, while a null or empty code uses the fallback color directly.
     */
    private void bindTag(TextView authDarenView, String content, String colorCode, int colorId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dip2px(2.0F));
        if (!TextUtils.isEmpty(colorCode)) {
            if (!colorCode.startsWith("#")) {
                colorCode = "#" + colorCode;
            }
            try {
                drawable.setColor(Color.parseColor(colorCode));
            } catch (Throwable ignore) {
                drawable.setColor(colorId);
            }
        } else {
            drawable.setColor(colorId);
        }
        // Setting VISIBLE here re-shows a tag hidden by an earlier bind that needed fewer labels.
        authDarenView.setVisibility(View.VISIBLE);
        authDarenView.setText(content);
        authDarenView.setBackgroundDrawable(drawable);
    }

    /**
     * Returns without effect if nameView is null; VIP names use the red rank color and others a
     * fixed blue-grey.
     */
    public void setVipColor(boolean isVip) {
        if (nameView == null) {
            return;
        }

        if (isVip) {
            nameView.setTextColor(getResources().getColor(R.color.clcom_tv_rank_red));
        } else {
            nameView.setTextColor(Color.parseColor("#748BA1"));
        }
    }


    public void bindCompactUserFromJson(String jsonData) {
        final UserModel userModel = ModelParser.parseModel(jsonData);
        if (userModel != null)
            bindCompactUser(userModel);
    }


    /**
     * Unlike bindUser, this leaves levelView and jialingView visibility unchanged and shows the
     * floor area with the landlord marker hidden.
     */
    private void bindCompactUser(final UserModel userModel) {
        if (userModel == null)
            return;

        nameView.setText(StringUtils.nullToEmpty(userModel.nick));
        if (TextUtils.equals("1", userModel.vip)) {
            setVipColor(true);
        } else {
            setVipColor(false);
        }
        nameView.setOnClickListener(v -> openCompactUserProfile(userModel, v));

        sexIcon.setVisibility(View.GONE);
        ImageUtils.setLevelText(levelView, userModel.level);


        managerIcon.setVisibility(View.GONE);
        bazhuIcon.setVisibility(View.GONE);

        if (userModel.is_manager == 1) {
            bazhuIcon.setVisibility(VISIBLE);
            bazhuIcon.setImageResource(R.drawable.ch_forum_generic_bazhu_icon);
        } else {
            bazhuIcon.setVisibility(GONE);
        }


        if ("1".equals(userModel.admin_type)) {
            managerIcon.setVisibility(VISIBLE);
            managerIcon.setBackgroundResource(R.drawable.ch_forum_generic_manager_icon);
        } else {
            managerIcon.setVisibility(View.GONE);
        }

        if (userModel.is_son_manager == 1) {
            subManagerIcon.setVisibility(View.VISIBLE);
            subManagerIcon.setImageResource(R.drawable.ch_forum_generic_fubazhu_icon);
        } else {
            subManagerIcon.setVisibility(View.GONE);
        }


        ImageUtils.loadImage(cheIcon, userModel.auth == 1, userModel.small_logo, womanIconHeight, null);


        bindHonorLabels(userModel);
        floorLayout.setVisibility(View.VISIBLE);
        landlordView.setVisibility(GONE);
        // A color of 0 is fully transparent, which clears any background color floorView had.
        floorView.setBackgroundColor(0);

        // One dp in pixels is the unit here, so the padding is 10dp on the left, 4dp on top and
        // bottom, and 0 on the right.
        int padding = DensityUtils.dip2px(1.0F);
        floorView.setPadding(padding * 10, padding * 4, 0, padding * 4);

        floorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }


    private void openCompactUserProfile(UserModel itemData, View view) {
        Bundle extra = new Bundle();
        extra.putString("userId", itemData.uid);

        CourierManager.getInstance()
                .navigate(
                        getContext(), new CourierRequest.CourierRequestBuilder()
                                .target("main:personal")
                                .extras(extra)
                                .build());
    }

    public void bindReply(ReplyToMeModel itemData, String landlordJsonData, String landlordUid, int pageType) {
        UserModel userModel = ModelParser.parseModel(landlordJsonData);
        // landlordUid is compared against the user's uid to decide whether "楼主" is shown. It is
        // not used as the displayed floor text.
        bindReplyUser(itemData, userModel, landlordUid, pageType);
    }

    /**
     * Does nothing if either argument is null, so a failed landlordJsonData parse leaves the
     * previous binding in place.
     */
    private void bindReplyUser(ReplyToMeModel itemData, final UserModel userModel, String landlordUid, int pageType) {
        if (itemData == null || userModel == null) {
            return;
        }
        nameView.setText(StringUtils.nullToEmpty(userModel.nick));
        if (TextUtils.equals("1", userModel.vip)) {
            setVipColor(true);
        } else {
            setVipColor(false);
        }
        ImageUtils.setLevelText(levelView, userModel.level);

        nameView.setOnClickListener(v -> openReplyUserProfile(userModel, v));

        jialingView.setVisibility(View.GONE);

        if (userModel.is_manager == 1) {
            bazhuIcon.setVisibility(VISIBLE);
            bazhuIcon.setImageResource(R.drawable.ch_forum_generic_bazhu_icon);
        } else {
            bazhuIcon.setVisibility(GONE);
        }

        // Only sex "0" shows the ch_woman icon; any other value, null included, hides it.
        if ("0".equals(userModel.sex)) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.ch_woman);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        ImageUtils.loadImage(cheIcon, userModel.auth == 1, userModel.small_logo, womanIconHeight, null);

        bindHonorLabels(userModel);

        if ("1".equals(userModel.admin_type)) {
            managerIcon.setVisibility(VISIBLE);
            managerIcon.setBackgroundResource(R.drawable.ch_forum_generic_manager_icon);
        } else {
            managerIcon.setVisibility(View.GONE);
        }

        if (userModel.is_son_manager == 1) {
            subManagerIcon.setVisibility(View.VISIBLE);
            subManagerIcon.setImageResource(R.drawable.ch_forum_generic_fubazhu_icon);
        } else {
            subManagerIcon.setVisibility(View.GONE);
        }

        floorLayout.setVisibility(View.VISIBLE);
        // 111 hides the floor info entirely
        if (pageType == 111) {
            floorLayout.setVisibility(GONE);
        } else {

            // A null landlordUid always hides the marker; otherwise it shows only when the bound
            // user's uid equals it exactly.
            if (landlordUid == null) {
                landlordView.setVisibility(GONE);
            } else {
                if (userModel.uid.equals(landlordUid)) {
                    landlordView.setVisibility(VISIBLE);
                    landlordView.setText("楼主");
                } else {
                    landlordView.setVisibility(GONE);
                }
            }

            // The floor text comes from itemData and pageType, not from the user model, via
            // getFloorText.
            String floorText = getFloorText(itemData, pageType);
            floorView.setVisibility(View.VISIBLE);
            floorView.setText(floorText);

        }
    }


    private void openReplyUserProfile(UserModel itemData, View view) {
        Bundle extra = new Bundle();
        extra.putString("userId", itemData.uid);
        CourierManager.getInstance()
                .navigate(
                        getContext(), new CourierRequest.CourierRequestBuilder()
                                .target("main:personal")
                                .extras(extra)
                                .build());
    }
}
