/*
 * Shows the picture categories of a car series as a list. Each row gives the category name, a
 * count, and a grid of up to six square thumbnails. updateData replaces the categories and the ids
 * and names that every click passes on. onBindViewHolder sizes the cells from the screen width and
 * fills them through bindCategoryImages, which connects each filled thumbnail to the photo viewer
 * through setPhotoClick. The first cell is then rebound to open the category's detail page.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.PicGroupResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.CarPictureDetailActivity;
import cn.branonex.baojia.ui.CarShowPhotoActivity;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型主页图片分类适配器
 */
public class CarIntroductionPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the adapter's own copy of the groups. updateData refills it instead of keeping the
     * caller's list.
     */
    private List<PicGroupResponse.PicGroup> categories = new ArrayList<>();
    private Context context;
    private String brandId;
    private String brandName;
    private String seriesId;
    private String seriesName;
    private String carTypeId;
    private String pageFrom;
    private String referer;

    public CarIntroductionPicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.bj_carinfo_introduce_pic_list_item, container, false);
        PicHolder holder = new PicHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PicHolder) {
            final PicHolder picHolder = (PicHolder) holder;
            if (getItemCount() == 0) {
                return;
            }
            final PicGroupResponse.PicGroup group = categories.get(position);
            picHolder.categoryName.setText(group.getName());
            picHolder.categoryCount.setText(String.format("%s张 >", group.getCount()));

            // Three square cells share the screen width minus 6dp. Example: a 1080px screen at
            // density 3 gives (1080 - 18) / 3 = 354px per side. Every cell and the category block
            // are set to that size.
            int width = DeviceUtils.getScreenWidth(context);
            final int itemSize = (width - DimensionUtils.dpToPixels(6.f)) / 3;
            setViewSize(picHolder.categoryLayout, itemSize, itemSize);
            setViewSize(picHolder.pic1, itemSize, itemSize);
            setViewSize(picHolder.pic2, itemSize, itemSize);
            setViewSize(picHolder.pic3, itemSize, itemSize);
            setViewSize(picHolder.pic4, itemSize, itemSize);
            setViewSize(picHolder.pic5, itemSize, itemSize);
            setViewSize(picHolder.pic6, itemSize, itemSize);

            setViewSize(picHolder.img1Layout, itemSize, itemSize);
            setViewSize(picHolder.img2Layout, itemSize, itemSize);
            setViewSize(picHolder.img3Layout, itemSize, itemSize);
            setViewSize(picHolder.img4Layout, itemSize, itemSize);
            setViewSize(picHolder.img5Layout, itemSize, itemSize);
            setViewSize(picHolder.img6Layout, itemSize, itemSize);

            // Must run before the listener below. Otherwise the first cell's category-detail click
            // would be replaced by the photo click set in bindCategoryImages.
            bindCategoryImages(group, picHolder);

            // Replaces whatever bindCategoryImages set on the first cell. Tapping it opens the
            // category detail page and logs the group name, even when that slot has no picture.
            picHolder.img1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarPictureDetailActivity.start(context, brandId, brandName, seriesId, seriesName,
                            group.getId(), group.getName(), carTypeId, group.getCount(), pageFrom, referer);
                    EventTracker.logEventWithParam(context, "604_photo", group.getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void setViewSize(View view, int width, int height) {
        // Changes the existing layout params in place and sets them back so the new size is
        // applied; the view must already have params from its layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Every later click passes on the ids, names, pageFrom and referer stored here, so the ones
     * from the latest call apply to all rows.
     */
    public void updateData(List<PicGroupResponse.PicGroup> categories, String brandId,
                           String brandName, String seriesId, String seriesName,
                           String carTypeId, String pageFrom, String referer) {
        this.categories.clear();
        this.categories.addAll(categories);
        this.brandId = brandId;
        this.brandName = brandName;
        this.seriesId = seriesId;
        this.seriesName = TextUtils.isEmpty(seriesId) ? seriesName : seriesId;
        this.carTypeId = carTypeId;
        this.pageFrom = pageFrom;
        this.referer = referer;
        notifyDataSetChanged();
    }

    private static class PicHolder extends RecyclerView.ViewHolder {

        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        ImageView pic4;
        ImageView pic5;
        ImageView pic6;
        TextView categoryName;
        TextView categoryCount;
        View img1Layout;
        View img2Layout;
        View img3Layout;
        View img4Layout;
        View img5Layout;
        View img6Layout;

        private View categoryLayout;

        PicHolder(View itemView) {
            super(itemView);
            pic1 = (ImageView) itemView.findViewById(R.id.bj_carinfo_piccate1);
            pic2 = (ImageView) itemView.findViewById(R.id.bj_carinfo_piccate2);
            pic3 = (ImageView) itemView.findViewById(R.id.bj_carinfo_piccate3);
            pic4 = (ImageView) itemView.findViewById(R.id.bj_carinfo_piccate4);
            pic5 = (ImageView) itemView.findViewById(R.id.bj_carinfo_piccate5);
            pic6 = (ImageView) itemView.findViewById(R.id.bj_carinfo_piccate6);

            categoryName = (TextView) itemView.findViewById(R.id.bj_carinfo_piccate_name);
            categoryCount = (TextView) itemView.findViewById(R.id.bj_carinfo_piccate_count);
            categoryLayout = itemView.findViewById(R.id.bj_carinfo_piccate_layout);
            img1Layout = itemView.findViewById(R.id.bj_carinfo_introduction_img1_layout);
            img2Layout = itemView.findViewById(R.id.bj_carinfo_introduction_img2_layout);
            img3Layout = itemView.findViewById(R.id.bj_carinfo_introduction_img3_layout);
            img4Layout = itemView.findViewById(R.id.bj_carinfo_introduction_img4_layout);
            img5Layout = itemView.findViewById(R.id.bj_carinfo_introduction_img5_layout);
            img6Layout = itemView.findViewById(R.id.bj_carinfo_introduction_img6_layout);
        }
    }

    /**
     * Opens the photo viewer on the whole category list at this cell's index. The group's count
     * and id are fixed when the listener is created, and the other ids are read from the adapter
     * when the click happens.
     */
    private void setPhotoClick(
            View view,
            final int position,
            final ArrayList<CarPicModel> picList,
            final String count,
            final String categoryID
    ) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarShowPhotoActivity.startActivityWithSeries(view.getContext(),
                        picList, position, seriesId, count, 1, carTypeId,
                        categoryID, brandId, seriesName, pageFrom, referer);
            }
        });
    }

    private void bindCategoryImages(PicGroupResponse.PicGroup group, PicHolder holder) {
        // A row always has six cells. Groups with fewer pictures leave the rest as placeholders,
        // and pictures past the sixth are not shown.
        final int COUNT = 6;
        final ColorDrawable placeHolder = new ColorDrawable(-1447447);
        List<CarPicModel> list = group.getList();
        int picSize = list.size();
        for (int i = 0; i < COUNT; i++) {
            String url = null;
            if (i < picSize) {
                url = list.get(i).getLowSizePic();
            }
            ImageView imageView = null;
            View imgView = null;
            // Maps slot index i to its image view and the cell layout that receives the click.
            if (i == 0) {
                imageView = holder.pic1;
                imgView = holder.img1Layout;
            } else if (i == 1) {
                imageView = holder.pic2;
                imgView = holder.img2Layout;
            } else if (i == 2) {
                imageView = holder.pic3;
                imgView = holder.img3Layout;
            } else if (i == 3) {
                imageView = holder.pic4;
                imgView = holder.img4Layout;
            } else if (i == 4) {
                imageView = holder.pic5;
                imgView = holder.img5Layout;
            } else if (i == 5) {
                imageView = holder.pic6;
                imgView = holder.img6Layout;
            }

            // A cell with a low-size picture URL loads it asynchronously over a colour placeholder
            // and opens the viewer at index i. A missing or empty URL shows the shared
            // placeholder.
            if (!TextUtils.isEmpty(url)) {
                ImageRequest request = new ImageRequest.Builder()
                        .url(url)
                        .into(imageView)
                        .placeholder(new ColorDrawable(-1447447))
                        .build();
                ImageLoader.display(context, request);
                setPhotoClick(imgView, i, (ArrayList<CarPicModel>) list, group.getCount(), group.getId());
            } else {
                imageView.setImageDrawable(placeHolder);
                // Clearing the listener stops a recycled row from keeping a click that opens a
                // previous group's photos.
                imgView.setOnClickListener(null);
            }
        }
    }
}
