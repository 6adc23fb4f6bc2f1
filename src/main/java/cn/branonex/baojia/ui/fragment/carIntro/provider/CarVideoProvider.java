/*
 * Supplies video rows for the car introduction list: each row shows the video title, a formatted
 * duration and a cover image loaded through ImageLoader. Tapping the cover passes the bound
 * VideoInfoModel to the callback given to the constructor, so the provider itself starts no
 * playback.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.VideoInfoModel;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.util.time.TimeUtils;

/**
 * 车型介绍-视频条目
 */
public final class CarVideoProvider extends ItemViewProvider< VideoInfoModel, CarVideoProvider.ViewHolder> {

    /**
     * 视频点击
     */
    private final Function1<VideoInfoModel, Unit> clickListener;

    /**
     * The unchecked cast is harmless because the callback is only invoked with the bound
     * VideoInfoModel.
     */
    @SuppressWarnings("unchecked")
    public CarVideoProvider(Function1<? super VideoInfoModel, Unit> videoClick) {
        clickListener = (Function1<VideoInfoModel, Unit>) videoClick ;
    }


    /**
     * 填充并初始化数据
     *
     * @param inflater 布局
     * @param parent   父控件
     * @return 生成的ViewHolder
     */
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_video, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     *
     * @param infoHolder 已初始化的ViewHolder
     * @param model      视频数据实体
     */
    @Override
    protected void onBindViewHolder(ViewHolder infoHolder, VideoInfoModel model) {
        infoHolder.getTitleView().setText(model.getTitle());
        // The duration is multiplied by 1000 before formatting, so a value of 90 becomes 90000;
        // the long literal makes the product a long, so large values do not overflow int.
        infoHolder.getTimeView().setText(TimeUtils.formatDuration(model.getVideo_duration() * 1000L));
        // Builds an image request for the cover URL that loads into this row's cover view.
        ImageLoader.display(infoHolder.getCoverView().getContext(), new DisplayOptions.ImageRequestBuilder().url(model.getVideo_cover()).into(infoHolder.getCoverView()).build());
        // The listener is replaced on every bind, so a click always reports the model bound most
        // recently.
        infoHolder.getCoverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickListener.invoke(model);
            }
        });
    }

    /**
     * ViewHolder缓存控件样式
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView timeView;

        /**
         * Child views are looked up once here and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            View coverView = itemView.findViewById(R.id.iv_img);
            this.coverView = (ImageView) coverView;
            View titleView = itemView.findViewById(R.id.title_view);
            this.titleView = (TextView) titleView;
            View timeView = itemView.findViewById(R.id.time_view);
            this.timeView = (TextView) timeView;
        }

        public final ImageView getCoverView() {
            return coverView;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getTimeView() {
            return timeView;
        }
    }
}
