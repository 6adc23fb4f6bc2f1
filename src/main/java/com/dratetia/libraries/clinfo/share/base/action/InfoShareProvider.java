/*
 * Turns a Topic into share content for each share type, using a link built from the topic's
 * info_tid and the install channel. The image is the first topic image, or a default icon when
 * there is none. It also offers a favorite entry: addFavorite builds its grid item from the
 * topic's favorited flag, and createAction fills the favorite fields for it. The link template is
 * exposed statically and through Companion so that other providers can format their own links with
 * it.
 */
package com.dratetia.libraries.clinfo.share.base.action;

import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.api.AppUrlBase;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.libraries.clinfo.share.core.ShareProvider;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;
import com.dratetia.libraries.clinfo.share.base.model.ShareItem;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.util.common.image.ImgSizeUtil;

public final class InfoShareProvider extends ShareProvider {
    /**
     * A single static instance that lets callers reach getInfoUrl through an instance;
     * CustomUrlShareProvider calls it this way.
     */
    public static final Companion Companion = new Companion();
    /**
     * The first %s is info_tid and the second is app, both appended after AppUrlBase.HOST.
     */
    private static final String infoUrl = AppUrlBase.HOST + "web/information?info_tid=%s&app=%s";
    private final Topic clInfoModel;

    public InfoShareProvider(Topic mClInfoModel) {
        this.clInfoModel = mClInfoModel;
    }

    public static final String getInfoUrl() {
        return infoUrl;
    }

    @Override
    protected ShareContent createAction(ShareType viewType) {
        // info_tid 42 and channel c fill the two slots in that order, giving info_tid=42&app=c
        // after the host path.
        String shareUrl = String.format(infoUrl, clInfoModel.info_tid, ChannelHelper.getChannel(AppContext.application));
        String shareImage = "http://picture.vendor.example/app/icon/Icon-60@2x.png";
        // Both a null list and an empty list keep the default icon. Otherwise the first image is
        // passed through ImgSizeUtil.appendImgUrl with 5.
        if (clInfoModel.imgs != null && clInfoModel.imgs.size() != 0) {
            shareImage = ImgSizeUtil.appendImgUrl(5, clInfoModel.imgs.get(0));
        }

        ShareContent clShareContent = new ShareContent();
        switch (viewType) {
            case TYPE_WEIXIN:
            case TYPE_QQ: {
                clShareContent.setImageUrl(shareImage);
                clShareContent.setTitle(clInfoModel.title);
                clShareContent.setContent("[如题]");
                clShareContent.setUrl(shareUrl);
                break;
            }
            case TYPE_WEIXIN_CIRCLE: {
                clShareContent.setImageUrl(shareImage);
                clShareContent.setTitle(clInfoModel.title);
                clShareContent.setContent("[如题]");
                clShareContent.setUrl(shareUrl);
                break;
            }
            case TYPE_SINA: {
                clShareContent.setImageUrl(shareImage);
                // Built by concatenation, so with title "T" and share url "U" the text is "T U".
                clShareContent.setContent(clInfoModel.title + " " + shareUrl);
                break;
            }
            case TYPE_SMS: {
                clShareContent.setContent(clInfoModel.title + " " + shareUrl);
                break;
            }
            case TYPE_COPY_LINK: {
                clShareContent.setUrl(shareUrl + "#" + clInfoModel.title);
                break;
            }
            case TYPE_FAVORITE: {
                // This case reads topic directly, so it requires a non-null topic. favorited is
                // true only when is_favorited is exactly 1.
                clShareContent.favorited = clInfoModel.topic.is_favorited == 1;
                clShareContent.kind = 1;
                clShareContent.tid = clInfoModel.topic.tid;
                break;
            }
        }
        return clShareContent;
    }

    @Override
    protected ShareType[] getShareTypes() {
        return new ShareType[]{
                ShareType.TYPE_WEIXIN,
                ShareType.TYPE_WEIXIN_CIRCLE,
                ShareType.TYPE_SINA,
                ShareType.TYPE_QQ,
                ShareType.TYPE_SMS,
                ShareType.TYPE_COPY_LINK,
                ShareType.TYPE_FAVORITE
        };
    }

    @Override
    protected void addFavorite() {

        ShareItem shareItem = new ShareItem();
        if (clInfoModel.topic != null) {
            if (clInfoModel.topic.is_favorited == 1) {
                shareItem.setIconRes(R.drawable.clcom_selector_favorite_checked_icon_bg);
                shareItem.setLabel("取消收藏");
            } else {
                shareItem.setIconRes(R.drawable.clcom_selector_favorite_normal_icon_bg);
                shareItem.setLabel("收藏");
            }
            shareItem.setType(ShareType.TYPE_FAVORITE);
            items.add(shareItem);
        }
    }

    /**
     * The private constructor leaves the static Companion field as the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getInfoUrl() {
            return InfoShareProvider.getInfoUrl();
        }
    }
}
