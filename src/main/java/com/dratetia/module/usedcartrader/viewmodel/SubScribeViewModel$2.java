/*
 * Converts the subscription-list response into a MultiTypeItems for SubScribeViewModel.items. If
 * the resource, its body or the body's data is null, the result is an empty list, never null.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.arch.core.util.Function;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.state.Result;

import java.util.Collection;
import java.util.List;

final class SubScribeViewModel$2 implements Function {
    public static final SubScribeViewModel$2 instance = new SubScribeViewModel$2();

    SubScribeViewModel$2() {
    }

    @Override
    public Object apply(Object o) {
        return toItemList((Resource) o);
    }

    public final MultiTypeItems toItemList(Resource<ApiResponse<List<SubscribeItemBean>>, Result> resource) {
        // A fresh container is built on every emission, so items from earlier loads are not
        // carried over.
        MultiTypeItems multiTypeItems = new MultiTypeItems();
        if (resource != null) {
            ApiResponse body = resource.getBody();
            if (body != null) {
                List data = (List) body.data;
                if (data != null) {
                    // Items are added in the order the response lists them.
                    multiTypeItems.addAll((Collection) data);
                }
            }
        }
        return multiTypeItems;
    }
}
