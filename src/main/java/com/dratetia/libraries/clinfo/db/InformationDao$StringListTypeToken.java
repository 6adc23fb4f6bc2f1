/*
 * Gson type token that captures the generic type List<? extends String>, so stored image JSON can
 * be parsed back into a string list.
 */
package com.dratetia.libraries.clinfo.db;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class InformationDao$StringListTypeToken extends TypeToken<List<? extends String>> {
    InformationDao$StringListTypeToken() {
    }
}
