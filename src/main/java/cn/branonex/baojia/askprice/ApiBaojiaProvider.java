/*
 * Zero-argument function object returning AskFloorRepository.Companion.getInstance().
 * AskFloorDialogRepository hands INSTANCE to LazyKt.lazy for askFloorDialogModelLazy, so the
 * repository is looked up on first access.
 */
package cn.branonex.baojia.askprice;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// 为 askFloorDialogModel 的延迟初始化取得 AskFloorRepository 实例
final class ApiBaojiaProvider
        extends Lambda
        implements Function0 {

    public static final ApiBaojiaProvider INSTANCE = new ApiBaojiaProvider();

    @Override
    public Object invoke() {
        return getRepository();
    }

    public final AskFloorRepository getRepository() {
        return AskFloorRepository.Companion.getInstance();
    }

    ApiBaojiaProvider() {
        super(0);
    }
}
