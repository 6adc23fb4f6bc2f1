package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * One page of the tryout center and the cursor of the next page.
 */
public class TryoutListResponse extends BaseResponse<List<TryoutItem>> {
    private String pos;

    public String getPos() {
        return pos;
    }
}
