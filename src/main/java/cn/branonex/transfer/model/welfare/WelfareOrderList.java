package cn.branonex.transfer.model.welfare;

import java.util.List;

/**
 * One page of the user's welfare orders (OrderList/getOrderList): the goods and the cursor (pos)
 * for the next page.
 */
public class WelfareOrderList {

    public List<Goods> list;
    public String pos;
}
