package com.dratetia.libraries.clwelfare.data;

/**
 * Answer of the click report of a welfare item.
 */
public class AdmireResponse extends BaseResponse<Object> {
}
