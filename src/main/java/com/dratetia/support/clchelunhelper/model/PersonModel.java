package com.dratetia.support.clchelunhelper.model;

/**
 * A user in a list of people (e.g. who liked a post): id, avatar, and auth 1 for a verified user.
 */
public class PersonModel {
    public String uid;
    public String avatar;
    public int auth;
}
