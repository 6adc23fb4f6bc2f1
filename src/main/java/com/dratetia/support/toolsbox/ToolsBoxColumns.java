/*
 * Holds the fixed column list that the repository selects when it reads toolbox rows back into
 * models, exposed through a Kotlin companion getter.
 */
package com.dratetia.support.toolsbox;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToolsBoxColumns {

    private static final String[] COLUMNS;

    public static final Companion Companion = new Companion(null);


    static {
        // The classifier column is not in this list, so models read back through getLocalTools do
        // not carry it even though every row stores it.
        COLUMNS = new String[]{"id", "key", "name", "icon", "title", "title_color", "desc", "cmd", "badge", "badge_text", "seq", "is_new", "version", "priority_text", "jtexts", "gift_code", "rule_code", "rule_type", "rule_icon"};
    }

    public static final class Companion {
        private Companion() {
        }

        public final String[] getColumns() {
            return ToolsBoxColumns.COLUMNS;
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
