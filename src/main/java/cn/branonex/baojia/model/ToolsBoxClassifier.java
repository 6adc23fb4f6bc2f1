package cn.branonex.baojia.model;

import com.dratetia.support.toolsbox.ToolsBoxCategory;

/** The tools box of the new-car home (stored apart from the main one). */
public class ToolsBoxClassifier extends ToolsBoxCategory {

    @Override
    public String classifier() {
        return "baojia_tools_box";
    }
}
