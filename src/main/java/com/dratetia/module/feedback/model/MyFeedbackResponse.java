/*
 * Response wrapper whose data holds one page of the user's past feedback: the page number and the
 * list of MyFeedbackModel entries.
 */
package com.dratetia.module.feedback.model;

import java.util.List;

public class MyFeedbackResponse extends BaseResponse {

    private MyFeedbackPage data;

    public MyFeedbackPage getData() {
        return data;
    }

    public void setData(MyFeedbackPage data) {
        this.data = data;
    }

    /**
     * Page number and entries exactly as delivered; no paging logic lives here.
     */
    public static class MyFeedbackPage {
        private int page;
        private List<MyFeedbackModel> list;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public List<MyFeedbackModel> getList() {
            return list;
        }

        public void setList(List<MyFeedbackModel> list) {
            this.list = list;
        }

    }
}
