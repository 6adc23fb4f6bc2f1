package cn.branonex.transfer.model.welfare;

import java.util.List;

/**
 * The order list's tabs: a title, the order type it lists (id) and whether it reloads after a
 * review ("1").
 */
public class OrderResponse {
    public int code;
    public List<OrderItem> data;

    public static class OrderItem {
        public int id;
        public String title;
        public String refresh;
    }
}
