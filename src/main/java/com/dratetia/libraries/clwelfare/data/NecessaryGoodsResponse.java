package com.dratetia.libraries.clwelfare.data;

/**
 * One page of the car owner's essential goods and the cursor of the next page.
 */
public class NecessaryGoodsResponse extends SortListResponse {
}
