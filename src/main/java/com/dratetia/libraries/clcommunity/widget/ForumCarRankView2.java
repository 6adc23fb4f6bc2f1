/*
 * Shows a two-car vote as a side-by-side comparison card. The first two vote options of a
 * ForumTopicModel fill the left and right car slots, and a custom onLayout places a VS image
 * between them. setModel stores the model, and refresh derives hasVoted, isOwnTopic and totalVotes
 * from it. bindRankItem then reads those values to choose, for each car, between a vote button and
 * the result percentages. Vote taps go out through the registered
 * TopicVoteView.OnOptionCheckListener. A TopicInfo event for the same vote writes fresh vote data
 * into the stored model and runs refresh again.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.topic.TopicInfo;
import com.dratetia.libraries.clcommunity.extra.mirror.MirrorXTransformation;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.vote.UserVote;
import com.dratetia.libraries.clcommunity.carconfig.CarConfigRouter;
import com.dratetia.libraries.clcommunity.utils.UrlOpenUtils;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ForumCarRankView2 extends LinearLayout {

    private LinearLayout contentLayout;
    private ImageView vsImage;

    private ImageView firstCarImage;
    private TextView firstCarName;
    private TextView firstCarType;
    private TextView firstCarPrice;
    private View firstVoteView;

    private ImageView secondCarImage;
    private TextView secondCarName;
    private TextView secondCarType;
    private TextView secondCarPrice;
    private View secondVoteView;

    /**
     * Fetched once per instance from CourierManager; onCarClick only uses it as a gate and returns
     * early when it is null.
     */
    private ClbaojiaCourierClient courierClient = CourierManager.getInstance().getClient(ClbaojiaCourierClient.class);

    /**
     * Must be set through setOnOptionCheckListener before a vote image is tapped, because
     * submitVote calls it directly.
     */
    private TopicVoteView.OnOptionCheckListener optionCheckListener;

    /**
     * hasVoted is true when the model carries any user_vote entry at all. isOwnTopic is true when
     * the logged-in uid is non-empty and equals the topic's uid. Either one reveals results
     * instead of the vote images.
     */
    private boolean hasVoted = false;
    private boolean isOwnTopic = false;

    private TextView statusText;
    private TextView totalCountText;
    private TextView voteButton;

    /**
     * Sum of all options' user_count, recomputed only when results are shown; bindRankItem divides
     * by it to get each car's percentage.
     */
    private int totalVotes;
    private ForumTopicModel topicModel;

    public ForumCarRankView2(Context context) {
        this(context, null);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The outer layout is attached to this view, while the two-car row is inflated separately
        // and added into forum_rank_content, so all car widgets are looked up inside that inner
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_topic_car_rank_layout, this, true);
        statusText = (TextView) findViewById(R.id.forum_rank_statue);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        voteButton = (TextView) findViewById(R.id.forum_rank_equals);
        contentLayout = (LinearLayout) findViewById(R.id.forum_rank_content);
        View content = View.inflate(getContext(), R.layout.clcom_forum_topic_car_rank2, null);
        bindItemViews(content);
        contentLayout.addView(content);
    }

    private void bindItemViews(View content) {
        firstCarImage = (ImageView) content.findViewById(R.id.rank_item_img_first);
        firstCarName = (TextView) content.findViewById(R.id.rank_item_car_first);
        firstCarType = (TextView) content.findViewById(R.id.rank_item_type_first);
        firstCarPrice = (TextView) content.findViewById(R.id.rank_item_price_first);
        firstVoteView = content.findViewById(R.id.rank_item_vote_first);

        secondCarImage = (ImageView) content.findViewById(R.id.rank_item_img_second);
        secondCarName = (TextView) content.findViewById(R.id.rank_item_car_second);
        secondCarType = (TextView) content.findViewById(R.id.rank_item_type_second);
        secondCarPrice = (TextView) content.findViewById(R.id.rank_item_price_second);
        secondVoteView = content.findViewById(R.id.rank_item_vote_second);

        vsImage = (ImageView) content.findViewById(R.id.rank_item_vs);
    }

    /**
     * Counts that are null or not integers add nothing, so options with counts "5", "x" and "3"
     * give a total of 8 and the label shows 共8票.
     */
    private void updateTotalCount(List<ForumTopicModel.VoteOption> options) {
        totalVotes = 0;
        if (options != null && !options.isEmpty()) {
            for (ForumTopicModel.VoteOption item : options) {
                try {
                    totalVotes += Integer.parseInt(item.user_count);
                } catch (Throwable ignored) {
                    totalVotes += 0;
                }
            }
        }
        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    public void setModel(ForumTopicModel topicModel) {
        this.topicModel = topicModel;
        refresh();
    }

    public void refresh() {
        // Every refresh reads from topicModel, so setModel must have run first; a null or empty
        // option list, or one with fewer than two options, hides the whole card.
        final List<ForumTopicModel.VoteOption> rankVoteOptions = topicModel.getVote_options();
        if (rankVoteOptions == null || rankVoteOptions.size() < 2) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // The uid is read on every refresh, so a login change shows up the next time refresh runs.
        String curUid = UserPrefs.getUserInfo(getContext()).uid;
        final List<UserVote> votes = topicModel.user_vote;
        hasVoted = votes != null && votes.size() > 0;
        isOwnTopic = (!TextUtils.isEmpty(curUid)) && TextUtils.equals(topicModel.uid, curUid);

        // updateTotalCount must run before bindRankItem, because the percentages read totalVotes.
        // When results stay hidden, the stale total is never read.
        if (hasVoted || isOwnTopic) {
            updateTotalCount(rankVoteOptions);
        } else {
            totalCountText.setText("投票后查看结果");
        }

        // 更新状态
        if (topicModel.vote.st == 0 || topicModel.vote.st == 2) {
            // st values 0 and 2 show the closed label whatever hasVoted is; any other value shows
            // either the voted label or the in-progress label.
            statusText.setText("投票已关闭");
        } else {
            if (hasVoted) {
                statusText.setText("您已投票");
            } else {
                statusText.setText("投票进行中");
            }
        }

        // The compare button passes the car of every option to the comparison, not only the two
        // shown.
        voteButton.setOnClickListener(v -> shareCarIds(rankVoteOptions, v));

        // Only options 0 and 1 are shown: option 0 fills the left slot and option 1 the right.
        bindRankItem(firstVoteView, rankVoteOptions.get(0), votes, firstCarImage, firstCarName, firstCarType, firstCarPrice);
        bindRankItem(secondVoteView, rankVoteOptions.get(1), votes, secondCarImage, secondCarName, secondCarType, secondCarPrice);

        // Both images get the same 0xffe9e9e9 ColorDrawable. The left one goes through Glide with
        // a MirrorXTransformation in its chain, and the right one through ImageLoader without it.
        Glide.O00000Oo(getContext())
                .O000000o(rankVoteOptions.get(0).url)
                .O0000Oo()
                .O000000o(new com.bumptech.glide.load.resource.bitmap.O00000o[]{new MirrorXTransformation(getContext())})
                .O000000o(new ColorDrawable(0xffe9e9e9))
                .O000000o(firstCarImage);
        ImageLoader.displayImage(secondCarImage.getContext(), new DisplayOptions.ImageRequestBuilder()
                .url(rankVoteOptions.get(1).url)
                .into(secondCarImage)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build());
    }

    /**
     * 拼接所有选项的车ID并打开
     */
    private void shareCarIds(List<ForumTopicModel.VoteOption> options, View v) {
        // The emptiness test is on the joined string, not on each id, so leading empty or null ids
        // are dropped. For example, ids "", "12", "34" give "12,34", while ids "12", "", "34" give
        // "12,,34".
        String shareCarIds = "";
        for (ForumTopicModel.VoteOption item : options) {
            if (TextUtils.isEmpty(shareCarIds))
                shareCarIds = item.yc_car_id;
            else
                shareCarIds += "," + item.yc_car_id;
        }
        CarConfigRouter.openCarConfigCompare(getContext(), shareCarIds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 重新排列ImageView和VS的位置
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the normal LinearLayout pass, then overrides the positions of the two car
        // images and the VS image, all top-aligned 15dp down.
        int x, y;

        // The right image starts 20dp past the horizontal middle. With a 1080px width and
        // dp2px(20) returning 60, it starts at x=600.
        int leftLine = getMeasuredWidth() / 2 + DensityUtils.dp2px(20.0f);
        int topLine = DensityUtils.dp2px(15.0f);

        // 居右
        x = leftLine;
        int imgWidth = secondCarImage.getMeasuredWidth();
        x = x + imgWidth;
        y = topLine + secondCarImage.getMeasuredHeight();
        secondCarImage.layout(leftLine, topLine, x, y);

        // 居左
        leftLine = DensityUtils.dp2px(10.0f);
        // The left image starts 10dp from the left edge, and x ends at its right edge, which the
        // VS placement below needs.
        x = leftLine;
        x = x + firstCarImage.getMeasuredWidth();
        y = topLine + firstCarImage.getMeasuredHeight();
        firstCarImage.layout(leftLine, topLine, x, y);

        // 居中
        leftLine = x + (getMeasuredWidth() / 2 + DensityUtils.dp2px(20.0f) - x) / 2 - vsImage.getMeasuredWidth() / 2;
        // The VS image is centered in the gap between the left image's right edge and the right
        // image's start. With the left image ending at 330, the right one starting at 600 and a
        // 60px VS, its left is 330 + 135 - 30 = 435, centered on 465.
        x = leftLine + vsImage.getMeasuredWidth();
        y = topLine + vsImage.getMeasuredHeight();
        vsImage.layout(leftLine, topLine, x, y);
    }

    /**
     * Fills one car slot. The result widgets are looked up inside rankItem, while image, name,
     * type and price come from the slot fields. Relies on hasVoted, isOwnTopic and totalVotes as
     * set by refresh.
     */
    private void bindRankItem(View rankItem, final ForumTopicModel.VoteOption option, List<UserVote> votes, ImageView image, TextView name, TextView type, TextView price) {

        ImageView carVoteImg = (ImageView) rankItem.findViewById(R.id.forum_rank_car_vote);
        CircleProgressBar progressBar = (CircleProgressBar) rankItem.findViewById(R.id.forum_rank_progress);
        TextView curPercent = (TextView) rankItem.findViewById(R.id.forum_rank_progress_text);
        TextView percentSymbol = (TextView) rankItem.findViewById(R.id.forum_rank_progress_percent);
        TextView personCount = (TextView) rankItem.findViewById(R.id.forum_rank_progress_person);

        // Before voting on someone else's topic only the vote image shows; otherwise the count,
        // percent and progress ring replace it.
        if (!isOwnTopic && !hasVoted) {
            personCount.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            percentSymbol.setVisibility(GONE);
            curPercent.setVisibility(GONE);
            carVoteImg.setVisibility(VISIBLE);
        } else {
            personCount.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            percentSymbol.setVisibility(VISIBLE);
            curPercent.setVisibility(VISIBLE);
            carVoteImg.setVisibility(GONE);
            int userCount = 0;
            try {
                // An empty or non-integer user_count is shown as 0 people.
                userCount = Integer.parseInt(TextUtils.isEmpty(option.user_count) ? "0" : option.user_count);
            } catch (Throwable ignored) {

            }
            personCount.setText(String.format("%d人", userCount));

            int rate = 0;
            // The percentage is truncated, so 3 of 8 votes give 37.5, shown as 37. A zero rate
            // still draws progress 1 so the ring is never empty, while the text keeps showing 0.
            float ra = totalVotes > 0 ? (userCount * 100.0f / totalVotes) : 0;
            rate = (int) ra;
            progressBar.setProgress(rate == 0 ? 1 : rate);
            // Gray is the default here; the vote loop below may switch this slot to blue.
            progressBar.setProgressColor(getResources().getColor(R.color.clcom_button_normal_gray));
            curPercent.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
            percentSymbol.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
            personCount.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
            curPercent.setText(String.format("%d", rate));
        }

        name.setText(option.name);
        type.setText(option.model);
        // A missing price, or the string "0", shows the no-quote text instead of a price in 万.
        if (!TextUtils.isEmpty(option.price) && !TextUtils.equals(option.price, "0")) {
            price.setText(String.format("%s万", option.price));
        } else {
            price.setText("暂无报价");
        }

        // Listeners are set on every bind, replacing those set by any earlier refresh.
        carVoteImg.setOnClickListener(v -> onVoteClick(option, v));
        image.setOnClickListener(v -> onCarClick(option, v));

        // Each vote entry recolors the slot: blue when it is the current user's vote for this
        // option, gray otherwise. A later entry overwrites an earlier one, so the last entry
        // decides. With no logged-in uid the loop stops and the colors set above remain.
        if (votes != null && !votes.isEmpty()) {
            for (UserVote vote : votes) {

                String uid = UserPrefs.getUserInfo(rankItem.getContext()).uid;
                if (TextUtils.isEmpty(uid)) break;

                if (TextUtils.equals(uid, vote.uid)) {
                    if (TextUtils.equals(option.oid, vote.oid)) {
                        progressBar.setProgressColor(getResources().getColor(R.color.clcom_common_blue));
                        curPercent.setTextColor(getResources().getColor(R.color.clcom_common_blue));
                        percentSymbol.setTextColor(getResources().getColor(R.color.clcom_common_blue));
                        personCount.setTextColor(getResources().getColor(R.color.clcom_common_blue));
                    } else {
                        progressBar.setProgressColor(getResources().getColor(R.color.clcom_button_normal_gray));
                        curPercent.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                        percentSymbol.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                        personCount.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                    }
                } else {
                    progressBar.setProgressColor(getResources().getColor(R.color.clcom_button_normal_gray));
                    curPercent.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                    percentSymbol.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                    personCount.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                }
            }
        }
    }

    private void onVoteClick(ForumTopicModel.VoteOption option, View v) {
        submitVote(option);
    }

    private void onCarClick(ForumTopicModel.VoteOption option, View v) {
        String carId = option.yc_car_id;
        // Nothing opens when the courier client is missing; otherwise the car's style page URL is
        // built from yc_car_id.
        if (courierClient == null) return;
        UrlOpenUtils.openUrl(v.getContext(), "autopaiwz://clchexingku/car/style/" + carId);
    }

    private void submitVote(ForumTopicModel.VoteOption option) {
        // Sends a one-element list holding the option's oid, together with the whole topic model;
        // what happens to the vote is left to the listener.
        String voteId = option.oid;
        ArrayList<String> options = new ArrayList<>();
        options.add(voteId);
        optionCheckListener.onAnswerChecked(options, topicModel);
    }

    public void setOnOptionCheckListener(TopicVoteView.OnOptionCheckListener optionCheckListener) {
        this.optionCheckListener = optionCheckListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The EventBus calls here and in onDetachedFromWindow follow the view's attach lifetime;
        // onEvent is the @Subscribe method for TopicInfo.
        EventBus.O000000o().O000000o(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.O000000o().O00000o0(this);
    }

    @Subscribe
    public void onEvent(TopicInfo topicInfo) {
        // Only type 3007 events are handled, only while the card is visible, and only when fid,
        // tid and vid match the shown vote. The event's author, images and tags fields carry the
        // new vote info, user votes and options, which replace the model's values before refresh.
        if (topicInfo.type == 3007 && getVisibility() == View.VISIBLE) {
            ForumTopicModel.VoteInfo vote = topicInfo.author;
            if (vote == null || topicModel == null || !isSameVote(vote)) return;
            // The update applies only when vote_type is 1 and isValid is true.
            if (vote.vote_type == 1 && topicModel != null && topicInfo.isValid) {
                topicModel.vote = vote;
                topicModel.user_vote = topicInfo.images;
                topicModel.vote_options = topicInfo.tags;
                refresh();
            }
        }
    }

    private boolean isSameVote(ForumTopicModel.VoteInfo vote) {
        return TextUtils.equals(vote.fid, topicModel.vote.fid)
                && TextUtils.equals(vote.tid, topicModel.vote.tid)
                && TextUtils.equals(vote.vid, topicModel.vote.vid);
    }
}
