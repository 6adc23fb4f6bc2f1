/*
 * Shows search results as RecyclerView rows built from a BrandListResponse: picture, name,
 * highlighted guide price, a reduction tip, colored tag pills and up to two link entrances.
 * setSearchResult swaps in the whole response and refreshes. getItemCount and onBindViewHolder
 * both treat a null response, null data or empty data as no rows. Tapping a row logs an event and
 * opens the car info screen for that series. Tapping an entrance logs its title and routes to its
 * link, with extra script text passed in a Bundle.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.CarModel;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.BrandListResponse;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.utils.UrlRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

public class SearchCatTypeResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private RequestManager imageRequests;
    private int screenWidth;
    /**
     * The latest response, replaced as a whole by setSearchResult and read on every bind and
     * count.
     */
    private BrandListResponse searchResult;


    public SearchCatTypeResultAdapter(Context context) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageRequests = Glide.with(context);


        screenWidth = ChannelHelper.getScreenWidth(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bj_row_search_car_result, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the same empty test as getItemCount, so a bind never indexes into missing data.
        if (searchResult == null || searchResult.data == null || searchResult.data.size() == 0) {
            return;
        }

        final BrandListResponse.BrandDetail item = searchResult.data.get(position);
        SearchResultViewHolder resultViewHolder = (SearchResultViewHolder) holder;


        bindEntrances(resultViewHolder.firstText, resultViewHolder.secondText, item);

        resultViewHolder.carName.setText(item.AliasName);

        resultViewHolder.guidePrice.setText(String.format("指导价 %s", item.market_attribute.getOfficial_refer_price()));

        imageRequests.load(item.Picture).into(resultViewHolder.carImage);

        resultViewHolder.carTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(context, "640_bojia_so", "搜索结果车辆点击");
                // Sends the series alias and id, the bound position as text and fixed source
                // arguments. The brand name travels in a CarBrandInfo.
                CarBrandInfo carbrandInfo = new CarBrandInfo();
                carbrandInfo.setBrand(item.BrandName);
                CarInfoMainActivity.startWithSource(context, item.AliasName, item.SerialID, String.valueOf(position), "homeBrandList", carbrandInfo, "8");

            }
        });


        // Replaces the plain guide-price text set earlier in this bind with a version whose price
        // is wrapped in a colored font tag, so only this version is shown.
        resultViewHolder.guidePrice.setText(Html.fromHtml(String.format("指导价<font color='#ff6866'>%s</font>", item.market_attribute.getOfficial_refer_price())));

        resultViewHolder.extraTip.setText(item.price_reduction);

        // Tag views are built fresh on every bind, so the old ones are removed first. A null tag
        // list leaves the row with no tags.
        resultViewHolder.tagsLayout.removeAllViews();
        if (item.tags != null) {

            for (CarModel.CarTag tag : item.tags) {
                TextView tag_text = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding are converted from dp, giving a 5dp gap before each tag and
                // 8dp by 2dp inner padding.
                params.setMargins(DensityUtils.dp(5), 0, 0, 0);
                tag_text.setPadding(DensityUtils.dp(8), DensityUtils.dp(2), DensityUtils.dp(8), DensityUtils.dp(2));
                tag_text.setLayoutParams(params);
                tag_text.setText(tag.content);
                tag_text.setTextSize(10);
                try {
                    // The text uses the tag's color. The background is the same color with alpha
                    // 40 prepended, so "#FF6866" becomes "#40FF6866", drawn with a 15dp corner
                    // radius.
                    tag_text.setTextColor(Color.parseColor(tag.color));
                    int radius = DensityUtils.dp(15);
                    int bgColor = Color.parseColor(String.format("#40%s", tag.color.replace("#", "")));
                    GradientDrawable mDrawable = new GradientDrawable();
                    mDrawable.setColor(bgColor);
                    mDrawable.setCornerRadius(radius);

                    tag_text.setBackground(mDrawable);
                } catch (Exception e) {
                    // A null or unparsable color throws inside the try and is only logged, and the
                    // tag is still added. If the first parse fails, the tag keeps the default text
                    // color and has no background. If only the second fails, it keeps the tag
                    // color but has no background.
                    e.printStackTrace();
                }
                resultViewHolder.tagsLayout.addView(tag_text);
            }
        }


    }

    /**
     * Binds at most the first two entrances, to firstText and secondText in order. A null entry
     * leaves its view empty, and a null or empty list leaves both empty.
     */
    private void bindEntrances(TextView firstText, TextView secondText, BrandListResponse.BrandDetail searchItem) {
        List<CarSeries.EntranceItem> EntranceItems = searchItem.EntranceList;
        // Text and listeners are cleared first because holders are recycled. Without this, a row
        // with fewer entrances would keep a previous row's titles and click actions.
        firstText.setText("");
        firstText.setOnClickListener(null);
        secondText.setText("");
        secondText.setOnClickListener(null);
        if (EntranceItems == null || EntranceItems.size() == 0) {
            return;
        }

        // Only indexes 0 and 1 are bound. A null entry is skipped, which leaves that slot cleared
        // while the other slot may still be filled.
        for (int i = 0; i < EntranceItems.size(); i++) {
            if (i >= 2) {
                break;
            }

            final CarSeries.EntranceItem entrance = EntranceItems.get(i);

            if (entrance == null) {
                continue;
            }

            switch (i) {
                case 0:
                    firstText.setText(entrance.title);
                    firstText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.track(context, "640_bojia_so", entrance.title);
                            // jtexts goes into the Bundle under "extra_inject_js", and the router
                            // opens entrance.link with an empty second argument.
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_inject_js", entrance.jtexts);
                            UrlRouter.openUrlWithBundle(v.getContext(), entrance.link, "", bundle);
                        }
                    });
                    break;
                case 1:
                    secondText.setText(entrance.title);
                    secondText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.track(context, "640_bojia_so", entrance.title);
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_inject_js", entrance.jtexts);
                            UrlRouter.openUrlWithBundle(v.getContext(), entrance.link, "", bundle);
                        }
                    });
                    break;
            }


        }
    }

    @Override
    public int getItemCount() {
        if (searchResult == null || searchResult.data == null || searchResult.data.size() == 0) {
            return 0;
        } else {
            return searchResult.data.size();
        }
    }


    /**
     * Keeps the response object itself and redraws every row; passing null empties the list.
     */
    public void setSearchResult(BrandListResponse data) {
        this.searchResult = data;
        notifyDataSetChanged();
    }

    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        ImageView carImage;
        TextView carName;
        LinearLayout buttonLayout;
        LinearLayout carTypeLayout;
        TextView firstText;
        TextView secondText;
        TextView guidePrice;
        TextView extraTip;
        LinearLayout tagsLayout;

        public SearchResultViewHolder(View itemView) {
            super(itemView);

            carImage = (ImageView) itemView.findViewById(R.id.bj_carinfo_introduction_img);
            carName = (TextView) itemView.findViewById(R.id.bj_carinfo_introduction_car_name);
            guidePrice = (TextView) itemView.findViewById(R.id.bj_carinfo_introduction_guide_price);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.bj_carinfo_introduction_button_layout);
            carTypeLayout = (LinearLayout) itemView.findViewById(R.id.ll_car_type);
            firstText = (TextView) itemView.findViewById(R.id.tv_id_1);
            secondText = (TextView) itemView.findViewById(R.id.tv_id_2);
            extraTip = (TextView) itemView.findViewById(R.id.tv_extra_tip);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tags);


        }
    }

}
