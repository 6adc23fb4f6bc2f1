/*
 * Implements a used-car brand and series search screen. Non-empty input queries the backend and
 * lists the matches, while empty input shows the saved search history. Picking a result or a
 * history row records it in the history, posts a SearchUsedCarEvent on EventBus when the item has
 * a type, and closes the screen. The history lives in searchHistory, oldest first, is reloaded
 * from CarTypeHistoryPrefs when the input empties, and is saved back after every addition. init
 * must bind the views before bindListeners runs, because bindListeners touches every view and
 * creates the adapter used by the search callback.
 */
package cn.branonex.transfer.ui.second_hand

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.api.CarOwnerApi
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.data.SearchUsedCarEvent
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.model.CarTypeItem
import cn.branonex.transfer.ui.BaseActivity
import cn.branonex.transfer.ui.second_hand.provider.SearchItemViewProvider
import cn.branonex.transfer.utils.prefs.CarTypeHistoryPrefs
import cn.branonex.transfer.util.ViewHelpersKt.showToast

import com.dratetia.libraries.clui.dialog.DialogFactory
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.network.ApiFactory
import com.dratetia.support.util.time.TimeUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import org.greenrobot.eventbus.EventBus

class SearchUsedCarActivity : BaseActivity() {

    companion object {
        /**
         * A null context makes this a no-op.
         */
        fun launch(context: Context?) {
            context?.apply {
                startActivity(Intent(this, SearchUsedCarActivity::class.java))
            }
        }
    }

    private lateinit var cancelTextView: TextView
    private lateinit var recListView: RecyclerView
    private lateinit var searchEditText: EditText
    private lateinit var topLayout: RelativeLayout
    private lateinit var searchHistoryTitle: TextView
    private lateinit var clearTextView: TextView
    private lateinit var historyLayout: RelativeLayout
    private lateinit var historyListLayout: LinearLayout
    private lateinit var adapter: SimpleMultiAdapter
    /**
     * The in-memory history has the newest entry last and stays null until loaded or first added
     * to.
     */
    private var searchHistory: MutableList<CarTypeItem>? = null

    override fun init() {
        cancelTextView = findViewById(R.id.tvCancel)
        searchEditText = findViewById(R.id.etSearch)
        topLayout = findViewById(R.id.rlTop)
        recListView = findViewById(R.id.rec_list)
        searchHistoryTitle = findViewById(R.id.tvSearchHistory)
        clearTextView = findViewById(R.id.tvClear)
        historyLayout = findViewById(R.id.rlHistory)
        historyListLayout = findViewById(R.id.llSearchHistory)
        // Focus and the soft keyboard are requested 200 ms later through a Handler, not directly
        // inside init.
        Handler().postDelayed({
            searchEditText.setFocusableInTouchMode(true)
            searchEditText.setFocusable(true)
            searchEditText.requestFocus()
            val inputManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(searchEditText, 0)
        }, 200)
        // This runs after all findViewById calls, because every listener and the adapter setup
        // read these lateinit views.
        bindListeners()
    }

    private fun bindListeners() {
        cancelTextView.setOnClickListener {
            finish()
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Runs on every edit. Clearing the field hides the results and redraws the history
            // from prefs, while any other text starts one network search per change and hides the
            // history.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    recListView.setVisibility(View.GONE)
                    val history = loadSearchHistory()
                    refreshHistoryViews(history)
                } else {
                    recListView.setVisibility(View.VISIBLE)
                    searchCars(s.toString())
                    //隐藏查询历史
                    refreshHistoryViews(null)
                }
            }
        })
        // Pressing search or enter only stores the trimmed text as an untyped history entry and
        // consumes the action. The screen stays open, and blank text is dropped by
        // addSearchHistory.
        searchEditText.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                val txt = searchEditText.getText().toString()
                val key = txt.trim { it <= ' ' }
                addSearchHistory(key, null)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        clearTextView.setOnClickListener {
            // Confirming empties both the in-memory list and the prefs, then hides the history
            // block.
            DialogFactory.create(this@SearchUsedCarActivity)
                    .setMessage("确认清空历史记录？")
                    .setNegativeButton("确认") { _, _ ->
                        clearSearchHistory()
                        refreshHistoryViews(null)
                    }.create().show()
        }

        refreshHistoryViews(loadSearchHistory())

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recListView.setLayoutManager(layoutManager)
        adapter = SimpleMultiAdapter()
        setupAdapter(adapter)
        recListView.setAdapter(adapter)
    }

    private fun setupAdapter(adapter: SimpleMultiAdapter) {
        // Taps on result rows are routed to selectCar.
        adapter.register(CarTypeItem::class.java, SearchItemViewProvider { item ->
            selectCar(item)
        })
    }

    private fun refreshHistoryViews(history: List<CarTypeItem>?) {

        if (history == null || history.isEmpty()) {
            historyLayout.setVisibility(View.GONE)
            historyListLayout.removeAllViews()
        } else {
            historyLayout.setVisibility(View.VISIBLE)
            historyListLayout.removeAllViews()
            // Walks the list backwards so the newest entry shows first; for example, [A, B, C] is
            // shown as C, B, A.
            for (i in history.indices.reversed()) {
                val item = history[i]
                val historyView = LayoutInflater.from(this)
                        .inflate(R.layout.row_used_search_car_type_history, null)
                val nameTextView = historyView.findViewById<TextView>(R.id.tv_name)
                nameTextView.setText(item.name)
                // A row with a null name does nothing. Otherwise the name moves to the end of the
                // history. A typed item posts its name and type and closes the screen, while an
                // untyped one only fills the search box, which makes the TextWatcher start a
                // search.
                nameTextView.setOnClickListener {
                    item.name?.apply outer@{
                        addSearchHistory(this, item.type)
                        item.type?.apply {
                            EventBus.getDefault().post(SearchUsedCarEvent(this@outer, this))
                        } ?: let {
                            //没有类型时只填入输入框
                            searchEditText.setText(item.name)
                            return@setOnClickListener
                        }
                        finish()
                    } ?: return@setOnClickListener
                }
                historyListLayout.addView(historyView)
            }
        }
    }


    /**
     * A blank key is ignored. Once the list holds 20 entries, the oldest is dropped before the
     * duplicate check, so re-adding a name already in a full list gives 20 − 1 − 1 + 1 = 19
     * entries. Any entry with the same name is removed, so a repeated search moves to the end with
     * the current time, and the whole list is then saved.
     */
    private fun addSearchHistory(key: String, type: String?) {
        if (TextUtils.isEmpty(key)) return
        if (searchHistory == null) {
            searchHistory = ArrayList<CarTypeItem>()
        }
        searchHistory?.apply {
            if (this.size >= 20) {
                removeAt(0)
            }
            this.find { history ->
                history.name == key
            }?.apply {
                searchHistory?.remove(this)
            }
            add(CarTypeItem(key, type, TimeUtils.currentTime()))
            CarTypeHistoryPrefs.saveHistory(this)
        }
    }

    private fun clearSearchHistory() {
        searchHistory?.apply {
            clear()
        }
        CarTypeHistoryPrefs.clearHistory()
    }

    /**
     * The prefs result replaces the in-memory list only when it is non-null. Otherwise the current
     * list, possibly null, is returned.
     */
    private fun loadSearchHistory(): List<CarTypeItem>? {
        val history = CarTypeHistoryPrefs.loadHistory()
        history?.apply {
            searchHistory = this
        }
        return searchHistory
    }

    /**
     * A null name ignores the tap. Otherwise the item is recorded, the event is posted only when a
     * type exists, and the screen closes in either case.
     */
    private fun selectCar(car: CarTypeItem) {
        car.apply {
            name?.let { it ->
                //添加搜索历史
                addSearchHistory(it, this.type)
                this.type?.apply {
                    EventBus.getDefault().post(SearchUsedCarEvent(it, this))
                }
                finish()
            }
        }
    }

    /**
     * Each keystroke enqueues its own request, so replies can arrive out of order.
     */
    private fun searchCars(key: String) {
        ApiFactory.create(CarOwnerApi::class.java).searchBrandAndSeries(key)
                .enqueue(object : Callback<ApiResponse<List<CarTypeItem>>> {
                    override fun onFailure(call: Call<ApiResponse<List<CarTypeItem>>>, response: Throwable) {
                        if (this@SearchUsedCarActivity == null) return
                        showToast("网络请求失败")
                    }

                    override fun onResponse(call: Call<ApiResponse<List<CarTypeItem>>>, response: Response<ApiResponse<List<CarTypeItem>>>?) {
                        if (this@SearchUsedCarActivity == null) return
                        // Drops replies whose key no longer matches the field. For example, typing
                        // "ab" sends "a" then "ab", and a late reply for "a" is discarded so it
                        // cannot overwrite the newer list.
                        if (key != searchEditText.getText().toString()) return
                        val items = MultiTypeItems()
                        // A missing body or null data leaves the list empty, which clears the
                        // shown results.
                        response?.body()?.data?.apply {
                            items.addAll(this)
                        }
                        adapter.setItems(items)
                    }

                })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_car_second_search
    }

}
