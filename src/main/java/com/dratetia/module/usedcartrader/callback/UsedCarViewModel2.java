/*
 * Wraps the used-car HTTP API in a set of LiveData holders. Each fetch method enqueues one
 * Retrofit call on the lazily created api and returns a field that the call's callback fills
 * later. Most callbacks apply the same test: a body is present, the HTTP status is successful and
 * the body's code is 0. They then publish either the data with Result.Idle or a Result.Failure,
 * which carries the Throwable only when the transport itself failed. Each field is shared across
 * calls, so a later response replaces an earlier one for every observer. Other methods hand the
 * raw Call to NetworkLiveData, or pass a reply to a caller-supplied ResultCallback instead of a
 * field.
 */
package com.dratetia.module.usedcartrader.callback;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.AppointmentModel;
import com.dratetia.module.usedcartrader.model.ButtonInfo;
import com.dratetia.module.usedcartrader.model.CarSourceGroup;
import com.dratetia.module.usedcartrader.model.CarSourcePage;
import com.dratetia.module.usedcartrader.model.HomeData;
import com.dratetia.module.usedcartrader.model.ManufacturerGroup;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.model.SourceSection;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel;
import com.dratetia.module.usedcartrader.state.Result;
import com.dratetia.module.usedcartrader.utils.ResponseResult;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All state lives in the LiveData fields, one per kind of request, plus the lazy api. Values are
 * written only with setValue, which LiveData allows only on the main thread, so every Retrofit
 * callback here must be delivered on that thread.
 */
public final class UsedCarViewModel2 {
    // Property metadata for the lazily created api delegate
    static final KProperty[] propertyDelegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UsedCarViewModel2.class), "api", "getApi()Lcom/dratetia/module/usedcartrader/api/UsedCarApi;"))};
    /**
     * Written by fetchNearbyCars. It holds the section with Result.Idle on success, or a
     * Result.Failure.
     */
    private final MutableLiveData<Resource<SourceSection, Result>> carListResult = new MutableLiveData<>();
    /**
     * Written by fetchCarInfo. It holds null on any failure, so observers cannot tell a network
     * error from a rejected reply.
     */
    private final MutableLiveData<ButtonInfo> carInfoResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<UsedCarDetailModel, Result>> detailResult = new MutableLiveData<>();
    /**
     * Written by fetchChannelTag with the unfiltered response body, or with null when the call
     * fails.
     */
    private final MutableLiveData<ApiResponse<String>> channelResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<SubscribeItem, Result>> favoriteResult = new MutableLiveData<>();
    /**
     * Written by submitOffer with text meant for display: a fixed string on success or transport
     * failure, otherwise the server's message.
     */
    private final MutableLiveData<String> messageResult = new MutableLiveData<>();
    /**
     * The provider's initializer runs once, on the first getApi call. LazyKt.lazy with no mode
     * argument synchronizes that first run, so concurrent first calls still share one api
     * instance.
     */
    private final Lazy apiLazy = LazyKt.lazy((Function0) SubscribedCarApiProvider.INSTANCE);
    /**
     * Written by fetchUserCars with the manufacturer group returned by getManufacturerRecommend.
     */
    private final MutableLiveData<Resource<ManufacturerGroup, Result>> userCarResult = new MutableLiveData<>();
    /**
     * Written by fetchSearchResults with the HomeData returned by getPreConfig.
     */
    private final MutableLiveData<Resource<HomeData, Result>> searchResult = new MutableLiveData<>();

    /**
     * The anonymous callbacks reach the private fields through these static accessors. The
     * accessors return the mutable type so the callbacks can set values, while the public fetch
     * methods expose only read-only LiveData.
     */
    public static final MutableLiveData getCarListResult(UsedCarViewModel2 viewModel) {
        return viewModel.carListResult;
    }

    public static final MutableLiveData getSearchResult(UsedCarViewModel2 viewModel) {
        return viewModel.searchResult;
    }

    public static final MutableLiveData getFavoriteResult(UsedCarViewModel2 viewModel) {
        return viewModel.favoriteResult;
    }

    public static final MutableLiveData getUserCarResult(UsedCarViewModel2 viewModel) {
        return viewModel.userCarResult;
    }

    public static final MutableLiveData getDetailResult(UsedCarViewModel2 viewModel) {
        return viewModel.detailResult;
    }

    public static final MutableLiveData getChannelResult(UsedCarViewModel2 viewModel) {
        return viewModel.channelResult;
    }

    public static final MutableLiveData getMessageResult(UsedCarViewModel2 viewModel) {
        return viewModel.messageResult;
    }

    public static final MutableLiveData getCarInfoResult(UsedCarViewModel2 viewModel) {
        return viewModel.carInfoResult;
    }

    /**
     * Enqueues the request and returns carListResult at once, before any reply arrives. Observers
     * get the outcome later, and each call to this method overwrites the value seen by everyone
     * observing the field.
     */
    public final LiveData<Resource<SourceSection, Result>> fetchNearbyCars(String city, String lat, String lng) {
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(lat, "lat");
        Intrinsics.checkParameterIsNotNull(lng, "lng");
        // Per the Kotlin default-argument mask, 71 is binary 1000111, so the first three arguments
        // and the seventh take their defaults. Only city, lat and lng are actually supplied; the
        // null and zero placeholders are ignored.
        UsedCarApi.DefaultImpls.getRecommendList$default(getApi(), null, 0, 0, city, lat, lng, 0, 71, null).enqueue(new Callback<ApiResponse<SourceSection>>() {
            @Override
            public void onFailure(Call<ApiResponse<SourceSection>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // onFailure covers transport errors such as no connection or a timeout. HTTP error
                // statuses arrive in onResponse instead, so only this path keeps the Throwable.
                UsedCarViewModel2.getCarListResult(UsedCarViewModel2.this).setValue(new Resource(null, new Result.Failure(t)));
            }

            @Override
            public void onResponse(Call<ApiResponse<SourceSection>> call, Response<ApiResponse<SourceSection>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ResponseResult responseResult = null;
                // Success needs a non-null body and a 2xx status; either failing leaves
                // responseResult null. Retrofit leaves body() null for non-2xx replies, so both
                // checks usually fail together.
                if (!(response.body() == null || !response.isSuccessful())) {
                    ApiResponse<SourceSection> body = response.body();
                    Integer code = body != null ? body.getCode() : null;
                    // Only an explicit business code of 0 counts as success. A null code, or any
                    // other value, falls through to the failure branch.
                    if (code != null && code.intValue() == 0) {
                        ApiResponse<SourceSection> successBody = response.body();
                        // Mask 4 (binary 100) leaves the third argument, the message, at its
                        // default, so a success result carries only the flag and data.
                        responseResult = new ResponseResult(true, successBody != null ? successBody.data : null, null, 4, null);
                    }
                }
                // This one fallback covers three cases: a missing body, a non-2xx status, or a
                // code other than 0. For example, HTTP 200 with code 5 and msg "x" yields
                // success=false and message "x".
                if (responseResult == null) {
                    ApiResponse<SourceSection> failedBody = response.body();
                    // Mask 2 (binary 10) leaves the second argument, the data, at its default. The
                    // message comes from the body when one exists, so it is null for a bodyless
                    // error reply.
                    responseResult = new ResponseResult(false, null, failedBody != null ? failedBody.getMsg() : null, 2, null);
                }
                if (responseResult.isSuccess()) {
                    UsedCarViewModel2.getCarListResult(UsedCarViewModel2.this).setValue(new Resource<>(responseResult.getData(), Result.Idle.INSTANCE));
                } else {
                    // Mask 1 leaves the Failure's first argument, the Throwable, at its default.
                    // Observers can therefore tell a server rejection from the transport failure
                    // published in onFailure.
                    UsedCarViewModel2.getCarListResult(UsedCarViewModel2.this).setValue(new Resource<>(responseResult.getData(), new Result.Failure(null, 1, null)));
                }
            }
        });
        return this.carListResult;
    }

    /**
     * Unlike the other fetches, this does no code check. Observers receive the ApiResponse as it
     * came and must inspect its code themselves.
     */
    public final LiveData<ApiResponse<String>> fetchChannelTag(String pId, String cId, String channel) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(cId, "cId");
        Intrinsics.checkParameterIsNotNull(channel, "channel");
        getApi().getPhone400(pId, cId, channel).enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // A transport failure is published as null, which observers must handle.
                UsedCarViewModel2.getChannelResult(UsedCarViewModel2.this).setValue(null);
            }

            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                // The body is published even when the status is not 2xx, in which case it is
                // typically null. A body with a non-zero code also passes through unchanged.
                UsedCarViewModel2.getChannelResult(UsedCarViewModel2.this).setValue(response.body());
            }
        });
        return this.channelResult;
    }

    /**
     * Fetches HomeData through getPreConfig and publishes it to searchResult, following the same
     * success test as fetchNearbyCars.
     */
    public final LiveData<Resource<HomeData, Result>> fetchSearchResults() {
        getApi().getPreConfig().enqueue(new Callback<ApiResponse<HomeData>>() {
            @Override
            public void onFailure(Call<ApiResponse<HomeData>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Transport failure keeps the Throwable so observers can report it.
                UsedCarViewModel2.getSearchResult(UsedCarViewModel2.this).setValue(new Resource(null, new Result.Failure(t)));
            }

            @Override
            public void onResponse(Call<ApiResponse<HomeData>> call, Response<ApiResponse<HomeData>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ResponseResult responseResult = null;
                if (!(response.body() == null || !response.isSuccessful())) {
                    ApiResponse<HomeData> body = response.body();
                    Integer code = body != null ? body.getCode() : null;
                    if (code != null && code.intValue() == 0) {
                        ApiResponse<HomeData> successBody = response.body();
                        responseResult = new ResponseResult(true, successBody != null ? successBody.data : null, null, 4, null);
                    }
                }
                if (responseResult == null) {
                    ApiResponse<HomeData> failedBody = response.body();
                    responseResult = new ResponseResult(false, null, failedBody != null ? failedBody.getMsg() : null, 2, null);
                }
                if (responseResult.isSuccess()) {
                    UsedCarViewModel2.getSearchResult(UsedCarViewModel2.this).setValue(new Resource<>(responseResult.getData(), Result.Idle.INSTANCE));
                } else {
                    // Unlike fetchNearbyCars, a rejected reply is published with null data
                    // explicitly.
                    UsedCarViewModel2.getSearchResult(UsedCarViewModel2.this).setValue(new Resource<>(null, new Result.Failure(null, 1, null)));
                }
            }
        });
        return this.searchResult;
    }

    /**
     * Fetches the manufacturer group through getManufacturerRecommend into userCarResult. The
     * success test and failure shapes match the other Resource-based fetches.
     */
    public final LiveData<Resource<ManufacturerGroup, Result>> fetchUserCars() {
        getApi().getManufacturerRecommend().enqueue(new Callback<ApiResponse<ManufacturerGroup>>() {
            @Override
            public void onFailure(Call<ApiResponse<ManufacturerGroup>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // The Throwable is kept here, unlike the rejected-reply branch in onResponse
                // below.
                UsedCarViewModel2.getUserCarResult(UsedCarViewModel2.this).setValue(new Resource(null, new Result.Failure(t)));
            }

            @Override
            public void onResponse(Call<ApiResponse<ManufacturerGroup>> call, Response<ApiResponse<ManufacturerGroup>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ResponseResult responseResult = null;
                if (!(response.body() == null || !response.isSuccessful())) {
                    ApiResponse<ManufacturerGroup> body = response.body();
                    Integer code = body != null ? body.getCode() : null;
                    if (code != null && code.intValue() == 0) {
                        ApiResponse<ManufacturerGroup> successBody = response.body();
                        responseResult = new ResponseResult(true, successBody != null ? successBody.data : null, null, 4, null);
                    }
                }
                if (responseResult == null) {
                    ApiResponse<ManufacturerGroup> failedBody = response.body();
                    responseResult = new ResponseResult(false, null, failedBody != null ? failedBody.getMsg() : null, 2, null);
                }
                if (responseResult.isSuccess()) {
                    UsedCarViewModel2.getUserCarResult(UsedCarViewModel2.this).setValue(new Resource<>(responseResult.getData(), Result.Idle.INSTANCE));
                } else {
                    UsedCarViewModel2.getUserCarResult(UsedCarViewModel2.this).setValue(new Resource<>(null, new Result.Failure(null, 1, null)));
                }
            }
        });
        return this.userCarResult;
    }

    /**
     * Fetches the subscription item through getHomePageSubscribe into favoriteResult, with the
     * same success test.
     */
    public final LiveData<Resource<SubscribeItem, Result>> fetchFavorites() {
        getApi().getHomePageSubscribe().enqueue(new Callback<ApiResponse<SubscribeItem>>() {
            @Override
            public void onFailure(Call<ApiResponse<SubscribeItem>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Transport failure keeps the Throwable in the Failure.
                UsedCarViewModel2.getFavoriteResult(UsedCarViewModel2.this).setValue(new Resource(null, new Result.Failure(t)));
            }

            @Override
            public void onResponse(Call<ApiResponse<SubscribeItem>> call, Response<ApiResponse<SubscribeItem>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ResponseResult responseResult = null;
                if (!(response.body() == null || !response.isSuccessful())) {
                    ApiResponse<SubscribeItem> body = response.body();
                    Integer code = body != null ? body.getCode() : null;
                    if (code != null && code.intValue() == 0) {
                        ApiResponse<SubscribeItem> successBody = response.body();
                        responseResult = new ResponseResult(true, successBody != null ? successBody.data : null, null, 4, null);
                    }
                }
                if (responseResult == null) {
                    ApiResponse<SubscribeItem> failedBody = response.body();
                    responseResult = new ResponseResult(false, null, failedBody != null ? failedBody.getMsg() : null, 2, null);
                }
                if (responseResult.isSuccess()) {
                    UsedCarViewModel2.getFavoriteResult(UsedCarViewModel2.this).setValue(new Resource<>(responseResult.getData(), Result.Idle.INSTANCE));
                } else {
                    UsedCarViewModel2.getFavoriteResult(UsedCarViewModel2.this).setValue(new Resource<>(null, new Result.Failure(null, 1, null)));
                }
            }
        });
        return this.favoriteResult;
    }

    /**
     * Fetches the details of one car into detailResult. Mask 4 (binary 100) leaves the third
     * argument, the zero, at its default, so only pId and cId are supplied.
     */
    public final LiveData<Resource<UsedCarDetailModel, Result>> fetchCarDetail(String pId, String cId) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(cId, "cId");
        UsedCarApi.DefaultImpls.getCarDetail$default(getApi(), pId, cId, 0, 4, null).enqueue(new Callback<ApiResponse<UsedCarDetailModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<UsedCarDetailModel>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Transport failure keeps the Throwable in the Failure.
                UsedCarViewModel2.getDetailResult(UsedCarViewModel2.this).setValue(new Resource(null, new Result.Failure(t)));
            }

            @Override
            public void onResponse(Call<ApiResponse<UsedCarDetailModel>> call, Response<ApiResponse<UsedCarDetailModel>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ResponseResult responseResult = null;
                if (!(response.body() == null || !response.isSuccessful())) {
                    ApiResponse<UsedCarDetailModel> body = response.body();
                    Integer code = body != null ? body.getCode() : null;
                    if (code != null && code.intValue() == 0) {
                        ApiResponse<UsedCarDetailModel> successBody = response.body();
                        responseResult = new ResponseResult(true, successBody != null ? successBody.data : null, null, 4, null);
                    }
                }
                if (responseResult == null) {
                    ApiResponse<UsedCarDetailModel> failedBody = response.body();
                    responseResult = new ResponseResult(false, null, failedBody != null ? failedBody.getMsg() : null, 2, null);
                }
                if (responseResult.isSuccess()) {
                    UsedCarViewModel2.getDetailResult(UsedCarViewModel2.this).setValue(new Resource<>(responseResult.getData(), Result.Idle.INSTANCE));
                } else {
                    // A rejected reply has null data and a Failure without a Throwable.
                    UsedCarViewModel2.getDetailResult(UsedCarViewModel2.this).setValue(new Resource<>(null, new Result.Failure(null, 1, null)));
                }
            }
        });
        return this.detailResult;
    }

    /**
     * Sends pId, pCId, phone and price through the haggle call and reports the outcome only as a
     * display string in messageResult. The reply's Unit data is never used.
     */
    public final LiveData<String> submitOffer(String pId, String pCId, String phone, String price) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(pCId, "pCId");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(price, "price");
        getApi().haggle(pId, pCId, phone, price).enqueue(new Callback<ApiResponse<Unit>>() {
            @Override
            public void onFailure(Call<ApiResponse<Unit>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // A fixed message is published for any transport failure, whatever the Throwable
                // was.
                UsedCarViewModel2.getMessageResult(UsedCarViewModel2.this).setValue("网络异常");
            }

            @Override
            public void onResponse(Call<ApiResponse<Unit>> call, Response<ApiResponse<Unit>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ResponseResult responseResult = null;
                if (!(response.body() == null || !response.isSuccessful())) {
                    ApiResponse<Unit> body = response.body();
                    Integer code = body != null ? body.getCode() : null;
                    if (code != null && code.intValue() == 0) {
                        ApiResponse<Unit> successBody = response.body();
                        responseResult = new ResponseResult(true, successBody != null ? successBody.data : null, null, 4, null);
                    }
                }
                if (responseResult == null) {
                    ApiResponse<Unit> failedBody = response.body();
                    responseResult = new ResponseResult(false, null, failedBody != null ? failedBody.getMsg() : null, 2, null);
                }
                if (responseResult.isSuccess()) {
                    // A fixed confirmation string is published on success, whatever the reply's
                    // data holds.
                    UsedCarViewModel2.getMessageResult(UsedCarViewModel2.this).setValue("提交成功");
                } else {
                    // The server's msg is published as it stands. It is null when the error reply
                    // had no body, so observers may receive null here.
                    UsedCarViewModel2.getMessageResult(UsedCarViewModel2.this).setValue(responseResult.getMessage());
                }
            }
        });
        return this.messageResult;
    }

    /**
     * Loads the button info for one car into carInfoResult. Both failure paths set null, so a null
     * value is the only failure signal.
     */
    public final LiveData<ButtonInfo> fetchCarInfo(String pId, String pCId) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(pCId, "pCId");
        getApi().getCarDetailButtonTips(pId, pCId).enqueue(new Callback<ApiResponse<ButtonInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<ButtonInfo>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Transport failure is published as null, the same value a rejected reply gets.
                UsedCarViewModel2.getCarInfoResult(UsedCarViewModel2.this).setValue(null);
            }

            @Override
            public void onResponse(Call<ApiResponse<ButtonInfo>> call, Response<ApiResponse<ButtonInfo>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ResponseResult responseResult = null;
                if (!(response.body() == null || !response.isSuccessful())) {
                    ApiResponse<ButtonInfo> body = response.body();
                    Integer code = body != null ? body.getCode() : null;
                    if (code != null && code.intValue() == 0) {
                        ApiResponse<ButtonInfo> successBody = response.body();
                        responseResult = new ResponseResult(true, successBody != null ? successBody.data : null, null, 4, null);
                    }
                }
                if (responseResult == null) {
                    ApiResponse<ButtonInfo> failedBody = response.body();
                    responseResult = new ResponseResult(false, null, failedBody != null ? failedBody.getMsg() : null, 2, null);
                }
                if (responseResult.isSuccess()) {
                    // Publishes the data alone, without the Resource and Result wrapper the other
                    // fetches use.
                    UsedCarViewModel2.getCarInfoResult(UsedCarViewModel2.this).setValue(responseResult.getData());
                } else {
                    UsedCarViewModel2.getCarInfoResult(UsedCarViewModel2.this).setValue(null);
                }
            }
        });
        return this.carInfoResult;
    }

    /**
     * Builds the addCollect Call and hands it to NetworkLiveData. Unlike the fetch methods,
     * nothing is enqueued here, so when the request runs is up to NetworkLiveData.
     */
    public final NetworkLiveData<AppointmentModel> pagedFavorites(String pId, String cId) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(cId, "cId");
        return new NetworkLiveData<>(getApi().addCollect(pId, cId), true);
    }

    /**
     * Builds the cancelCollect Call and wraps it the same way. Each call returns a fresh
     * NetworkLiveData, not a shared field.
     */
    public final NetworkLiveData<AppointmentModel> pagedUserCars(String pId, String cId) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(cId, "cId");
        return new NetworkLiveData<>(getApi().cancelCollect(pId, cId), true);
    }

    // Default-argument bridge: bit 0x10 leaves the fifth argument unset (null)
    public static void subscribe$default(UsedCarViewModel2 viewModel, String type, String subscribeId, String subscribeInfo, String city, String extra, ResultCallback callBack, int mask, Object marker) {
        // The other masked arguments are passed through unchanged, and the trailing Object is
        // ignored.
        viewModel.subscribe(type, subscribeId, subscribeInfo, city, (mask & 0x10) != 0 ? (String) null : extra, callBack);
    }

    /**
     * Sends the subscription operation and reports the outcome only to the given callBack, so no
     * LiveData field changes. extra is the only argument not checked for null, so callers may pass
     * null.
     */
    public final void subscribe(String type, String subscribeId, String subscribeInfo, String city, String extra, ResultCallback callBack) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(subscribeId, "subscribeId");
        Intrinsics.checkParameterIsNotNull(subscribeInfo, "subscribeInfo");
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        // A new SubscribeCallback wraps callBack on each call, so concurrent subscribe calls each
        // report to their own callback.
        getApi().operateSubscribe(type, subscribeId, subscribeInfo, city, extra).enqueue(new SubscribeCallback(callBack));
    }

    /**
     * Passes the booking fields to makeAppointment and wraps the Call in a fresh NetworkLiveData.
     * All six arguments are checked for null first.
     */
    public final NetworkLiveData<AppointmentModel> bookAppointment(String pId, String pCId, String name, String phone, String time, String time_period) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(pCId, "pCId");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(time_period, "time_period");
        return new NetworkLiveData<>(getApi().makeAppointment(pId, pCId, name, phone, time, time_period), true);
    }

    /**
     * Mask 56 (binary 111000) leaves the fourth to sixth arguments at their defaults. Only
     * manufacturerId, city and page are supplied, so page alone selects which page is requested.
     */
    public final NetworkLiveData<ApiResponse<CarSourceGroup>> pagedManufacturerCars(String manufacturerId, String city, int page) {
        Intrinsics.checkParameterIsNotNull(manufacturerId, "manufacturerId");
        Intrinsics.checkParameterIsNotNull(city, "city");
        return new NetworkLiveData<>(UsedCarApi.DefaultImpls.getBrandCarList$default(getApi(), manufacturerId, city, page, null, 0, 0, 56, null), true);
    }

    /**
     * Mask 60 (binary 111100) leaves the third to sixth arguments at their defaults, so only city
     * and seriesId are supplied. seriesId is not null-checked and may be null.
     */
    public final NetworkLiveData<ApiResponse<CarSourceGroup>> pagedSeries(String city, String seriesId) {
        Intrinsics.checkParameterIsNotNull(city, "city");
        return new NetworkLiveData<>(UsedCarApi.DefaultImpls.channelCarList$default(getApi(), city, seriesId, null, 0, null, 0, 60, null), true);
    }

    /**
     * Takes no arguments. The subscription list Call is wrapped in a fresh NetworkLiveData on
     * every call.
     */
    public final NetworkLiveData<ApiResponse<List<SubscribeItemBean>>> pagedSubscriptions() {
        return new NetworkLiveData<>(getApi().getSubscribeList(), true);
    }

    /**
     * Every request goes through here, so the api is created lazily on the first request and
     * reused after that. The KProperty lookup only mirrors the delegate metadata; the value comes
     * from lazy.getValue() alone.
     */
    private final UsedCarApi getApi() {
        Lazy lazy = this.apiLazy;
        KProperty kProperty = propertyDelegates[0];
        return (UsedCarApi) lazy.getValue();
    }
}
