package cn.branonex.transfer.model.welfare;

import java.util.List;

/**
 * One page of the user's orders (OrderList/getOrderList): the orders and the cursor of the next
 * page (pos).
 */
public class OrderListData {
    private String pos;
    private List<OrderItem> orders;

    public String getPos() {
        return pos;
    }

    public List<OrderItem> getOrders() {
        return orders;
    }

    /** One order as the list shows it: its detail, status text and colour, and its buttons. */
    public static class OrderItem {
        private OrderDetail detail;
        private String statusDesc;
        private String color;
        private List<Button> buttons;

        public OrderDetail getDetail() {
            return detail;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getColor() {
            return color;
        }

        public List<Button> getButtons() {
            return buttons;
        }
    }

    public static class OrderDetail {
        private long id;
        private String code;
        private String name;
        private String logo;
        private long orderTime;
        private double currentPrice;
        private int type;
        private String orderUrl;
        private String serviceSupplierCode;

        public long getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        /** Seconds since 1970. */
        public long getOrderTime() {
            return orderTime;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public int getType() {
            return type;
        }

        public String getOrderUrl() {
            return orderUrl;
        }

        public String getServiceSupplierCode() {
            return serviceSupplierCode;
        }
    }

    /** A button of an order row (for example "评价"): its title and the page it opens. */
    public static class Button {
        public String title;
        public String link;
    }

    /** Order types; an oil card top-up opens the app's own order page. */
    public enum OrderType {
        OIL_CARD_TOP_UP(24);

        private final int value;

        OrderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
