/*
 * Shows a modal captcha dialog for login. The first show() builds the dialog once, sizes it to
 * nearly the screen width, and wires up refresh, cancel and tap-to-focus handling; every call
 * clears the input. refresh() reloads the captcha image through Glide without caching, and its
 * CaptchaLoader response listener stores the cookie value as imageCode. The OK button copies the
 * typed text into inputCode and calls the confirm callback only when that text is not empty.
 * Callers set the URL with setCaptchaUrl and a callback with setConfirmCallback before calling the
 * no-argument show(), and call reset() to clear the codes and token.
 */
package com.dratetia.libraries.login.util

import android.app.Dialog
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.dratetia.libraries.clui.tips.toast.TipsToast
import com.dratetia.libraries.login.LoginBaseActivity
import com.dratetia.libraries.login.image.loader.CaptchaLoader
import com.dratetia.libraries.login.R
import okhttp3.Response

/**
 * 验证码对话框
 */
class CaptchaDialog(private val activity: LoginBaseActivity) : View.OnClickListener {
    private var dialog: Dialog? = null  //对话框
    private var captchaImage: ImageView? = null
    private var captchaInput: EditText? = null  //验证码输入
    private var refreshButton: TextView? = null  //刷新验证码
    private var cancelButton: TextView? = null  //取消
    private var okButton: TextView? = null  //确定执行
    private var captchaLayout: View? = null  //验证码区域
    private val tips: TipsToast

    var token: String? = null
    private var captchaUrl: String? = null  //显示的验证码图片地址
    var imageCode: String? = null
    var inputCode: String? = null  //输入的验证码
    private var confirmCallback: ConfirmCallback? = null  //确定后重发的请求

    /**
     * 显示验证码登陆窗口
     */
    fun show(callBack: ConfirmCallback) {
        // Returns without creating or showing anything once the activity is finishing or
        // destroyed.
        if (activity.isFinishingOrDestroyed) {
            return
        }
        // Views and listeners are built only on the first call, and later calls reuse them.
        if (dialog == null) {
            dialog = Dialog(activity, R.style.cllg_captcha_dialog)
            dialog?.setContentView(R.layout.cllg_dialog_login_captcha)
            val params = dialog?.window?.attributes
            val displayMetrics = activity.resources.displayMetrics
            // Width is the screen width less 50 dp. For example, 1080 px at density 3 gives 1080 -
            // 150 = 930 px.
            params?.width = (displayMetrics.widthPixels - 50 * displayMetrics.density).toInt()
            params?.gravity = Gravity.CENTER
            dialog?.window?.attributes = params
            // Neither outside taps nor back close the dialog; only cancel or dismiss() do.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.findViewById<View>(R.id.cllg_textview_refresh_captcha)
                ?.setOnClickListener(this)
            dialog?.findViewById<View>(R.id.cllg_textview_cancel)?.setOnClickListener(this)
            dialog?.findViewById<View>(R.id.cllg_framelayout_captcha)?.setOnClickListener(this)

            captchaImage = dialog?.findViewById<View>(R.id.cllg_imageview_captcha) as ImageView
            captchaInput = dialog?.findViewById<View>(R.id.cllg_edittext_captcha) as EditText
            refreshButton = dialog?.findViewById<View>(R.id.cllg_textview_refresh_captcha) as TextView
            cancelButton = dialog?.findViewById<View>(R.id.cllg_textview_cancel) as TextView
            okButton = dialog?.findViewById<View>(R.id.cllg_textview_ok) as TextView
            captchaLayout = dialog?.findViewById<View>(R.id.cllg_framelayout_captcha)

            // Each time the dialog is shown, focus moves to the input and the keyboard opens.
            dialog?.setOnShowListener {
                captchaInput?.requestFocus()
                activity.showKeyBoard(captchaInput)
            }
        }

        //清空上次输入
        captchaInput?.setText("")
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
        // The listener is replaced on every call, so the most recent callBack is the one that
        // runs.
        okButton?.setOnClickListener {
            if (captchaInput != null) {
                inputCode = captchaInput?.text.toString()
            }
            // Empty input shows a tip and skips the callback, while inputCode keeps the empty
            // text.
            if (inputCode.isNullOrEmpty()) {
                showTip("验证码不能为空")
                return@setOnClickListener
            }
            callBack.onConfirm()
        }
    }

    /**
     * 刷新验证码
     */
    fun refresh() {
        // Without a URL nothing loads, and the current input is left untouched.
        if (captchaUrl.isNullOrEmpty()) return
        captchaInput?.setText("")

        Glide.with(activity)
            .using(CaptchaLoader().setResponseListener(object : CaptchaLoader.ResponseListener {
                override fun onResponse(response: Response) {
                    if (activity.isFinishingOrDestroyed) {
                        return
                    }
                    var imageCode: String? = null
                    try {
                        // Takes the Set-Cookie header up to its first semicolon and strips the
                        // ImageCode= prefix, so "ImageCode=ab12; Path=/" gives "ab12". A missing
                        // header throws, which the catch absorbs, leaving the local value null.
                        imageCode = response.header("Set-Cookie")!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].replace("ImageCode=", "")
                    } catch (e: Throwable) {
                    }
                    // A failed or empty parse keeps the previous imageCode rather than clearing
                    // it.
                    if (!imageCode.isNullOrEmpty()) {
                        this@CaptchaDialog.imageCode = imageCode
                    }
                }
            }))
            .load(captchaUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .override(200, 100)
            .dontAnimate()
            .into(object : SimpleTarget<Bitmap>() {
                // The bitmap is applied only while the activity is still alive.
                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>) {
                    if (resource != null && captchaImage != null && !activity.isFinishingOrDestroyed) {
                        captchaImage?.setImageBitmap(resource)
                    }
                }
            })
    }

    private fun showTip(text: String) {
        tips.showText(text, false)
    }

    /**
     * Clicks for refresh, cancel and the captcha area arrive here; OK has its own listener, set in
     * show.
     */
    override fun onClick(v: View) {
        if (v == refreshButton) {
            refresh()

        } else if (v == cancelButton) {
            dialog?.dismiss()

        } else if (v == captchaLayout) {
            if (captchaInput != null) {
                captchaInput?.requestFocus()
                activity.showKeyBoard(captchaInput)
            }
        }
    }

    interface ConfirmCallback {
        fun onConfirm()
    }

    fun dismiss() {
        // Any error from dismissing is swallowed, so callers need not guard the call.
        try {
            dialog?.dismiss()
        } catch (e: Throwable) {
        }
    }

    fun setConfirmCallback(callBack: ConfirmCallback) {
        this.confirmCallback = callBack
    }

    /**
     * 以设置的回调显示窗口并加载验证码
     */
    fun show() {
        // Without a stored callback the dialog is not shown, but refresh still runs and loads into
        // the image view if one already exists.
        confirmCallback?.let { show(it) }
        refresh()
    }

    fun setCaptchaUrl(captchaUrl: String) {
        this.captchaUrl = captchaUrl
    }

    /**
     * Clears the codes and token; the captcha URL and callback are kept.
     */
    fun reset() {
        this.inputCode = null
        this.imageCode=null
        this.token = null
    }

    init {
        tips = TipsToast(activity)
    }
}
