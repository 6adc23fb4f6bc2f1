/*
 * Shows one forum's main area. The forum id and an optional title arrive in the intent, and the id
 * goes to a FragmentClassifyBar placed in the container. That fragment later reports the chosen
 * forum through onForumSelected, which sets the toolbar title. Which send modules are installed
 * shapes the toolbar menu, and its send and draft actions each run only after login and after the
 * blocked-user dialog declines to show. The draft item is visible only while the current user has
 * saved drafts; they are counted once at setup and again on each send-finished or upload-failed
 * broadcast.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.courier.CommunityNativeApiClient
import com.dratetia.libraries.clcommunity.router.EventTracker
import com.dratetia.libraries.clcommunity.model.ForumModel
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.draft.ForumDraftActivity
import com.dratetia.libraries.clcommunity.ui.send.JiWenSendTopic
import com.dratetia.libraries.clcommunity.utils.AdminUtils
import com.dratetia.libraries.clcommunity.utils.LoginUtils
import com.dratetia.libraries.clcommunity.utils.LoginUtils.LoginHelper
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.support.common.util.CollectionUtils
import com.dratetia.support.core.utils.ModuleUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.branonex.libries.send.db.SendApiClient
import com.branonex.libries.topic.SendActivity

class ForumMainAreaActivity : BaseActivity(), FragmentClassifyBar.ClassifyListener {

    private var forumId: String? = null
    private var topicTitle: String? = null
    lateinit var classifyBar: FragmentClassifyBar
    /**
     * Created once. The send actions use it only as a condition and proceed only when it is
     * non-null.
     */
    val courierClient: AppCourierClient? = CourierManager.getInstance().create(AppCourierClient::class.java)

    companion object {
        // An empty fid returns without launching; otherwise the id is stored under the key that
        // initViews reads.
        fun startActivity(context: Context, fid: String) {
            if (TextUtils.isEmpty(fid)) return;
            val intent = Intent(context, ForumMainAreaActivity::class.java)
            intent.putExtra("tag_forum_model_main", fid)
            context.startActivity(intent)
        }

        // Same as startActivity, plus a topic_title extra that setupToolbar uses as the initial
        // title.
        fun startActivityWithTitle(context: Context, fid: String, title: String) {
            if (TextUtils.isEmpty(fid)) return;
            val intent = Intent(context, ForumMainAreaActivity::class.java)
            intent.putExtra("tag_forum_model_main", fid)
            intent.putExtra("topic_title", title)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        AdminUtils.scheduleAdminAlarm(this, true)
        // Read before setupToolbar and the fragment are created, since they use these values;
        // forumId stays null when the extra is missing.
        forumId = intent.getStringExtra("tag_forum_model_main")
        topicTitle = intent.getStringExtra("topic_title")
        // The menu listener set up here reads classifyBar only when an item is tapped, and by then
        // the next line has assigned it.
        setupToolbar()
        classifyBar = FragmentClassifyBar.newInstance(forumId)
        supportFragmentManager.beginTransaction().apply {
            // commit schedules the transaction rather than running it at once, so the fragment's
            // forum model can still be null when a menu item is tapped; the send actions check for
            // that.
            replace(R.id.container, classifyBar)
            commit()
        }
    }

    override val layoutId: Int
        get() = R.layout.clcom_activity_forum_main_area

    override fun onClick(v: View) {
    }

    override fun onBroadcastReceived(intent: Intent?) {
        if (intent != null) {
            // Matches exactly the three actions added in shouldRegisterReceiver, and any of them
            // triggers a recount of drafts.
            if (intent.action == "action_send_reply_end" || intent.action == "action_send_topic_end" || intent.action == "receiver_single_upload_fail") {
                updateDraftBadge()
            }
        }
    }

    override fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        filter.addAction("action_send_reply_end")
        filter.addAction("action_send_topic_end")
        filter.addAction("receiver_single_upload_fail")
        return true
    }

    private fun updateDraftBadge() {
        val api = SendApiClient(this)
        // Drafts are counted for the stored user id. The item shows for any positive count, for
        // example 2, and hides at 0. Until the menu is loaded, findItem yields null and the safe
        // calls do nothing.
        val draftCount = api.countDrafts(UserPrefs.getUserId(this))
        if (draftCount > 0) {
            toolbar?.menu?.findItem(R.id.clcom_menu_forum_main_draft)?.isVisible = true
        } else {
            toolbar?.menu?.findItem(R.id.clcom_menu_forum_main_draft)?.isVisible = false
        }
    }

    private fun setupToolbar() {
        setupNavigation()
        toolbar?.apply {
            // The passed-in title applies first. onForumSelected replaces it with the forum
            // name once that is known.
            if (!TextUtils.isEmpty(topicTitle)) {
                title = topicTitle
            }
            loadMenu(R.menu.clcom_forum_main_menu)
            // With either send module, the add icon is used and the send item keeps its submenu.
            // With neither, the direct-send icon is used and the submenu's send-topic entry is
            // hidden.
            if (ModuleUtils.isModuleAvailable(this@ForumMainAreaActivity, "com.dratetia.libraries.clcommunity.send.activity") || ModuleUtils.isModuleAvailable(this@ForumMainAreaActivity, "com.dratetia.libraries.clcommunity.send.ask")) {
                menu.findItem(R.id.menu_forum_send_topic).setIcon(R.drawable.clcom_selector_main_add_btn);
            } else {
                menu.findItem(R.id.sub_menu_send_topic).isVisible = false
                menu.findItem(R.id.menu_forum_send_topic).setIcon(R.drawable.clcom_main_send_topic_icon);
            }

            // The ask entry and the create-activity entry are each hidden when their own module is
            // missing, independently of the icon choice above.
            if (!ModuleUtils.isModuleAvailable(this@ForumMainAreaActivity, "com.dratetia.libraries.clcommunity.send.ask")) {
                menu.findItem(R.id.sub_menu_send_ask).isVisible = false
            }

            if (!ModuleUtils.isModuleAvailable(this@ForumMainAreaActivity, "com.dratetia.libraries.clcommunity.send.activity")) {
                menu.findItem(R.id.sub_menu_create_activity).isVisible = false
            }

            // The block's last expression makes the listener return false for every item after
            // acting on it.
            setOnMenuItemClickListener { item ->
                run {
                    when (item.itemId) {
                        R.id.clcom_menu_forum_main_draft -> {
                            // Drafts open only after login succeeds and showIfAllowed returns
                            // false.
                            LoginUtils.login(this@ForumMainAreaActivity, object : LoginHelper.LoginCallback {
                                override fun loginSuccess() {
                                    if (!CommunityBlockedDialog.showIfAllowed(this@ForumMainAreaActivity, supportFragmentManager)) {
                                        ForumDraftActivity.start(this@ForumMainAreaActivity)
                                    }
                                }

                            })
                        }
                        R.id.menu_forum_send_topic, R.id.sub_menu_send_topic -> {
                            // The send item sends directly only when neither send module exists.
                            // Otherwise it opens its submenu, whose send-topic entry sends here.
                            if (item.itemId == R.id.sub_menu_send_topic || !ModuleUtils.isModuleAvailable(this@ForumMainAreaActivity, "com.dratetia.libraries.clcommunity.send.activity") && !ModuleUtils.isModuleAvailable(this@ForumMainAreaActivity, "com.dratetia.libraries.clcommunity.send.ask")) {
                                EventTracker.track(this@ForumMainAreaActivity, "355_quanzizhuye", "发表话题");
                                LoginUtils.login(this@ForumMainAreaActivity, object : LoginHelper.LoginCallback {
                                    override fun loginSuccess() {
                                        if (!CommunityBlockedDialog.showIfAllowed(this@ForumMainAreaActivity, supportFragmentManager)) {
                                            // Nothing happens if the fragment has not yet produced
                                            // its forum model or the courier client is null;
                                            // otherwise the forum id and name go to the native
                                            // send call.
                                            if (classifyBar.getForumModel() != null && courierClient != null) {
                                                CommunityNativeApiClient.sendForumSigTit(this@ForumMainAreaActivity, forumId,classifyBar.getForumModel()?.name);
                                            }
                                        }
                                    }

                                })
                            }
                        }

                        R.id.sub_menu_send_ask -> {
                            LoginUtils.login(this@ForumMainAreaActivity, object : LoginHelper.LoginCallback {
                                override fun loginSuccess() {
                                    if (!CommunityBlockedDialog.showIfAllowed(this@ForumMainAreaActivity, supportFragmentManager)) {
                                        if (classifyBar.getForumModel() != null && courierClient != null) {
                                            // The ask screen receives the forum id and the forum
                                            // name under these bundle keys.
                                            val bundle = Bundle()
                                            bundle.putString("tag_forum_id", forumId)
                                            bundle.putString("tag_topic_name", classifyBar.getForumModel()?.name)
                                            SendActivity.start(this@ForumMainAreaActivity, JiWenSendTopic::class.java, bundle);
                                        }
                                    }
                                }
                            })
                        }
                        else -> {
                        }
                    }
                    false
                }
            }

        }
        // Runs after loadMenu, so the draft item exists to be shown or hidden.
        updateDraftBadge()
    }

    override fun onForumSelected(forumModel: ForumModel?) {
        // A null model or an empty name leaves the title as it was.
        if (forumModel != null && CollectionUtils.isNotEmpty(forumModel.name)) {
            toolbar?.title = forumModel.name
        }
    }
}
