/*
 * Lists the possible states of a list. Initial, Refreshing and Exhausted are single shared
 * instances, so they can be compared by identity. Searching is created on each use and carries a
 * query that may be null.
 */
package com.dratetia.module.usedcartrader.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 列表状态
 */
public abstract class ListState {
    private ListState() {
    }

    public static final class Initial extends ListState {
        public static final Initial INSTANCE = new Initial();

        private Initial() {
            super();
        }
    }

    public static final class Refreshing extends ListState {
        public static final Refreshing INSTANCE = new Refreshing();

        private Refreshing() {
            super();
        }
    }

    public static final class Searching extends ListState {
        private final String query;

        public final String getQuery() {
            return this.query;
        }

        public Searching(String query) {
            super();
            this.query = query;
        }

        /**
         * When bit 1 of mask is set, the passed query is ignored and null is used. The marker is
         * not used.
         */
        public Searching(String query, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : query);
        }

        /**
         * Equivalent to Searching(null), because mask 1 selects the null default.
         */
        public Searching() {
            this(null, 1, null);
        }
    }

    public static final class Exhausted extends ListState {
        public static final Exhausted INSTANCE = new Exhausted();

        private Exhausted() {
            super();
        }
    }

    public ListState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
