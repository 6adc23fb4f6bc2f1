/*
 * A base screen for photo-taking activities that runs a fixed setup order in onCreate: preInit,
 * then the superclass, then the optional layout, tip dialog, toolbar and local receiver, then
 * initViews and finally initData. Subclasses supply the layout id and views, and can opt into
 * local broadcasts by adding actions to the shared filter. Broadcasts either close the screen or
 * go to handleIntent. Pausing hides the keyboard and stops voice playback, finishing releases the
 * voice player, and destroying cancels the dialog and unregisters the receiver.
 */
package com.dratetia.support.clchelunhelper.reply

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.common.util.DeviceUtils
import com.dratetia.support.common.util.Logger
import com.dratetia.support.clchelunhelper.R
import com.dratetia.support.clchelunhelper.voice.VoicePlayManager
import com.dratetia.support.photomaster.CLPMPhotoActivity
import com.dratetia.support.photomaster.CLPMTakePhotoOptions

abstract class PhotoActivity : CLPMPhotoActivity(), View.OnClickListener {

    protected lateinit var tipDialog: TipDialog

    protected lateinit var localBroadcastManager: LocalBroadcastManager

    private var toolbar: ClToolbar? = null

    private val handler = Handler()

    private val intentFilter = IntentFilter()

    /**
     * Only runs if shouldRegisterReceiver returned true. The action "receiver_finish_activity"
     * closes this screen, and every other action that matched the filter goes to handleIntent.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "receiver_finish_activity")) {
                this@PhotoActivity.finish()
            } else {
                this@PhotoActivity.handleIntent(intent)
            }
        }
    }

    protected val currentFocusView: View?
        get() = currentFocus

    /**
     * Calls takePhoto() again on each read, so every read returns whatever that call builds at the
     * time.
     */
    val takePhotoOptions: CLPMTakePhotoOptions.Builder
        get() {
            val options = takePhoto()
            return options
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so subclass work here happens before the superclass sets
        // anything up.
        preInit()
        super.onCreate(savedInstanceState)

        Logger.d(javaClass.simpleName)

        val layoutId = getLayoutId()
        // A subclass returning 0 gets no content view, and findViewById then finds no toolbar.
        if (layoutId != 0) {
            setContentView(layoutId)
        }

        tipDialog = TipDialog(this)

        toolbar = findViewById<ClToolbar>(R.id.navigationBar)
        toolbar?.setNavigationOnClickListener(View.OnClickListener { finish() })

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Subclasses add their actions to intentFilter inside this call before it is registered.
        if (shouldRegisterReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter)
        }

        initViews()
        initData(savedInstanceState)
    }

    protected open fun preInit() {

    }

    override fun onClick(v: View) {

    }

    override fun onBackPressed() {
        // On OPPO devices at API level 22 or lower, the screen finishes directly instead of using
        // the default back handling.
        if (DeviceUtils.isManufacturer("OPPO") && Build.VERSION.SDK_INT <= 22) {
            finish()
            return
        }
        super.onBackPressed()
    }

    /**
     * 显示虚拟键盘
     *
     * @param view
     * 获得焦点的输入框
     */
    fun showKeyBoard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    protected fun toggleKeyBoard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }


    protected fun hideKeyBoard() {
        // With no focused view there is no window token, so the method returns without touching
        // the keyboard.
        val view = currentFocusView ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0) //强制隐藏键盘
    }

    protected abstract fun getLayoutId(): Int

    /**
     * If the layout has no navigationBar, the title is dropped and the superclass setTitle is
     * never called.
     */
    override fun setTitle(title: CharSequence) {
        if (toolbar != null) {
            toolbar!!.setTitle(title)
        }
    }

    protected abstract fun initViews()

    protected open fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        return false
    }

    protected open fun handleIntent(intent: Intent) {

    }

    protected open fun initData(savedInstanceState: Bundle?) {

    }

    override fun onPause() {
        super.onPause()
        hideKeyBoard()
        VoicePlayManager.getInstance(baseContext).stop()
    }

    override fun finish() {
        super.finish()
        VoicePlayManager.getInstance(baseContext).release()
    }

    override fun onDestroy() {
        // Any exception from cancel is caught so that unregistering and super.onDestroy still run.
        try {
            tipDialog.cancel()
        } catch (e: Exception) {

        }

        localBroadcastManager.unregisterReceiver(receiver)
        super.onDestroy()
    }

    companion object
}
