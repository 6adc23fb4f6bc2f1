/*
 * Holds LiveData for an ask-price dialog. Car and ask-floor data come from AskFloorRepository
 * through callbacks, while the session start and the low-price submission go through BaojiaApi. A
 * session start is requested when the object is built. loadSession submits the form once
 * sessionStarted is set, or once an earlier start attempt has failed. Each load method returns the
 * same LiveData on every call, so observers can subscribe once and receive later results.
 */
package cn.branonex.baojia.askprice;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.dratetia.support.config.ConfigManager2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.baojia.model.LoanTipsModel;
import cn.branonex.baojia.state.BaseViewModel;

import java.util.Map;

public final class AskFloorDialogRepository extends BaseViewModel {

    /**
     * Kotlin reflection descriptors for the two lazily created properties; the getters below index
     * them 0 and 1.
     */
    static final KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(AskFloorDialogRepository.class),
            "askFloorDialogModel",
            "getAskFloorDialogModel()Lcn/branonex/baojia/repository/askprice/AskFloorDialogModel;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AskFloorDialogRepository.class),
                    "apiBaojia",
                    "getApiBaojia()Lcn/branonex/baojia/api/BaojiaApi;"))};

    /**
     * Becomes true only when a start response carries code 1, and false again on a network
     * failure. While it is true, loadSession goes straight to submitSession.
     */
    private boolean sessionStarted;
    /**
     * Counts failed start attempts: a null body, a code other than 1, or a network failure. Once
     * it is 1 or more, requestSession also submits the params. reset sets it back to 0.
     */
    private int retryCount;
    /**
     * True while a start request is waiting for its response.
     */
    private boolean sessionPending;
    /**
     * Params handed in while a start request is waiting; submitted once its response arrives.
     */
    private Map<String, String> pendingParams;
    /**
     * Produces the AskFloorRepository from ApiBaojiaProvider the first time getAskFloorDialogModel
     * reads it.
     */
    private final Lazy askFloorDialogModelLazy = LazyKt.lazy(ApiBaojiaProvider.INSTANCE);
    /**
     * Produces the BaojiaApi from AskFloorDialogModelProvider the first time getApiBaojia reads
     * it.
     */
    private final Lazy apiBaojiaLazy = LazyKt.lazy(AskFloorDialogModelProvider.INSTANCE);
    private final MutableLiveData<DealerPriceResponse> carLiveData;
    private final MutableLiveData<DealerPriceResponse> askFloorLiveData;
    private final MutableLiveData<LoanTipsModel> sessionLiveData;

    public AskFloorDialogRepository() {
        // Passes null params, so this call can only start a session; submitSession would return at
        // once.
        requestSession((Map<String, String>) null);
        carLiveData = new MutableLiveData<>();
        askFloorLiveData = new MutableLiveData<>();
        sessionLiveData = new MutableLiveData<>();
    }

    public final LiveData<DealerPriceResponse> loadCarInfo(
            String carId,
            String cityId) {
        // The value arrives later through the callback, so the returned LiveData may still be
        // empty when this method returns.
        this.getAskFloorDialogModel().fetchAskFloor(carId, cityId, new AskFloorRepository.Callback<DealerPriceResponse>() {
            @Override
            public void onResult(DealerPriceResponse result) {
                carLiveData.setValue(result);
            }
        });
        return carLiveData;
    }

    public final MutableLiveData<LoanTipsModel> loadSession(Map<String, String> params) {
        if (sessionStarted) {
            submitSession(params);
        } else {
            requestSession(params);
        }
        return sessionLiveData;
    }

    private final void requestSession(Map<String, String> params) {
        // When the "baojia_interesting_url" config value is empty, the relative path
        // "v1-session-start.html" is used instead.
        String configSessionUrl = ConfigManager2.getInstance().getCommonValue("baojia_interesting_url");
        // The constructor and loadSession both arrive here, so the request is skipped once a
        // session has started.
        if (!sessionStarted) {
            if (sessionPending) {
                pendingParams = params;
                return;
            }
            String finalSesssionUrl = configSessionUrl;
            if (TextUtils.isEmpty(configSessionUrl)) {
                finalSesssionUrl = "v1-session-start.html";
            }

            sessionPending = true;
            this.getApiBaojia().fetchUrl(finalSesssionUrl).
                    enqueue(new Callback<BaseModel>() {
                        @Override
                        public void onResponse(
                                Call<BaseModel> call,
                                Response<BaseModel> response) {
                            sessionPending = false;
                            if (response.body() != null) {
                                BaseModel body = response.body();
                                // Code 1 is the only response that counts as a started session;
                                // anything else falls through to the retry counter.
                                if (body.getCode() == 1){
                                    sessionStarted = true;
                                    submitPending();
                                    return;

                                }
                            }

                            retryCount = retryCount + 1;
                            submitPending();
                        }

                        @Override
                        public void onFailure(
                                Call<BaseModel> call,
                                Throwable t) {
                            sessionPending = false;
                            retryCount = retryCount + 1;
                            sessionStarted = false;
                            submitPending();
                        }
                    });
            // This runs right after enqueue returns, before the new response arrives, so it sees
            // failures from earlier attempts only. For example, if the constructor's start attempt
            // failed (retryCount 1), the next loadSession call sends another start request and
            // also submits the params immediately.
            if (retryCount >= 1) {
                submitSession(params);
            } else {
                pendingParams = params;
            }

        }
    }

    private void submitPending() {
        Map<String, String> params = pendingParams;
        pendingParams = null;
        submitSession(params);
    }

    private final void submitSession(Map<String, String> params) {
        // Null params, as passed from the constructor, mean there is nothing to submit.
        if (params == null) {
            return;
        } else {
            this.getApiBaojia().submitLowPrice(params)
                    .enqueue(new Callback<LoanTipsModel>() {
                        @Override
                        public void onFailure(
                                Call<LoanTipsModel> call,
                                Throwable t) {
                            // Failure posts null, so observers see null both for a network failure
                            // and for a response without a body.
                            sessionLiveData
                                    .setValue((LoanTipsModel) null);
                        }

                        @Override
                        public void onResponse(
                                Call<LoanTipsModel> call,
                                Response<LoanTipsModel> response) {
                            sessionLiveData
                                    .setValue(response.body());
                        }
                    });
        }
    }

    public final LiveData<DealerPriceResponse> loadAskFloor() {
        // Results go to askFloorLiveData, the same instance on every call.
        getAskFloorDialogModel().requestModel(new AskFloorRepository.Callback<DealerPriceResponse>() {
                                                  @Override
                                                  public void onResult(DealerPriceResponse result) {
                                                      askFloorLiveData
                                                              .setValue(result);
                                                  }
                                              });
        return askFloorLiveData;
    }

    /**
     * Clears the repository's state and the retry counter; sessionStarted keeps its value.
     */
    public final void reset() {
        this.getAskFloorDialogModel().clear();
        retryCount = 0;
    }

    /**
     * Reads through the Lazy, so the first call triggers ApiBaojiaProvider and later calls reuse
     * its result.
     */
    private final AskFloorRepository getAskFloorDialogModel() {
        Lazy lazy = askFloorDialogModelLazy;
        KProperty property = properties[0];
        return (AskFloorRepository) lazy.getValue();
    }

    private final BaojiaApi getApiBaojia() {
        Lazy lazy = apiBaojiaLazy;
        KProperty property = properties[1];
        return (BaojiaApi) lazy.getValue();
    }
}
