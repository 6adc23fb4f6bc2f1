/*
 * Supplies a new CarFilterViewModel2 on every invoke call; its shared INSTANCE is the
 * zero-argument initializer for CarFilterViewModel's lazily created repository object.
 */
package cn.branonex.baojia.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import cn.branonex.baojia.carfilter.CarFilterViewModel2;

final class CarFilterRepositoryFactory extends Lambda implements Function0 {
    public static final CarFilterRepositoryFactory INSTANCE = new CarFilterRepositoryFactory();

    public final CarFilterViewModel2 invoke() {
        return new CarFilterViewModel2();
    }

    CarFilterRepositoryFactory() {
        super(0);
    }
}
