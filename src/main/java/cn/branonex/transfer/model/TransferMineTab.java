/*
 * Fixes this tools box category to channel 12, classifier transfercar_mine and position 1.
 */
package cn.branonex.transfer.model;

import com.dratetia.support.toolsbox.ToolsBoxCategory;

public final class TransferMineTab extends ToolsBoxCategory {
    @Override
    public String channel() {
        return "12";
    }

    @Override
    public String classifier() {
        return "transfercar_mine";
    }

    @Override
    public String position() {
        return "1";
    }
}
