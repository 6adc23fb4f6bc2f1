/*
 * Turns a main page into one flat list for a RecyclerView: each ItemList is added in order, and
 * for today_topic and index_carList its child items follow right after it, so [A(today_topic, [t1,
 * t2]), B] becomes [A, t1, t2, B].
 */
package com.dratetia.libraries.clcommunity.ui.main.flatten;

import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.model.home.ItemList;
import com.dratetia.libraries.clcommunity.model.home.MainPage;
import com.dratetia.libraries.clcommunity.utils.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListFlattener {

    public static List<Object> flatten(MainPage mainPage) {
        // Returns null, not an empty list, when the page is absent or has no data; a null item
        // list gives an empty list.
        if(!ApiUtils.isPresent(mainPage) || mainPage.data == null) {
            return null;
        }
        List<Object> flattenList = new ArrayList<>();
        List<ItemList> itemLists = mainPage.data.list;
        if(itemLists == null) {
            return flattenList;
        }
        for (int i = 0; i < itemLists.size(); i++) {
            ItemList itemList = itemLists.get(i);
            flattenList.add(itemList);
            if (TextUtils.equals(itemList.type_name, "today_topic") || TextUtils.equals(itemList.type_name, "index_carList")) {
                List<?> children = itemList.data;
                if(children != null) {
                    flattenList.addAll(children);
                    // Clearing moves the children out of the ItemList, so flattening the same page
                    // again yields A without t1 and t2.
                    children.clear();
                }
            }
        }
        return flattenList;
    }
}
