/*
 * Shows a list of share orders in a RecyclerView: an ad banner row at position 0, then one row per
 * order, then an optional footer row. getItemCount and getItemViewType define this layout,
 * onCreateViewHolder builds a holder for each view type, and onBindViewHolder fills it. Item rows
 * read from the orders list (always at position - 1) and look up the author in userMap by the
 * order's uid. Tapping the admire counter checks login, plays an animation that flips the order's
 * local admire state when it ends, and at once sends admire or cancelAdmire through
 * ShareOrderService2.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AdmireResponse;
import com.dratetia.libraries.clwelfare.data.ShareOrder;
import com.dratetia.libraries.clwelfare.data.ShareOrderUser;
import com.dratetia.libraries.clwelfare.service.ShareOrderService2;
import com.dratetia.libraries.clwelfare.ui.adapter.holder.BannerShareOrderHolder;
import com.dratetia.libraries.clwelfare.utils.CourierInfo;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.IntPair;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.image.ThumbnailUrl;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.clad.view.AdBannerView;
import com.dratetia.support.clad.view.AdBaseGroup;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;
import java.util.Map;

public class ShareOrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The orders list and userMap are held by reference, not copied; each bind and click reads
     * their current contents.
     */
    private Context context;
    private List<ShareOrder> orders;
    private Map<String, ShareOrderUser> userMap;
    /**
     * The single footer view used for the footer row; when it is null, no footer row is counted or
     * typed.
     */
    private FooterView footerView;
    /**
     * Created lazily on the first footer request and reused after that, so the one footerView is
     * only ever wrapped by one holder.
     */
    private FootViewHolder footHolder;
    /**
     * Set on each banner bind so callers can reach the live banner through getAdBannerView; it
     * stays null until the banner row has been bound.
     */
    private AdBannerView adBannerView;
    /**
     * Only takes effect on the next count, so callers change it with setShowFooter and then
     * refresh the adapter.
     */
    private boolean showFooter = false;
    private ShareOrderService2 shareOrderService = ApiFactory.create(ShareOrderService2.class);

    public ShareOrderDetailAdapter(Context context, List<ShareOrder> orders, Map<String, ShareOrderUser> userMap, FooterView footerView) {
        this.context = context;
        this.orders = orders;
        this.userMap = userMap;
        this.footerView = footerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 1 is the banner and 2 is an order row; any other type, in practice 3, falls
        // through to the shared footer holder.
        if (viewType == 1) {
            return new BannerShareOrderHolder(LayoutInflater.from(context).inflate(
                    R.layout.clwelfare_row_banner_shareorder,
                    parent, false));
        }

        if (viewType == 2) {
            return new ShareOrderItemHolder(LayoutInflater.from(context).inflate(
                    R.layout.clwelfare_row_share_order_detail_item, parent, false));
        }

        if (footHolder == null) {
            footHolder = new FootViewHolder(footerView);
        }

        return footHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BannerShareOrderHolder) {
            final BannerShareOrderHolder bannerHolder = (BannerShareOrderHolder) holder;
            adBannerView = bannerHolder.adBanner;
            // The bottom view follows the ad's visibility, so the spacing under the banner is
            // hidden whenever no ad is shown.
            bannerHolder.adBanner.setAdStatuListener(new AdBaseGroup.AdStatusListener() {
                @Override
                public void onAdHidden() {
                    bannerHolder.bottomView.setVisibility(View.GONE);
                }

                @Override
                public void onAdShown() {
                    bannerHolder.bottomView.setVisibility(View.VISIBLE);
                }
            });
            bannerHolder.adBanner.setScale(1.0f / 6.4f);
            // The ad id defaults to one string resource; only when the app key equals
            // "DrivingTest" is the other resource used.
            String devName = context.getString(R.string.clwelfare_wz_share_order_detail_ad);
            String appKey = CourierInfo.getAppKey();
            if (TextUtils.equals(appKey, "DrivingTest")) {
                devName = context.getString(R.string.clwelfare_kjz_share_order_detail_ad);
            }
            bannerHolder.adBanner.setIds(devName);
        } else if (holder instanceof ShareOrderItemHolder) {
            final ShareOrderItemHolder itemHolder = (ShareOrderItemHolder) holder;
            // position 0 is the banner row
            itemHolder.tagView.setText(orders.get(position - 1).getShare_order_tag());
            itemHolder.titleView.setText(orders.get(position - 1).getTitle());
            itemHolder.contentView.setText(orders.get(position - 1).getSlogan());
            // The author's name and avatar come from userMap, keyed by the order's uid.
            itemHolder.nameView.setText(userMap.get(orders.get(position - 1).getUid()).getNick());

            // An is_admire value of 1 means the user has admired this order: that selects the
            // filled icon and green text, and any other value selects the plain icon and gray
            // text.
            if (orders.get(position - 1).getIs_admire() == 1) {
                itemHolder.admireView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clwelfare_icon_admire_selected,
                        0, 0, 0);
                itemHolder.admireView.setTextColor(context.getResources().getColor(R.color.clwelfare_forum_dan_green));
            } else {
                itemHolder.admireView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clwelfare_icon_admire,
                        0, 0, 0);
                itemHolder.admireView.setTextColor(context.getResources().getColor(R.color.clwelfare_front_gray));
            }

            itemHolder.admireView.setText(String.valueOf(orders.get(position - 1).getAdmires()));
            itemHolder.replyView.setText(String.valueOf(orders.get(position - 1).getPosts()));
            ImageLoadHelper.display(context, userMap.get(orders.get(position - 1).getUid()).getAvatar(), itemHolder.avatarView);

            // at most three pictures are shown
            int picSize = 0;
            // The count is capped: a null or empty image list gives 0, sizes 1 and 2 are kept, and
            // 3 or more give 3.
            if (orders.get(position - 1).getImg() != null
                    && orders.get(position - 1).getImg().size() > 0) {
                if (orders.get(position - 1).getImg().size() > 2) {
                    picSize = 3;
                } else {
                    picSize = orders.get(position - 1).getImg().size();
                }
            }

            int totalSize = (Integer) ChannelHelper.getScreenSize(context).first;
            // Recycled rows may still hold images from an earlier order, so the layout is cleared
            // before new images are added.
            itemHolder.picLayout.removeAllViews();
            for (int i = 0; i < picSize; i++) {
                ImageView img = new ImageView(context);
                // Square side in pixels: the screen width minus a 20dp margin and a 5dp gap
                // between images, divided by 3. For example, on a 1080px-wide screen with picSize
                // 3, if dip2px(30) returns 90, each side is (1080 - 90) / 3 = 330. The divisor
                // stays 3 even for one or two images.
                int width = (totalSize - DensityUtils.dip2px(20 + 5 * (picSize - 1))) / 3;
                // The thumbnail URL is requested at the same width and height as the view, so the
                // server's image matches the square it fills.
                String thumbUrl = ThumbnailUrl.build(new IntPair(width, width),
                        orders.get(position - 1).getImg().get(i).getUrl(), 0);
                ImageLoadHelper.display(context, thumbUrl, img, R.drawable.clwelfare_icon_default_goods);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width,
                        width);
                // Only images after the first get the 5dp left margin, which matches the gap
                // subtracted in the width formula.
                if (i != 0) {
                    params.leftMargin = DensityUtils.dip2px(5);
                }

                itemHolder.picLayout.addView(img, params);
            }

            itemHolder.admireView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The order is fetched at click time from the position captured when the row
                    // was bound.
                    final ShareOrder order = orders.get(position - 1);
                    AppCourierClient courierClient = CourierManager.getInstance()
                            .getClient(AppCourierClient.class);
                    // Without an app courier client, the click does nothing at all.
                    if (null == courierClient) {
                        return;
                    }

                    // An empty access token counts as logged out: a toast is shown, the login flow
                    // starts, and no animation or request happens.
                    if (TextUtils.isEmpty(courierClient.getACToken())) {
                        Toast.makeText(v.getContext(), "您还没有登录，请先登录后再进行操作！",
                                Toast.LENGTH_SHORT).show();
                        courierClient.doLogin(context, "精选_点赞", true);
                        return;
                    }

                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.clwelfare_forum_zan_scale_fade_anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The toggle only runs while the view still has its animation
                            // attached; once clearAnimation has run, a second end callback for the
                            // same animation changes nothing.
                            if (itemHolder.admireView.getAnimation() != null) {
                                if (order.getIs_admire() == 1) {
                                    order.setIs_admire(0);
                                    int admireNum = order.getAdmires() - 1;
                                    // The count is clamped so that unliking never shows a negative
                                    // number.
                                    admireNum = admireNum < 0 ? 0 : admireNum;
                                    order.setAdmires(admireNum);
                                    itemHolder.admireView.setText(String.valueOf(admireNum));
                                    itemHolder.admireView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clwelfare_icon_admire,
                                            0, 0, 0);
                                    itemHolder.admireView.setTextColor(context.getResources().getColor(R.color.clwelfare_gray_global));
                                } else {
                                    order.setIs_admire(1);
                                    int admireNum = order.getAdmires() + 1;
                                    order.setAdmires(admireNum);
                                    itemHolder.admireView.setText(String.valueOf(admireNum));
                                    itemHolder.admireView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clwelfare_icon_admire_selected,
                                            0, 0, 0);
                                    itemHolder.admireView.setTextColor(context.getResources().getColor(R.color.clwelfare_forum_dan_green));
                                }

                                // Detaching the animation here is what makes the getAnimation
                                // check above fail on any later callback.
                                v.clearAnimation();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(anim);

                    // the state is still the one before the toggle here
                    if (order.getIs_admire() == 1) {
                        cancelAdmire(order);
                    } else {
                        admire(order);
                    }
                }
            });
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String infoTid = orders.get(position - 1).getInfo_tid();
                    String tid = orders.get(position - 1).getTid();
                    String url = "";
                    // An empty infoTid or the value "0" means there is no info topic, so the link
                    // is built from tid; otherwise the info topic link is built from infoTid.
                    if (TextUtils.isEmpty(infoTid) || TextUtils.equals(infoTid, "0")) {
                        url = "autopaiwz://topic/open/" + tid;
                    } else {
                        url = "autopaiwz://info/topic/open/" + infoTid;
                    }

                    ExternalLinkOpener.openUrl(v.getContext(), url);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows, so even the banner is hidden until there is data.
        if (orders == null || orders.size() == 0) {
            return 0;
        }
        // Orders plus the banner row, plus one footer row when it is enabled and present. For
        // example, 5 orders with the footer shown give 7 rows: 0 is the banner, 1 to 5 are orders,
        // and 6 is the footer.
        int size = orders.size() + 1;
        if (showFooter && footerView != null) {
            ++size;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        // Only the last position can be the footer, and only under the same condition that added
        // it to the count; otherwise that position is an order row.
        if (position == getItemCount() - 1 && footerView != null && showFooter) {
            return 3;
        }

        return 2;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public AdBannerView getAdBannerView() {
        return adBannerView;
    }

    /**
     * Wraps the shared footerView; it binds nothing, since onBindViewHolder ignores this holder
     * type.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(FooterView itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the order row's child views; picLayout is refilled on every bind, and the other views
     * are only set.
     */
    public static class ShareOrderItemHolder extends RecyclerView.ViewHolder {

        public TextView tagView;
        public RoundedImageView avatarView;
        public TextView nameView;
        public TextView titleView;
        public TextView contentView;
        public TextView admireView;
        public TextView replyView;
        public LinearLayout picLayout;

        public ShareOrderItemHolder(View itemView) {
            super(itemView);
            picLayout = (LinearLayout) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_pic_layout);
            tagView = (TextView) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_tag);
            titleView = (TextView) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_title);
            contentView = (TextView) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_content);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_user_name);
            admireView = (TextView) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_admire_num);
            replyView = (TextView) itemView.findViewById(R.id.clwelfare_shareorder_detail_list_item_reply_num);
        }
    }

    /**
     * Sends the unadmire request for the order's tid. The callbacks only show a toast, for an
     * empty body, a code other than 1 or a network failure, and never change the order or the row.
     */
    public void cancelAdmire(ShareOrder order) {
        if (order == null) {
            return;
        }
        // enqueue runs the call in the background, and Retrofit delivers the callbacks on the
        // Android main thread, which lets them show toasts.
        shareOrderService.cancelAdmire(order.getTid()).enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                } else if (response.body().getCode() != 1) {
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the admire request for the order's tid, reporting errors in the same way as
     * cancelAdmire: a toast for an empty body, a code other than 1 or a failure, and no change to
     * local state.
     */
    public void admire(ShareOrder order) {
        if (order == null) {
            return;
        }

        shareOrderService.admire(order.getTid()).enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                } else if (response.body().getCode() != 1) {
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
