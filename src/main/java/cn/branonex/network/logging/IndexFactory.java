package cn.branonex.network.logging;

import O000000o.O00000o.O000000o.O000000o_2;
import O000000o.O00000o.O00000Oo.O0000o00;

import java.util.concurrent.atomic.AtomicInteger;

// Supplies the initial value of the lazily created exchange counter
final class IndexFactory extends O0000o00 implements O000000o_2 {
    public static final IndexFactory instance = new IndexFactory();

    @Override
    public Object O00000o() {
        return this.createIndex();
    }

    public final AtomicInteger createIndex() {
        return new AtomicInteger(0);
    }

    IndexFactory() {
        super(0);
    }
}
