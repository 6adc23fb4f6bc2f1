/*
 * Gives CarFilterViewModel2's lazy repository field its value: invoke returns create's result,
 * which is the process-wide CarFilterRepository from its companion rather than a new object.
 */
package cn.branonex.baojia.carfilter;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class CarFilterViewModel2$InstanceFactory extends Lambda implements Function0 {
    public static final CarFilterViewModel2$InstanceFactory INSTANCE = new CarFilterViewModel2$InstanceFactory();

    CarFilterViewModel2$InstanceFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return create();
    }

    public final CarFilterRepository create() {
        return CarFilterRepository.Companion.getInstance();
    }
}
