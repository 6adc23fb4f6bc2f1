package com.dratetia.libraries.clinfo.data.response;

import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.model.PostListItem;

/**
 * Answer of the user detail request: the user in data.
 */
public class ThreadDetail extends ListResponse<PostListItem> {
}
