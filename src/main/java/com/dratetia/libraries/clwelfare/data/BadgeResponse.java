package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * The badge states of the welfare entries (code 0 = success).
 */
public class BadgeResponse extends BaseResponse<List<BadgeItem>> {
}
