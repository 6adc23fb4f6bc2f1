package cn.branonex.baojia.askprice;

import O000000o.O00000oO.O00000Oo.O0000o00;
import O000000o.O00000oO.O000000o.O000000o_2;

final class AskFloorRepository$InstanceFactory extends O0000o00 implements O000000o_2 {
    public static final AskFloorRepository$InstanceFactory INSTANCE = new AskFloorRepository$InstanceFactory();

    AskFloorRepository$InstanceFactory() {
        super(0);
    }

    @Override
    public Object O000000o() {
        return create();
    }

    /**
     * Builds a new repository on each call; sharing comes only from the static instance field in
     * AskFloorRepository.
     */
    public final AskFloorRepository create() {
        return new AskFloorRepository();
    }
}
