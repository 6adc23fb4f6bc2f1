package com.dratetia.libraries.clcommunity.model.tag;

import java.util.List;

/** The answer of the question-tag list: data.tag holds the tags stored in post_tag. */
public class QuestionTagJson {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<QuestionTagModel> tag;

        public List<QuestionTagModel> getTag() {
            return tag;
        }

        /** One tag: its id, kind, name and the id of the user who made it. */
        public static class QuestionTagModel {
            private int id;
            private int type;
            private String name;
            private String uid;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
