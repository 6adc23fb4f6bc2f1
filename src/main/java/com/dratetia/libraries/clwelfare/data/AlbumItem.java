package com.dratetia.libraries.clwelfare.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A goods item of the welfare lists (albums, recommendations, search results): a GoodsItem that
 * can also be handed to the host as a plain map.
 */
public class AlbumItem extends GoodsItem {

    /** id, name, title, cprice, oprice, picture and url as strings (absent values as ""). */
    public Map<String, String> change2Map() {
        Map<String, String> map = new HashMap<>();
        map.put("id", orEmpty(getId()));
        map.put("name", orEmpty(getName()));
        map.put("title", orEmpty(getTitle()));
        map.put("cprice", orEmpty(getCprice()));
        map.put("oprice", orEmpty(getOprice()));
        map.put("picture", orEmpty(getPicture()));
        map.put("url", orEmpty(getUrl()));
        return map;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
