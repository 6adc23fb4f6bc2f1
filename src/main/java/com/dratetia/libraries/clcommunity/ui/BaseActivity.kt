/*
 * Base activity for the community screens. onCreate runs in this order: onPreCreate before
 * super.onCreate, then the layout, tip dialog and toolbar, then the optional local receiver, then
 * initViews and afterCreate. Subclasses must supply layoutId and initViews and may override the
 * other hooks. Pausing hides the keyboard and stops voice playback, while finishing releases the
 * voice player.
 */
package com.dratetia.libraries.clcommunity.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatDelegate
import android.support.v7.app.CLSMAppCompatDelegate
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import cn.branonex.common.AppExitHelper
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clui.NoStatusBarActivity
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.common.utils.Logger
import com.dratetia.support.clchelunhelper.voice.VoicePlayManager

abstract class BaseActivity : NoStatusBarActivity(), View.OnClickListener {

    protected lateinit var tipDialog: TipDialog
    protected lateinit var localBroadcast: LocalBroadcastManager

    var toolbar: ClToolbar? = null
        private set
    private var delegate: CLSMAppCompatDelegate? = null
    private val handler = Handler()

    companion object {
        init {
            // Runs once when the class is loaded, so vector drawables from resources are enabled
            // for every subclass.
            if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            }
        }
    }

    protected fun hideKeyboard() {
        val focusView = getFocusedView()
        if (focusView != null) {
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focusView.windowToken, 0)
        }
    }

    /**
     * 需要在setContentView之前调用
     * @param savedInstanceState
     */
    protected open fun onPreCreate(savedInstanceState: Bundle?) {

    }

    /**
     * 在setContentView之后调用
     * @param savedInstanceState
     */
    protected open fun afterCreate(savedInstanceState: Bundle?) {

    }

    protected abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        Logger.d(this.javaClass.simpleName)
        val layoutRes = layoutId
        // With a layoutId of 0 no content view is set here, and the toolbar lookup finds nothing
        // unless content was set earlier.
        if (layoutRes != 0) {
            setContentView(layoutRes)
        }
        tipDialog = TipDialog(this)
        // The toolbar stays null when the layout has no R.id.navigationBar, and setupNavigation
        // then does nothing.
        toolbar = findViewById(R.id.navigationBar)
        setupNavigation()
        localBroadcast = LocalBroadcastManager.getInstance(this)
        // A subclass adds its actions to this shared filter inside shouldRegisterReceiver and
        // returns true; the same filter object is then registered.
        if (shouldRegisterReceiver(intentFilter)) {
            localBroadcast.registerReceiver(receiver, intentFilter)
        }
        initViews()
        afterCreate(savedInstanceState)
    }

    protected fun setupNavigation() {
        toolbar?.setNavigationOnClickListener { finish() }
    }

    protected abstract fun initViews()

    protected fun getFocusedView(): View? {
        return currentFocus
    }

    override fun onResume() {
        super.onResume()
        AppExitHelper.onResume(this)
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
        AppExitHelper.onPause(this)
        VoicePlayManager.getInstance(baseContext).stop()
    }

    override fun onClick(v: View) {}

    override fun finish() {
        super.finish()
        VoicePlayManager.getInstance(baseContext).release()
    }

    override fun onDestroy() {
        // A failing cancel is swallowed so that unregistering and super.onDestroy still run.
        try {
            tipDialog.cancel()
        } catch (ignored: Exception) {
        }

        localBroadcast.unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * @return false defaultly
     */
    protected open fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        return false
    }

    protected open fun onBroadcastReceived(intent: Intent?) {

    }

    /**
     * Initialized during construction, so it already exists when onCreate passes it to
     * shouldRegisterReceiver.
     */
    private val intentFilter = IntentFilter()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // TextUtils.equals treats a null action as unequal, so such intents go to
            // onBroadcastReceived.
            if (TextUtils.equals(intent.action, "receiver_finish_activity")) {
                finish()
                return
            }
            this@BaseActivity.onBroadcastReceived(intent)
        }
    }

    override fun getDelegate(): AppCompatDelegate {
        if (delegate == null) {
            // Wraps the default delegate on the first call and caches it, so every later call
            // returns the same wrapper.
            delegate = CLSMAppCompatDelegate(super.getDelegate(), this)
        }
        return delegate as CLSMAppCompatDelegate
    }
}
