/*
 * Gson type token that captures List<? extends Video>, so the stored video JSON can be parsed back
 * into Video objects.
 */
package com.dratetia.libraries.clinfo.db;

import com.dratetia.libraries.clinfo.model.Video;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class InformationDao$VideoListTypeToken extends TypeToken<List<? extends Video>> {
    InformationDao$VideoListTypeToken() {
    }
}
