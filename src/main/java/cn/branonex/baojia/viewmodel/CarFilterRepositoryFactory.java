package cn.branonex.baojia.viewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import cn.branonex.baojia.repository.carfilter.FilterCarRepository;

final class CarFilterRepositoryFactory extends Lambda implements Function0 {
    public static final CarFilterRepositoryFactory INSTANCE = new CarFilterRepositoryFactory();

    /**
     * Returns a new repository on each call. The lazy in the view model calls this once.
     */
    public final FilterCarRepository invoke() {
        return new FilterCarRepository();
    }

    CarFilterRepositoryFactory() {
        super(0);
    }
}
