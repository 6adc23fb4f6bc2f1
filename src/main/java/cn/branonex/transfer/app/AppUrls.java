package cn.branonex.transfer.app;

/**
 * Addresses of the app's own web pages.
 */
public final class AppUrls {
    /** The order list as a web page of the car owner service. */
    public static final String BASE_URL = "https://owner.example/OrderList/index";

    private AppUrls() {
    }
}
