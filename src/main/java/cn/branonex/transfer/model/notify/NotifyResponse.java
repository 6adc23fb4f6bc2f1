/*
 * Response for the notification list, where data wraps the notifications as MessageModel objects
 * together with a pos string, read and set through plain getters and setters.
 */
package cn.branonex.transfer.model.notify;

import cn.branonex.transfer.model.ApiResponseBase;

import java.util.List;

/**
 * 通知列表响应体
 */
public class NotifyResponse extends ApiResponseBase {

    private NotifyData data;

    public NotifyData getData() {
        return data;
    }

    public void setData(NotifyData data) {
        this.data = data;
    }

    public static class NotifyData {

        private List<MessageModel> notifies;
        /**
         * Paging position string sent back with the page; it is stored as given and not parsed
         * here.
         */
        private String pos;

        public List<MessageModel> getNotifies() {
            return notifies;
        }

        public void setNotifies(List<MessageModel> notifies) {
            this.notifies = notifies;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
