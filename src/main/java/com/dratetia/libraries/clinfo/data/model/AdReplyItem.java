package com.dratetia.libraries.clinfo.data.model;

/**
 * Row of an ad between the replies (a reply whose pid is "-2").
 */
public class AdReplyItem {
}
