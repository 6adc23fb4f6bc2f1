/*
 * One shared checker that tests bit 256 of a numeric flag string. Text that ParseUtils cannot
 * parse counts as 0, which gives false.
 */
package com.dratetia.libraries.clcommunity.utils;

public final class FileTypes {

    public static final class FileTypeChecker {
        private FileTypeChecker() {
        }

        public final boolean hasFlag(String flags) {
            return (ParseUtils.parseInt(flags) & 256) > 0;
        }
    }

    public final static FileTypeChecker checker = new FileTypeChecker();
}
