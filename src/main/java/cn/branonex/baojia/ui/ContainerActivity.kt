/*
 * Hosts any fragment page inside one generic activity: launch packs the fragment class and an
 * optional argument bundle into the intent, then onCreate inflates the container layout and
 * loadFragment instantiates that class into flContent. Pages that implement ContainerPage reach
 * back into the host for its toolbar, title and loading view.
 */
package cn.branonex.baojia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.common.utils.Logger

class ContainerActivity : BaseActionBarActivity() {

    /**
     * Bound in loadFragment, so ContainerPage's showLoading and hideLoading can use it only after
     * onCreate has run.
     */
    private lateinit var loadingView: LoadingDataTipsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_act_container)
        loadFragment()
    }

    fun loadFragment() {
        loadingView = findViewById(R.id.loading_view)
        val intent = intent
        if (intent != null) {
            val bundle = intent.getBundleExtra(ARG_BUNDLE)
            val clazz = intent.getSerializableExtra(ARG_CLAZZ) as Class<*>
            Logger.d(clazz.canonicalName)
            // instantiate builds the page reflectively from its class name, so the page needs a
            // public no-argument constructor; a null bundle simply means no arguments.
            val fragment = Fragment.instantiate(this, clazz.name, bundle)
            supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_CLAZZ = "fragment_class"
        private const val ARG_BUNDLE = "args"

        fun <T> launch(ctx: Context, pageClass: Class<in T>, bundle: Bundle?) where T : Fragment, T : ContainerPage {
            val intent = Intent(ctx, ContainerActivity::class.java)
            intent.putExtra(ARG_CLAZZ, pageClass)
            bundle?.let {
                intent.putExtra(ARG_BUNDLE, bundle)
            }
            ctx.startActivity(intent)
        }
    }


    interface ContainerPage {
        /**
         * Yields null unless the implementer is a Fragment attached to a ContainerActivity, in
         * which case every method below does nothing or returns null.
         */
        private fun findActivity() = (this as? Fragment)?.activity as? ContainerActivity

        fun getToolbar(): ClToolbar? =
            findActivity()?.toolbar

        fun setTitle(title: CharSequence) {
            findActivity()?.title = title
        }

        fun showLoading() {
            findActivity()?.loadingView?.show()
        }

        fun hideLoading() {
            findActivity()?.loadingView?.hide()
        }
    }
}
