/*
 * Builds the header of a forum topic page as one inflated layout. The layout holds the author,
 * title and body, short and long video, images, vote panels, ad slots, tags, recommendations and
 * question-answer extras. The owner calls bindTopic with the topic, the author and an ad view. The
 * optional bindActivity, bindRecommendations and setExposureText fill the remaining sections,
 * setOnOptions routes vote choices back to the owner, and releaseVideo ends short-video playback.
 * Each bind step sets the visibility of its own views, so a section a step leaves untouched keeps
 * whatever an earlier bind gave it.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.analytics.EventTracker
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.topic.ActivityInfo
import com.dratetia.libraries.clcommunity.model.recommendation.RecommendationItem
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.config.AdConfig
import com.dratetia.libraries.clcommunity.utils.AdminUtils
import com.dratetia.libraries.clcommunity.utils.PermissionUtils
import com.dratetia.libraries.clcommunity.utils.ParseUtils
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs
import com.dratetia.libraries.clcommunity.widget.picture.ForumPicView
import com.dratetia.libraries.clcommunity.widget.sendMsg.ForumNormalRankView
import com.dratetia.libraries.clcommunity.widget.text.TextBadgeHelper
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.request.ImageRequestBuilder
import com.dratetia.support.common.util.DensityUtils
import com.dratetia.support.clad.view.AdBannerView
import com.dratetia.support.clad.view.AdInfoView
import com.dratetia.support.clchelunhelper.TopicUserView
import com.dratetia.support.clchelunhelper.ZanPersonView
import com.dratetia.support.clchelunhelper.misc.GsonHolder
import com.dratetia.support.clchelunhelper.voice.ForumVoiceView
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.route.CourierRequestBuilder
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Every child reference is a lateinit field filled by findViews in the constructor. The public
 * ones can be reached by other code, while tagLayout, recommendView, invitePerson and askTags are
 * driven only from inside this class.
 */
class TopicHeadView : RelativeLayout {
    lateinit var lockView: View
    lateinit var hostAvatar: PersonHeadImageView
    lateinit var userView: TopicUserView
    lateinit var topicTitle: RichTextView
    lateinit var topicContent: RichTextView
    lateinit var activityView: ForumActivityView
    lateinit var videoPlayingView: ForumVideoView
    lateinit var videoNoPlayContainer: View
    lateinit var videoCoverImgView: ImageView
    lateinit var voiceView: ForumVoiceView
    lateinit var imgView: ForumPicView
    lateinit var normalRankView: ForumNormalRankView
    lateinit var carRankView: ForumCarRankView
    lateinit var carRankView2: ForumCarRankView2
    lateinit var topicPView: ZanPersonView
    lateinit var adMarqueeView: AdBannerView
    lateinit var recommendationListView: RecommendationListView
    lateinit var exposureDetail: TextView

    lateinit var timeTv: TextView
    lateinit var cityTv: TextView
    lateinit var managerBtn: TextView
    lateinit var toForumBtn: TextView

    private lateinit var tagLayout: FlexboxLayout
    private lateinit var recommendView: ForumRecommendView

    /**
     * 邀请回答
     */
    private lateinit var invitePerson: TextView
    private lateinit var askTags: TextView

    /**
     * Looked up once per view from the courier manager. It can be null, and the avatar and
     * long-video click handlers then do nothing.
     */
    internal val appClient: AppCourierClient? = CourierManager.getInstance().getClient(AppCourierClient::class.java)

    /**
     * Receives vote selections from the panels wired by setOnOptions. Both overloads default to
     * doing nothing, so a subclass overrides only the one it needs.
     */
    abstract class OptionCheckListener {
        open fun onAnswerChecked(answer: ArrayList<String>) {
        }

        open fun onAnswerChecked(answer: ArrayList<String>, model: ForumTopicModel) {
        }
    }

    constructor(context: Context) : super(context) {
        // findViews must run here because every bind method reads the lateinit fields, which throw
        // if read before they are assigned.
        findViews()
    }

    private fun findViews() {
        // Inflates with this view as the root, so the layout's top-level children become children
        // of this RelativeLayout and the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.clcom_widget_topic_headview, this)

        lockView = findViewById(R.id.lock_layout)

        hostAvatar = findViewById(R.id.uimg)
        userView = findViewById(R.id.user_info_view)
        topicTitle = findViewById(R.id.single_title)
        topicContent = findViewById(R.id.my_content)
        activityView = findViewById(R.id.action_container)
        videoPlayingView = findViewById(R.id.my_video_view)
        videoNoPlayContainer = findViewById(R.id.main_info_video_container)
        videoCoverImgView = findViewById(R.id.main_info_video_img)
        voiceView = findViewById(R.id.my_voice_view)
        imgView = findViewById(R.id.my_img_view)
        normalRankView = findViewById(R.id.normal_rank_layout)
        carRankView = findViewById(R.id.rank_car_list)
        carRankView2 = findViewById(R.id.rank_car_list2)
        topicPView = findViewById(R.id.zan_man_layout)
        timeTv = findViewById(R.id.time_tv)
        cityTv = findViewById(R.id.city_tv)
        managerBtn = findViewById(R.id.manager_tv)
        toForumBtn = findViewById(R.id.forum_name)
        adMarqueeView = findViewById(R.id.ad_marquee_view)
        recommendationListView = findViewById(R.id.recommendation_list)
        exposureDetail = findViewById(R.id.exposure_detail)
        recommendView = findViewById(R.id.forum_recommend_view)
        invitePerson = findViewById(R.id.invite_person)
        askTags = findViewById(R.id.topic_tag)
        tagLayout = findViewById(R.id.topic_tags)
    }

    /**
     * 绑定帖子数据
     */
    fun bindTopic(model: ForumTopicModel?, user: UserInfo?, adInfo: AdInfoView?) {
        // A null model returns before anything is touched, so the header keeps showing whatever
        // was bound last.
        if (model == null) {
            return
        }

        // The helpers each own separate views, so their order matters only in that an exception
        // thrown in bindContent skips every later step.
        bindUser(user)

        bindContent(model)

        bindVideo(model)

        bindLongVideo(model)

        bindImages(model)

        bindVote(model)

        bindManagerButton(model)

        // Clearing first keeps children from an earlier bind out of the view before the new
        // recommendation and ad are applied.
        recommendView.removeAllViews()

        val info = model.recommend
        if (info != null) {
            recommendView.setRecommend(info)
        }
        recommendView.bindAd(adInfo, true)
        // setupAdBanner reapplies the same ids and scale on every bind.
        setupAdBanner()

        if (model.isAskType) {
            if (!TextUtils.isEmpty(model.ask_tags)) {
                askTags.visibility = View.VISIBLE
                askTags.text = model.ask_tags
            } else {
                askTags.visibility = View.GONE
            }

            // The invite button is shown only to the topic's author, meaning the topic uid must
            // equal the signed-in user id from UserPrefs.
            if (TextUtils.equals(model.uid, UserPrefs.getUserId(getContext()))) {
                invitePerson.visibility = View.VISIBLE
                invitePerson.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The invite route receives the topic id under "tid", and the analytics
                        // event is logged after the route is opened.
                        val bundle = Bundle()
                        bundle.putString("tid", model.tid)
                        CourierManager.getInstance().open(v.context, CourierRequestBuilder()
                                .setUrl("community:invite")
                                .setExtras(bundle)
                                .build())
                        EventTracker.Analytics.onEvent(v.context, "620_wdview", "邀请回答")
                    }
                })
            } else {
                invitePerson.visibility = View.GONE
            }

        } else {
            invitePerson.visibility = View.GONE
            askTags.visibility = View.GONE
        }

        tagLayout.dividerDrawable = SpacerColorDrawable(Color.WHITE)
        // takeIf turns an empty list into null, so null and empty tags both take the GONE branch.
        // That branch only hides old tag views and does not remove them.
        val tags = model.tags?.takeIf { it.isNotEmpty() }
        if (tags != null) {
            tagLayout.visibility = View.VISIBLE
            tagLayout.removeAllViews()
            for (tag in tags) {

                // Inflated with attachToRoot false so the layout params come from tagLayout, then
                // added explicitly. Each tag's listener gets the tag plus this header, the user,
                // the model and the ad view.
                val tv = LayoutInflater.from(context).inflate(R.layout.clcom_tag_item, tagLayout, false) as TextView
                tv.text = tag.getName()
                tv.setOnClickListener(BrowserLinkClickListener(tag, this, user, model, adInfo))
                tagLayout.addView(tv)
            }
        } else {
            tagLayout.visibility = View.GONE
        }
    }

    private fun bindUser(user: UserInfo?) {
        // The user is serialized even when null, which Gson writes as the JSON literal null. The
        // avatar, VIP mark and click handler are updated only for a non-null user, so a null user
        // leaves the previous avatar in place.
        userView.bindCompactUserFromJson(GsonHolder.getGson().toJson(user))

        if (user != null) {
            // An auth value of 1 is passed as the avatar's second flag, and vip must be the string
            // "1" for the VIP image to show.
            hostAvatar.setAvatar(user.avatar, user.auth == 1)
            if (TextUtils.equals(user.vip, "1")) {
                hostAvatar.setVipImgVisible(true)
            } else {
                hostAvatar.setVipImgVisible(false)
            }
            hostAvatar.setOnClickListener(View.OnClickListener {
                //点击头像，进入个人中心页面
                if (appClient != null) {
                    appClient.enterPersonCenter(context, user.uid)
                }
            })
        }
    }

    private fun bindContent(model: ForumTopicModel) {
        // With an empty title, the body takes the title's place and carries the type and new
        // badges. Otherwise the title carries the badges and the body is shown only when it is
        // non-empty.
        if (TextUtils.isEmpty(model.title)) {
            //帖子没有主题，显示正文，隐藏主题
            topicTitle.visibility = View.GONE
            topicContent.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(model.at_friend)) {
                // at_friend is parsed from JSON into a map for the at-spans. A malformed string
                // makes Gson throw out of bindTopic, and a JSON null yields null, which is
                // skipped.
                val atMap = Gson().fromJson<Map<String, Any>>(model.at_friend, object : TypeToken<Map<String, Any>>() {

                }.type)
                if (atMap != null) {
                    topicContent.setAtSpan(atMap)
                }
            }
            topicContent.setLinkModel(model.highlight)
            topicContent.text = ParseUtils.nullToEmpty(model.content)
            // The cast requires topicContent's parent to be a LinearLayout. The 7dp top margin is
            // set only in this title-less branch; the titled branch does not change it.
            val layoutParams = topicContent.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = DensityUtils.dpToPx(7f)
            topicContent.layoutParams = layoutParams
            TextBadgeHelper.setTypeBadge(topicContent, model.type, model.good_answer)
            TextBadgeHelper.setNewBadge(topicContent, model.is_new)
        } else {
            //帖子有标题，显示标题
            topicTitle.visibility = View.VISIBLE
            topicTitle.text = ParseUtils.nullToEmpty(model.title)
            if (TextUtils.isEmpty(model.content)) {
                topicContent.visibility = View.GONE
            } else {
                topicContent.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(model.at_friend)) {
                    val atMap = Gson().fromJson<Map<String, Any>>(model.at_friend, object : TypeToken<Map<String, Any>>() {

                    }.type)
                    if (atMap != null) {
                        topicContent.setAtSpan(atMap)
                    }
                }
                topicContent.setLinkModel(model.highlight)
                // content is known to be non-empty here, so it is assigned without nullToEmpty.
                topicContent.text = model.content
            }
            TextBadgeHelper.setTypeBadge(topicTitle, model.type, model.good_answer)
            TextBadgeHelper.setNewBadge(topicTitle, model.is_new)
        }
    }

    private fun bindVideo(model: ForumTopicModel) {
        // Only the first short video is used. With none, setVideo is still called with a null url,
        // so the player receives this topic's id either way.
        val videoInfos = model.short_video.takeIf { t -> t?.isNotEmpty() == true }
        if (videoInfos != null) {
            //第一个视频
            val videoInfo = videoInfos[0]
            videoPlayingView.visibility = View.VISIBLE
            videoPlayingView.setVideo(videoInfo.url, model.tid, 0)
        } else {
            videoPlayingView.visibility = View.GONE
            videoPlayingView.setVideo(null, model.tid, 0)
        }
    }

    private fun bindLongVideo(model: ForumTopicModel) {
        val longVideoInfos = model.long_video.takeIf { t -> t?.isNotEmpty() == true }
        if (longVideoInfos != null) {
            videoNoPlayContainer.visibility = View.VISIBLE
            val videoInfo = longVideoInfos[0]
            // The cover height is three quarters of the screen width minus 20dp. On a 1080px
            // screen where dpToPx(20f) returns 60, (1080 - 60) / 4 * 3 = 765px.
            val padding = DensityUtils.dpToPx(20f).toFloat()
            val videoUrl = videoInfo.url
            val layoutParams = videoCoverImgView.layoutParams as FrameLayout.LayoutParams
            layoutParams.height = ((resources.displayMetrics.widthPixels - padding) / 4f * 3).toInt()
            videoCoverImgView.layoutParams = layoutParams
            ImageLoader.display(videoCoverImgView.context,
                    ImageRequestBuilder()
                            .setUrl(videoUrl.replace(".mp4", ".jpg"))
                            .into(videoCoverImgView)
                            .placeholder(ColorDrawable(0xffe9e9e9.toInt()))
                            .build())
            // The click opens the full-screen player with the original video URL, not the cover
            // URL.
            videoNoPlayContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (appClient != null) {
                        appClient.enterFullScreenVideoPlayerActivity(context, videoInfo.url)
                    }
                }
            })
        } else {
            videoNoPlayContainer.visibility = View.GONE
        }
    }

    private fun bindImages(model: ForumTopicModel) {
        // The picture view gets the raw, unparsed at_friend string alongside the image list.
        imgView.setImages(model.img, model.at_friend)
    }

    private fun bindVote(model: ForumTopicModel?) {
        if (model == null) {
            normalRankView.visibility = View.GONE
            return
        }

        // type is parsed to an int and its 0x40 bit is tested. For example, "72" gives 72 and 64 =
        // 64, so the panel shows, while "8" gives 0, so it hides and the method returns.
        if ((ParseUtils.parseInt(model.type) and 0x40) == 0x40) {
            normalRankView.visibility = View.VISIBLE
        } else {
            normalRankView.visibility = View.GONE
            return
        }

        val vote = model.vote
        if (vote != null) {
            // A vote_type of 1 picks a car panel and hides the normal panel: exactly two options
            // use carRankView2, while null or any other count uses carRankView. Other vote types
            // fill the normal panel, and a null vote leaves the normal panel visible without a new
            // model.
            if (vote.vote_type == 1) {
                if (model.vote_options == null || model.vote_options?.size != 2) {
                    carRankView.visibility = View.VISIBLE
                    carRankView.setModel(model)
                    normalRankView.visibility = View.GONE
                    carRankView2.visibility = View.GONE
                } else {
                    carRankView2.visibility = View.VISIBLE
                    carRankView2.setModel(model)
                    normalRankView.visibility = View.GONE
                    carRankView.visibility = View.GONE
                }
            } else {
                normalRankView.setModel(model)
            }
        }
    }

    private fun bindManagerButton(model: ForumTopicModel) {
        // Roles 1 and 4 show the "管理" label. Role 2 shows "编辑" unless the type is 8192 or the
        // energy permission is held. Any other role leaves the button's visibility and text as
        // they were.
        when (AdminUtils.getTopicRole(getContext(), model)) {
            1 -> {
                managerBtn.visibility = View.VISIBLE
                managerBtn.text = "管理"
            }
            2 -> {
                // ParseUtils.parseInt is used so that a null or non-numeric type does not throw
                // for role 2.
                if (ParseUtils.parseInt(model.type) == 8192) {
                    managerBtn.visibility = View.GONE
                } else {
                    if (PermissionUtils.hasPermission(getContext(), "com.dratetia.libraries.clcommunity.energy")) {
                        //有 energy 权限时隐藏
                        managerBtn.visibility = View.GONE
                    } else {
                        managerBtn.visibility = View.VISIBLE
                        managerBtn.text = "编辑"
                    }
                }
            }
            4 -> {
                managerBtn.visibility = View.VISIBLE
                managerBtn.text = "管理"
            }
        }
    }

    /**
     * 填充活动帖子的数据
     */
    fun bindActivity(fragment: Fragment, data: ActivityInfo?) {
        if (data == null) {
            activityView.visibility = View.GONE
        } else {
            // The user view's lc_layout is hidden when an activity is shown and is not shown again
            // when a later call passes null.
            val floorView = userView.lc_layout
            floorView.visibility = View.GONE

            activityView.bindActivity(fragment, data)
            activityView.visibility = View.VISIBLE
        }
    }

    fun setOnOptions(onOptions: TopicHeadView.OptionCheckListener) {
        // The same listener goes to all three panels, so whichever panel bindVote showed reports
        // through it. Call this before the user can vote.
        carRankView.setOnOptionCheckListener(onOptions)
        carRankView2.setOnOptionCheckListener(onOptions)
        normalRankView.setOnOptionCheckListener(onOptions)
    }

    /**
     * 填充推荐列表
     */
    fun bindRecommendations(data: List<RecommendationItem>?, url: String) {
        // A null or empty list hides the recommendation list, and url is handed to the list view
        // together with the data.
        if (data != null && !data.isEmpty()) {
            recommendationListView.setData(data, url)
            recommendationListView.visibility = View.VISIBLE
        } else {
            recommendationListView.visibility = View.GONE
        }
    }

    /**
     * 设置曝光详情文本
     */
    fun setExposureText(highlightText: String?, desc: String?) {
        if (TextUtils.isEmpty(highlightText) && TextUtils.isEmpty(desc)) {
            exposureDetail.visibility = GONE
            return
        }
        exposureDetail.visibility = VISIBLE
        // The highlight is colored #ff4343 and the description #313131, separated by a space. If
        // only one of them is empty the other still shows, and a null argument is formatted as the
        // text "null".
        val htmlText = String.format("<font color='#ff4343'>%s</font> <font color='#313131'>%s</font>", highlightText, desc)
        exposureDetail.text = Html.fromHtml(htmlText)
    }

    /**
     * 设置广告横幅
     */
    fun setupAdBanner() {
        // Runs on each bindTopic call. The id list comes from AdConfig, and the scale value is
        // passed to the banner as it is.
        adMarqueeView.setIds(AdConfig.TOPIC_BANNER_IDS)
        adMarqueeView.setScale(0.23125f)
    }

    fun releaseVideo() {
        // Calls the video view's detach hook directly, so its detach-time cleanup runs while the
        // header itself stays attached.
        videoPlayingView.onDetachedFromWindow()
    }
}
