/*
 * Supplies fixed identifiers to ToolsBoxCategory: channel "13" and classifier
 * "queryviolations_usedcar", with no other behaviour added.
 */
package com.dratetia.module.usedcartrader.utils;

import com.dratetia.support.toolsbox.ToolsBoxCategory;

public final class ViolationsQueryConfig extends ToolsBoxCategory {

    @Override
    public String channel() {
        return "13";
    }

    @Override
    public String classifier() {
        return "queryviolations_usedcar";
    }
}
