/*
 * Value holder for a single title string, with equality and hashing based only on that string.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import kotlin.jvm.internal.Intrinsics;

public final class Title {
    private String title;

    public Title(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Title) {
                Title other = (Title) obj;
                // Intrinsics.areEqual is null-safe, so two Titles with null titles are equal.
                if (Intrinsics.areEqual(this.title, other.title)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String value = this.title;
        // Null hashes to 0, which matches equals, where two nulls compare equal.
        return value != null ? value.hashCode() : 0;
    }

    public String toString() {
        return "UnLimitedTitle(title=" + this.title + ")";
    }
}
