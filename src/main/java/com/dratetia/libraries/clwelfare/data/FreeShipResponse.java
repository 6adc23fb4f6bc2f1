/*
 * A free-shipping categories answer whose data is a list of FreeShipItem, each holding one
 * category's id and name, read through BaseResponse's code, msg and data.
 */
package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * The categories of the free-shipping goods within a price range.
 */
public class FreeShipResponse extends BaseResponse<List<FreeShipResponse.FreeShipItem>> {

    /**
     * Both fields stay null until they are set or filled from the answer.
     */
    public static class FreeShipItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
