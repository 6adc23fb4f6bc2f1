/*
 * Feeds a ViewPager with topic cards taken from the first entry of the given item list, cycling
 * endlessly when there are several topics. Four card views are inflated once and reused by
 * position modulo four, each carrying its view holder in its tag. instantiateItem binds the topic
 * at position modulo the topic count, looks up the author in the entry's user map, and wires card
 * and avatar clicks that re-read the current data when tapped. setFriendData swaps the list, and
 * because getItemPosition always returns POSITION_NONE, the pager rebuilds every page.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.ForumTopicThread
import com.dratetia.libraries.clcommunity.model.forum.ItemList
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.DateUtils
import com.dratetia.libraries.clcommunity.utils.ParseUtils
import com.dratetia.libraries.clcommunity.widget.text.TextBadgeHelper
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipsUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

class MainFriendAdapter(private var friendData: ItemList<ForumTopicThread>?, private val context: Context) : PagerAdapter() {

    /**
     * Pool of four views, filled in init with 0..3 inclusive; pages share them by position modulo
     * four, so page 5 reuses page 1's view.
     */
    private val itemViews = ArrayList<View>()
    /**
     * May be null, in which case the avatar click does nothing.
     */
    private val courierClient: AppCourierClient? = CourierManager.getInstance().create(AppCourierClient::class.java)

    init {
        for (i in 0..3) {
            val view = View.inflate(context, R.layout.clcom_main_item_friend_item, null)
            view.tag = FriendCircleHolder(view)
            itemViews.add(view)
        }
    }

    fun setFriendData(data: ItemList<ForumTopicThread>?) {
        friendData = data
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = itemViews[position % itemViews.size]
        val viewHolder = view.tag as FriendCircleHolder
        // Only the first entry of the list is used; its topics and its user map feed every page.
        val forumTopic = friendData?.data?.get(0)
        val forumInfoListObjectObjectInfoMap: MutableMap<String, UserInfo>? = forumTopic?.user
        var model: ForumTopicModel?
        if (forumTopic != null) {
            val data = forumTopic.topic
            if (data != null && data.isNotEmpty()) {
                // Maps the large virtual position onto a real topic: with three topics, position 7
                // shows index 1, while its view comes from pool slot 7 % 4 = 3.
                val adapterPosition: Int = position % data.size
                model = data[adapterPosition]
                val uid: String? = model.uid
                // Avatar and name are shown only when the topic's uid is found in the user map.
                viewHolder.nameView.text = ""
                // Cleared first because the view is reused; otherwise a page whose uid has no user
                // would keep the previous page's name and avatar.
                viewHolder.avatarView.visibility = View.INVISIBLE
                if (null != forumInfoListObjectObjectInfoMap && forumInfoListObjectObjectInfoMap.isNotEmpty()) {
                    val userInfo: UserInfo? = forumInfoListObjectObjectInfoMap[uid]
                    if (userInfo != null) {
                        viewHolder.avatarView.visibility = View.VISIBLE
                        viewHolder.avatarView.setAvatar(userInfo.avatar, userInfo.isAuth())
                        viewHolder.nameView.text = userInfo.nick
                    }
                }

                viewHolder.contentView.text = model.content
                viewHolder.timeView.text = DateUtils.format(ParseUtils.parseLong(model.ctime))
                viewHolder.huiView.text = model.forum_name
                viewHolder.commentView.text = model.posts
                val goodAnswer = model.good_answer
                // type is parsed to a number and passed back as text, together with good_answer,
                // to choose the content badge.
                val type: Int = ParseUtils.parseInt(model.type)
                TextBadgeHelper.setBadge(viewHolder.contentView, type.toString(), goodAnswer)
            }
        }

        // The listener reads friendData when tapped, not when bound, so it follows any later
        // setFriendData; position is the page position captured at bind time.
        view.setOnClickListener {
            val itemList = friendData
            if (itemList != null) {
                val data = itemList.data[0]
                val models: List<ForumTopicModel> = data.topic!!
                val model = models[position % models.size]
                // Bit 4 of type, or a missing tid, blocks opening and shows the
                // clcom_forum_is_delete tip instead: type 6 gives 6 and 4 = 4 and shows the tip,
                // while type 3 gives 0 and opens the thread.
                val flag = ParseUtils.parseInt(model.type) and 4
                if (flag == 4 || model.tid == null) {
                    TipsUtils.show(context, context.resources.getString(R.string.clcom_forum_is_delete))
                    return@setOnClickListener
                }
                val intent = Intent(context, ForumSingleActivity::class.java)
                intent.putExtra("tag_tiezi_id", model.tid)
                context.startActivity(intent)
            }
        }


        viewHolder.avatarView.setOnClickListener {
            val itemList = friendData
            if (itemList != null) {
                val data = itemList.data[0]
                val models: List<ForumTopicModel> = data.topic!!
                val model: ForumTopicModel? = models[position % models.size]
                // The author is found by the topic's uid in the entry's user map; if there is no
                // entry, a null uid is passed on.
                val info: UserInfo? = data.user.get(model?.uid)
                courierClient?.enterPersonCenter(context, info?.uid)
            }
        }

        // Attached here and detached in destroyItem; the view itself is returned as the page key,
        // which isViewFromObject compares by identity.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Marks every page as changed, so the notifyDataSetChanged in setFriendData rebinds all
        // live pages instead of keeping stale ones.
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        val data = friendData?.data
        if (data != null && data.isNotEmpty()) {
            val data1 = data[0].topic
            if (data1 != null && data1.isNotEmpty()) {
                // More than one topic gives an effectively endless pager. A single topic gives one
                // page, and no data or a null or empty topic list gives none.
                return if (data1.size > 1) Int.MAX_VALUE else 1
            }
        }
        return 0
    }

    /**
     * Caches the card's child views once per pooled view, so binding needs no repeated
     * findViewById calls.
     */
    class FriendCircleHolder(itemView: View) {
        val avatarView = itemView.findViewById<PersonHeadImageView>(R.id.uimg)
        val contentView = itemView.findViewById<RichTextView>(R.id.topic_content)
        val nameView = itemView.findViewById<TextView>(R.id.main_item_friend_name)
        val timeView = itemView.findViewById<TextView>(R.id.topic_time)
        val huiView = itemView.findViewById<TextView>(R.id.topic_hui)
        val commentView = itemView.findViewById<TextView>(R.id.topic_comment)
    }
}
