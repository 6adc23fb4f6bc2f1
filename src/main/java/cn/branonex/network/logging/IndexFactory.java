/*
 * Provides the Kotlin lazy initializer for LogInterceptor's shared counter; each invoke builds a
 * new AtomicInteger starting at 0.
 */
package cn.branonex.network.logging;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.atomic.AtomicInteger;

// Supplies the initial value of the lazily created exchange counter
final class IndexFactory extends Lambda implements Function0 {
    public static final IndexFactory instance = new IndexFactory();

    @Override
    public Object invoke() {
        return this.createIndex();
    }

    public final AtomicInteger createIndex() {
        return new AtomicInteger(0);
    }

    IndexFactory() {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments, matching Function0.
        super(0);
    }
}
