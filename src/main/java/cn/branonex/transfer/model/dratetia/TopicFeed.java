/*
 * Public-field feed entry holding a pos string, an ExtraInfo block and a TopicItem list.
 */
package cn.branonex.transfer.model.dratetia;

import java.util.List;

public class TopicFeed {

    /**
     * Non-static inner class, so code that builds one needs an enclosing TopicFeed.
     */
    public class ExtraInfo {
        public String posts;
        public int views;
        public String link;
        public String img;
        public String title;
        public String content;
        public String answerName;
    }

    public String pos;

    public ExtraInfo extra;

    /**
     * 话题列表
     */
    public List<TopicItem> topic;
}
