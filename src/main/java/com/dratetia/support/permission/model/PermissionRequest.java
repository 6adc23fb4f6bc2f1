package com.dratetia.support.permission.model;

/**
 * One permission asked for through {@link com.dratetia.support.permission.PermissionManager}, with
 * its answer.
 */
public class PermissionRequest {
    private final Permission permission;

    public PermissionRequest(Permission permission) {
        this.permission = permission;
    }

    public String getName() {
        return permission.name;
    }

    public Permission getPermission() {
        return permission;
    }
}
