/*
 * Runs a search screen for used-car brands and series. Typing queries UsedCarApi and shows the
 * matches in a RecyclerView, while an empty box shows the stored search history instead. The
 * searchHistory field mirrors what SearchHistoryStore holds: loadHistory refills it, saveHistory
 * appends to it and persists it, and clearHistory empties both. Picking a result row, or a history
 * entry that has a field, records it in history, posts a SearchUsedCarEvent, tracks the choice by
 * launch type and finishes. The type extra, set by start, chooses the tracked statistic and
 * decides whether leaving posts a SearchEventHolder.
 */
package com.dratetia.module.usedcartrader.ui.activity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratetia.libraries.clui.dialog.DialogFactory
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter
import com.dratetia.module.usedcartrader.adpter.provider.SearchItemViewProvider
import com.dratetia.module.usedcartrader.api.UsedCarApi
import com.dratetia.module.usedcartrader.event.SearchEventHolder
import com.dratetia.module.usedcartrader.event.SearchUsedCarEvent
import cn.branonex.transfer.model.ApiResponse
import com.dratetia.module.usedcartrader.model.UsedCarSearchModel
import com.dratetia.module.usedcartrader.ui.base.BaseActivity
import com.dratetia.module.usedcartrader.utils.EventTracker
import com.dratetia.libraries.clui.tips.ToastUtils
import com.dratetia.module.usedcartrader.utils.prefs.SearchHistoryStore
import com.dratetia.support.network.ApiFactory
import org.greenrobot.eventbus.EventBus

class SearchUsedCarActivity : BaseActivity() {
    private lateinit var mTvCancelTextView: TextView
    private lateinit var mEtSearchEditText: EditText
    private lateinit var topLayout: RelativeLayout
    private lateinit var mRlHistoryRelativeLayout: RelativeLayout
    private lateinit var mRecListView: RecyclerView
    private lateinit var historyTitleText: TextView
    private lateinit var mTvClearTextView: TextView
    private lateinit var mLlSearchHistoryLinearLayout: LinearLayout
    /**
     * In-memory history list, oldest first and newest last. It stays null until loadHistory or
     * saveHistory assigns it.
     */
    private var searchHistory: MutableList<UsedCarSearchModel>? = null
    private lateinit var adapter: SimpleMultiAdapter
    /**
     * Launch source read from the "type" extra. It is compared only with "from_list" and
     * "from_filter".
     */
    private lateinit var type: String

    override fun getLayoutId(): Int {
        return R.layout.cluct_fragment_car_second_search
    }

    override fun init() {
        mTvCancelTextView = findViewById(R.id.tvCancel)
        mEtSearchEditText = findViewById(R.id.etSearch)
        topLayout = findViewById(R.id.rlTop)
        mRecListView = findViewById(R.id.rec_list)
        historyTitleText = findViewById(R.id.tvSearchHistory)
        mTvClearTextView = findViewById(R.id.tvClear)
        mRlHistoryRelativeLayout = findViewById(R.id.rlHistory)
        mLlSearchHistoryLinearLayout = findViewById(R.id.llSearchHistory)
        type = intent.getStringExtra("type")
        // Focus and the soft keyboard are requested 200 ms later through a Handler on the main
        // thread, so they run after initViews has returned.
        Handler().postDelayed({
            mEtSearchEditText.isFocusableInTouchMode = true
            mEtSearchEditText.isFocusable = true
            mEtSearchEditText.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(mEtSearchEditText, 0)
        }, 200)
        setupListeners()
    }


    private fun setupListeners() {
        mTvCancelTextView.setOnClickListener {
            // finish() comes first and the SearchEventHolder is posted afterwards, only when the
            // screen was opened with "from_list".
            finish()
            if (type == "from_list") {
                EventBus.getDefault().post(SearchEventHolder())
            }
        }

        mEtSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {}

            // Each change that leaves text starts a new searchCars request and hides the history
            // section. Clearing the box hides the results and reloads history from the store.
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(sequence)) {
                    mRecListView.visibility = View.GONE
                    showHistory(loadHistory())
                } else {
                    mRecListView.visibility = View.VISIBLE
                    searchCars(sequence.toString())
                    showHistory(null)
                }
            }
        })

        // IME_NULL covers an Enter key with no IME action. The trimmed text is saved with a null
        // field, so tapping it later in history refills the box instead of finishing.
        mEtSearchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                saveHistory(mEtSearchEditText.text.toString().trim { it <= ' ' }, null)
                true
            } else {
                false
            }
        }

        // Confirming clears both the memory list and the store. showHistory(null) then hides the
        // section and removes its rows.
        mTvClearTextView.setOnClickListener {
            DialogFactory.create(this).setMessage("确认清空历史记录？")
                .setNegativeButton("确认") { _, _ ->
                    clearHistory()
                    showHistory(null)
                }
                .create().show()
        }

        // Shows the stored history as soon as the screen opens, before any text is typed.
        showHistory(loadHistory())

        val inearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecListView.layoutManager = inearLayoutManager
        // The adapter is assigned here, within initViews, so it exists before any text change can
        // make searchCars use it.
        adapter = SimpleMultiAdapter()
        setupAdapter(adapter)
        mRecListView.adapter = adapter
    }

    private fun setupAdapter(adapter: SimpleMultiAdapter) {
        // Result rows call rowClick when tapped.
        adapter.register(UsedCarSearchModel::class.java, SearchItemViewProvider(this::rowClick))
    }

    /**
     * Null or empty input hides the section. Otherwise the rows are rebuilt from scratch, walking
     * from the last index to the first, so the newest entry is on top. For example, [A, B, C] is
     * shown as C, B, A.
     */
    private fun showHistory(list: List<UsedCarSearchModel>?) {
        if (list == null || list.isEmpty()) {
            mRlHistoryRelativeLayout.visibility = View.GONE
            mLlSearchHistoryLinearLayout.removeAllViews()
        } else {
            mRlHistoryRelativeLayout.visibility = View.VISIBLE
            mLlSearchHistoryLinearLayout.removeAllViews()
            for (index in list.size - 1 downTo 0) {
                val item = list[index]
                val historyView = LayoutInflater.from(this).inflate(
                    R.layout.cluct_row_used_search_car_type_history,
                    null
                )
                val nameText = historyView.findViewById<View>(R.id.tv_name) as TextView
                nameText.text = item.name
                // An entry with a field behaves like rowClick. An entry without one, such as typed
                // text, is put back into the box with the cursor at its end, which fires
                // onTextChanged and a new search.
                nameText.setOnClickListener {
                    val name = item.name
                    if (name != null) {

                        // Saving moves this name to the end of the list, so the next showHistory
                        // lists it first.
                        saveHistory(name, item.field)

                        val field = item.field
                        if (field != null) {
                            EventBus.getDefault().post(SearchUsedCarEvent(name, field))

                            when (type) {
                                "from_filter" -> EventTracker.track(
                                    this,
                                    "728_carC2C_carfiltersearch",
                                    name
                                )

                                "from_list" -> EventTracker.track(
                                    this,
                                    "726_carC2C_carlistsearch",
                                    name
                                )
                            }

                            finish()
                        } else {
                            mEtSearchEditText.setText(item.name)
                            mEtSearchEditText.setSelection(item.name?.length ?: 0)
                        }
                    }
                }
                mLlSearchHistoryLinearLayout.addView(historyView)
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed() finishes the activity; the SearchEventHolder is posted after it,
        // as with the cancel button.
        super.onBackPressed()
        if (type == "from_list") {
            EventBus.getDefault().post(SearchEventHolder())
        }
    }

    /**
     * 保存历史记录
     */
    private fun saveHistory(name: String?, field: String?) {
        // Null or empty names are ignored and nothing is stored.
        if (TextUtils.isEmpty(name)) {
            return
        }
        if (searchHistory == null) {
            searchHistory = ArrayList()
        }
        // The cap of 20 is checked before duplicates are removed. With 20 entries where the name
        // already sits at index 5, removeAt(0) leaves 19, removing the duplicate leaves 18, and
        // the add brings the list back to 19.
        if (searchHistory!!.size >= 20) {
            searchHistory!!.removeAt(0)
        }
        // Duplicates are matched by name only, whatever their field. The loop breaks right after
        // the removal, so the shrunken list is not iterated any further.
        for (i in searchHistory!!.indices) {
            val index = searchHistory!![i]
            if (name == index.name) {
                searchHistory!!.remove(index)
                break
            }
        }
        // The new entry is appended at the end with the current time, and the whole list is
        // written back to the store.
        searchHistory!!.add(UsedCarSearchModel(name, field, System.currentTimeMillis()))
        SearchHistoryStore(this).saveHistory(searchHistory)
    }

    /**
     * 清空历史
     */
    private fun clearHistory() {
        searchHistory?.clear()
        SearchHistoryStore(this).clearHistory()
    }

    /**
     * 加载历史搜索记录
     */
    private fun loadHistory(): List<UsedCarSearchModel>? {
        // Replaces the in-memory list with the stored one. A null result passes through, which
        // showHistory treats as empty.
        searchHistory = SearchHistoryStore(this).getHistory() as MutableList<UsedCarSearchModel>?
        return searchHistory
    }

    /**
     * Unlike a history tap, this tracks and finishes even when field is null; only the event needs
     * a field.
     */
    private fun rowClick(item: UsedCarSearchModel) {
        val name = item.name
        if (name != null) {
            saveHistory(name, item.field)
            val field = item.field
            if (field != null) {
                EventBus.getDefault().post(SearchUsedCarEvent(name, field))
            }
            when (type) {
                "from_filter" -> EventTracker.track(
                    this@SearchUsedCarActivity,
                    "728_carC2C_carfiltersearch",
                    name
                )

                "from_list" -> EventTracker.track(
                    this@SearchUsedCarActivity,
                    "726_carC2C_carlistsearch",
                    name
                )
            }
            finish()
        }
    }

    /**
     * 车型搜索
     */
    private fun searchCars(keyWords: String) {
        // Each response replaces all adapter items. When the response or its data is null, the
        // list is left empty.
        ApiFactory.create(UsedCarApi::class.java).searchBrandAndSeries(keyWords)
            .enqueue(object : Callback<ApiResponse<MutableList<UsedCarSearchModel>>> {
                override fun onResponse(
                    call: Call<ApiResponse<MutableList<UsedCarSearchModel>>>?,
                    response: Response<ApiResponse<MutableList<UsedCarSearchModel>>>?
                ) {
                    if (keyWords != mEtSearchEditText.text.toString()) return
                    val multiTypeItems = MultiTypeItems()
                    val apiResponse: ApiResponse<MutableList<UsedCarSearchModel>>? = response?.body()
                    val data = apiResponse?.data
                    if (data != null) {
                        multiTypeItems.addAll(data)
                    }
                    adapter.setItems(multiTypeItems)
                }

                override fun onFailure(call: Call<ApiResponse<MutableList<UsedCarSearchModel>>>?, e: Throwable?) {
                    // A failed request only shows a toast and leaves the current results in place.
                    ToastUtils.show(this@SearchUsedCarActivity, "网络请求失败")
                }
            })
    }

    companion object {
        /**
         * A null context is ignored. Otherwise type is stored under the "type" extra that
         * initViews reads.
         */
        fun start(context: Context?, type: String) {
            if (context == null) {
                return
            }
            val intent = Intent(context, SearchUsedCarActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
