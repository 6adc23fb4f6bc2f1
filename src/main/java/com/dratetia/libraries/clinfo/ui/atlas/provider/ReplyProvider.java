/*
 * Renders each reply of a forum thread as one RecyclerView row: onCreateViewHolder inflates the
 * row and onBindViewHolder fills it through bindReply. Binding reads shared lookup tables that
 * callers fill beforehand: user profiles keyed by uid through getUsers, and replies keyed by pid
 * through putReply, which supply the quoted reply shown inside a row. The forum summary, topic
 * owner and page type decide which action buttons, labels and answer badges a row shows. Clicks
 * are passed on to an optional ReplyActionListener, and voice clips are bound through one shared
 * VoicePlayManager.
 */
package com.dratetia.libraries.clinfo.ui.atlas.provider;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.content.ManagePermission;
import com.dratetia.support.clchelunhelper.misc.GsonHolder;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.ClickableTextSpan;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.utils.NumberUtils;
import com.dratetia.support.common.util.DateFormatter;
import com.dratetia.support.common.util.TimeParser;
import com.dratetia.support.clchelunhelper.TopicUserView;
import com.dratetia.support.clchelunhelper.ZanPersonView;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.voice.ForumVoiceView;
import com.dratetia.support.clchelunhelper.voice.VoicePlayManager;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.branonex.libries.send.model.Media;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item provider for ReplyToMeModel rows; one instance holds the caches and listeners for every row
 * it binds, so those caches must be filled before rows are bound or rebound.
 */
public class ReplyProvider extends ItemViewProvider<ReplyToMeModel, RecyclerView.ViewHolder> {

    /**
     * Width in pixels handed to the voice player for each clip: the screen width minus a fixed
     * 65dp margin.
     */
    public final int contentWidth;
    private final Activity activity;
    /**
     * Profiles keyed by uid; a row whose uid has no entry shows an empty avatar and has no avatar
     * click target.
     */
    private final Map<String, PostListItem> users;
    /**
     * Replies keyed by pid; a row shows its quote block only when its quote_pid is found here.
     */
    private final Map<String, ReplyToMeModel> replies;
    /**
     * Starts as an empty summary, so its type, permission and status fields hold their defaults
     * unless changed.
     */
    private InformationSummary forumInfo;
    /**
     * Topic owner uid; while it is null the adopt label is never chosen.
     */
    private String ownerUid;
    /**
     * Passed unchanged to the user info view on every bind.
     */
    private int pageType;
    public ReplyActionListener actionListener;
    private ReplyLongClickListener longClickListener;
    /**
     * Obtained once per provider from VoicePlayManager.getInstance, so every row binds its clips
     * through this same player.
     */
    public final VoicePlayManager voicePlayer;

    /**
     * Can be null, which is why onAvatarClick checks it before opening a profile.
     */
    final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    /**
     * Delegates to createReplyHolder, which a subclass can override to inflate a different row.
     */
    @Override
    protected ReplyHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createReplyHolder(inflater, parent);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a ReplyHolder.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ReplyToMeModel replyToMeModel) {
        ReplyHolder replyHolder = (ReplyHolder) holder;
        bindReply(replyHolder, replyToMeModel);
    }

    public ReplyProvider(Activity activity) {
        this.activity = activity;
        // Worked example: a 1080px wide screen at 3x density gives 1080 - 195 = 885.
        contentWidth = activity.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(65.f);
        users = new HashMap<>();
        replies = new HashMap<>();
        voicePlayer = VoicePlayManager.getInstance(activity);
        forumInfo = new InformationSummary();
    }

    protected ReplyHolder createReplyHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_row_forum_single_item, parent, false);
        return new ReplyHolder(view);
    }

    /**
     * Sets every view of a recycled row on each call, hiding optional parts explicitly, so nothing
     * carries over from the reply the holder showed before.
     */
    protected void bindReply(ReplyHolder holder, ReplyToMeModel replyToMeModel) {
        if (holder.otherVoice != null) {
            holder.otherVoice.setViewId(replyToMeModel.pid);
        }
        // Only the last row of the adapter hides its divider.
        if (getAdapter().getItemCount() - 1 == holder.getAdapterPosition()) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        holder.topTag.setVisibility(View.GONE);
        final PostListItem selfInfo = users.get(replyToMeModel.uid);
        if (selfInfo != null) {
            holder.avatar.setAvatar(selfInfo.avatar, selfInfo.auth == 1);
        } else {
            holder.avatar.setAvatar("", false);
        }
        // selfInfo can be null here; onAvatarClick then does nothing.
        holder.avatar.setOnClickListener(v -> onAvatarClick(selfInfo, v));
        holder.userInfo.bindReply(replyToMeModel, GsonHolder.getGson().toJson(selfInfo), ownerUid, pageType);
        if (replyToMeModel.img == null || replyToMeModel.img.size() == 0) {
            holder.myImages.setVisibility(View.GONE);
        } else {
            holder.myImages.setVisibility(View.VISIBLE);
            bindImages(replyToMeModel.img, holder.myImages, activity);
        }
        // The adapter exists only once bindImages has run for this holder with images; it stays
        // attached after the row is recycled, so its click listener is set again on every bind to
        // point at the current reply.
        final ZanPersonView.TieBarSingleZanImgAdapter zanImgAdapter = (ZanPersonView.TieBarSingleZanImgAdapter) holder.myImages.getAdapter();
        if (zanImgAdapter != null) {
            zanImgAdapter.setOnItemClickListener((images, index) -> onZanImageClick(replyToMeModel, holder, images, index));
        }
        if (TextUtils.isEmpty(replyToMeModel.content)) {
            holder.myContent.setVisibility(View.GONE);
        } else {
            holder.myContent.setVisibility(View.VISIBLE);
            Map<String, String> atFriends = null;
            // A failure to parse at_friend is swallowed and leaves the map null, so malformed
            // mention data never stops the row from binding.
            try {
                atFriends = GsonHolder.getGson().fromJson(replyToMeModel.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable ignore) {
            }
            holder.myContent.setAtSpan(atFriends);
            holder.myContent.setText(replyToMeModel.content);
        }
        // The quoted reply comes only from the cache filled by putReply; getReply returns null for
        // a null quote_pid.
        ReplyToMeModel quoteReply = getReply(replyToMeModel.quote_pid);
        if (quoteReply == null) {
            holder.replyOtherLayout.setVisibility(View.GONE);
        } else {
            holder.replyOtherLayout.setVisibility(View.VISIBLE);
            holder.replyOther.setVisibility(View.VISIBLE);
            // The quoted author is found by the reply's own quote_uid, not by the quoted reply's
            // uid; with no profile the nickname stays empty and the span carries an empty uid.
            PostListItem quoteUser = users.get(replyToMeModel.quote_uid);
            String nickname = "";
            if (quoteUser != null) {
                nickname = quoteUser.getBeizName();
            }
            ClickableTextSpan onClickQuoteSpan = new ClickableTextSpan();
            onClickQuoteSpan.setLabel2(nickname);
            onClickQuoteSpan.setName(nickname);
            onClickQuoteSpan.setText(quoteUser != null ? quoteUser.uid : "");
            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            // Floor "1" gets its own fixed label, other floors get a numbered one; oid "5" gives
            // "回复5楼 ", five characters long.
            textBuilder.append(TextUtils.equals(quoteReply.oid, "1") ? "回复沙发 " : "回复" + quoteReply.oid + "楼 ");
            // Start of the clickable span; continuing the example, nickname "Tom" makes the span
            // cover positions 5 to 8, and an empty nickname gives a zero-length span.
            int start = textBuilder.length();
            if (nickname != null) {
                textBuilder.append(nickname);
            }
            textBuilder.setSpan(onClickQuoteSpan, start, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.append(": ");
            // Text is preferred over images; an image-only quote gets a placeholder, and a quote
            // with neither ends right after the colon.
            if (!TextUtils.isEmpty(quoteReply.content)) {
                textBuilder.append(quoteReply.content);
            } else if (quoteReply.img != null && quoteReply.img.size() != 0) {
                textBuilder.append("[图片]");
            }
            Map<String, String> quoteAtFriends = null;
            try {
                quoteAtFriends = GsonHolder.getGson().fromJson(quoteReply.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable ignore) {
            }
            holder.replyOther.setAtSpan(quoteAtFriends);
            holder.replyOther.setText(textBuilder);
            // The quoted reply's clip goes to otherVoice, the reply's own clip to myVoice just
            // below.
            playVoice(quoteReply.media, holder.otherVoice);
        }
        playVoice(replyToMeModel.media, holder.myVoice);
        holder.leftOneText.setVisibility(View.VISIBLE);
        // ctime is parsed from a string before formatting.
        holder.leftOneText.setText(DateFormatter.format(TimeParser.parse(replyToMeModel.ctime)));
        holder.leftText.setText(replyToMeModel.city_name == null ? "" : replyToMeModel.city_name);
        holder.leftText.setSingleLine();
        holder.leftText.setEllipsize(TextUtils.TruncateAt.END);
        // The city label is kept to one line of at most seven ems, cut off with an ellipsis at the
        // end.
        holder.leftText.setMaxEms(7);
        // bit 0x20 of the forum type hides the reply and manage actions
        if ("1".equals(replyToMeModel.type) || (NumberUtils.parseInt(forumInfo.type) & 0x20) == 32) {
            holder.rightText.setVisibility(View.GONE);
            holder.rightZeroText.setVisibility(View.GONE);
        } else {
            holder.rightText.setVisibility(View.VISIBLE);
            // Manager rights are checked before ownership, so a manager sees the manage action
            // even on a reply of their own.
            boolean isPermission = ManagePermission.isManager(activity, forumInfo.is_manager) || ManagePermission.isSonManager(forumInfo.is_son_manager, forumInfo.son_manager_power);
            if (isPermission) {
                holder.rightZeroText.setVisibility(View.VISIBLE);
                holder.rightZeroText.setText("管理");
                holder.rightZeroText.setTextColor(activity.getResources().getColor(R.color.clinfo_dan_blue));
                holder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_manager_reply, 0, 0, 0);
                holder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dip2px(2.0f));
                holder.rightZeroText.setOnClickListener(v -> onManageClick(replyToMeModel, selfInfo, v));
            } else if (replyToMeModel.uid != null && replyToMeModel.uid.equals(UserPrefs.getUserId(activity))) {
                holder.rightZeroText.setVisibility(View.VISIBLE);
                holder.rightZeroText.setText("删除");
                holder.rightZeroText.setTextColor(activity.getResources().getColor(R.color.clinfo_dan_blue));
                holder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_delete_reply, 0, 0, 0);
                holder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dip2px(2.0f));
                holder.rightZeroText.setOnClickListener(v -> onDeleteClick(replyToMeModel, selfInfo, v));
            } else {
                holder.rightZeroText.setVisibility(View.GONE);
            }
        }
        // The admire button is hidden for type "1" replies; its text is set again below according
        // to the topic status.
        if (!"1".equals(replyToMeModel.type)) {
            holder.rightOneText.setVisibility(View.VISIBLE);
            int rightToTop = DensityUtils.dip2px(1.f);
            holder.rightOneText.setCompoundDrawablePadding(rightToTop * 3);
            holder.rightOneText.setTextColor(activity.getResources().getColor(R.color.clinfo_common_blue));
            // Replies already admired by the viewer show the filled icon in blue; others show the
            // empty icon in grey.
            if (replyToMeModel.admired == 1) {
                holder.rightOneText.setText(replyToMeModel.admires);
                holder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_good, 0, 0, 0);
            } else {
                holder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_no_good, 0, 0, 0);
                holder.rightOneText.setTextColor(activity.getResources().getColor(R.color.clinfo_818181_black));
            }
            holder.rightOneText.setOnClickListener(v -> onAdmireClick(replyToMeModel, v));
        } else {
            holder.rightOneText.setVisibility(View.GONE);
        }
        holder.bestAnswerIcon.setVisibility(View.GONE);
        holder.officialAnswerIcon.setVisibility(View.GONE);
        holder.publishAnswerIcon.setVisibility(View.GONE);
        // topic status bit 2 marks a question topic; forum type bit 0x100 enables answer badges
        if ((forumInfo.topic_status & 2) == 2) {
            holder.rightText.setText("回答");
            // A null type counts as 0; for example type "288" gives 288 & 0x100 = 256, which
            // enables badges, while "32" gives 0.
            int ft = forumInfo.type == null ? 0 : NumberUtils.parseInt(forumInfo.type) & 0x100;
            // The adopt label appears only while no good answer is chosen, the viewer is the topic
            // owner, and the reply is someone else's.
            if (ft > 0 && forumInfo.good_answer == 0 && ownerUid != null
                    && ownerUid.equals(UserPrefs.getUserId(activity)) && !ownerUid.equals(replyToMeModel.uid)) {
                // Example: admires "3" shows "3 采纳", while "0" drops the count and shows just
                // "采纳".
                int admires = NumberUtils.parseInt(replyToMeModel.admires);
                holder.rightOneText.setText(String.format("%s采纳", admires == 0 ? "" : admires + " "));
            } else {
                holder.rightOneText.setText(String.format("有用(%s)", replyToMeModel.admires));
            }
            if (ft > 0) {
                if (replyToMeModel.good_answer == 1) {
                    holder.bestAnswerIcon.setVisibility(View.VISIBLE);
                }
                if (replyToMeModel.official_answer == 1) {
                    holder.officialAnswerIcon.setVisibility(View.VISIBLE);
                }
                if (replyToMeModel.public_answer == 1) {
                    holder.publishAnswerIcon.setVisibility(View.VISIBLE);
                }
                // Any badge takes the place of the floor label in the user info view.
                if (replyToMeModel.good_answer == 1 ||
                        replyToMeModel.official_answer == 1 ||
                        replyToMeModel.public_answer == 1) {
                    holder.userInfo.floorLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.rightText.setText("回复");
            holder.rightOneText.setText(replyToMeModel.admires);
        }
        // Runs last, so the listener sees the fully bound row and can override any view set above.
        if (actionListener != null) {
            actionListener.onBind(replyToMeModel, holder);
        }
        // Returning false leaves the long press unconsumed, so other handlers on the row still
        // receive it.
        holder.itemView.setOnLongClickListener(v -> onReplyLongClick(replyToMeModel, v));
    }

    private void onAvatarClick(PostListItem userInfo, View v) {
        if (userInfo != null && courierClient != null) {
            courierClient.enterPersonCenter(v.getContext(), userInfo.uid);
        }
    }

    /**
     * The image list from the adapter is written back to the reply before it is forwarded, so the
     * listener gets the list the adapter shows.
     */
    private void onZanImageClick(ReplyToMeModel reply, ReplyHolder holder, List<ImageModel> images, int index) {
        if (actionListener != null) {
            reply.img = images;
            actionListener.onImageClick(index, holder, reply);
        }
    }

    /**
     * Reached only through the manage action, which is shown only to managers.
     */
    private void onManageClick(ReplyToMeModel replyToMeModel, PostListItem selfInfo, View v) {
        if (actionListener != null) {
            actionListener.onManage(v, replyToMeModel, selfInfo);
        }
    }

    /**
     * Reached only through the delete action shown on the viewer's own replies.
     */
    private void onDeleteClick(ReplyToMeModel replyToMeModel, PostListItem selfInfo, View v) {
        if (actionListener != null) {
            actionListener.onDelete(v, replyToMeModel, selfInfo);
        }
    }

    /**
     * Fires for every click on the admire button, whatever label it shows.
     */
    private void onAdmireClick(ReplyToMeModel replyToMeModel, View v) {
        if (actionListener != null) {
            actionListener.onAdmire(v, replyToMeModel);
        }
    }

    /**
     * Only reports the long press; it never consumes it.
     */
    private boolean onReplyLongClick(ReplyToMeModel replyToMeModel, View view) {
        if (longClickListener != null) {
            longClickListener.onLongClick(replyToMeModel);
        }
        return false;
    }

    /**
     * Reuses an adapter already attached to a recycled list and swaps only its images; a new
     * adapter is created only the first time.
     */
    private void bindImages(List<ImageModel> images, RecyclerView recyclerView, Context context) {
        if (images == null || images.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView.getAdapter() != null) {
                ((ZanPersonView.TieBarSingleZanImgAdapter) recyclerView.getAdapter()).setImages(images);
            } else {
                ZanPersonView.TieBarSingleZanImgAdapter adapter = new ZanPersonView.TieBarSingleZanImgAdapter(context);
                recyclerView.setAdapter(adapter);
                adapter.setImages(images);
            }
        }
    }

    /**
     * Returns the live map, not a copy; callers add profiles to it directly before rows are bound.
     */
    public Map<String, PostListItem> getUsers() {
        return users;
    }

    /**
     * Null models are ignored, so an entry is never mapped to null; a second put with the same id
     * replaces the earlier reply.
     */
    public void putReply(String replyId, ReplyToMeModel replyToMeModel) {
        if (replyToMeModel != null) {
            replies.put(replyId, replyToMeModel);
        }
    }

    /**
     * Null-safe lookup used by bindReply to find quoted replies.
     */
    public ReplyToMeModel getReply(String pid) {
        if (pid == null) {
            return null;
        }
        return replies.get(pid);
    }

    /**
     * Affects only rows bound after the call; rows already shown keep the old value until rebound.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Affects only rows bound after the call; rows already shown keep the old value until rebound.
     */
    public void setForumInfo(InformationSummary forumInfo) {
        this.forumInfo = forumInfo;
    }

    /**
     * Affects only rows bound after the call; rows already shown keep the old value until rebound.
     */
    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Empties both caches; rows bound afterwards show empty avatars and no quotes until the maps
     * are filled again.
     */
    public void clearCaches() {
        if (users != null) {
            users.clear();
        }
        if (replies != null) {
            replies.clear();
        }
    }

    /**
     * A null listener turns off all click, image and bind callbacks.
     */
    public void setActionListener(ReplyActionListener replyActionListener) {
        this.actionListener = replyActionListener;
    }

    /**
     * Looks up every row view once when the holder is created, so binding does no view lookups.
     */
    public static class ReplyHolder extends BaseHolder {

        public final TextView topTag;
        public final View mainView;
        public final PersonHeadImageView avatar;
        public final TopicUserView userInfo;
        public final View replyOtherLayout;
        public final RichTextView replyOther;
        public final RichTextView myContent;
        public final RecyclerView myImages;
        public final TextView rightText;
        public final TextView leftOneText;
        public final TextView leftText;
        public final TextView leftTwoText;
        public final TextView rightZeroText;
        public final TextView rightOneText;
        public final ForumVoiceView myVoice;
        public final ForumVoiceView otherVoice;
        public final View bestAnswerIcon;
        public final View officialAnswerIcon;
        public final View publishAnswerIcon;
        public final View bottomLine;

        ReplyHolder(View itemView) {
            super(itemView);
            topTag = itemView.findViewById(R.id.top_tag_img);
            mainView = itemView.findViewById(R.id.mainView);
            avatar = itemView.findViewById(R.id.uimg);
            userInfo = itemView.findViewById(R.id.user_info);
            replyOtherLayout = itemView.findViewById(R.id.reply_other_layout);
            replyOther = itemView.findViewById(R.id.reply_other);
            myContent = itemView.findViewById(R.id.my_content);
            myImages = itemView.findViewById(R.id.my_img_view);
            // The image list gets its vertical layout manager here, once per holder, before any
            // adapter is attached in bindImages.
            myImages.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            rightText = itemView.findViewById(R.id.right_tv);
            leftOneText = itemView.findViewById(R.id.left_one_tv);
            leftText = itemView.findViewById(R.id.left_tv);
            leftTwoText = itemView.findViewById(R.id.left_two_tv);
            rightZeroText = itemView.findViewById(R.id.right_zero_tv);
            rightOneText = itemView.findViewById(R.id.right_one_tv);
            myVoice = itemView.findViewById(R.id.my_voice_view);
            otherVoice = itemView.findViewById(R.id.other_voice_view);
            bestAnswerIcon = itemView.findViewById(R.id.best_answer_iv);
            officialAnswerIcon = itemView.findViewById(R.id.official_answer_iv);
            publishAnswerIcon = itemView.findViewById(R.id.publish_answer_iv);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the events it needs.
     */
    public static class ReplyActionListener {
        public void onReplyClick(View view, ReplyToMeModel replyToMeModel) {
        }

        public void onManage(View view, ReplyToMeModel replyToMeModel, PostListItem userInfo) {
        }

        public void onDelete(View view, ReplyToMeModel replyToMeModel, PostListItem userInfo) {
        }

        public void onAdmire(View view, ReplyToMeModel replyToMeModel) {
        }

        /**
         * Called at the end of each bind with the fully prepared holder.
         */
        public void onBind(ReplyToMeModel model, ReplyHolder holder) {
        }

        /**
         * index is the position of the clicked image within the reply's image list.
         */
        public void onImageClick(int index, ReplyHolder holder, ReplyToMeModel replyToMeModel) {

        }
    }

    /**
     * Receives the reply under a long press; the provider never consumes the event itself.
     */
    public static class ReplyLongClickListener {
        public void onLongClick(ReplyToMeModel replyToMeModel) {
        }
    }

    /**
     * Binds a clip through the shared player, sized by contentWidth; media can belong to the reply
     * or to its quote.
     */
    public void playVoice(Media media, ForumVoiceView voiceView) {
        voicePlayer.bindView(contentWidth, media, voiceView);
    }
}
