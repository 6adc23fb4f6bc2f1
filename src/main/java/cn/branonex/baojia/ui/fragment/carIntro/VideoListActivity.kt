/*
 * Shows a car series' videos as a two-column grid below a 16:9 player that plays whichever clip is
 * tapped, plus an ask-price button. The series id comes from the launch intent and is handed to
 * CarVideoViewModel. Each emission of videoData rebuilds the grid, loads the first clip's cover
 * and wires the ask button. currentVideo holds the clip last started, so the Wi-Fi prompt's
 * continue action can replay it. Lifecycle and orientation changes are forwarded to the player,
 * and landscape hides the toolbar and the content area.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.VideoMainModel
import cn.branonex.baojia.model.VideoInfoModel
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarVideoProvider
import cn.branonex.baojia.utils.ImageLoader
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.viewmodel.CarVideoViewModel

import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.common.util.DensityUtils
import com.dratetia.support.cllistfragment.MultiSimpleAdapter
import com.dratetia.support.clmedia.video.ClVideoPlayerView
import com.dratetia.support.clmedia.video.listener.CheckWifiListener

class VideoListActivity : BaseActionBarActivity() {

    private lateinit var playerFrame: FrameLayout
    private lateinit var mainVideoPlayer: ClVideoPlayerView
    private lateinit var videoImg: ImageView
    private lateinit var videoIcon: ImageView
    private lateinit var videoViewModel: CarVideoViewModel
    private lateinit var askButton: TextView
    private lateinit var listVideo: RecyclerView
    private lateinit var llContent: LinearLayout
    private lateinit var adapter: MultiSimpleAdapter
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Set just before each playVideo call, from a grid tap or the cover icon. It stays null until
     * then, so onContinue does nothing before a clip has been chosen.
     */
    private var currentVideo: VideoInfoModel? = null

    private var seriesId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_video_list)
        val id = intent.getStringExtra(VideoListActivity.SERIES_ID)
        this.seriesId = id
        initViews()
    }

    private fun initViews() {
        videoViewModel = ViewModelProviders.of(this).get(CarVideoViewModel::class.java)
        mainVideoPlayer = findViewById(R.id.main_video_player)
        playerFrame = findViewById(R.id.main_video_player_frame)
        listVideo = findViewById(R.id.list_video)
        videoImg = findViewById(R.id.main_info_video_img)
        videoIcon = findViewById(R.id.main_info_video_icon)
        llContent = findViewById(R.id.ll_content)
        askButton = findViewById(R.id.ask_price_button)
        // The player stays hidden until a clip is picked from the grid or through the cover icon.
        mainVideoPlayer.visibility = View.GONE
        mainVideoPlayer.setCheckWifiListener(object : CheckWifiListener {
            override fun onContinue() {
                currentVideo?.let {
                    mainVideoPlayer.playVideo(it.video_url, it.title, it.video_cover, it.video_duration, false)
                }
            }

            override fun onCancel() {
            }

        })
        // 16:9 player area across the screen width minus the side margins
        val bannerWidth = (resources.displayMetrics.widthPixels - DensityUtils.dp2px(30.0F)).toFloat()
        // Example: a 1080 px wide screen where dp2px(30) gives 90 has a width of 990 and a height
        // of 556.875, which toInt truncates to 556.
        val bannerHeight = bannerWidth / 16 * 9

        (mainVideoPlayer.layoutParams as FrameLayout.LayoutParams).let {
            // Layout params are reassigned only when the height differs, since assigning them
            // requests a new layout pass.
            if (it.height != bannerHeight.toInt()) {
                it.height = bannerHeight.toInt()
                mainVideoPlayer.layoutParams = it
            }

        }
        (videoImg.layoutParams as FrameLayout.LayoutParams).let {
            if (it.height != bannerHeight.toInt()) {
                it.height = bannerHeight.toInt()
                videoImg.layoutParams = it

            }
        }

        val spanCount = 2
        val spanLayoutManager = GridLayoutManager(this, spanCount)

        listVideo.layoutManager = spanLayoutManager
        adapter = MultiSimpleAdapter()
        adapter.setHasMore(false)
        listVideo.adapter = adapter

        // A grid tap retitles the screen, reveals the player and records the clip before starting
        // it, so a Wi-Fi prompt raised by playVideo can replay the same clip.
        adapter.register(VideoInfoModel::class.java, CarVideoProvider({
            setTitle(it.title)
            mainVideoPlayer.visibility = View.VISIBLE
            currentVideo = it
            mainVideoPlayer.playVideo(it.video_url, it.title, it.video_cover, it.video_duration, false)
        }))
        loadVideoData()
    }

    private fun loadVideoData() {
        videoViewModel.setSeriesId(seriesId)
        // The observer is tied to this activity's lifecycle, so updates arrive only while it is
        // started. Each new value, including the latest one after recreation, rebuilds the list.
        videoViewModel.videoData.observe(this, Observer {
            updateVideoList(it)
        })
    }

    /**
     * If data or its lists is null, the grid, frame and content keep their current state. An empty
     * list shows the frame with an empty grid and leaves the title, cover and icon untouched.
     */
    private fun updateVideoList(data: VideoMainModel?) {
        val videoModels = MultiTypeItems()
        data?.lists?.let {
            playerFrame.visibility = View.VISIBLE
            llContent.visibility = View.VISIBLE
            videoModels.addAll(it)
            adapter.setItems(videoModels)
            // The first clip fills the title and cover before any tap, and the cover icon plays
            // that clip through the same path as a grid tap.
            it.firstOrNull()?.let {
                setTitle(it.title)
                it.video_cover?.let {
                    ImageLoader.loadImage(videoImg, it)
                }
                videoIcon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mainVideoPlayer.visibility = View.VISIBLE
                        currentVideo = it
                        mainVideoPlayer.playVideo(it.video_url, it.title, it.video_cover, it.video_duration, false)
                    }

                })

            }


        }
        // The ask button is configured from common whether or not lists is present.
        data?.common?.let { common ->
            askButton.text = common.inquiry_price_title
            askButton.setOnClickListener { view ->
                UrlRouter.openUrlWithBundle(view.context, common.inquiry_price_url, null, null)
            }
        }
    }

    /**
     * Back presses unwind in order: first hide a custom view if a callback is held, then return
     * from landscape to portrait, and only then leave the screen.
     */
    override fun onBackPressed() {
        if (customViewCallback != null) {
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
        } else {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mainVideoPlayer.onResume()
    }

    override fun onPause() {
        super.onPause()
        mainVideoPlayer.onPause()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mainVideoPlayer.handleConfigurationChanged(newConfig)
        // The player receives the new configuration first. The toolbar and list area are then
        // hidden in landscape and restored in portrait, and other orientations change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.visibility = View.GONE
            llContent.visibility = View.GONE
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar.visibility = View.VISIBLE
            llContent.visibility = View.VISIBLE
        }
    }

    companion object Launcher {
        const val SERIES_ID = "series_id"
        /**
         * Puts seriesId under SERIES_ID, the key that onCreate reads back.
         */
        fun launch(context: Context, seriesId: String) {
            val intent = Intent(context, VideoListActivity::class.java)
            intent.putExtra(SERIES_ID, seriesId)
            context.startActivity(intent)
        }
    }
}
