/*
 * Shows a horizontal strip of chosen images followed by an add tile, and starts camera or album
 * selection through a host activity. mImageItems and the adapter's items are kept in step so that
 * a position means the same image in both. Clicks call the host's takePhotoOptions, and the
 * results come back through addImages. For a camera shot, addImages posts a message so the Handler
 * callback changes the list and tells the listener. Removals come back from the adapter through an
 * ImageRemoveListener, and onActivityResult drops images that were removed on another screen.
 */
package com.dratetia.support.clchelunhelper.reply

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.tips.TipsUtils
import com.dratetia.support.clchelunhelper.R
import com.dratetia.support.clchelunhelper.misc.isExternalStorageAvailable
import com.dratetia.support.clchelunhelper.model.UserAuth
import com.dratetia.support.clchelunhelper.reply.adapter.TakePhotoAdapter
import com.dratetia.support.clchelunhelper.reply.provider.TakePhotoAddProvider
import com.dratetia.support.clchelunhelper.reply.provider.TakePhotoImageProvider
import com.dratetia.support.photomaster.PhotoException
import com.branonex.libries.send.model.TopicImageModel

class TakePhotoView : LinearLayout, View.OnClickListener, TakePhotoAddProvider.AddCallback {

    /**
     * Tapping the add tile acts as a tap on the album button, so it goes through the same limit
     * and storage checks in onClick.
     */
    override fun onAddClick() {
        photoView.performClick()
    }


    /**
     * Holds the Handler callback, which runs on the Looper of the thread that built the view. The
     * what codes are listed in the comment below.
     */
    companion object {
        /**
         * what 1: a single image from the camera, 2: unsupported image format, 3: images picked from the album
         */
        private class MessageHandler(owner: TakePhotoView) : Handler.Callback {
            private val owner: TakePhotoView


            init {
                this.owner = owner
            }

            /**
             * Returning true marks every message as handled, including unknown codes.
             */
            override fun handleMessage(msg: Message): Boolean {
                when (msg.what) {
                    1 -> {

                        if (owner.mImageItems.none { it.url == msg.obj as String }) {
                            val model = TopicImageModel(msg.obj as String,null)

                            // The old add tile is removed, then the new image and the tile are
                            // appended together, so the tile stays last: [a, +] becomes [a, b, +].
                            val oo = MultiTypeItems()
                            oo.add(model)
                            oo.add(owner.addModel)
                            owner.mImageItems!!.add(model)
                            owner.adapter.removeItem(owner.addModel)
                            owner.adapter.addItems(oo)

                            if (owner.changeListener != null) {
                                owner.changeListener!!.onImageAdded(owner.mImageItems!!.size, model)
                            }
                        } else {
                            TipsUtils.show(owner.context, "你选择的图片,已经存在")
                        }
                    }
                    2 -> {
                        TipsUtils.show(owner.context, "你所选的图片格式,暂不支持")
                    }
                    // For album results, addImages has already updated mImageItems and the
                    // adapter, so only the listener is told. obj is the whole image list, not just
                    // the new paths.
                    3 -> {
                        if (owner.changeListener != null) {
                            owner.changeListener!!.onImagesAdded(owner.mImageItems!!.size, msg.obj as List<TopicImageModel>)
                        }
                    }
                    else -> {
                    }
                }
                return true
            }
        }
    }

    private lateinit var photoView: View
    private lateinit var cameraView: View
    private lateinit var mainView: View
    private lateinit var mRecyclerContent: RecyclerView
    private var describeVisible: Boolean = false
    /**
     * The add tile is one shared instance kept last in the adapter, and it is removed and re-added
     * by reference.
     */
    private val addModel = UserAuth()

    internal var handler: Handler = Handler(MessageHandler(this))

    private lateinit var adapter: TakePhotoAdapter

    var changeListener: ChangeListener? = null

    /**
     * Holds only images, in adapter order without the add tile, so an index here matches the
     * adapter position.
     */
    var mImageItems: MutableList<TopicImageModel> = mutableListOf()

    /**
     * Gives the image urls in display order.
     */
    val imgUris: List<String>
        get() {
            val list = ArrayList<String>()
            for (model in mImageItems) {
                if (model is TopicImageModel) {
                    list.add(model.url)
                }
            }
            return list
        }

    /**
     * Selection starts only when this is a PhotoActivity.
     */
    private var host: Any? = null

    interface ChangeListener {
        fun onImageRemoved(currImagesSize: Int, remainImagesSize: Int)
        fun onImageAdded(currImagesSize: Int, model: TopicImageModel)
        fun onImagesAdded(currImagesSize: Int, list: List<TopicImageModel>)
    }

    /**
     * Set by onClick and read by addImages to choose between a single camera shot and an album
     * batch.
     */
    private var fromCamera = false

    constructor(context: Context) : super(context) {
        initView(context)
    }


    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        val a = getContext().theme.obtainStyledAttributes(
                attrs,
                R.styleable.PhotoView,
                0, 0)

        try {
            // This is read before initView because the adapter takes describeVisible when it is
            // built.
            describeVisible = a.getBoolean(R.styleable.PhotoView_describeVisiable, false)
        } finally {
            a.recycle()
        }
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        // The view is inflated without a parent, so layoutParams is normally null and the fallback
        // below is used.
        mainView = inflater.inflate(R.layout.ch_camara_widget, null)

        var lParams = mainView.layoutParams
        if (lParams == null) {
            lParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        lParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mRecyclerContent = mainView.findViewById(R.id.recyclerContent) as RecyclerView
        cameraView = mainView.findViewById(R.id.camara_view)
        photoView = mainView.findViewById(R.id.photo_view)

        addView(mainView, lParams)

        cameraView.setOnClickListener(this)
        photoView.setOnClickListener(this)

        adapter = TakePhotoAdapter(object : TakePhotoImageProvider.ImageRemoveListener {
            override fun removeImage(position: Int) {
                // The same index serves both lists because the add tile sits after all the images.
                adapter.removeItemAt(position)
                mImageItems.removeAt(position)

                // Passes the new count and the position that was removed.
                changeListener?.onImageRemoved(mImageItems.size, position)
            }
        }, describeVisible, this)
        mRecyclerContent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerContent.adapter = adapter
        // host defaults to the view's context, so a PhotoActivity context works without another
        // call.
        setStartObject(context)
    }

    fun setStartObject(host: Any) {
        this.host = host
    }

    override fun onClick(v: View) {
        // itemCount includes the add tile, so nine images plus the tile gives 10 and blocks
        // further adds.
        if (adapter.itemCount >= 10) {
            TipsUtils.show(context, "最多只能上传9张图片")
            return
        }
        if (v === cameraView) {
            fromCamera = true
            // The camera takes one photo, which is cropped and compressed before it comes back to
            // addImages.
            if (host is PhotoActivity) {
                (host as PhotoActivity)
                    .takePhotoOptions
                    .camera()
                    .count(1)
                    .crop()
                    .compress()
                    .size(200)
                    .start()
            }
        } else if (v === photoView) {
            if (!isExternalStorageAvailable(true)) {
                TipsUtils.show(context, "对不起您没有存储设备")
                return
            }
            val sourceFiles = ArrayList<String>()
            for (item in adapter.items) {
                if (item is TopicImageModel) {
                    sourceFiles.add(item.url)
                }
            }
            fromCamera = false
            // The album allows up to 9 minus the current images; with 4 images, the range is 0 to
            // 5 more.
            if (host is PhotoActivity) {
                (host as PhotoActivity)
                    .takePhotoOptions
                    .pick()
                    .selectRange(0, 9 - mImageItems!!.size)
                    .start()
            } else {
                // When host is not a PhotoActivity, nothing opens and only a stack trace is
                // printed.
                try {
                    throw Exception("传入参数错误")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // With result code 102, the extra carries the urls of the images still kept.
        if (resultCode == 102) {
            val list = data.getStringArrayListExtra("tag_need_photo_model_list")
            // An empty list clears the adapter. With 3 images, onImageRemoved(0, i) is called for
            // i = 3, 2, 1, 0.
            if (list == null || list.size == 0) {
                var i = mImageItems!!.size
                while (i > -1) {
                    changeListener?.onImageRemoved(0, i)
                    i--
                }
                mImageItems.clear()
                adapter.items.clear()
                adapter.notifyDataSetChanged()
            } else if (list.size != mImageItems.size) {
                var i = 0
                // The loop iterates over a copy so mImageItems can shrink inside it. i moves
                // forward only for kept items: with [a, b, c] keeping a and c, b is removed at 1
                // and c is then found at 1.
                for (any in mImageItems.toList()) {
                    val model = any as TopicImageModel
                    if (model is TopicImageModel) {
                        if (!list.contains(model.url)) {
                            adapter.removeItemAt(i)
                            mImageItems.remove(model)
                            changeListener?.onImageRemoved(mImageItems.size, i)
                            // the following items have moved up by one
                            continue
                        }
                    }
                    i++
                }
            }
        }

    }

    public fun addImages(imagePaths: List<String>) {
        // A camera result carries exactly one path, which is read at index 0.
        if (fromCamera) {
            var it = imagePaths[0]
            // Only .jpg, .png and .jpeg endings are accepted, and the check is case-sensitive.
            if (!(it.endsWith(".jpg") || it.endsWith(".png") || it.endsWith(".jpeg"))) {
                handler.sendEmptyMessage(2)
                return
            }
            val msg = Message()
            msg.obj = it
            msg.what = 1
            handler.sendMessage(msg)
        } else {
            // Album paths are appended, and the adapter items are rebuilt as all images plus the
            // add tile last.
            for (singlePath in imagePaths) {
                mImageItems!!.add(TopicImageModel(singlePath,null))
            }
            val listItems = MultiTypeItems()
            listItems.addAll(mImageItems)
            listItems.add(addModel)
            adapter.items = listItems

            val msg = Message()
            // obj is the live mImageItems list, so the handler sees any changes made before it
            // runs.
            msg.obj = mImageItems
            msg.what = 3
            handler.sendMessage(msg)
        }
    }

    fun showCameraError(e: Throwable) {
        if (e is PhotoException) {
            // Code 3 carries the missing permission as its message. Other messages with code 3
            // show no tip.
            if (e.code == 3) {
                if (TextUtils.equals(e.message, Manifest.permission.CAMERA)) {
                    TipsUtils.show(context, "无法打开相机，请检查是否授予了相机权限")
                } else if (TextUtils.equals(e.message, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    TipsUtils.show(context, "无法打开存储设备，请检查是否授予了存储权限")
                }
                return
            }
        }
        TipsUtils.show(context, "获取照片失败，请重试")
    }

    /**
     * 刷新数据
     */
    fun refreshAdapter() {
        // The items are rebuilt from mImageItems without the add tile.
        var listItems = MultiTypeItems()
        listItems.addAll(mImageItems)
        adapter.items = listItems
    }
    /**
     * 重置适配器，一旦进行此操作，则全部数据将被格式化
     */
    fun reset() {
        // Empties both lists and lets the adapter reset its own state.
        mImageItems.clear()
        adapter.items.clear()
        adapter.reset()
        adapter.notifyDataSetChanged()
    }

    /**
     * Does nothing.
     */
    fun release() {

    }

}
