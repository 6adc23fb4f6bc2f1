package cn.branonex.baojia.model;

import com.dratetia.support.toolsbox.ToolsBoxModel;

import java.util.List;

/**
 * Answer of v3-xuanche-getTag: what the new-car home shows above the brand list: shop links,
 * a short tip, the tools box, hot filter conditions and recommended series.
 */
public class HomeTagResponse extends ApiResult {

    public Data data;

    public static class Data {
        public LinkList linklist;
        public ShortTips shorttips;
        public List<ToolsBoxModel> boxList;
        public List<ConditionTag> conditionTag;
        public List<CompetitionSeries> competitionTag;
    }

    /** Shop entries laid out in column_count columns. */
    public static class LinkList {
        public String column_count;
        public List<ShopItem> data;
    }

    public static class CompetitionSeries {
        public String SerialID;
        public String AliasName;
        public String Picture;
    }
}
