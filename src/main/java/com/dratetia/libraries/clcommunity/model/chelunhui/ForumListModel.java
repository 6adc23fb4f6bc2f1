package com.dratetia.libraries.clcommunity.model.chelunhui;

import com.dratetia.libraries.clcommunity.model.base.ApiResponse;

import java.util.List;

/** One page of the forums of a category and the cursor of the next. */
public class ForumListModel extends ApiResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BarForum> forum;
        private String pos;

        public List<BarForum> getForum() {
            return forum;
        }

        public String getPos() {
            return pos;
        }
    }
}
