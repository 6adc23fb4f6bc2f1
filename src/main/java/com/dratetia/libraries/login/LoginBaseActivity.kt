/*
 * Base activity for login screens that fixes the order of setup and teardown. onCreate runs
 * preCreate before super.onCreate, sets the content view and creates a tip dialog. It makes the
 * toolbar's navigation button finish the activity and optionally registers a local broadcast
 * receiver, then calls initView and handleBundle. Subclasses supply layoutResId and initView and
 * may override the other hooks. On pause the soft keyboard is hidden, and on destroy the dialog is
 * cancelled, the receiver is unregistered and the input method manager's references to this
 * activity's views are cleared by reflection.
 */
package com.dratetia.libraries.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.dratetia.libraries.clui.NoStatusBarActivity
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.common.utils.Logger

abstract class LoginBaseActivity : NoStatusBarActivity(), View.OnClickListener {

    protected var tips: TipDialog? = null
        private set
    var toolbar: ClToolbar? = null
        private set
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    protected val handler = Handler()

    protected val focusedView: View?
        get() = currentFocus

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only isFinishing
     * is reported.
     */
    val isFinishingOrDestroyed: Boolean
        get() {
            var isFinishing = isFinishing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isFinishing = isFinishing || isDestroyed
            }
            return isFinishing
        }

    /**
     * Starts empty; shouldRegisterReceiver receives it so a subclass can add the actions it wants.
     */
    private val intentFilter = IntentFilter()


    /**
     * Forwards every broadcast matching intentFilter to the handleIntent hook.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleIntent(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // preCreate runs before super.onCreate, so overrides execute ahead of the platform
        // activity setup.
        preCreate()
        super.onCreate(savedInstanceState)
        Logger.d(javaClass.simpleName)
        val layoutId = layoutResId
        // A layoutResId of 0 skips setContentView, leaving the subclass to set its own content.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        tips = TipDialog(this)
        // The toolbar is null when the layout lacks this id, and then setTitle does nothing.
        toolbar = findViewById<ClToolbar>(R.id.cllg_navigationBar)
        if (toolbar != null) {
            toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // The receiver is registered only when the hook returns true, after it has had the chance
        // to fill the filter.
        if (shouldRegisterReceiver(intentFilter)) {
            localBroadcastManager?.registerReceiver(receiver, intentFilter)
        }

        // initView runs after the content view and toolbar exist, so it can look up views, and
        // saved state is handled last.
        initView()
        handleBundle(savedInstanceState)
    }

    fun showKeyBoard(target: View?) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(target, 0)
    }

    protected abstract val layoutResId: Int

    /**
     * 调用 super.onCreate() 之前的操作
     */
    protected open fun preCreate() {

    }

    protected open fun handleIntent(intent: Intent) {

    }

    protected open fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        return false
    }

    protected fun hideKeyboard() {
        val focusedView = focusedView
        if (focusedView != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    /**
     * Titles go only to the toolbar and do not reach the default activity title.
     */
    override fun setTitle(title: CharSequence) {
        if (toolbar != null) {
            toolbar!!.setTitle(title)
        }
    }

    protected abstract fun initView()

    protected open fun handleBundle(savedInstanceState: Bundle?) {

    }

    override fun onClick(v: View) {

    }

    override fun onPause() {
        // Hiding before super.onPause uses the window token of the view that still has focus.
        hideKeyboard()
        super.onPause()
    }

    override fun onDestroy() {
        try {
            // Any exception from cancelling the dialog is swallowed so the rest of teardown still
            // runs.
            tips?.cancel()
        } catch (e: Exception) {
        }

        localBroadcastManager?.unregisterReceiver(receiver)
        super.onDestroy()
        // Runs after super.onDestroy, once the activity's views are no longer in use.
        clearInputMethodViews(this)
    }

    private fun clearInputMethodViews(context: Context?) {
        if (context == null) {
            return
        }
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Private InputMethodManager field names read by reflection; if one is missing on a
        // platform version, getDeclaredField throws and that key is skipped through the catch
        // below.
        val keys = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        for (key in keys) {
            try {
                val field = inputMethodManager.javaClass.getDeclaredField(key)
                if (!field.isAccessible) {
                    field.isAccessible = true
                }
                val servedView = field.get(inputMethodManager)

                if (servedView != null && servedView is View) {
                    val viewContext = servedView.context
                    // Only views whose context is this exact activity instance, compared by
                    // identity, are cleared.
                    if (viewContext === context) {
                        field.set(inputMethodManager, null)
                    } else {
                        // The first field holding a view from another context ends the loop, so
                        // the remaining keys are not checked.
                        break //另一个activity
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }
    }

    companion object {

        /**
         * Runs once, when the class is first loaded, so vector drawables from resources are
         * enabled before any subclass instance inflates its layout.
         */
        init {
            if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            }
        }
    }
}
