package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * The goods categories.
 */
public class SortCategoryResponse extends BaseResponse<List<SortCategory>> {
}
