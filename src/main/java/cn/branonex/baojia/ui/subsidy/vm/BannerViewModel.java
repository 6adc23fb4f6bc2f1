/*
 * Fetches banner items for a selected index. switchMap maps each index passed to setSelectedIndex
 * to a new Retrofit-backed LiveData that requests banners for that index. Only the source for the
 * latest index feeds resultLiveData, so a response for an earlier index is not delivered once a
 * newer index is set.
 */
package cn.branonex.baojia.ui.subsidy.vm;

import kotlin.jvm.internal.Intrinsics;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import cn.branonex.baojia.api.ElectroCarApi;
import cn.branonex.transfer.extra.livedata.RetrofitLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.subsidy.BannerItem;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;

import com.dratetia.support.network.ApiFactory;

import java.util.List;

public final class BannerViewModel extends ViewModel {
    public static final Companion Companion = new Companion();
    private final LiveData<Resource<ApiResponse<List<BannerItem>>, Result>> resultLiveData;
    /**
     * Holds no value until setSelectedIndex is first called, so no banner request is made before
     * then.
     */
    private final MutableLiveData<Integer> selectedIndexLiveData;

    public static final class Companion {
        private Companion() {
        }
    }

    public BannerViewModel() {
        this.selectedIndexLiveData = new MutableLiveData();
        this.resultLiveData = Transformations.switchMap(this.selectedIndexLiveData, new Function<Integer, LiveData<Resource<ApiResponse<List<BannerItem>>, Result>>>() {
            @Override
            public RetrofitLiveData<ApiResponse<List<BannerItem>>> apply(Integer it) {
                BannerViewModel bannerViewModel = BannerViewModel.this;
                Intrinsics.checkExpressionValueIsNotNull((Object) it, "it");
                return bannerViewModel.requestBanners(it.intValue());
            }
        });
    }

    public final void setSelectedIndex(int index) {
        // setValue must run on the main thread, and the switchMap reacts to it at once while
        // resultLiveData is observed.
        this.selectedIndexLiveData.setValue(Integer.valueOf(index));
    }

    /**
     * Builds a new RetrofitLiveData on every call, so going back to an earlier index sends the
     * request again rather than reusing the earlier result.
     */
    private final RetrofitLiveData<ApiResponse<List<BannerItem>>> requestBanners(int index) {
        // Kotlin default-argument constructor
        return new RetrofitLiveData<ApiResponse<List<BannerItem>>>(ApiFactory.create(ElectroCarApi.class).getBanners(index), false, 2, null).enqueueCall();
    }
}
