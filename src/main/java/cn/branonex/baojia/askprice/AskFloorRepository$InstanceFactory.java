/*
 * Supplies the zero-argument factory that the lazy holder in AskFloorRepository runs once to build
 * its shared instance; invoke delegates to create, which constructs a fresh repository.
 */
package cn.branonex.baojia.askprice;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AskFloorRepository$InstanceFactory extends Lambda implements Function0 {
    public static final AskFloorRepository$InstanceFactory INSTANCE = new AskFloorRepository$InstanceFactory();

    AskFloorRepository$InstanceFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return create();
    }

    public final AskFloorRepository create() {
        return new AskFloorRepository();
    }
}
