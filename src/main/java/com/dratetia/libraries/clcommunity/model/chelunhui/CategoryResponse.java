package com.dratetia.libraries.clcommunity.model.chelunhui;

import com.dratetia.libraries.clcommunity.model.base.ApiResponse;

import java.util.List;
import java.util.Map;

/** The forum categories by kind ("forum": the categories of forums). */
public class CategoryResponse extends ApiResponse {
    private Map<String, List<ForumCategory>> data;

    public Map<String, List<ForumCategory>> getData() {
        return data;
    }
}
