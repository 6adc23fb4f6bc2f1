package cn.branonex.transfer.model.main;

/**
 * The list type of the sell-car video rows: the feed adapter files a topic with show type 6 under
 * this class, so its rows get the video provider. No instance is made.
 */
public final class SellCarVideoItem {

    private SellCarVideoItem() {
    }
}
