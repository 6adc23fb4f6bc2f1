/*
 * Shows an atlas as swipeable pictures and routes each user action to AtlasPresenter, which
 * answers through the AtlasListener callbacks below. initViews wires the views, creates the
 * presenter with its three loaders and asks it for the topic named by the tid extra; showTopic
 * then fills the image list and refreshes the pager. Page changes, clicks on like, reply count and
 * reply, and the reply-sent broadcast are each forwarded to the presenter. The images list is the
 * state that the pager adapter and the page bounds check share.
 */
package com.dratetia.libraries.clinfo.ui.atlas;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasDetailLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasItemLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.ReplyLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.AtlasListener;
import com.dratetia.libraries.clinfo.ui.atlas.topic.AtlasPresenter;
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * An atlas (picture set) of the info feed, driven by AtlasPresenter: its pictures one a page with
 * the title, the picture's description and the page number; liking it; its reply count, which
 * opens the reply list; and writing a reply.
 */
public class InfoAtlasActivity extends ClInfoBaseActivity implements AtlasListener<Object> {

    /**
     * Picture urls of the current topic in page order; the adapter reads this list directly, so
     * every change to it must be followed by notifyDataSetChanged.
     */
    private final List<String> images = new ArrayList<>();
    private ViewPager pager;
    private TextView titleView;
    private TextView countView;
    private TextView describeView;
    private TextView admireView;
    private TextView postCountView;
    private LoadingDataTipsView tipsView;
    private AtlasPresenter presenter;

    public static void start(Context context, String tid) {
        // A null context starts nothing; a null tid is still passed on and reaches refreshDetail
        // as null.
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
        describeView = (TextView) findViewById(R.id.tvAtlasDescribe);
        admireView = (TextView) findViewById(R.id.tvAtlasAdmire);
        postCountView = (TextView) findViewById(R.id.tvAtlasPostCount);
        tipsView = (LoadingDataTipsView) findViewById(R.id.alertview);
        // The adapter is set while images is empty, so the pager has no pages until showTopic
        // fills the list.
        pager.setAdapter(new ImagePagerAdapter());
        admireView.setOnClickListener(this);
        postCountView.setOnClickListener(this);
        findViewById(R.id.tvAtlasReply).setOnClickListener(this);
        // The activity is passed as both of the first two arguments, and the presenter is created
        // before the listeners below use it.
        presenter = new AtlasPresenter(this, this, new AtlasItemLoader(), new AtlasDetailLoader(), new ReplyLoader());
        // Text the presenter sends for a picture lands in the same description view that
        // setSubtitle writes, so whichever call runs last wins.
        presenter.setImageView(text -> describeView.setText(text));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.showImage(position);
            }
        });
        // The loading tip stays until showTopic hides it or an empty tip replaces it.
        tipsView.showLoading();
        presenter.refreshDetail(getIntent().getStringExtra("tid"));
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("action_send_reply_end");
        return true;
    }

    /** A reply sent from here: the presenter counts it and opens the reply list. */
    @Override
    protected void onBroadcastReceived(Intent intent) {
        if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
            // Gson returns null for a missing extra, so either model may be null here; the check
            // below then drops the broadcast.
            ReplyToMeModel reply = new Gson().fromJson(intent.getStringExtra("topics_model_str"), ReplyToMeModel.class);
            InformationSummary summary = new Gson().fromJson(intent.getStringExtra("reply_topic_model_str"), InformationSummary.class);
            if (reply != null && summary != null && !isFinishing()) {
                presenter.onReplySuccess(reply, summary);
            }
        }
    }

    /**
     * Dispatches by view id; a click on a view with any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAtlasAdmire) {
            presenter.onAdmireClick(v);
        } else if (v.getId() == R.id.tvAtlasPostCount) {
            presenter.showLoadingState();
        } else if (v.getId() == R.id.tvAtlasReply) {
            presenter.postEnterTopicDialog(0);
        }
    }

    @Override
    public void showTopic(AtlasTopic topic) {
        // Callbacks that arrive after the activity is destroyed are dropped, so no view is
        // touched.
        if (isActivityDestroyed()) {
            return;
        }
        images.clear();
        // A missing topic body or picture list leaves images empty; for example, img null gives 0
        // pages.
        if (topic.topic != null && topic.topic.img != null) {
            for (AtlasTopic.AtlasImage image : topic.topic.img) {
                images.add(image.url);
            }
        }
        // With no pictures the empty tip shows, and the return skips the reply count, the like
        // state and the first picture.
        if (images.isEmpty()) {
            tipsView.showEmpty("暂无内容", R.drawable.clui_ic_no_data);
            return;
        }
        tipsView.hide();
        pager.getAdapter().notifyDataSetChanged();
        // posts is an int shown as its decimal text; for example, 12 becomes "12".
        setPostCount(String.valueOf(topic.topic.posts));
        setAdmireState(topic.topic.is_admire);
        // The current page, 0 on a first load, gets its texts here because no page-selected event
        // fires for the page already shown.
        presenter.showImage(pager.getCurrentItem());
    }

    @Override
    public void onFinish() {
        // onFinish shows the empty tip even after pictures were shown, unless the activity is
        // destroyed.
        if (!isActivityDestroyed()) {
            tipsView.showEmpty("暂无内容", R.drawable.clui_ic_no_data);
        }
    }

    @Override
    public void setPageIndicator(String text) {
        countView.setText(text);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSubtitle(String subtitle) {
        describeView.setText(subtitle);
    }

    @Override
    public void setPageState(boolean visible, int position) {
        // INVISIBLE keeps the counter's space in the layout; position is not used.
        countView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showDetail(AtlasTopic topic) {
        if (topic != null) {
            showTopic(topic);
        }
    }

    @Override
    public void showTopicAt(AtlasTopic topic, int position) {
        // Positions at or past the picture count are ignored; for example, 5 with 5 pictures does
        // nothing.
        if (topic != null && position < images.size()) {
            pager.setCurrentItem(position);
        }
    }

    @Override
    public void setAdmireEnabled(boolean enabled) {
        admireView.setEnabled(enabled);
    }

    @Override
    public void setAdmireState(int state) {
        // Only 1 counts as liked; 0 or any other value shows the unliked text and state.
        admireView.setSelected(state == 1);
        admireView.setText(state == 1 ? R.string.clinfo_atlas_admired : R.string.clinfo_atlas_admire);
    }

    @Override
    public void setPostCount(String posts) {
        postCountView.setText(posts);
    }

    @Override
    public void showMessage(String msg, boolean success) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNetworkError() {
        Toast.makeText(this, R.string.clinfo_atlas_network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(float progress) {
        // nothing on this screen zooms
    }

    @Override
    public void resetContent() {
        // Re-reads images as they stand, without changing the list.
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each page is a new ImageView added to the container. isViewFromObject compares by identity
     * because instantiateItem returns that view itself, and destroyItem removes it.
     */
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
            // Loads the url for this position, with the placeholder from AdDefaults shown until
            // the picture arrives.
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
