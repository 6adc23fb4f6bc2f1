/*
 * Payload of getAdminType, serialized whole to JSON by AdminPrefs.
 */
package com.dratetia.support.clchelun.model;

import java.util.List;

public class AdminType {
    // 主版主
    public List<String> manager;
    // 小编
    public List<String> operator;
}
