/*
 * Empty marker type whose instances stand for the add-photo cell in a list.
 */
package com.dratetia.support.clchelunhelper.model;

public final class UserAuth {
}
