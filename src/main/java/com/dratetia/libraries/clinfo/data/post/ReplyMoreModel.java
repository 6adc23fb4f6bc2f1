package com.dratetia.libraries.clinfo.data.post;

/**
 * Row type of the "more replies" row of a reply list (a reply whose pid is "-2").
 */
public class ReplyMoreModel {
}
