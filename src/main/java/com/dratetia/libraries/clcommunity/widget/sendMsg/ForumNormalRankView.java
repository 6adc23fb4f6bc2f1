/*
 * Renders a topic's poll in one of three modes: open single choice, open multiple choice, or
 * results. bindModel is the entry point. It first sums the vote counts into totalVotes, then
 * clears the option rows and picks a mode from the vote state and whether the user has voted. The
 * results rows read totalVotes, so the sum must come before them. Picked option ids collect in
 * selectedOids and go to the OptionCheckListener, which must be set before any click. While
 * attached, the view listens on EventBus for matching vote updates and rebinds itself with the new
 * data.
 */
package com.dratetia.libraries.clcommunity.widget.sendMsg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.topic.TopicInfo;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel.VoteOption;
import com.dratetia.libraries.clcommunity.model.forum.UserVote;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.libraries.clcommunity.widget.TopicHeadView;
import com.dratetia.libraries.clcommunity.widget.TextProgressBar;
import com.dratetia.support.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForumNormalRankView extends LinearLayout {
    private TextView        titleText;
    private TextView        totalCountText;
    private TextView        stateText;
    private LinearLayout    optionsContainer;
    private Button          submitButton;
    private ForumTopicModel topicModel;
    private TopicHeadView.OptionCheckListener optionCheckListener;
    /**
     * Ids of the options the user picked. The same list instance is passed to the listener on
     * every report, and bindModel empties it.
     */
    private ArrayList<String> selectedOids = new ArrayList<>();
    /**
     * Sum of all options' user_count, written by updateTotalCount and read by renderVotedItem as
     * the percentage base.
     */
    private int totalVotes;

    public ForumNormalRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ForumNormalRankView(Context context) {
        this(context, null);
    }

    public ForumNormalRankView(Context context, AttributeSet attrs) {
        // The -1 default style is passed straight to the three-argument constructor, which
        // inflates the children.
        this(context, attrs, -1);
    }

    private void initViews() {
        // Attaching the inflated layout to this view lets the findViewById calls below find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_normal_rank_layout, this, true);
        stateText = (TextView) findViewById(R.id.forum_rank_state);
        titleText = (TextView) findViewById(R.id.forum_rank_title);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        optionsContainer = (LinearLayout) findViewById(R.id.rank_options_container);
        submitButton = (Button) findViewById(R.id.rank_submit_btn);
    }

    /**
     * Unparsable counts add 0; for example "12", "abc" and "3" give 15. The total text is always
     * written, so null or empty options show a total of 0.
     */
    private void updateTotalCount(List<VoteOption> options) {
        totalVotes = 0;
        if (null != options && !options.isEmpty()) {
            for (VoteOption item : options) {
                int votes = 0;
                try {
                    votes = Integer.parseInt(item.user_count);
                } catch (Throwable e) {
                    votes = 0;
                }
                totalVotes += votes;
            }
        }

        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    /**
     * Expects topicModel non-null, and vote non-null whenever options exist. Clearing the
     * container first means each rebind replaces the old rows instead of appending to them.
     */
    public void bindModel(ForumTopicModel topicModel) {
        this.topicModel = topicModel;
        selectedOids.clear();

        updateTotalCount(topicModel.getVote_options());
        optionsContainer.removeAllViews();
        if (null != topicModel.getVote_options() && !topicModel.getVote_options().isEmpty()) {
            setVisibility(View.VISIBLE);

            int type = ParseUtils.parseInt(topicModel.vote.type);
            // When st is 2 or 0, results are shown and renderVoted uses the closed title.
            // Otherwise a user_vote that is null or empty means the user can still vote, and any
            // recorded user vote shows results.
            if (topicModel.vote.st == 2 || topicModel.vote.st == 0) {
                renderVoted(topicModel);
            } else if (topicModel.user_vote == null || topicModel.user_vote.size() == 0) {
                // Type 2 gives the multiple-choice layout. Any other parsed value gives the
                // single-choice one.
                if (2 == type) {
                    renderMultiChoice(topicModel.getVote_options(), topicModel.vote);
                } else {
                    renderSingleChoice(topicModel.getVote_options(), topicModel.vote);
                }
            } else {
                renderVoted(topicModel);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * In single choice there is no submit button, and tapping a row reports the pick at once.
     */
    private void renderSingleChoice(List<VoteOption> options, ForumTopicModel.VoteInfo vote) {
        submitButton.setVisibility(View.GONE);
        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("单选");

        int index = 0;
        for (VoteOption item : options) {
            ++index;
            View itemLayout = View.inflate(getContext(),
                    R.layout.clcom_forum_topic_normal_rank_item, null);
            renderSingleItem(itemLayout, item, index);
            // The option is kept as the row's tag so the row can be mapped back to its option
            // later.
            itemLayout.setTag(item);
            optionsContainer.addView(itemLayout);

            // A 5dp spacer follows every row, the last included. The -1 width is MATCH_PARENT.
            View splitView = new View(getContext());
            LayoutParams params = new LayoutParams(-1,
                    DensityUtils.dp2px(5.0f));
            splitView.setLayoutParams(params);
            optionsContainer.addView(splitView);
        }
    }

    private void renderSingleItem(View layoutView, final VoteOption item, int index) {
        TextProgressBar progressBar =
                (TextProgressBar) layoutView.findViewById(R.id.forum_rank_progress);
        TextView text = (TextView) layoutView.findViewById(R.id.forum_rank_name);
        TextView check = (TextView) layoutView.findViewById(R.id.forum_rank_check);
        check.setSelected(false);
        // The progress bar is hidden until results are shown.
        progressBar.setProgress(1);
        progressBar.setVisibility(GONE);
        // item.getColor() must return a string Color.parseColor accepts, or it throws
        // IllegalArgumentException during binding.
        progressBar.setProgressColor(Color.parseColor(item.getColor()));
        text.setPadding(0, 0, 0, DensityUtils.dp2px(10.0f));
        text.setText(String.format("%d.%s", index, item.content));

        layoutView.setOnClickListener(optionView -> onSingleOptionClicked(item, optionView));
    }

    /**
     * The list is replaced by the oid and the listener is called right away with it, so
     * optionCheckListener must already be set.
     */
    private void onSingleOptionClicked(VoteOption item, View optionView) {
        String oid = item.oid;
        selectedOids.clear();
        selectedOids.add(oid);
        optionCheckListener.onOptionCheck(selectedOids);
    }

    /**
     * In multiple choice, picks are toggled on the check marks and sent only through the submit
     * button.
     */
    private void renderMultiChoice(List<VoteOption> options, ForumTopicModel.VoteInfo vote) {
        submitButton.setVisibility(View.VISIBLE);
        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("多选");

        int index = 0;
        for (VoteOption item : options) {
            ++index;
            View itemLayout = View.inflate(getContext(),
                    R.layout.clcom_forum_topic_normal_rank_item, null);
            renderMultiItem(itemLayout, item, index);
            itemLayout.setTag(item);
            optionsContainer.addView(itemLayout);

            View splitView = new View(getContext());
            LayoutParams params = new LayoutParams(-1,
                    DensityUtils.dp2px(5.0f));
            splitView.setLayoutParams(params);
            optionsContainer.addView(splitView);
        }
        // The button starts enabled only if selectedOids still holds picks from before this
        // render.
        if (selectedOids == null || selectedOids.size() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void renderMultiItem(View layoutView, final VoteOption item, int index) {
        TextProgressBar progressBar = (TextProgressBar) layoutView.findViewById(R.id.forum_rank_progress);
        TextView text = (TextView) layoutView.findViewById(R.id.forum_rank_name);
        final TextView check = (TextView) layoutView.findViewById(R.id.forum_rank_check);
        check.setVisibility(View.VISIBLE);
        check.setSelected(false);
        progressBar.setProgress(1);
        // INVISIBLE keeps the bar's space, unlike the GONE used for single choice, so the rows
        // keep their height.
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgressColor(Color.parseColor(item.getColor()));
        text.setText(String.format("%d.%s", index, item.content));

        // Only the check mark takes clicks here, not the whole row.
        check.setOnClickListener(optionView -> onMultiOptionClicked(item, check, optionView));
        // Every row sets the same submit listener again, and the last one set wins. All of them
        // behave the same.
        submitButton.setOnClickListener(submitView -> onSubmitClicked(submitView));
    }


    /**
     * Toggles the oid and keeps the button state in step with it. Tapping A then B gives [A, B]
     * and enables the button. Tapping A again gives [B]. Tapping B then gives [] and disables the
     * button.
     */
    private void onMultiOptionClicked(VoteOption item, TextView check, View optionView) {
        String oid = item.oid;
        if (selectedOids.contains(oid)) {
            selectedOids.remove(oid);
            check.setSelected(false);
        } else {
            selectedOids.add(oid);
            check.setSelected(true);
        }
        if (selectedOids == null || selectedOids.size() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * The current pick list goes to the listener as is. Clicks on disabled buttons do not arrive
     * here.
     */
    private void onSubmitClicked(View submitView) {
        optionCheckListener.onOptionCheck(selectedOids);
    }

    /**
     * Shows each option's count and share and highlights the current user's picks. The header text
     * depends on whether the vote is closed.
     */
    private void renderVoted(ForumTopicModel topicModel) {
        List<VoteOption> options = topicModel.getVote_options();
        ForumTopicModel.VoteInfo vote = topicModel.vote;
        submitButton.setVisibility(View.GONE);

        ArrayList<UserVote> userVote = topicModel.user_vote;
        int index = 0;
        for (VoteOption item : options) {
            ++index;
            View itemLayout = View.inflate(getContext(), R.layout.clcom_forum_topic_normal_rank_item, null);
            renderVotedItem(itemLayout, item, userVote, index);
            itemLayout.setTag(item);
            optionsContainer.addView(itemLayout);

            View splitView = new View(getContext());
            LayoutParams params = new LayoutParams(-1, DensityUtils.dp2px(5.0f));
            splitView.setLayoutParams(params);
            optionsContainer.addView(splitView);
        }
        // Same type rule as bindModel: 2 means multiple choice, anything else single choice.
        if (2 == ParseUtils.parseInt(topicModel.vote.type)) {
            stateText.setText("多选");
        } else {
            stateText.setText("单选");
        }
        if (vote.st == 0 || vote.st == 2) {
            titleText.setText("投票已关闭");
        } else {
            titleText.setText("您已投票");
        }
    }

    private void renderVotedItem(View layoutView, VoteOption item, List<UserVote> userVote,
                                 int index) {
        TextProgressBar progressBar =
                (TextProgressBar) layoutView.findViewById(R.id.forum_rank_progress);
        TextView text = (TextView) layoutView.findViewById(R.id.forum_rank_name);
        TextView check = (TextView) layoutView.findViewById(R.id.forum_rank_check);

        // An empty count is read as 0, and a parse failure leaves itemCount at 0.
        int itemCount = 0;
        try {
            itemCount = Integer.parseInt(TextUtils.isEmpty(item.user_count) ? "0" : item.user_count);
        } catch (Throwable e) {
        }

        progressBar.setText(String.format("%d", itemCount));
        int percent = 0;
        // The guard avoids dividing by zero. For example, 3 of 8 votes gives 3 * 100 / 8 = 37.5,
        // which truncates to 37.
        if (totalVotes > 0) {
            percent = (int) (itemCount * 100.0F / totalVotes);
        }
        // A share of 0 is drawn as progress 1, so every option shows at least a minimal bar.
        progressBar.setProgress(0 == percent ? 1 : percent);
        progressBar.setProgressColor(Color.parseColor(item.getColor()));

        text.setText(String.format("%d.%s", index, item.content));
        // The row gets the highlight background when one of the current user's votes matches this
        // option's oid. An empty local uid ends the loop, and nothing is highlighted.
        if (null != userVote && !userVote.isEmpty()) {
            for (UserVote vote : userVote) {
                String uid = UserPrefs.getUserInfo(layoutView.getContext()).uid;
                if (TextUtils.isEmpty(uid)) {
                    break;
                } else {
                    if (TextUtils.equals(uid, vote.uid)) {
                        if (TextUtils.equals(item.oid, vote.oid)) {
                            layoutView.setBackgroundResource(R.drawable.clcom_selector_edf7ff_rect_state_bg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registration here pairs with unregister in onDetachedFromWindow. Events are received only
     * while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only on type 3007 events that carry vote info for the same poll and whose isValid is
     * false.
     */
    @Subscribe
    public void onEvent(TopicInfo topicInfo) {
        if (topicInfo.type == 3007) {
            if (topicInfo.author != null) {
                ForumTopicModel.VoteInfo vote = topicInfo.author;
                if (topicModel != null && isSameVote(vote)) {
                    if (!topicInfo.isValid) {
                        updateVote(vote, topicInfo);
                    }
                }
            }
        }
    }

    /**
     * fid, tid and vid must all match. TextUtils.equals treats two nulls as equal.
     */
    private boolean isSameVote(ForumTopicModel.VoteInfo vote) {
        return (TextUtils.equals(vote.fid, topicModel.vote.fid) &&
                TextUtils.equals(vote.tid, topicModel.vote.tid)) &&
                TextUtils.equals(vote.vid, topicModel.vote.vid);
    }

    /**
     * The event's author, images and tags fields supply the new vote, user votes and options. They
     * are written into the bound model object itself, which is shared with whoever passed it in,
     * and the view then rebinds from scratch.
     */
    private void updateVote(ForumTopicModel.VoteInfo vote, TopicInfo voteUpdate) {
        if (topicModel != null) {
            topicModel.vote = vote;
            topicModel.user_vote = voteUpdate.images;
            topicModel.vote_options = voteUpdate.tags;
            bindModel(topicModel);
        }
    }

    public void setOnOptionCheckListener(TopicHeadView.OptionCheckListener listener) {
        this.optionCheckListener = listener;
    }
}
