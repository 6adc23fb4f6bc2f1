package com.dratetia.libraries.clwelfare.data;

/**
 * One page of a category's free-shipping goods and the cursor of the next page.
 */
public class FreeShipCommodityResult extends SortListResponse {
}
