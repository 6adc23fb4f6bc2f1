/*
 * Supplies two badge counts as LiveData, one from a ToolsBoxRepository built over TransferMineTab
 * and one built over TransferNewsTab. Each getter queues getBadgeCount on AsyncTask's shared
 * thread pool and returns its MutableLiveData at once. The count arrives later through postValue.
 * The constructor creates every repository and LiveData, so the getters never see them unset.
 */
package cn.branonex.transfer.base.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;

import cn.branonex.transfer.base2.AppBaseViewModel;
import cn.branonex.transfer.model.TransferNewsTab;
import cn.branonex.transfer.model.TransferMineTab;

import com.dratetia.support.toolsbox.ToolsBoxRepository;

public final class CityViewModel extends AppBaseViewModel {

    private final Application application;

    public CityViewModel(Application application) {
        super(application);
        this.application = application;
        // These final fields are declared further down but must be assigned exactly once here.
        cityApi = new ToolsBoxRepository(application, new TransferMineTab());
        cityLiveData = new MutableLiveData<>();
        carApi = new ToolsBoxRepository(application, new TransferNewsTab());
        carLiveData = new MutableLiveData<>();
    }

    private final ToolsBoxRepository cityApi;

    private final MutableLiveData<Integer> cityLiveData;

    /**
     * 在后台线程读取数量后通过 LiveData 发布。
     */
    public final LiveData<Integer> getCityLiveData() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                // postValue is required because this runs on a pool thread; if several values are
                // posted before the main thread handles them, observers see only the last.
                cityLiveData.postValue(cityApi.getBadgeCount());
            }
        });
        // This is returned before the read finishes, so observers keep any earlier value until the
        // post lands.
        return cityLiveData;
    }

    private final ToolsBoxRepository carApi;

    private final MutableLiveData<Integer> carLiveData;

    public final LiveData<Integer> getCarLiveData() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                // Each getCarLiveData call starts a new read, so repeated calls may post repeated
                // counts into this one shared LiveData.
                carLiveData.postValue(carApi.getBadgeCount());
            }
        });
        return carLiveData;
    }
}
