/*
 * Creates a fresh AskFloorDialogRepository on each invoke call; the single shared INSTANCE serves
 * as the zero-argument initializer for the view model's lazy repository.
 */
package cn.branonex.baojia.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import cn.branonex.baojia.askprice.AskFloorDialogRepository;

final class AskFloorDialogRepositoryFactory extends Lambda implements Function0 {
    public static final AskFloorDialogRepositoryFactory INSTANCE = new AskFloorDialogRepositoryFactory();

    public final AskFloorDialogRepository invoke() {
        return new AskFloorDialogRepository();
    }

    AskFloorDialogRepositoryFactory() {
        super(0);
    }
}
