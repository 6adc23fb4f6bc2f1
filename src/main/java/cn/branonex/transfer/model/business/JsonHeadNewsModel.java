/*
 * Holds one page of a headline news feed and passes it between Android components as a Parcelable.
 * The outer model carries paging values and a list of HeadNews items; each item carries its text,
 * links, tracking URL lists and a list of ImgModel images. Each class writes its fields in a fixed
 * order in writeToParcel and reads them back in the same order in its Parcel constructor,
 * rebuilding nested lists through the inner classes' CREATOR objects. HeadNews also works out its
 * display kind (big image, several images, video, ad) from raw string fields, and keeps a bit set
 * recording whether exposure and click tracking have happened.
 */
package cn.branonex.transfer.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 头条新闻数据模型
 */
public class JsonHeadNewsModel implements Parcelable {

    public boolean has_more;
    public String min_behot_time;
    public String max_behot_time;
    public List<HeadNews> data;
    public int show_num;
    public String title;
    public String more;
    public String more_link;

    /**
     * Defaults to true and is not written to the parcel, so a model rebuilt from a parcel always
     * has it true again.
     */
    public boolean needRefresh = true;

    /**
     * One feed entry; only the fields up to show_type go into the parcel, so main, na_status,
     * show_time and click_time are false or zero in a copy read back from a parcel.
     */
    public static class HeadNews implements Parcelable {

        public String group_id; //新闻id
        public String has_video; //是否有视频
        public String tag; //类型
        public String title; //标题
        public String source; //来源
        public long publish_time; //发布时间
        public String share_url; //分享地址
        public String article_url; //资讯地址
        public String label; //标签
        public String comment_count; //评论数
        public String ad_id; //广告id
        public List<String> click_url; //点击标志
        public List<String> show_url; //曝光标记

        //三个关于图片展示的标志
        public List<ImgModel> img; //图片
        /**
         * Package-private, so outside this package it is seen only through isBigImg.
         */
        String show_type; //是否以大图的形式展示 1--表示是，否则则以多张小图的形式展示

        public boolean main;

        /**
         * 是否是大图
         *
         * @return
         */
        public boolean isBigImg() {
            // Needs show_type exactly "1" and exactly one image; show_type "1" with two images
            // gives false here while isMultiImg gives true, and a null show_type never equals "1".
            return TextUtils.equals(show_type, "1") && img != null && img.size() == 1;
        }

        /**
         * 是否是广告
         *
         * @return
         */
        public boolean isAd() {
            // Counts as an ad only when tag is exactly "ad" and ad_id is neither null nor empty,
            // so tag "ad" with ad_id "" is not an ad.
            return TextUtils.equals(tag, "ad") && !TextUtils.isEmpty(ad_id);
        }

        /**
         * 是否是多张图
         *
         * @return
         */
        public boolean isMultiImg() {
            // Ignores show_type: any list of two or more images counts, while one image or a null
            // list gives false.
            return img != null && img.size() >= 2;
        }

        /**
         * 是否有视频
         *
         * @return
         */
        public boolean isVideo() {
            // True only when has_video is exactly "1"; null, empty or any other value such as "0"
            // gives false.
            return !TextUtils.isEmpty(has_video) && TextUtils.equals(has_video, "1");
        }

        /**
         * 展示埋点和点击埋点的状态位
         */
        int na_status;
        static final int ENABLE_SHOW = 0x1;
        static final int ENABLE_CLICK = 0x2;

        public boolean hadShow() {
            // Masks out just the show bit, so the click bit has no effect: status 2 gives false
            // and status 3 gives true.
            return (na_status & ENABLE_SHOW) == ENABLE_SHOW;
        }

        public long show_time; //第一次show时间

        public void setNa_status(int na_status) {
            // ORs the argument in, so bits are never cleared: from 0, passing ENABLE_SHOW gives 1,
            // then ENABLE_CLICK gives 3, and passing 0 changes nothing.
            this.na_status |= na_status;
        }

        public long click_time; //点击时间

        public boolean hadClick() {
            // Tests only the click bit, so status 1 gives false and status 2 or 3 gives true.
            return (na_status & ENABLE_CLICK) == ENABLE_CLICK;
        }

        public HeadNews() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the Parcel constructor field for field; adding or moving
         * a write without the matching read shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.group_id);
            dest.writeString(this.has_video);
            dest.writeString(this.tag);
            dest.writeString(this.title);
            dest.writeString(this.source);
            dest.writeLong(this.publish_time);
            dest.writeString(this.share_url);
            dest.writeString(this.article_url);
            dest.writeString(this.label);
            dest.writeString(this.comment_count);
            dest.writeString(this.ad_id);
            dest.writeStringList(this.click_url);
            dest.writeStringList(this.show_url);
            dest.writeTypedList(this.img);
            dest.writeString(this.show_type);
        }

        /**
         * Reads in exactly the writeToParcel order; the image list is rebuilt through
         * ImgModel.CREATOR.
         */
        protected HeadNews(Parcel in) {
            this.group_id = in.readString();
            this.has_video = in.readString();
            this.tag = in.readString();
            this.title = in.readString();
            this.source = in.readString();
            this.publish_time = in.readLong();
            this.share_url = in.readString();
            this.article_url = in.readString();
            this.label = in.readString();
            this.comment_count = in.readString();
            this.ad_id = in.readString();
            this.click_url = in.createStringArrayList();
            this.show_url = in.createStringArrayList();
            this.img = in.createTypedArrayList(ImgModel.CREATOR);
            this.show_type = in.readString();
        }

        public static final Creator<HeadNews> CREATOR = new Creator<HeadNews>() {
            public HeadNews createFromParcel(Parcel source) {
                return new HeadNews(source);
            }

            public HeadNews[] newArray(int size) {
                return new HeadNews[size];
            }
        };
    }

    /**
     * One image with its pixel size and address.
     */
    public static class ImgModel implements Parcelable {

        public int width; //宽
        public int height; //高
        public String url; // 图片地址

        public boolean isEmpty() {
            // True when either side is zero, for example width 300 with height 0; a negative size
            // does not count as empty.
            return width == 0 || height == 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // url goes first, ahead of width and height, and the constructor below reads in that
            // same order.
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public ImgModel() {
        }

        protected ImgModel(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Creator<ImgModel> CREATOR = new Creator<ImgModel>() {
            public ImgModel createFromParcel(Parcel source) {
                return new ImgModel(source);
            }

            public ImgModel[] newArray(int size) {
                return new ImgModel[size];
            }
        };
    }

    public JsonHeadNewsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // has_more travels as a byte, 1 or 0, and is read back with any nonzero byte meaning true.
        dest.writeByte(this.has_more ? (byte) 1 : (byte) 0);
        dest.writeString(this.min_behot_time);
        dest.writeString(this.max_behot_time);
        dest.writeTypedList(this.data);
        dest.writeInt(this.show_num);
        dest.writeString(this.title);
        dest.writeString(this.more);
        dest.writeString(this.more_link);
    }

    /**
     * Reads in exactly the writeToParcel order; data items are rebuilt through HeadNews.CREATOR.
     */
    protected JsonHeadNewsModel(Parcel in) {
        this.has_more = in.readByte() != 0;
        this.min_behot_time = in.readString();
        this.max_behot_time = in.readString();
        this.data = in.createTypedArrayList(HeadNews.CREATOR);
        this.show_num = in.readInt();
        this.title = in.readString();
        this.more = in.readString();
        this.more_link = in.readString();
    }

    public static final Creator<JsonHeadNewsModel> CREATOR = new Creator<JsonHeadNewsModel>() {
        public JsonHeadNewsModel createFromParcel(Parcel source) {
            return new JsonHeadNewsModel(source);
        }

        public JsonHeadNewsModel[] newArray(int size) {
            return new JsonHeadNewsModel[size];
        }
    };
}
