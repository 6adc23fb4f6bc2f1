/*
 * Defines a zero-argument Kotlin function object that creates a new AtomicInteger starting at 0 on
 * each invoke. A single INSTANCE is shared.
 */
package cn.branonex.transfer.interceptor;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IndexFactory extends Lambda implements Function0 {
    public static final IndexFactory INSTANCE = new IndexFactory();

    public final AtomicInteger createCounter() {
        return new AtomicInteger(0);
    }

    @Override
    public Object invoke() {
        return this.createCounter();
    }

    IndexFactory() {
        // Passes arity 0 to Lambda, matching Function0.
        super(0);
    }
}
