/*
 * One-argument Kotlin lambda singleton wrapping DatabaseUtils.sqlEscapeString; the repository
 * passes it to joinToString to turn stale keys into a quoted list for its delete.
 */
package com.dratetia.support.toolsbox;

import android.database.DatabaseUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SqlQuoter extends Lambda<String> implements Function1<String, String> {

    public static final SqlQuoter INSTANCE = new SqlQuoter();

    // Quotes a key as an escaped SQL string literal
    @Override
    public final String invoke(String it) {
        return DatabaseUtils.sqlEscapeString(it);
    }

    SqlQuoter() {
        super(1);
    }

}
