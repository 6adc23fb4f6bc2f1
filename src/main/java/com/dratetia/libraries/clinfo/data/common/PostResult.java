package com.dratetia.libraries.clinfo.data.common;

/**
 * Answer of the post actions (reply, report, admire ...): code 1 on success, msg otherwise.
 */
public class PostResult extends ListResponse<Object> {
}
