/*
 * Shows a list of used cars whose rows come from a fragment-scoped view model. The city and a
 * refresh signal come from an activity-scoped view model that other screens in the activity share.
 * The selected city is passed to setCity and each filterTrigger emission calls refreshCity;
 * loadStates then drives the ReloadPageAlertView while carList fills the adapter. The adapter
 * flattens one SellCarUsedCarModel into a mixed list of cars, an optional empty row and an
 * optional more link, and picks each row layout from the runtime type of the entry.
 */
package cn.branonex.transfer.ui.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.transfer.R
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.main.SellCarUsedCar
import cn.branonex.transfer.model.main.SellCarUsedCarEmpty
import cn.branonex.transfer.model.main.SellCarUsedCarModel
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.CommonBrowserActivity
import cn.branonex.transfer.util.ViewHelpersKt.loadImage
import cn.branonex.transfer.util.ViewHelpersKt.show
import cn.branonex.transfer.viewmodel.ViewState
import cn.branonex.transfer.viewmodel.main.MainFragmentViewModel
import cn.branonex.transfer.viewmodel.main.UsedCarListViewModel
import cn.branonex.transfer.widget.dratetia.ReloadPageAlertView
import java.util.Locale

/**
 * Shows the used cars of the city chosen on the home page, followed by an empty row or a "more"
 * link; opening a car also reports its statistic link.
 */
class UsedCarListFragment : BaseFragment() {

    private lateinit var contentView: View
    private lateinit var carsContainer: RecyclerView
    private lateinit var mainFragmentViewModel: MainFragmentViewModel
    private lateinit var usedCarViewModel: UsedCarListViewModel
    private lateinit var alert: ReloadPageAlertView
    private lateinit var adapter: UsedCarAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The views and observers are built once per fragment instance; later calls return the
        // same contentView, so observers are not registered a second time.
        if (!::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.fragment_used_car_list, container, false)
            carsContainer = contentView.findViewById(R.id.used_car_list_container)
            alert = contentView.findViewById(R.id.alert)

            // The adapter gets the activity so its own view model lookup uses the activity scope
            // rather than this fragment's.
            adapter = UsedCarAdapter(requireActivity())
            carsContainer.layoutManager = LinearLayoutManager(context)
            carsContainer.adapter = adapter

            mainFragmentViewModel = ViewModelProviders.of(requireActivity()).get(MainFragmentViewModel::class.java)
            usedCarViewModel = ViewModelProviders.of(this@UsedCarListFragment).get(UsedCarListViewModel::class.java)

            // Because the city lives in the activity-scoped model, a city chosen anywhere in the
            // activity reaches this list.
            mainFragmentViewModel.selectedCity.observe(this, CallbackObserver {
                usedCarViewModel.setCity(it)
            })

            // The emitted value is ignored; any emission reloads whatever city is currently set.
            mainFragmentViewModel.filterTrigger.observe(this, Observer {
                usedCarViewModel.refreshCity()
            })

            usedCarViewModel.loadStates.observe(this, CallbackObserver { state ->
                when (state) {
                    is ViewState.TextState -> {
                        // A text state shows the empty alert only when no rows are present; rows
                        // already on screen are left alone.
                        if (adapter.itemCount == 0) {
                            alert.showEmpty()
                        }
                    }
                    // Loading keeps the list visible while the alert shows progress.
                    ViewState.Loading.INSTANCE -> {
                        alert.showLoading()
                        show(carsContainer)
                    }
                    is ViewState.ErrorState -> {
                        // Rows are cleared first so the error alert is not shown beside stale
                        // cars. A non-empty message is shown with the network-error image; a null
                        // or empty one uses the alert's default error.
                        adapter.clear()
                        if (state.message != null && state.message?.isNotEmpty() == true) {
                            alert.showError(state.message, R.drawable.alert_network_error)
                        } else {
                            alert.showError()
                        }
                        // The listener is set again on each error, and a retry re-requests the
                        // current city.
                        alert.setOnReloadListener(ReloadPageAlertView.OnLoadListener {
                            usedCarViewModel.refreshCity()
                        })
                    }
                    // Idle empties the list and returns the alert to its neutral state.
                    ViewState.Idle.INSTANCE -> {
                        adapter.clear()
                        alert.reset()
                    }
                }
            })

            // Each new model replaces every row; see setModel for the order.
            usedCarViewModel.carList.observe(this, CallbackObserver {
                adapter.setModel(it)
            })
        }

        return contentView
    }

    /**
     * The !! makes a missing view id in the row layout fail as soon as the holder is created, not
     * later at bind time.
     */
    private class CarItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.used_car_list_item_car_img)!!
        val model = itemView.findViewById<TextView>(R.id.used_car_list_item_car_model)!!
        val date = itemView.findViewById<TextView>(R.id.used_car_list_item_date_and_miles)!!
        val price = itemView.findViewById<TextView>(R.id.used_car_list_item_price)!!
    }

    private class MoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text = itemView.findViewById<TextView>(R.id.used_car_list_more_text)!!
    }

    private class EmptyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.used_car_empty_image)!!
        val text = itemView.findViewById<TextView>(R.id.used_car_empty_text)!!
    }

    private class UsedCarAdapter(activity: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds SellCarUsedCar, SellCarUsedCarEmpty and the more-link String in display order;
         * getItemViewType and onBindViewHolder both read the entry at the same position.
         */
        private val items = mutableListOf<Any>()
        /**
         * Scoped to the activity, so this is a different instance from the fragment-scoped
         * usedCarViewModel. It sends the statistic link of a car that is opened.
         */
        private val viewModel= ViewModelProviders.of(activity).get(UsedCarListViewModel::class.java)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_CAR_ITEM -> {
                    CarItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_used_car_list_item, parent, false))
                }
                TYPE_MORE_ITEM -> {
                    MoreItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_used_car_list_more_item, parent, false))
                }
                TYPE_EMPTY_ITEM -> {
                    EmptyItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_used_car_empty, parent, false))
                }
                else -> {
                    // getItemViewType only returns the three known types; any other type gets a
                    // bare View that onBindViewHolder leaves untouched.
                    object : RecyclerView.ViewHolder(View(parent.context)) {}
                }
            }
        }

        /**
         * Any entry that is neither a car nor an empty row counts as the more item, which
         * onBindViewHolder then casts to String.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return when (item) {
                is SellCarUsedCar -> TYPE_CAR_ITEM
                is SellCarUsedCarEmpty -> TYPE_EMPTY_ITEM
                else -> TYPE_MORE_ITEM
            }
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            when (holder) {
                is CarItemViewHolder -> {

                    holder.run {
                        val car = items[position] as SellCarUsedCar
                        // A null or empty imageUrl falls back to the default car drawable, so a
                        // recycled holder does not keep the previous car's picture.
                        if (car.imageUrl?.isNotEmpty() == true) {
                            loadImage(image, car.imageUrl)
                        } else {
                            image.setImageResource(R.drawable.icon_default_car)
                        }

                        model.text = car.title
                        // The mileage is shown with the 万公里 suffix after the licensed date.
                        date.text = "${car.licensedDate} ${car.mileage}万公里"
                        // The price is formatted to two decimals with the default locale and the 万
                        // suffix, e.g. 12.5 becomes "12.50万". A null price gives empty text.
                        price.text = if (car.price != null) {
                            String.format(Locale.getDefault(), "%.2f", car.price.toFloat()) + "万"
                        } else {
                            ""
                        }

                        val detailUrl = car.detailUrl
                        // Without a detailUrl the listener is cleared, so a recycled holder cannot
                        // open the previous car's page.
                        if (detailUrl != null) {
                            // open the car page, then report the item's statistic link
                            itemView.setOnClickListener {
                                CommonBrowserActivity.openUrl(itemView.context, detailUrl)
                                viewModel.loadCars(car.statisticUrl)
                            }
                        } else {
                            itemView.setOnClickListener(null)
                        }
                    }
                }
                is MoreItemViewHolder -> {
                    // This is the moreUrl String that setModel adds last; only the text view, not
                    // the whole row, responds to clicks.
                    val url = items[position] as String
                    holder.text.setOnClickListener {
                        CommonBrowserActivity.openUrl(it.context, url)
                    }
                }
                is EmptyItemViewHolder -> {
                    val car = items[position] as SellCarUsedCarEmpty

                    // setModel only adds this row when the image is non-empty, but a null image
                    // still clears the view rather than keeping a recycled picture.
                    if (car.emptyImage != null) {
                        loadImage(holder.image, car.emptyImage)
                    } else {
                        holder.image.setImageDrawable(null)
                    }

                    holder.text.text = car.emptyText
                }
            }
        }

        private companion object {
            const val TYPE_CAR_ITEM = 1
            const val TYPE_MORE_ITEM = 2
            const val TYPE_EMPTY_ITEM = 3
        }

        /**
         * Rebuilds the list in this order: cars, then an empty row only if both emptyImage and
         * emptyText are non-empty, then moreUrl if present. For example, two cars, a blank
         * emptyText and a moreUrl give three rows: car, car, more link. notifyDataSetChanged
         * redraws every row because no diff is computed.
         */
        fun setModel(model: SellCarUsedCarModel) {
            items.clear()
            if (model.cars != null) {
                items.addAll(model.cars)
            }

            if (model.emptyImage != null && model.emptyImage.isNotEmpty() && model.emptyText != null && model.emptyText.isNotEmpty()) {
                items.add(SellCarUsedCarEmpty(model.emptyImage, model.emptyText))
            }

            if (model.moreUrl != null) {
                items.add(model.moreUrl)
            }

            notifyDataSetChanged()

        }

        /**
         * Used on error and idle states so the alert is not drawn over old rows.
         */
        fun clear() {
            items.clear()
            notifyDataSetChanged()
        }
    }
}
