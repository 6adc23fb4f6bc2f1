package cn.branonex.baojia.carfilter;

import O000000o.O00000oO.O00000Oo.O0000o00;
import O000000o.O00000oO.O000000o.O000000o_2;

final class CarFilterRepository$InstanceFactory extends O0000o00 implements O000000o_2 {
    public static final CarFilterRepository$InstanceFactory INSTANCE = new CarFilterRepository$InstanceFactory();

    CarFilterRepository$InstanceFactory() {
        super(0);
    }

    @Override
    public Object O000000o() {
        return create();
    }

    /**
     * Builds a new repository on each call; the static instance field in CarFilterRepository is
     * what makes it shared.
     */
    public final CarFilterRepository create() {
        return new CarFilterRepository();
    }
}
