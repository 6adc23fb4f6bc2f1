/*
 * Fixes this tools box category to channel 12, classifier transfercar_tab_news and position 3.
 */
package cn.branonex.transfer.model;

import com.dratetia.support.toolsbox.ToolsBoxCategory;

public final class TransferNewsTab extends ToolsBoxCategory {
    @Override
    public String channel() {
        return "12";
    }

    @Override
    public String classifier() {
        return "transfercar_tab_news";
    }

    @Override
    public String position() {
        return "3";
    }
}
