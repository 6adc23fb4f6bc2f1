/*
 * Concrete tools-box category with channel "0" and classifier main_tools_box, the classifier that
 * every default row in ToolsBoxDatabase carries. Its position stays the inherited "-", and its
 * Companion holds no members.
 */
package com.dratetia.support.toolsbox;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class MainToolsBox extends ToolsBoxCategory {
    public static final Companion Companion = new Companion(null);

    @Override
    public String channel() {
        return "0";
    }

    @Override
    public String classifier() {
        return "main_tools_box";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
