/*
 * Gives the lazy holder in CarFilterRepository a zero-argument function to call once; invoke
 * returns create's result, a newly constructed repository that becomes the shared instance.
 */
package cn.branonex.baojia.carfilter;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class CarFilterRepository$InstanceFactory extends Lambda implements Function0 {
    public static final CarFilterRepository$InstanceFactory INSTANCE = new CarFilterRepository$InstanceFactory();

    CarFilterRepository$InstanceFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return create();
    }

    public final CarFilterRepository create() {
        return new CarFilterRepository();
    }
}
