/*
 * Abstract description of a tools-box placement. Subclasses must supply a classifier and may
 * override channel and position, which otherwise return "-", the same value as NON_CHANNEL and
 * NON_POSITION.
 */
package com.dratetia.support.toolsbox;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ToolsBoxCategory {

    public static final String NON_CHANNEL = "-";
    public static final String NON_POSITION = "-";
    public static final Companion Companion = new Companion(null);

    // 渠道号
    public String channel() {
        return "-";
    }

    // 分类标识
    public abstract String classifier();

    // 坑位号
    public String position() {
        return "-";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
