package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * The entries at the top of the car owner's essentials page: categories to open.
 */
public class NecessaryTopResponse extends BaseResponse<List<SortCategory>> {
}
