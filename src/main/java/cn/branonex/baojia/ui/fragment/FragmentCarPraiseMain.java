/*
 * Shows the review summary page for one car series. It fetches the praise index for seriesId and
 * fills three parts from the result: a category grid with good and bad totals, the first owner
 * review, and the first third-party media review. loadState and deferLoad link setUserVisibleHint
 * and onCreateView so that the first request starts only once the page has been visible and the
 * view exists, whichever happens last. A Toggle event on EventBus starts a reload. Clicks open the
 * list or send screens and record a tracking event.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.Toggle;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.praise.OtherPraiseResponse;
import cn.branonex.baojia.model.praise.RateItem;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.Size;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseCategoryAdapter;
import cn.branonex.baojia.ui.viewholder.CarPraiseOwnerItemHolder;
import cn.branonex.baojia.ui.viewholder.CarPraiseThreePartyItemHolder;
import cn.branonex.baojia.utils.DataLoader;
import cn.branonex.baojia.utils.DateFormatUtils;
import cn.branonex.baojia.utils.ExpandTextViewUtils;
import cn.branonex.baojia.utils.ImageUrlUtils;
import cn.branonex.baojia.stat.EventTracker;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for several views, and onClick tells them apart by comparing the view
 * instance.
 */
public class FragmentCarPraiseMain extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept, so a later onCreateView call returns the same view without inflating
     * it again or reloading.
     */
    private View rootView;
    private View loadingView;
    private PageAlertView alertView;

    private View ownerNoDataLayout;
    private View ownerMoreLayout;
    private View threePartyMoreLayout;
    private View ownerMainLayout;

    private TextView ownerPostButton;
    private TextView postButton;
    private TextView ownerMoreButton;
    private TextView ownerHeadTitleName;
    private TextView threePartyMoreButton;
    private TextView ownerBadCount;
    private TextView ownerGoodCount;

    private RecyclerView categoryRecyclerView;
    private CarPraiseCategoryAdapter categoryAdapter;
    private TextView threePartyScore;
    private TextView threePartyHeadTitleName;

    private CarPraiseOwnerItemHolder ownerItemHolder;
    private CarPraiseThreePartyItemHolder threePartyItemHolder;

    /**
     * Read from the fragment arguments in onCreate and used in every request and screen launch.
     */
    private String seriesId;
    /**
     * Set only when the asynchronous fetchModel call in onCreate succeeds; until then it keeps its
     * previous value.
     */
    private String aliasName;
    /**
     * The same list instance is given to categoryAdapter, so showCategories refills it in place
     * and does not reassign it.
     */
    private List<RateItem> praiseCategories = new ArrayList<RateItem>();
    /**
     * 0 until the page first becomes visible, then 1; it is never reset, so visibility starts a
     * load only once.
     */
    private int loadState = 0;
    /**
     * Stays true until the first visibility; onCreateView reads it to decide whether to load
     * immediately.
     */
    private boolean deferLoad = true;

    BaojiaApi praiseApi = ApiManager.create(BaojiaApi.class);

    /**
     * seriesId and aliasName are stored under two argument keys, but onCreate reads back only the
     * series id key.
     */
    public static FragmentCarPraiseMain newInstance(String seriesId, String aliasName) {

        Bundle args = new Bundle();
        FragmentCarPraiseMain fragment = new FragmentCarPraiseMain();
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_series_name", aliasName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so Toggle events arrive for the whole
        // life of the fragment, including before the view exists.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            this.seriesId = getArguments().getString("extra_string_series_id");
        }
        if(getContext() != null) {
            // Runs asynchronously; a failure is ignored, and a response without a body or data
            // leaves aliasName unchanged.
            DataLoader.fetchModel(this.seriesId, new Callback<CarMainData>() {
                @Override
                public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().getData() != null) {
                            aliasName = response.body().getData().getAliasName();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CarMainData> call, Throwable t) {}
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Load only once, the first time the page becomes visible
        if(isVisibleToUser && loadState == 0) {
            deferLoad = false;
            loadState = 1;
            // alertView is set only by initViews, so a non-null value means the view exists and
            // can load now; if it is null, deferLoad is already false and onCreateView does the
            // load instead.
            if (alertView != null) {
                getData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_main, null);
            initViews();
            if (!deferLoad) {
                getData();
            }
        }
        return rootView;
    }

    private void initViews() {
        if(getContext() != null) {
            alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
            loadingView = rootView.findViewById(R.id.bj_loading_view);
            // The loading view stays up until getData's callback hides it.
            loadingView.setVisibility(View.VISIBLE);

            ownerNoDataLayout = rootView.findViewById(R.id.bj_car_praise_main_owner_nodata_layout);
            ownerMainLayout = rootView.findViewById(R.id.bj_car_praise_main_owner_mainlayout);
            ownerMoreLayout = rootView.findViewById(R.id.bj_car_praise_main_owner_more_layout);
            threePartyMoreLayout = rootView.findViewById(R.id.bj_car_praise_main_three_party_more_layout);
            categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.bj_car_praise_main_owner_category_layout);

            ownerPostButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_post_button);
            ownerMoreButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_more_button);
            ownerHeadTitleName = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_head_title_name);
            ownerGoodCount = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_head_goodcount);
            ownerBadCount = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_head_badcount);

            threePartyMoreButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_three_party_more_button);
            threePartyHeadTitleName = (TextView) rootView.findViewById(R.id.bj_car_praise_main_three_party_head_title_name);
            threePartyScore = (TextView) rootView.findViewById(R.id.bj_car_praise_main_three_party_score);
            postButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_post_button);

            ownerItemHolder = new CarPraiseOwnerItemHolder(rootView.findViewById(R.id.bj_car_praise_main_owner_item));
            threePartyItemHolder = new CarPraiseThreePartyItemHolder(rootView.findViewById(R.id.bj_car_praise_main_three_party_item));

            categoryAdapter = new CarPraiseCategoryAdapter(getContext(),1,praiseCategories);
            categoryAdapter.setCategoryClickListener(new CarPraiseCategoryAdapter.CategoryClickListener() {
                @Override
                public void onCategoryClick(int position, RateItem category) {
                    // The tapped category's rate value is passed so the owner list opens filtered
                    // to that category.
                    BaojiaContainerActivity.startCarPraiseOwnerList(getContext(), seriesId,category.rate);
                }
            });
            // Categories are laid out four per row.
            categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
            categoryRecyclerView.setAdapter(categoryAdapter);

            ownerMoreLayout.setOnClickListener(this);
            threePartyMoreLayout.setOnClickListener(this);
            ownerPostButton.setOnClickListener(this);
            postButton.setOnClickListener(this);

        }

    }

    private void getData() {
        if(getContext() != null) {
            praiseApi.getPraiseIndex(seriesId).enqueue(new Callback<OtherPraiseResponse>() {
                @Override
                public void onResponse(Call<OtherPraiseResponse> call, Response<OtherPraiseResponse> response) {
                    // The response can arrive after the fragment has detached; touching views then
                    // would act on a dead page.
                    if (getContext() == null) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);

                    OtherPraiseResponse baseListResponse = response.body();
                    // A code of 1 counts as success, but data with a missing or empty rate list
                    // still shows the empty-result alert, even if reviews are present.
                    if (baseListResponse != null && baseListResponse.getCode() == 1) {
                        if (baseListResponse.data != null && baseListResponse.data.rate != null && baseListResponse.data.rate.size() > 0) {
                            bindPraiseData(baseListResponse.data);
                        } else {
                            alertView.show("暂时没有口碑", R.drawable.bj_icon_network_no_result);
                        }
                    } else {
                        alertView.show("暂时没有口碑", R.drawable.bj_icon_network_no_result);
                    }

                }

                @Override
                public void onFailure(Call<OtherPraiseResponse> call, Throwable t) {
                    // Returns without touching views when the fragment is no longer attached to an
                    // activity.
                    if (getActivity() == null) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                }
            });
        }

    }

    /**
     * Called only from getData, and only when praiseData.rate is non-null and non-empty. It fills
     * each section and shows or hides it based on whether its list has entries.
     */
    private void bindPraiseData(OtherPraiseResponse.PraiseDetailData praiseData) {
        showCategories(praiseData.rate);

        alertView.hide();
        rootView.findViewById(R.id.bj_car_praise_main_view).setVisibility(View.VISIBLE);

        // Only the first owner review is shown; the totals come from cl_praise_count and are
        // formatted with %s, so any value type prints as is.
        if (praiseData.cl_praise != null && praiseData.cl_praise.size() != 0) {
            ownerNoDataLayout.setVisibility(View.GONE);
            postButton.setVisibility(View.VISIBLE);

            ownerMainLayout.setVisibility(View.VISIBLE);
            ownerGoodCount.setVisibility(View.VISIBLE);
            ownerBadCount.setVisibility(View.VISIBLE);
            ownerHeadTitleName.setText(String.format("真实车主口碑(%s条)",praiseData.cl_praise_count));
            ownerMoreButton.setText(String.format("查看全部口碑(%s条)",praiseData.cl_praise_count));
            if(ownerItemHolder != null) {
                ownerItemHolder.nick.setText(praiseData.cl_praise.get(0).nick);
                ownerItemHolder.cartypeName.setText(praiseData.cl_praise.get(0).car_full_name);
                ownerItemHolder.content.setText(praiseData.cl_praise.get(0).rate_comment);

                // After the first layout, offer an expand button when the content exceeds four lines
                ownerItemHolder.content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The callback can fire more than once before removal takes effect; this flag
                    // makes the line check and the button setup happen only once.
                    boolean laidOut = false;
                    @Override
                    public void onGlobalLayout() {
                        if (!laidOut) {
                            // getLineCount is only meaningful after layout, which is why this
                            // check waits for the global layout callback.
                            if (ownerItemHolder.content.getLineCount() > 4) {
                                ownerItemHolder.contentExpandButton.setVisibility(View.VISIBLE);
                                ownerItemHolder.contentExpandButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ExpandTextViewUtils.startExpand(ownerItemHolder.content, ownerItemHolder.contentExpandButton);
                                    }
                                });
                            } else {
                                ownerItemHolder.contentExpandButton.setVisibility(View.GONE);
                            }
                            laidOut = true;
                            // Without removal the listener would run on every later layout of the
                            // tree.
                            ownerItemHolder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

                // The creation time is converted to a Long and printed as a date in the yyyy-MM-dd
                // pattern.
                ownerItemHolder.posttime.setText(DateFormatUtils.formatTime(Long.valueOf(praiseData.cl_praise.get(0).getCreate_time()),"yyyy-MM-dd"));
                String categoryHtml = "";
                // Each tag is colored by isGood: -1 is red, and any other value is green. For
                // example, items A (-1) and B (1) give a red A, a space, then a green B, and the
                // trailing space is trimmed. rate_list must be non-null for this loop.
                for(RateItem rateItem : praiseData.cl_praise.get(0).rate_list) {
                    if(rateItem.isGood() == -1) {
                        categoryHtml += "<font color = '#f82d2d'>"+rateItem.name + "</font> ";
                    } else {
                        categoryHtml +=  "<font color = '#3cc144'>"+rateItem.name + "</font> ";
                    }
                }
                ownerItemHolder.category.setText(Html.fromHtml(categoryHtml.trim()));

                ImageLoader.display(getContext(), new ImageRequest.Builder().url(praiseData.cl_praise.get(0).avatar).into(ownerItemHolder.avatar).build());

                Size logoSize = ImageUrlUtils.parseImageSize(praiseData.cl_praise.get(0).car_brand_logo);
                int logoHeight = DimensionUtils.dpToPixels(16.0F);
                int logoWidth;
                // The width keeps the logo's aspect ratio at a 16dp height. For example, a parsed
                // 120x60 image with logoHeight 48px gives 120*48/60 = 96px. Integer division
                // truncates, and a zero dimension falls back to a square.
                if (logoSize.width != 0 && logoSize.height != 0) {
                    logoWidth = logoSize.width * logoHeight / logoSize.height;
                } else {
                    logoWidth = logoHeight;
                }
                // The cast requires the logo's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ownerItemHolder.carBrandLogo.getLayoutParams();
                layoutParams.width = logoWidth;
                layoutParams.height = logoHeight;
                ownerItemHolder.carBrandLogo.setLayoutParams(layoutParams);
                ImageLoader.display(getContext(), new ImageRequest.Builder().url(praiseData.cl_praise.get(0).car_brand_logo).into(ownerItemHolder.carBrandLogo).build());

                // Tapping the owner item opens the full owner list with no category filter, the
                // same as the owner "more" layout in onClick.
                ownerItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaojiaContainerActivity.startCarPraiseOwnerList(v.getContext(),seriesId,null);
                        EventTracker.onEvent(getContext(), "612_koubei", "车实车主口碑");
                    }
                });
            }
        } else {
            ownerNoDataLayout.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.GONE);
            ownerMainLayout.setVisibility(View.GONE);
            ownerGoodCount.setVisibility(View.GONE);
            ownerBadCount.setVisibility(View.GONE);
            ownerHeadTitleName.setText("真实车主口碑(0条)");

        }



        // The third-party section is hidden completely when there are no media reviews; otherwise
        // only the first one is shown, with the count and score from the response.
        if (praiseData.other_praise != null && praiseData.other_praise.size() != 0) {
            rootView.findViewById(R.id.bj_car_praise_main_three_party_layout).setVisibility(View.VISIBLE);

            threePartyHeadTitleName.setText(String.format("来自汽车媒体车主口碑(%s条)",praiseData.other_praise_count));
            threePartyMoreButton.setText(String.format("查看全部口碑(%s条)",praiseData.other_praise_count));
            threePartyScore.setText(String.format("%s分",praiseData.other_praise_score));

            if(threePartyItemHolder != null) {
                threePartyItemHolder.nick.setText(praiseData.other_praise.get(0).nick_name);
                threePartyItemHolder.cartype.setText(praiseData.other_praise.get(0).car_full_name);
                threePartyItemHolder.from.setText(praiseData.other_praise.get(0).car_purchase_city);
                threePartyItemHolder.price.setText(praiseData.other_praise.get(0).car_purchase_price);

                // The leading space separates the text from the colored label set on the next
                // line.
                threePartyItemHolder.advantage.setText(" " + praiseData.other_praise.get(0).advantage);
                threePartyItemHolder.advantage.setLabel("优点",0xff3cc144,0xffffffff);

                threePartyItemHolder.disadvantage.setText(" " + praiseData.other_praise.get(0).disadvantage);
                threePartyItemHolder.disadvantage.setLabel("缺点",0xfff82d2d,0xffffffff);

                // The newline puts the label and the score on separate lines.
                threePartyItemHolder.score.setText(String.format("评分\n%s",praiseData.other_praise.get(0).score));
                // Unlike the owner item, this create_time is shown exactly as received, without
                // date formatting.
                threePartyItemHolder.posttime.setText(praiseData.other_praise.get(0).create_time);

                ImageLoader.display(getContext(), new ImageRequest.Builder().url(praiseData.other_praise.get(0).avatar).into(threePartyItemHolder.avatar).build());

                threePartyItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaojiaContainerActivity.startCarPraiseThreePartyList(v.getContext(),seriesId);
                        EventTracker.onEvent(getContext(), "612_koubei", "来自汽车媒体口碑");
                    }
                });
            }
        } else {
            rootView.findViewById(R.id.bj_car_praise_main_three_party_layout).setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list hides the grid and returns early, leaving the good and bad count texts
     * unchanged.
     */
    private void showCategories(List<RateItem> categories) {
        if(getContext() != null) {
            if (categories == null || categories.isEmpty()) {
                categoryRecyclerView.setVisibility(View.GONE);
                return;
            }
            praiseCategories.clear();
            praiseCategories.addAll(categories);
            // Needed because the adapter's list was changed in place, not replaced.
            categoryAdapter.notifyDataSetChanged();

            for(RateItem rateItem : categories) {
                if (rateItem != null) {
                    // The totals come from the entry named "全部". If several entries match, the
                    // last one wins; if none match, the counts keep their previous text.
                    if(TextUtils.equals(rateItem.name,"全部")) {
                        ownerGoodCount.setText(Html.fromHtml(  "<font color='#818181'>好评</font>" +
                                " <font color='#3cc144'>" + rateItem.good_num +"</font>"));
                        ownerBadCount.setText(Html.fromHtml( "<font color='#818181'>差评</font>" +
                                " <font color='#f82d2d'>" + rateItem.bad_num +"</font>"));
                    }
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets ExpandTextViewUtils when the fragment is destroyed, not when its view is
        // destroyed.
        ExpandTextViewUtils.reset();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Both post buttons open the send screen with the same fixed type.
        if(v == postButton || v == ownerPostButton) {
            BaojiaContainerActivity.startCarPraiseSend(v.getContext(),seriesId,1002);
            EventTracker.onEvent(v.getContext(), "612_koubei", "发布口碑");
        }
        else if (v == ownerMoreLayout) {
            // Same destination and tracking event as tapping the owner item in bindPraiseData.
            BaojiaContainerActivity.startCarPraiseOwnerList(v.getContext(),seriesId,null);
            EventTracker.onEvent(getContext(), "612_koubei", "车实车主口碑");
        } else if(v == threePartyMoreLayout){
            // Same destination and tracking event as tapping the third-party item.
            BaojiaContainerActivity.startCarPraiseThreePartyList(v.getContext(),seriesId);
            EventTracker.onEvent(getContext(), "612_koubei", "来自汽车媒体口碑");
        }
    }

    @Subscribe
    public void onEventCarSelected(Toggle toggle) {
        // This reload ignores loadState. Before onCreateView has run there is no view yet, and
        // the first load still happens once the view is built and the page is visible.
        if(toggle.on && loadingView != null) {
            // The loading view is shown again, but alertView is not hidden here; any earlier alert
            // stays until the new response shows a new one or bindPraiseData hides it.
            loadingView.setVisibility(View.VISIBLE);
            getData();
        }
    }
}
