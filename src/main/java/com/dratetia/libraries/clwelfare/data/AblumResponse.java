package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * An album (a themed goods collection): its details, the related albums and the other albums
 * shown under its goods.
 */
public class AblumResponse extends BaseResponse<AblumResponse.AblumData> {

    public static class AblumData {
        private AblumInfo details;
        private List<AblumLink> links;
        private List<AblumBanner> other;

        public AblumInfo getDetails() {
            return details;
        }

        public List<AblumLink> getLinks() {
            return links;
        }

        public List<AblumBanner> getOther() {
            return other;
        }

        public static class AblumInfo {
            private String name;

            public String getName() {
                return name;
            }
        }

        /** A related album: its id and name. */
        public static class AblumLink {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /** Another album: picture, name, its goods count, its lowest price and its link. */
        public static class AblumBanner {
            private String picture;
            private String name;
            private int count;
            private String price;
            private String url;

            public String getPicture() {
                return picture;
            }

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
            }

            public String getPrice() {
                return price;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
