package cn.branonex.transfer.model.main;

import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.dratetia.TopicItem;

import com.dratetia.libraries.clinfo.data.response.TopicPage;

/**
 * One page of the recommended feed (SecondHand/getInfoFLow): the topics and the cursor of the next
 * page. The topics are read as TopicItem; the list hands them on as plain objects.
 */
public class MainResponse extends ApiResponseBase {

    private TopicPage<TopicItem> data;

    @SuppressWarnings("unchecked")
    public TopicPage<Object> getData() {
        return (TopicPage<Object>) (TopicPage<?>) data;
    }
}
