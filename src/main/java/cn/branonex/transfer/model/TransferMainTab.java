/*
 * Fixes this tools box category to channel 12, classifier transfercar_tab_main and position 2.
 */
package cn.branonex.transfer.model;

import com.dratetia.support.toolsbox.ToolsBoxCategory;

public final class TransferMainTab extends ToolsBoxCategory {
    @Override
    public String channel() {
        return "12";
    }

    @Override
    public String classifier() {
        return "transfercar_tab_main";
    }

    @Override
    public String position() {
        return "2";
    }
}
