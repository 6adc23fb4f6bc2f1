package com.dratetia.libraries.clinfo.ui.atlas;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An atlas (picture set) of the info feed: its pictures one a page with the title and the page
 * number.
 */
public class InfoAtlasActivity extends ClInfoBaseActivity {

    private final List<String> images = new ArrayList<>();
    private ViewPager pager;
    private TextView titleView;
    private TextView countView;
    private LoadingDataTipsView tipsView;

    public static void start(Context context, String tid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, InfoAtlasActivity.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.clinfo_activity_info_atlas;
    }

    @Override
    protected void initViews() {
        pager = (ViewPager) findViewById(R.id.vpContent);
        titleView = (TextView) findViewById(R.id.tvAtlasTitle);
        countView = (TextView) findViewById(R.id.tvCount);
        tipsView = (LoadingDataTipsView) findViewById(R.id.alertview);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
        load(getIntent().getStringExtra("tid"));
    }

    private void load(String tid) {
        tipsView.showLoading();
        ApiFactory.create(PostService.class).getInformationDetail(null, tid).enqueue(new Callback<ListResponse<Topic>>() {
            @Override
            public void onResponse(Call<ListResponse<Topic>> call, Response<ListResponse<Topic>> response) {
                if (isActivityDestroyed()) {
                    return;
                }
                ListResponse<Topic> body = response.body();
                Topic topic = body == null ? null : body.getData();
                if (topic == null || topic.imgs == null || topic.imgs.isEmpty()) {
                    tipsView.showEmpty("暂无内容", R.drawable.clui_ic_no_data);
                    return;
                }
                tipsView.hide();
                titleView.setText(topic.title);
                images.clear();
                images.addAll(topic.imgs);
                pager.getAdapter().notifyDataSetChanged();
                showCount(0);
            }

            @Override
            public void onFailure(Call<ListResponse<Topic>> call, Throwable t) {
                if (!isActivityDestroyed()) {
                    tipsView.showError();
                }
            }
        });
    }

    private void showCount(int position) {
        countView.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.displayImage(container.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(images.get(position))
                    .into(imageView)
                    .placeholder(AdDefaults.placeholder)
                    .build());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
