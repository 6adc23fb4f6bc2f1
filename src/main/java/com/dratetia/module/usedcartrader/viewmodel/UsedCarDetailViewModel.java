/*
 * Exposes the used-car detail screen's data as LiveData streams that are driven by request
 * setters. Each public load or submit method writes a request value into a MutableLiveData. A
 * switchMap built in the constructor turns that value into a repository call, so observers only
 * receive the latest request's result. The detail stream is then mapped into an ordered
 * MultiTypeItems list and records how many items its leading section holds. Favorite add and
 * remove share actionState and merge their outcomes into actionResult, while the similar-car
 * lookup reports through a callback instead.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import kotlin.Pair;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.state.ListState;
import com.dratetia.module.usedcartrader.state.Result;
import com.dratetia.module.usedcartrader.callback.ResultCallback;
import com.dratetia.module.usedcartrader.callback.UsedCarViewModel2;
import com.dratetia.module.usedcartrader.adpter.CarBasicInfoMessage;
import com.dratetia.module.usedcartrader.adpter.CarReportItem;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.AppointmentModel;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.ButtonInfo;
import com.dratetia.module.usedcartrader.model.KeyValue;
import com.dratetia.module.usedcartrader.model.CommonQuestionGroup;
import com.dratetia.module.usedcartrader.model.ListWithMore;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.model.PartnerOffer;
import com.dratetia.module.usedcartrader.model.ReportImagesBean;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel;
import com.dratetia.module.usedcartrader.model.UsedCarSource;

import java.util.List;

public final class UsedCarDetailViewModel extends ViewModel {

    /**
     * Single repository instance shared by every stream and by loadSimilarCars.
     */
    private final UsedCarViewModel2 detailRepository = new UsedCarViewModel2();

    /**
     * Holds the (pId, cId) pair from loadDetail; each new value starts a fresh detail fetch
     * through the switchMap.
     */
    private final MutableLiveData<Pair<String, String>> detailRequest = new MutableLiveData<>();

    private final LiveData<MultiTypeItems> detailItems;

    private final MutableLiveData<ChannelRequest> channelRequest = new MutableLiveData<>();

    private final LiveData<ApiResponse<String>> channelResult;

    private final MutableLiveData<Pair<String, String>> favoriteRequest = new MutableLiveData<>();

    private final MutableLiveData<Pair<String, String>> unfavoriteRequest = new MutableLiveData<>();

    /**
     * Written both by toggleFavorite, which resets it to Initial, and by the add and remove map
     * functions as their responses arrive.
     */
    private final MutableLiveData<ListState> actionState = new MutableLiveData<>();

    /**
     * Merges the add and remove streams, passing on only their non-null values: true after a
     * successful add, false after a successful remove.
     */
    private final MediatorLiveData<Boolean> actionResult = new MediatorLiveData<>();

    /**
     * Set during detail mapping to the list size taken before report images and similar cars are
     * appended.
     */
    private final MutableLiveData<Integer> itemCount = new MutableLiveData<>();

    /**
     * Same object as itemCount, not a copy, so a value set through getItemCountView also changes
     * what the detail mapping writes.
     */
    private final MutableLiveData<Integer> itemCountView = itemCount;

    private final MutableLiveData<HaggleModel> priceRequest = new MutableLiveData<>();

    private final LiveData<String> priceResult;

    private final MutableLiveData<Pair<String, String>> sellerRequest = new MutableLiveData<>();

    private final LiveData<ButtonInfo> sellerResult;

    /**
     * All transformations are wired here once, so each stream exists before any request is posted
     * and survives repeated requests.
     */
    public UsedCarDetailViewModel() {
        // The switchMap drops the previous fetch's LiveData when a new pair arrives, and the outer
        // map builds a new list for every Resource that fetch emits.
        LiveData<MultiTypeItems> items = Transformations.map(Transformations.switchMap(detailRequest, new Function<Pair<String, String>, LiveData<Resource<UsedCarDetailModel, Result>>>() {
            @Override
            public LiveData<Resource<UsedCarDetailModel, Result>> apply(Pair<String, String> input) {
                return detailRepository.fetchCarDetail(input.getFirst(), input.getSecond());
            }
        }), new Function<Resource<UsedCarDetailModel, Result>, MultiTypeItems>() {
            @Override
            public MultiTypeItems apply(Resource<UsedCarDetailModel, Result> input) {
                // A new list is built on each emission; a Resource with a null body yields an
                // empty list rather than no update.
                MultiTypeItems items = new MultiTypeItems();
                UsedCarDetailModel model = input.getBody();
                if (model != null) {
                    items.add(model);
                    // The basic-info section is skipped when the list is null or empty, so it
                    // never shows as a blank block.
                    List<KeyValue> configs = model.getCar_basic_info();
                    if (configs != null && !configs.isEmpty()) {
                        items.add(new CarBasicInfoMessage(configs));
                    }
                    MerchantInfo merchant = model.getMerchant_info();
                    if (merchant != null) {
                        items.add(merchant);
                    }
                    PartnerOffer partner = model.getHaggle();
                    if (partner != null) {
                        items.add(partner);
                    }
                    CommonQuestionGroup questions = model.getCommon_question();
                    if (questions != null) {
                        items.add(questions);
                    }
                    // The report item is always added when there is a model, even if the report
                    // URL is null, which makes it the last item counted by itemCount.
                    items.add(new CarReportItem(model.getReport_url()));
                    // Example: a model with non-empty basic info and a merchant, but no haggle or
                    // questions, gives model, basic info, merchant and report, so the count is 4.
                    itemCount.setValue(items.size());
                    List<ReportImagesBean> images = model.getReportImages();
                    if (images != null) {
                        items.addAll(images);
                    }

                    ListWithMore similars = model.getSameStyleCar();
                    if (similars != null) {
                        List<UsedCarSource> list = similars.getList();
                        // The header and the car list are added only when the list has entries; a
                        // null text falls back to the fixed title shown.
                        if (list != null && !list.isEmpty()) {
                            String title = similars.getText();
                            // mask 2 leaves the second constructor argument at its default
                            items.add(new SameStyleHeader(title != null ? title : "同款好车", 0));
                            items.addAll(similars.getList());
                        }
                        // The bottom button depends only on the similar-car group being non-null,
                        // so it can appear even when no cars were listed.
                        BottomButtonData bottomButtonData = similars.getMore();
                        if (bottomButtonData != null) {
                            items.add(bottomButtonData);
                        }
                    }
                }
                return items;
            }
        });
        this.detailItems = items;

        LiveData<ApiResponse<String>> channel = Transformations.switchMap(channelRequest, new Function<ChannelRequest, LiveData<ApiResponse<String>>>() {
            @Override
            public LiveData<ApiResponse<String>> apply(ChannelRequest input) {
                return detailRepository.fetchChannelTag(input.getPId(), input.getCId(), input.getChannel());
            }
        });
        this.channelResult = channel;

        // This map also updates actionState as a side effect, so it runs only while actionResult
        // has an active observer, because the mediator observes its sources only when it is
        // active.
        LiveData<Boolean> addition = Transformations.map(Transformations.switchMap(favoriteRequest, new Function<Pair<String, String>, LiveData<Resource<AppointmentModel, Result>>>() {
            @Override
            public LiveData<Resource<AppointmentModel, Result>> apply(Pair<String, String> input) {
                return detailRepository.pagedFavorites(input.getFirst(), input.getSecond());
            }
        }), new Function<Resource<AppointmentModel, Result>, Boolean>() {
            @Override
            public Boolean apply(Resource<AppointmentModel, Result> input) {
                // Only an Idle state with a body is treated as a finished response; any other
                // state is converted with toListState and yields null.
                if (Result.Idle.INSTANCE.equals(input.getState()) && input.getBody() != null) {
                    AppointmentModel model = input.getBody();
                    // A code of 0 counts as success; any other code puts the response message into
                    // a Searching state.
                    if (model.getCode() == 0) {
                        actionState.setValue(ListState.Refreshing.INSTANCE);
                        return true;
                    } else {
                        actionState.setValue(new ListState.Searching(model.getMsg()));
                        // Null marks "no outcome", and the mediator observers filter it out, so
                        // actionResult keeps its last true or false value.
                        return null;
                    }
                } else {
                    actionState.setValue(input.getState().toListState());
                    return null;
                }
            }
        });

        LiveData<Boolean> removal = Transformations.map(Transformations.switchMap(unfavoriteRequest, new Function<Pair<String, String>, LiveData<Resource<AppointmentModel, Result>>>() {
            @Override
            public LiveData<Resource<AppointmentModel, Result>> apply(Pair<String, String> input) {
                // Removal goes through pagedUserCars with the same pair, and its Resource is
                // interpreted exactly like the add path.
                return detailRepository.pagedUserCars(input.getFirst(), input.getSecond());
            }
        }), new Function<Resource<AppointmentModel, Result>, Boolean>() {
            @Override
            public Boolean apply(Resource<AppointmentModel, Result> input) {
                if (Result.Idle.INSTANCE.equals(input.getState()) && input.getBody() != null) {
                    AppointmentModel model = input.getBody();
                    if (model.getCode() == 0) {
                        actionState.setValue(ListState.Refreshing.INSTANCE);
                        // False here means the removal succeeded; it is not a failure signal.
                        return false;
                    } else {
                        actionState.setValue(new ListState.Searching(model.getMsg()));
                        return null;
                    }
                } else {
                    actionState.setValue(input.getState().toListState());
                    return null;
                }
            }
        });

        // The two sources share one output, so the observer only sees whichever operation emitted
        // most recently.
        actionResult.addSource(addition, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean input) {
                if (input != null) {
                    actionResult.setValue(input);
                }
            }
        });
        actionResult.addSource(removal, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean input) {
                if (input != null) {
                    actionResult.setValue(input);
                }
            }
        });

        // Each HaggleModel from submitPrice triggers a new submitOffer call, and the repository's
        // String result is passed on unchanged.
        LiveData<String> price = Transformations.switchMap(priceRequest, new Function<HaggleModel, LiveData<String>>() {
            @Override
            public LiveData<String> apply(HaggleModel input) {
                return detailRepository.submitOffer(input.getPId(), input.getCId(), input.getPhone(), input.getPrice());
            }
        });
        this.priceResult = price;

        // Keyed by the (pId, pCId) pair from loadSeller; only the latest pair's ButtonInfo is
        // delivered.
        LiveData<ButtonInfo> seller = Transformations.switchMap(sellerRequest, new Function<Pair<String, String>, LiveData<ButtonInfo>>() {
            @Override
            public LiveData<ButtonInfo> apply(Pair<String, String> input) {
                return detailRepository.fetchCarInfo(input.getFirst(), input.getSecond());
            }
        });
        this.sellerResult = seller;
    }

    public LiveData<MultiTypeItems> getDetailItems() {
        return detailItems;
    }

    public LiveData<ApiResponse<String>> getChannelResult() {
        return channelResult;
    }

    public LiveData<ListState> getActionState() {
        return actionState;
    }

    public LiveData<Boolean> getActionResult() {
        return actionResult;
    }

    public MutableLiveData<Integer> getItemCountView() {
        return itemCountView;
    }

    public LiveData<String> getPriceResult() {
        return priceResult;
    }

    public LiveData<ButtonInfo> getSellerResult() {
        return sellerResult;
    }

    /**
     * Like the other setters it uses setValue, so it must be called on the main thread.
     */
    public void loadDetail(String pId, String cId) {
        detailRequest.setValue(new Pair<>(pId, cId));
    }

    public void loadChannel(String pId, String cId, String channel) {
        channelRequest.setValue(new ChannelRequest(pId, cId, channel));
    }

    /**
     * Resets actionState to Initial before posting, so observers see a fresh start for each
     * toggle; submit true adds the favorite and false removes it.
     */
    public void toggleFavorite(boolean submit, String pId, String cId) {
        actionState.setValue(ListState.Initial.INSTANCE);
        if (submit) {
            favoriteRequest.setValue(new Pair<>(pId, cId));
        } else {
            unfavoriteRequest.setValue(new Pair<>(pId, cId));
        }
    }

    /**
     * Unlike the other loaders, this one bypasses LiveData and passes fixed "1" and "" arguments,
     * with results delivered only to the given callback.
     */
    public void loadSimilarCars(String s, String city, ResultCallback callback) {
        // mask 16 leaves the fifth argument at its default
        UsedCarViewModel2.subscribe$default(detailRepository, "1", "", s, city, null, callback, 16, null);
    }

    /**
     * The four values are packed into one HaggleModel so that the price switchMap can read them
     * together.
     */
    public void submitPrice(String pId, String pCId, String phone, String price) {
        priceRequest.setValue(new HaggleModel(pId, pCId, phone, price));
    }

    /**
     * Posting the same pair again still triggers a new fetch, because setValue notifies observers
     * even when the value is equal.
     */
    public void loadSeller(String pId, String pCId) {
        sellerRequest.setValue(new Pair<>(pId, pCId));
    }

}
