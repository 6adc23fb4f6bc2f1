/*
 * Renders one comment reply per RecyclerView row: the host creates the provider with a Context,
 * feeds it topic data through setTopicInfo and listener callbacks through setActionListener, and
 * the multitype adapter then calls onCreateViewHolder and onBindViewHolder for each
 * ReplyToMeModel. Binding reads the poster's profile and any quoted reply from the shared
 * PostDetailRepository, which must already hold postItems and replyToMeMap. It then fills text,
 * images, voice and the action buttons, whose visibility depends on pageType, bits of the topic's
 * type and status, and the signed-in user id. Clicks are not handled here; they are forwarded to
 * the ReplyActionListener, and each forwarder does nothing while no listener is set.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.support.clchelunhelper.misc.GsonHolder;
import com.dratetia.libraries.clinfo.content.ManagePermission;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.ui.detail.repository.PostDetailRepository;
import com.dratetia.libraries.clinfo.widget.CommunityBlockedDialog;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.ClickableTextSpan;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DateFormatter;
import com.dratetia.support.common.util.DensityUtils;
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

import java.util.List;
import java.util.Map;

public class InformationCommentViewProvider extends ItemViewProvider<ReplyToMeModel, InformationCommentViewProvider.ViewHolder> {

    /**
     * Process-wide repository shared with other screens; binding only reads its postItems and
     * replyToMeMap.
     */
    private final PostDetailRepository dataStore = PostDetailRepository.getInstance();
    /**
     * Width cap in pixels for voice views: screen width minus dip2px(65), e.g. 1080 - 195 = 885 if
     * dip2px(65) yields 195.
     */
    private final int contentMaxWidth;
    private final VoicePlayManager voiceHelper;
    /**
     * May be null; openUserCenter checks it before use.
     */
    private final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    /**
     * Handed to bindImageGrid as its tag argument.
     */
    private String sourceTag;
    /**
     * 最热最新留言分页时使用
     */
    private int latestPosition;
    /**
     * Compared with the signed-in user for the adopt option, and passed to the user header view.
     */
    private String topicAuthorUid;
    /**
     * Allows the delete button on others' replies, but only when pageType is 111.
     */
    private boolean canDelete;
    private int pageType;
    /**
     * Starts as an empty object, and setTopicInfo ignores null, so the flag checks in binding
     * never meet a null topic.
     */
    private InformationSummary topicInfo = new InformationSummary();
    private ReplyActionListener actionListener;

    /**
     * Must be constructed before any row is bound, because bindVoice relies on voiceHelper and
     * contentMaxWidth.
     */
    public InformationCommentViewProvider(Context context) {
        voiceHelper = VoicePlayManager.getInstance(context);
        contentMaxWidth = ChannelHelper.getScreenWidth(context) - DensityUtils.dip2px(65);
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    /**
     * Protected hook so a subclass can inflate a different layout while keeping the same holder
     * type.
     */
    protected ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.clinfo_row_forum_single_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ReplyToMeModel item) {
        bindReplyItem(holder, item);
    }

    /**
     * Every branch sets visibility explicitly in both directions, because holders are recycled and
     * would otherwise keep state from the previous reply.
     */
    protected void bindReplyItem(final ViewHolder viewHolder, final ReplyToMeModel data) {

        if (viewHolder.otherVoiceView != null) {
            // Tags the quoted-reply voice view with the row's adapter position as a string.
            viewHolder.otherVoiceView.setViewId(String.valueOf(viewHolder.getAdapterPosition()));
        }
        // Section labels appear only when pageType is 111. With latestPosition 3, row 0 gets the
        // first label, row 3 the second and the rest none. With latestPosition 0, row 0 takes the
        // second label instead.
        if (pageType == 111) {
            if (latestPosition > 0 && viewHolder.getAdapterPosition() == 0) {
                viewHolder.topTagView.setVisibility(View.VISIBLE);
                viewHolder.topTagView.setBackgroundColor(0xffff4d4d);
                viewHolder.topTagView.setText("热门留言");
            } else if (viewHolder.getAdapterPosition() == latestPosition) {
                viewHolder.topTagView.setVisibility(View.VISIBLE);
                viewHolder.topTagView.setBackgroundColor(0xff5ac3f4);
                viewHolder.topTagView.setText("最新留言");
            } else {
                viewHolder.topTagView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.topTagView.setVisibility(View.GONE);
        }

        // Null when the repository has no profile for this uid; the avatar is then left as it was,
        // and a tap on it does nothing.
        final PostListItem userInfo = dataStore.postItems.get(data.uid);
        if (userInfo != null) {
            viewHolder.headImage.setAvatar(userInfo.avatar, userInfo.auth == 1);
        }
        viewHolder.headImage.setOnClickListener(view -> openUserCenter(userInfo, view));

        // The profile goes to the header view as JSON, so a missing profile arrives as the Gson
        // text "null".
        viewHolder.userInfoView.bindReply(data, GsonHolder.getGson().toJson(userInfo), topicAuthorUid, pageType);
        viewHolder.myImageList.setVisibility(View.GONE);
        if (data.img == null || data.img.size() == 0) {
            viewHolder.myImageList.setVisibility(View.GONE);
        } else {
            viewHolder.myImageList.setVisibility(View.VISIBLE);
            bindImageGrid(data.img, sourceTag, viewHolder.myImageList, viewHolder.itemView.getContext());
        }
        // Read after bindImageGrid so that an adapter created on this bind also gets the click
        // listener; a row that has never had images has no adapter and gets no listener.
        ZanPersonView.TieBarSingleZanImgAdapter adapter = (ZanPersonView.TieBarSingleZanImgAdapter) viewHolder.myImageList.getAdapter();
        if (null != adapter) {
            adapter.setOnItemClickListener((images, position) -> onZanImageSelected(data, viewHolder, images, position));
        }
        //正文
        Map<String, String> atFriends = null;
        if (TextUtils.isEmpty(data.content)) {
            if (data.img != null && !data.img.isEmpty()) {
                viewHolder.myContent.setVisibility(View.VISIBLE);
                viewHolder.myContent.setText("暂不支持此回复类型的展示");
            }
            viewHolder.myContent.setVisibility(View.GONE);
        } else {
            viewHolder.myContent.setVisibility(View.VISIBLE);
            try {
                // A null, malformed or mistyped at_friend is swallowed here, leaving atFriends
                // null so no mention spans are applied.
                atFriends = GsonHolder.getGson().fromJson(data.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable ignored) {

            }
            viewHolder.myContent.setAtSpan(atFriends);
            viewHolder.myContent.setText(data.content);
        }
        //回复对象
        ReplyToMeModel replyTarget = findReplyById(data.quote_pid);
        if (replyTarget == null) {
            viewHolder.replyOtherLayout.setVisibility(View.GONE);
        } else {
            viewHolder.replyOtherLayout.setVisibility(View.VISIBLE);
            viewHolder.replyOtherContent.setVisibility(View.VISIBLE);
            // The nickname comes from quote_uid, not from the quoted reply's own record, and falls
            // back to an empty string when the user is unknown.
            PostListItem replyTargetUser = dataStore.postItems.get(data.quote_uid);
            String replyTargetUserNick = "";
            if (replyTargetUser != null && !TextUtils.isEmpty(replyTargetUser.getBeizName())) {
                replyTargetUserNick = replyTargetUser.getBeizName();
            }
            // Carries the nickname as label and name and the uid as text, so a tap on the name can
            // identify the user; both are empty when the user is unknown.
            ClickableTextSpan textSpan = new ClickableTextSpan();
            textSpan.setLabel2(replyTargetUserNick);
            textSpan.setName(replyTargetUserNick);
            textSpan.setText(replyTargetUser == null ? "" : replyTargetUser.uid);

            SpannableStringBuilder replySpan = new SpannableStringBuilder();
            // With pageType 111 the prefix is a plain reply marker. Otherwise the floor number is
            // used: oid "5" gives "回复5楼 ", and oid "1" gets its own wording.
            replySpan.append(pageType == 111 ?
                    "回复 " :
                    TextUtils.equals(replyTarget.oid, "1") ?
                            "回复沙发 " :
                            "回复" + replyTarget.oid + "楼 ");
            // The span covers exactly the nickname characters, e.g. a 3-char prefix and nickname
            // "abc" give span 3 to 6. EXCLUSIVE_EXCLUSIVE keeps the ": " appended next from
            // joining the span.
            int start = replySpan.length();
            replySpan.append(replyTargetUserNick);
            replySpan.setSpan(textSpan, start, replySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replySpan.append(": ");
            // Text wins over images. An image-only quote shows the bracketed placeholder, and a
            // quote with neither ends at the colon.
            if (!TextUtils.isEmpty(replyTarget.content)) {
                replySpan.append(replyTarget.content);
            } else if (replyTarget.img != null && replyTarget.img.size() != 0) {
                replySpan.append("[图片]");
            }
            atFriends = null;
            try {
                atFriends = GsonHolder.getGson().fromJson(replyTarget.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable ignored) {

            }
            viewHolder.replyOtherContent.setAtSpan(atFriends);
            viewHolder.replyOtherContent.setText(replySpan);

            // Only the quoted reply's voice is bound here, so otherVoiceView is refreshed only
            // when a quote exists.
            bindVoice(replyTarget.media, viewHolder.otherVoiceView);
        }

        //语音
        bindVoice(data.media, viewHolder.myVoiceView);

        viewHolder.leftOneText.setVisibility(View.VISIBLE);
        // ctime is parsed and then reformatted for display.
        viewHolder.leftOneText.setText(DateFormatter.format(TimeParser.parse(data.ctime)));
        // A null city shows as empty; long names are cut to one line of at most 7 ems with a
        // trailing ellipsis.
        viewHolder.leftText.setText((null == data.city_name) ? "" : data.city_name);
        viewHolder.leftText.setSingleLine();
        viewHolder.leftText.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.leftText.setMaxEms(7);

        // Reply and manage or delete buttons are all hidden when the reply's type is "1", or,
        // outside pageType 111, when bit 0x20 of the topic's type is set.
        if ("1".equals(data.type)
                || (pageType != 111
                && (com.dratetia.support.clad.util.NumberUtils.toInt(topicInfo.type) & 0x20) == 0x20)) {
            viewHolder.rightText.setVisibility(View.GONE);
            viewHolder.rightZeroText.setVisibility(View.GONE);
        } else {
            //回复留言
            if (pageType == 111 && data.uid != null && data.uid.equals(UserPrefs.getUserId(viewHolder.itemView.getContext()))) {
                viewHolder.rightText.setVisibility(View.GONE);
            } else {
                viewHolder.rightText.setVisibility(View.VISIBLE);
            }

            // Java precedence groups this as (pageType 111 and canManage) or isManager or
            // isSonManager, so the two manager checks apply on every page type.
            if (pageType == 111  && ManagePermission.canManage(viewHolder.itemView.getContext())
                    || ManagePermission.isManager(viewHolder.itemView.getContext(), topicInfo.is_manager)
                    || ManagePermission.isSonManager(topicInfo.is_son_manager, topicInfo.son_manager_power)) {
                viewHolder.rightZeroText.setVisibility(View.VISIBLE);
                viewHolder.rightZeroText.setText("管理");
                viewHolder.rightZeroText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.clinfo_dan_blue));
                viewHolder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_manager_reply, 0, 0, 0);
                viewHolder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dip2px(2));
                viewHolder.rightZeroText.setOnClickListener(view -> onManageClick(data, userInfo, view));
            } else
                //删除留言
                if ((pageType == 111 && canDelete) || (data.uid != null && data.uid.equals(UserPrefs.getUserId(viewHolder.itemView.getContext())))) {
                    viewHolder.rightZeroText.setVisibility(View.VISIBLE);
                    viewHolder.rightZeroText.setText("删除");
                    viewHolder.rightZeroText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.clinfo_dan_blue));
                    viewHolder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_delete_reply, 0, 0, 0);
                    viewHolder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dip2px(2));
                    viewHolder.rightZeroText.setOnClickListener(view -> onDeleteClick(data, userInfo, view));
                } else {
                    viewHolder.rightZeroText.setVisibility(View.GONE);
                }

        }
        // Only the icon and colour are fixed here; the admire count text is set again in the
        // topic_status block below, which runs for every row.
        if (!"1".equals(data.type)) {
            viewHolder.rightOneText.setVisibility(View.VISIBLE);
            viewHolder.rightOneText.setCompoundDrawablePadding(DensityUtils.dip2px((float) 1) * 3);
            if (data.admired == 1) {
                viewHolder.rightOneText.setText(data.admires);
                viewHolder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_good, 0, 0, 0);
                viewHolder.rightOneText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.clinfo_common_blue));
            } else {
                viewHolder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_no_good, 0, 0, 0);
                viewHolder.rightOneText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.clinfo_818181_black));
            }

            // Binding only forwards the tap; any change to admired state or counts is left to the
            // listener.
            viewHolder.rightOneText.setOnClickListener(view -> onAdmireClick(viewHolder, data, view));
        } else {
            viewHolder.rightOneText.setVisibility(View.GONE);
        }
        // Bit 2 of topic_status switches the row to answer mode. Bit 0x100 of the topic type then
        // enables adoption, offered only while the topic has no good answer, only to the topic
        // author, and only on others' replies.
        if ((topicInfo.topic_status & 2) == 2) {
            viewHolder.rightText.setText("回答");

            int cbTopicType = topicInfo.type == null ? 0 : com.dratetia.support.clad.util.NumberUtils.toInt(topicInfo.type);
            boolean enableGoodAnswer = (cbTopicType & 0x100) > 0 && topicInfo.good_answer == 0;
            if (enableGoodAnswer
                    && topicAuthorUid != null && topicAuthorUid.equals(UserPrefs.getUserId(viewHolder.itemView.getContext()))
                    && !topicAuthorUid.equals(data.uid)) {
                // 回答被采纳前，用户可以采纳回答
                int numAdmires = com.dratetia.support.clad.util.NumberUtils.toInt(data.admires);
                // For example, 5 admires gives "5 采纳", and 0 gives just "采纳".
                viewHolder.rightOneText.setText(String.format("%s采纳", numAdmires == 0 ? "" : numAdmires + " "));
            } else {
                viewHolder.rightOneText.setText(data.admires);
            }
            // The best-answer badge needs the same 0x100 type bit plus good_answer 1 on this
            // reply.
            if ((cbTopicType & 0x100) > 0 && data.good_answer == 1) {
                viewHolder.bestAnswerIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bestAnswerIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rightText.setText("回复");
            viewHolder.bestAnswerIcon.setVisibility(View.GONE);
            viewHolder.rightOneText.setText(data.admires);
        }

        // Called last, after every view is set, so a listener override can adjust the finished
        // row.
        if (actionListener != null) {
            actionListener.onItemBound(data, viewHolder);
        }
    }

    private void openUserCenter(PostListItem userInfo, View view) {
        if (userInfo != null && courierClient != null) {
            courierClient.enterPersonCenter(view.getContext(), userInfo.uid);
        }
    }

    /**
     * Replaces data.img with the adapter's list before forwarding, so the listener sees the images
     * as the grid holds them.
     */
    private void onZanImageSelected(ReplyToMeModel data, ViewHolder viewHolder, List<ImageModel> images, int position) {
        if (null != actionListener) {
            data.img = images;
            actionListener.onImageClick(position, viewHolder, data);
        }
    }

    private void onManageClick(ReplyToMeModel data, PostListItem userInfo, View view) {
        if (null != actionListener) {
            actionListener.onManageClick(view, data, userInfo);
        }
    }

    private void onDeleteClick(ReplyToMeModel data, PostListItem userInfo, View view) {
        if (null != actionListener) {
            actionListener.onDeleteClick(view, data, userInfo);
        }
    }

    /**
     * The row's context must be a FragmentActivity or the cast throws. When
     * CommunityBlockedDialog.show returns true, the admire callback is skipped.
     */
    private void onAdmireClick(ViewHolder viewHolder, ReplyToMeModel data, View view) {
        if (null != actionListener && !CommunityBlockedDialog.show(viewHolder.itemView.getContext(), ((FragmentActivity) viewHolder.itemView.getContext()).getSupportFragmentManager())) {
            actionListener.onAdmireClick(view, data);
        }
    }

    /**
     * Looks up the shared repository map by post id; a null id short-circuits to null instead of
     * querying the map.
     */
    private ReplyToMeModel findReplyById(String pid) {
        if (pid == null) {
            return null;
        }
        return dataStore.replyToMeMap.get(pid);
    }


    public void setTopicInfo(InformationSummary topicInfo) {
        if (topicInfo == null) return;

        this.topicInfo = topicInfo;
    }

    /**
     * Caches every child view once at creation and forces a white row background.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView topTagView;
        final View mainView;
        final PersonHeadImageView headImage;
        final TopicUserView userInfoView;
        final View replyOtherLayout;
        final RichTextView replyOtherContent;
        final RichTextView myContent;
        final RecyclerView myImageList;
        final TextView leftOneText;
        final TextView leftText;
        final TextView leftTwoText;
        final TextView rightOneText;
        public final TextView rightText;
        final TextView rightZeroText;
        final View bestAnswerIcon;
        final ForumVoiceView myVoiceView;
        final ForumVoiceView otherVoiceView;

        ViewHolder(View view) {
            super(view);
            view.setBackgroundColor(Color.WHITE);
            topTagView = view.findViewById(R.id.top_tag_img);
            mainView = view.findViewById(R.id.mainView);
            headImage = view.findViewById(R.id.uimg);
            userInfoView = view.findViewById(R.id.user_info);
            replyOtherLayout = view.findViewById(R.id.reply_other_layout);
            replyOtherContent = view.findViewById(R.id.reply_other);
            myContent = view.findViewById(R.id.my_content);
            myImageList = view.findViewById(R.id.my_img_view);


            rightText = view.findViewById(R.id.right_tv);
            leftOneText = view.findViewById(R.id.left_one_tv);
            leftText = view.findViewById(R.id.left_tv);
            leftTwoText = view.findViewById(R.id.left_two_tv);
            rightZeroText = view.findViewById(R.id.right_zero_tv);
            rightOneText = view.findViewById(R.id.right_one_tv);
            bestAnswerIcon = view.findViewById(R.id.best_answer_iv);
            myVoiceView = view.findViewById(R.id.my_voice_view);
            otherVoiceView = view.findViewById(R.id.other_voice_view);
        }
    }

    /**
     * Reuses an existing adapter by replacing its images. Otherwise it installs a new adapter and
     * LinearLayoutManager once and then adds the images, so later binds of a recycled row only
     * swap the data.
     */
    private void bindImageGrid(List<ImageModel> images, String tag, RecyclerView imageRecyclerView, Context context) {
        if (images == null || images.size() == 0) {
            imageRecyclerView.setVisibility(View.GONE);
        } else {
            imageRecyclerView.setVisibility(View.VISIBLE);
            if (imageRecyclerView.getAdapter() != null) {
                ((ZanPersonView.TieBarSingleZanImgAdapter) imageRecyclerView.getAdapter()).setImages(images);
            } else {
                ZanPersonView.TieBarSingleZanImgAdapter tieBarSingleZanImgAdapter = new ZanPersonView.TieBarSingleZanImgAdapter(context);
                imageRecyclerView.setAdapter(tieBarSingleZanImgAdapter);
                imageRecyclerView.setLayoutManager(new LinearLayoutManager(imageRecyclerView.getContext()));
                tieBarSingleZanImgAdapter.addImages(images);
            }
        }
    }

    /**
     * A plain class with empty defaults, so a caller overrides only the callbacks it needs.
     */
    public static class ReplyActionListener {
        public void onReplyClick(View view, ReplyToMeModel data) {

        }

        public void onDeleteClick(View view, ReplyToMeModel data, PostListItem userinfo) {

        }

        public void onImageClick(int position, ViewHolder viewHolder, ReplyToMeModel data) {

        }

        public void onAdmireClick(View view, ReplyToMeModel data) {

        }

        /**
         * 点击管理
         */
        public void onManageClick(View view, ReplyToMeModel data, PostListItem userinfo) {

        }

        /**
         * 数据绑定完成
         */
        public void onItemBound(ReplyToMeModel data, ViewHolder viewHolder) {

        }
    }


    /**
     * Null is accepted; every forwarding method checks for it and then does nothing.
     */
    public void setActionListener(ReplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Delegates to the shared VoicePlayManager, capping the view at contentMaxWidth; the media
     * argument comes straight from the reply or the quoted reply.
     */
    private void bindVoice(Media media, ForumVoiceView voiceView) {
        voiceHelper.bindView(contentMaxWidth, media, voiceView);
    }
}
