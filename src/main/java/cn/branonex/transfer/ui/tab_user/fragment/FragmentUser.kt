package cn.branonex.transfer.ui.tab_user.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Outline
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.branonex.user.storage.AccountStore
import cn.branonex.transfer.R
import cn.branonex.transfer.api.DratetiaService
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.share.ShareHelper
import cn.branonex.transfer.share.ShareListFactory
import cn.branonex.transfer.courier.login.LoginRouter
import cn.branonex.transfer.data.MsgNumberEvent
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.model.TransferMineTab
import cn.branonex.transfer.model.dratetia.UserInfoPrefs
import cn.branonex.transfer.model.dratetia.UserInfo
import cn.branonex.transfer.model.dratetia.LoginInfo
import cn.branonex.transfer.model.notify.UnreadCounts
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.coupon.WelfareListActivity
import cn.branonex.transfer.ui.message.MessageActivity
import cn.branonex.transfer.ui.tab_user.AboutActivity
import cn.branonex.transfer.ui.tab_user.ProfileActivity
import cn.branonex.transfer.ui.tab_user.TransferHistoryActivity
import cn.branonex.transfer.ui.tab_user.widget.MineServiceView
import cn.branonex.transfer.ui.tools.order_list.OrderListActivity
import cn.branonex.transfer.utils.ActivityUtils
import cn.branonex.transfer.utils.LoginManager
import cn.branonex.transfer.util.CacheDirUtils
import cn.branonex.transfer.util.ViewHelpersKt.loadImage
import cn.branonex.transfer.util.ViewHelpersKt.showToast
import cn.branonex.transfer.widget.dialog.LoadingDialog
import com.bumptech.glide.Glide
import com.dratetia.module.feedback.api.FeedbackApi
import com.dratetia.module.feedback.model.UnreadStatusResponse
import com.dratetia.support.clchelunhelper.utils.LoginHelperKt.requireLogin
import com.dratetia.support.config.ConfigManager2
import com.dratetia.support.courier.ClfeedbackCourierClient
import com.dratetia.support.courier.Courier
import com.dratetia.support.network.ApiFactory
import com.dratetia.support.cache.EmptyCallback
import com.dratetia.support.toolsbox.ToolsBoxRepository
import com.dratetia.support.util.IoUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 个人中心
 */
class FragmentUser : BaseFragment(), View.OnClickListener {

  // view
  private lateinit var mainView: View
  private lateinit var LoginLayout: LinearLayout
  private lateinit var introLayout: LinearLayout
  private lateinit var userImgView: ImageView
  private lateinit var sexImgView: ImageView
  private lateinit var toLoginView: Button
  private lateinit var orderLayout: LinearLayout
  private lateinit var nameTextView: TextView
  private lateinit var tvIntroTextView: TextView
  private lateinit var transferListLayout: LinearLayout
  private lateinit var couponLayout: LinearLayout
  private lateinit var msgLayout: LinearLayout
  private lateinit var msgTextView: TextView
  private lateinit var clearCacheLayout: TextView
  private lateinit var recommendLayout: TextView
  private lateinit var aboutLayout: TextView
  private lateinit var versionLayout: TextView
  private lateinit var feedbackLayout: TextView
  private lateinit var settingLayout: TextView
  private lateinit var serviceView: MineServiceView
  private lateinit var serviceTitle: TextView

  private var apiDratetiaBranonexCn: DratetiaService? = null

  private val appClient: ClfeedbackCourierClient? = Courier.getInstance().getService(ClfeedbackCourierClient::class.java)

  private val shareHelper: ShareHelper by lazy { ShareHelper(activity) }

  private var serviceMsgPoint: Badge? = null

  private var feedBackPoint: Badge? = null

  private lateinit var toolsBoxHelper: ToolsBoxRepository

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    EventBus.getDefault().register(this)
    apiDratetiaBranonexCn = ApiFactory.create<DratetiaService>(DratetiaService::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
  Bundle?): View? {
    if (!::mainView.isInitialized) {
      mainView = inflater.inflate(R.layout.fragment_user_layout, container, false)
      toolsBoxHelper = ToolsBoxRepository(inflater.context, TransferMineTab())
      initView()
    }
    return mainView
  }

  private fun initView() {
    LoginLayout = mainView.findViewById(R.id.ll_login)
    introLayout = mainView.findViewById(R.id.ll_intro)
    userImgView = mainView.findViewById(R.id.iv_user)
    sexImgView = mainView.findViewById(R.id.iv_sex)
    toLoginView = mainView.findViewById(R.id.btn_to_login)
    nameTextView = mainView.findViewById(R.id.tv_name)
    tvIntroTextView = mainView.findViewById(R.id.tv_intro)
    transferListLayout = mainView.findViewById(R.id.ll_transfer_list)
    orderLayout = mainView.findViewById(R.id.ll_transfer_order)
    couponLayout = mainView.findViewById(R.id.ll_transfer_coupon)
    msgLayout = mainView.findViewById(R.id.ll_transfer_msg)
    msgTextView = mainView.findViewById(R.id.tv_msg)
    clearCacheLayout = mainView.findViewById(R.id.tv_clear)
    recommendLayout = mainView.findViewById(R.id.tv_recommend)
    aboutLayout = mainView.findViewById(R.id.tv_about)
    versionLayout = mainView.findViewById(R.id.tv_version)
    feedbackLayout = mainView.findViewById(R.id.tv_feedback)
    settingLayout = mainView.findViewById(R.id.tv_setting)
    serviceView = mainView.findViewById(R.id.rec_service)
    serviceTitle = mainView.findViewById(R.id.tv_service_title)

    settingLayout.setOnClickListener(this)
    toLoginView.setOnClickListener(this)
    LoginLayout.setOnClickListener(this)
    transferListLayout.setOnClickListener(this)
    orderLayout.setOnClickListener(this)
    couponLayout.setOnClickListener(this)
    clearCacheLayout.setOnClickListener(this)
    recommendLayout.setOnClickListener(this)
    aboutLayout.setOnClickListener(this)
    versionLayout.setOnClickListener(this)
    feedbackLayout.setOnClickListener(this)
    msgLayout.setOnClickListener(this)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 圆形头像裁剪
      userImgView.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
          outline.setOval(0, 0, view.width, view.height)
        }
      }
    }
    userImgView.setImageResource(R.drawable.svg_img_man)
    resumeView()
    initData()
    showMineServiceView()
  }

  private fun initData() {
    loadRedPointData()
    getUserLoginInfo()
  }

  private fun loadRedPointData() {
    loadMsgCountUnRead()
    loadFeedBackUnRead()
  }

  override fun onResume() {
    super.onResume()
    resumeView()
    loadFeedBackUnRead()
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  fun resumeView() {
    if (isLogin(this.activity)) {// 已登录
      fillData(UserInfoPrefs.getUserInfo(activity))
      introLayout.visibility = View.VISIBLE
      sexImgView.visibility = View.VISIBLE
      toLoginView.visibility = View.GONE
    } else {
      introLayout.visibility = View.GONE
      sexImgView.visibility = View.GONE
      toLoginView.visibility = View.VISIBLE
      userImgView.setImageResource(R.drawable.svg_img_man)
      nameTextView.setText(R.string.user_unlogin_tip)
    }
  }

  private fun getUserLoginInfo() {
    if (!isLogin(activity)){
      return
    }
    val accessToken = AccountStore.getAcToken(activity)
    apiDratetiaBranonexCn?.getLoginInfo(accessToken)
        ?.enqueue(object : EmptyCallback<LoginInfo>() {
          override fun onResponse(call: Call<LoginInfo>?,
                                  response: Response<LoginInfo>?) {
            val body = response?.body() ?: return
            val activity = activity ?: return
            if (body.code == 1) {
              if (body.data != null) {
                val data = body.data
                UserInfoPrefs.saveUserInfo(activity, data)
                fillData(data)
              }
            } else {
              resumeView()
              showToast(body.msg)
            }
          }
        })
  }

  private fun onClickUserLayout() {
    if (isLogin(activity)) {
      EventLogger.onEvent(
          CustomApplication.getAppContext(),
          "101_my", "编辑资料")
      if (AccountStore.isLogin(activity)) {
        ProfileActivity.start(activity)
      } else {
        requireLogin(activity) {
          // 登录成功后需要刷新信息
          getUserLoginInfo()
        }
      }
    } else {
      LoginRouter.launchLogin(activity)
    }
  }

  /**
   * 填充数据
   */
  private fun fillData(user: UserInfo?) {
    if (activity == null) return
    if (user == null) {// 请求服务端相关数据
      getUserLoginInfo()
    } else {// 加载数据
      // 头像
      val avator = user.avatar
      if (avator != null) {
        loadImage(userImgView, avator)
      } else {
        if (user.sex == "0") {// 女
          userImgView.setImageResource(R.drawable.svg_img_women)
        } else {
          userImgView.setImageResource(R.drawable.svg_img_man)
        }
      }
      nameTextView.text = user.nick
      if (!TextUtils.isEmpty(user.sign)) {
        tvIntroTextView.text = user.sign
      } else {
        tvIntroTextView.text = "这家伙还没有简介..."
      }
      if (user.sex == "0") {
        sexImgView.setImageResource(R.drawable.svg_tip_women)
      } else {
        sexImgView.setImageResource(R.drawable.svg_tip_man)
      }
    }
  }

  override fun doReceive(intent: Intent) {
    when (intent.action) {
      "receiver_login_success" -> {
        loadMsgCountUnRead()
        getUserLoginInfo()
      }
      "receiver_loginout_success" -> {
        resumeView()
      }
    }
  }

  override fun registerReceiver(filter: IntentFilter): Boolean {
    filter.addAction("receiver_login_success")
    filter.addAction("receiver_loginout_success")
    return true
  }

  override fun onClick(view: View?) {
    if (view == null) return
    if (view === settingLayout) {
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "设置中心")
      this.onClickUserLayout()
    } else if (view === LoginLayout) {
      this.onClickUserLayout()
    } else if (view === toLoginView) {
      LoginRouter.launchLogin(activity)
    } else if (view === transferListLayout) {
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "换车计划")
      TransferHistoryActivity.newInstance(context)
    } else if (view === couponLayout) {
      if (!LoginManager.getInstance().requireLogin(activity)) {
        return
      }
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "优惠券")
      val intent = Intent(activity, WelfareListActivity::class.java)
      startActivity(intent)
    } else if (view === msgLayout) {
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "消息中心")
      MessageActivity.launcher.start(view.context)
    } else if (view === orderLayout) {
      if (!LoginManager.getInstance().requireLogin(activity)) {
        return
      }
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "订单中心")
      OrderListActivity.start(activity)
    } else if (view === clearCacheLayout) {
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "清理缓存")
      deleteCache()
    } else if (view === recommendLayout) {
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "推荐给朋友")
      shareHelper.share(ShareListFactory.create())
      if (!shareHelper.isShowing) {
        shareHelper.show()
      }
    } else if (view === aboutLayout) {
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "关于换车宝典")
      AboutActivity.start(activity)
    } else if (view === versionLayout) {
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "给我们打分")
      gradeToApp(getActivity())
    } else if (view === feedbackLayout) {
      val activity = activity ?: return
      EventLogger.onEvent(CustomApplication.getAppContext(), "101_my", "问题反馈")
      appClient?.enterFillFeedbackActivity(activity, null, null, null)
    }
  }

  @SuppressLint("SetTextI18n")
  private fun deleteCache() {
    val dialog = LoadingDialog(activity)
    dialog.show()

    Thread(Runnable {
      val dir = CacheDirUtils.getDiskCacheDir(activity)
      IoUtils.delete(File(dir, "uil-images"))
      if (!isActivityDead) Glide.get(activity).clearDiskCache()
      activity?.runOnUiThread {
        if (!isActivityDead) {
          dialog.dismiss()
        }
      }
    }).start()
  }

  /**
   * 前往应用商店评分
   */
  private fun gradeToApp(context: Context?) {
    val uri = Uri.parse("market://details?id=" + (context?.packageName ?: ""))
    val intent = Intent(Intent.ACTION_VIEW, uri)
    if (intent.resolveActivity(context?.packageManager) != null) {
      try {
        startActivity(intent)
      } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT).show()
      }

    } else {
      Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT).show()
    }
  }

  private fun isLogin(context: Context?): Boolean {
    return UserInfoPrefs.isLogin(context)
  }

  /**
   * 获取消息中心未读消息个数信息
   */
  fun loadMsgCountUnRead() {
    val isLogin = isLogin(activity)
    val api = ApiFactory.create<DratetiaService>(DratetiaService::class.java)
    api.getNotifyCount().enqueue(object : Callback<ApiResponse<UnreadCounts>> {
      override fun onResponse(call: Call<ApiResponse<UnreadCounts>>, response: Response<ApiResponse<UnreadCounts>>) {
        if (response.isSuccessful) {
          val body = response.body()
          if (body == null || body.code != 1) {
            return
          }
          val data = body.data
          if (data != null) {
            if (isLogin) {
              showMsgPoint(data.unread_notifies + data.unread_push)
            } else {
              showMsgPoint(data.unread_hot_recommend)
            }
          } else {
            showMsgPoint(0)
          }
        }
      }

      override fun onFailure(call: Call<ApiResponse<UnreadCounts>>, t: Throwable) {
        showMsgPoint(0)
      }
    })
  }

  private fun loadFeedBackUnRead() {
    val api = ApiFactory.create(FeedbackApi::class.java)
    api.checkUnread().enqueue(object : Callback<UnreadStatusResponse> {
      override fun onResponse(call: Call<UnreadStatusResponse>, response: Response<UnreadStatusResponse>) {
        if (ActivityUtils.isFragmentDestroyed(this@FragmentUser)) {
          return
        }
        val body = response.body() as UnreadStatusResponse
        if (body.code == 0 && body.data != null) {
          if (TextUtils.equals(body.data.hasUnread, "false")) {
            showFeedBackPoint(false)
          } else {
            showFeedBackPoint(true)
          }
        } else {
          showFeedBackPoint(false)
        }
      }

      override fun onFailure(call: Call<UnreadStatusResponse>, t: Throwable) {
        if (ActivityUtils.isFragmentDestroyed(this@FragmentUser)) {
          return
        }
        showFeedBackPoint(false)
      }
    })
  }

  private fun showMsgPoint(unreadCount: Int) {
    if (unreadCount <= 0) {
      serviceMsgPoint?.hide(false)
      return
    }
    if (serviceMsgPoint == null) {
      serviceMsgPoint = QBadgeView(activity)
          .bindTarget(msgTextView)
          .setBadgeNumber(-1)
          .setGravityOffset(5f, true)
          .setBadgePadding(3f, true)
    } else {
      serviceMsgPoint?.setBadgeNumber(-1)
    }
  }

  /**
   * 展示意见反馈回复红点提醒
   *
   * @param status 展示状态 ture 代表未读 false代表已读
   */
  private fun showFeedBackPoint(status: Boolean) {
    if (!status) {
      feedBackPoint?.hide(false)
      return
    }
    if (feedBackPoint == null) {
      feedBackPoint = QBadgeView(activity)
          .bindTarget(feedbackLayout)
          .setBadgeNumber(-1)
          .setBadgeGravity(Gravity.END or Gravity.CENTER)
          .setGravityOffset(10f, true)
    } else {
      feedBackPoint?.setBadgeNumber(-1)
    }
  }

  /**
   * 配置 我的服务
   */
  private fun showMineServiceView() {
    AsyncTask.THREAD_POOL_EXECUTOR.execute {
      val itemList = toolsBoxHelper.refresh()
      if (itemList.isNotEmpty()) {
        mHandler.post {
          val title = ConfigManager2.getInstance()
              .getCommonValue("mime_service_title")
          if (!TextUtils.isEmpty(title)) {
            serviceTitle.text = title
          }
          serviceView.visibility = View.VISIBLE
          serviceTitle.visibility = View.VISIBLE
          serviceView.setDataToView(itemList, 3)
        }
      }
    }
  }

  @Subscribe
  fun getExtraMsgNumber(event: MsgNumberEvent) {
    if (event.number <= 0) {
      if (serviceMsgPoint != null) serviceMsgPoint?.hide(false)
    } else {
      if (serviceMsgPoint == null) {// show
        serviceMsgPoint = QBadgeView(activity)
            .bindTarget(msgTextView)
            .setBadgeNumber(-1)
            .setBadgePadding(3f, true)
      } else {
        serviceMsgPoint?.setBadgeNumber(-1)
      }
    }
  }

}
