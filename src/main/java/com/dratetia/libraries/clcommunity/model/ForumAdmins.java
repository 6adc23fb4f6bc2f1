package com.dratetia.libraries.clcommunity.model;

import java.util.List;

/** The admin types that manage and that operate the community (saved by AdminPrefs). */
public class ForumAdmins {
    public List<String> manager;
    public List<String> operator;
}
