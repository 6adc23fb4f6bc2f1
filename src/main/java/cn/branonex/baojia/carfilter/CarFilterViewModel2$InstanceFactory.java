package cn.branonex.baojia.carfilter;

import O000000o.O00000oO.O00000Oo.O0000o00;
import O000000o.O00000oO.O000000o.O000000o_2;

final class CarFilterViewModel2$InstanceFactory extends O0000o00 implements O000000o_2 {
    public static final CarFilterViewModel2$InstanceFactory INSTANCE = new CarFilterViewModel2$InstanceFactory();

    CarFilterViewModel2$InstanceFactory() {
        super(0);
    }

    @Override
    public Object O000000o() {
        return create();
    }

    /**
     * Returns the shared repository rather than a new one, so all view models share its cached
     * filter data and brands.
     */
    public final CarFilterRepository create() {
        return CarFilterRepository.Companion.getInstance();
    }
}
