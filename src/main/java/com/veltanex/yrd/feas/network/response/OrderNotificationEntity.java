/*
 * Holds an order notification: a raw orderList string and one message with title, content,
 * timestamp, order id and type.
 */
package com.veltanex.yrd.feas.network.response;

public class OrderNotificationEntity {
    /**
     * 消息订单类型(1 订单未确认通知，2 订单已成功通知)
     */
    public class OrderNf{
       public   String content;
        public  long date;
      public    String orderId;
      public   String title;
       public    int type;
    }

   public  String orderList;
   public OrderNf message;


}
