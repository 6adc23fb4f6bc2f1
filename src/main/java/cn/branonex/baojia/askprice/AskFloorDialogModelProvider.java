/*
 * Zero-argument Kotlin function object whose invoke builds a new BaojiaApi through
 * ApiFactory.create. AskFloorDialogRepository passes the shared INSTANCE to LazyKt.lazy for
 * apiBaojiaLazy, so the API is created on first use.
 */
package cn.branonex.baojia.askprice;

import com.dratetia.support.network.ApiFactory;

import cn.branonex.baojia.api.BaojiaApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// 为 apiBaojia 的延迟初始化创建 BaojiaApi
final class AskFloorDialogModelProvider
        extends Lambda
        implements Function0 {

    public static final AskFloorDialogModelProvider INSTANCE = new
            AskFloorDialogModelProvider();

    public final BaojiaApi createApi() {
        return ApiFactory.create(BaojiaApi.class);
    }

    AskFloorDialogModelProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createApi();
    }
}
