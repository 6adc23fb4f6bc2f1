/*
 * Kinds of shared content, each mapped to a fixed integer by getCode. ShareUtils.addIntegral sends
 * that integer to the courier client when points are awarded. Each constant returns its own
 * literal code instead of using ordinal(), so reordering the constants does not change what is
 * sent.
 */
package com.dratetia.libraries.clcommunity.common.share;

/**
 * @desc 分享类型
 */
public enum  ShareParams {

    /**
     * 默认，分享webview提供的地址
     */
    SHARE_TYPE_WEBVIEW {
        @Override
        public int getCode() {
            return 0;
        }
    },

    /**
     * 分享贴子
     */
    SHARE_TYPE_TOPIC {
        @Override
        public int getCode() {
            return 1;
        }
    },

    /**
     * 分享回复
     */
    SHARE_TYPE_REPLY {
        @Override
        public int getCode() {
            return 2;
        }
    },

    /**
     *  分享车说
     */
    SHARE_TYPE_CARWORDS {
        @Override
        public int getCode() {
            return 3;
        }
    },

    /**
     *  分享图片
     */
    SHARE_TYPE_IMAGE {
        @Override
        public int getCode() {
            return 4;
        }
    },

    /**
     * 分享应援条
     */
    SHARE_TYPE_SUPPORT_BAR {
        @Override
        public int getCode() {
            return 5;
        }
    },

    /**
     * 分享app推荐
     */
    SHARE_TYPE_AAP_RECOMMEND {
        @Override
        public int getCode() {
            return 6;
        }
    },

    /**
     * 分享邀请有礼
     */
    SHARE_TYPE_INVITATION {
        @Override
        public int getCode() {
            return 7;
        }
    },

    SHARE_TYPE_NEARBY {
        @Override
        public int getCode() {
            return 8;
        }
    },

    /**
     * 论坛分享
     */
    SHARE_TYPE_FORUM {
        @Override
        public int getCode() {
            return 9;
        }
    },

    /**
     * 车友会分享
     */
    SHARE_TYPE_GROUP {
        @Override
        public int getCode() {
            return 10;
        }
    },

    /**
    * 排行榜分享
    */
    SHARE_TYPE_RANK {
        @Override
        public int getCode() {
            return 11;
        }
    },

    SHARE_TYPE_AWARD {
        @Override
        public int getCode() {
            return 12;
        }
    },

    /**
     * 资讯分享
     */
    SHARE_TYPE_INFORMATION {
        @Override
        public int getCode() {
            return 13;
        }
    },

    SHARE_TYPE_NEARBY_VIOLATION {
        @Override
        public int getCode() {
            return 14;
        }
    },

    /**
     * The codes jump from 14 to 21 here, so no constant uses 15 to 20.
     */
    SHARE_TYPE_FEATURE {
        @Override
        public int getCode() {
            return 21;
        }
    },

    SHARE_TYPE_VOUCHER {
        @Override
        public int getCode() {
            return 22;
        }
    }
    ;

    /**
     * Every constant overrides this. The code matches ordinal() only up to 14: SHARE_TYPE_FEATURE
     * has ordinal 15 but code 21, and SHARE_TYPE_VOUCHER has ordinal 16 but code 22.
     */
    public abstract int getCode();
}
