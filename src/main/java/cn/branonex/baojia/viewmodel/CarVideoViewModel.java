/*
 * Exposes the car video data for one series. Each id given to setSeriesId is stored in a LiveData,
 * and a switchMap turns it into the repository's fetch result. Once a new id arrives, only that
 * id's fetch feeds getVideoData observers.
 */
package cn.branonex.baojia.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.branonex.baojia.repository.DetailRepository;
import cn.branonex.baojia.model.VideoMainModel;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;

public final class CarVideoViewModel extends AndroidViewModel {

    private final DetailRepository repository = new DetailRepository();

    private final MultiTypeItems adapter = new MultiTypeItems();

    public final LiveData<VideoMainModel> getVideoData() {
        return videoData;
    }

    private final LiveData<VideoMainModel> videoData;

    private final MutableLiveData<String> seriesId = new MutableLiveData<String>();

    public CarVideoViewModel(Application application) {
        super(application);
        // The switchMap is built in the constructor because videoData is final and needs the
        // repository field, which is already initialized by this point.
        videoData = Transformations.switchMap(seriesId, new Function<String, LiveData<VideoMainModel>>() {
            @Override
            public LiveData<VideoMainModel> apply(String id) {
                return repository.fetchDetail(id);
            }
        });
    }

    public final void setSeriesId(String id) {
        // setValue must be called on the main thread; each call runs fetchDetail again, even for
        // the same id.
        seriesId.setValue(id);
    }
}
