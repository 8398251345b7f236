/*
 * Holds the order list as nested mutable objects: OrderBean and DataBaen declare no fields and
 * only group OrderListOne, one shop order with its amounts and status strings, and its goods list
 * of OrderListTwo lines. Every scalar field is a String stored as set, so amounts and counts are
 * not parsed here and status values are not checked against any set. The goods list starts null
 * until setGoods.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * Order list (order_list): one entry per shop order with its goods.
 */
public class OrderBean {

    /**
     * Holds no data itself; the full name of a shop order is OrderBean.DataBaen.OrderListOne, so
     * renaming this class changes every reference to the nested types.
     */
    public static class DataBaen {

        public static class OrderListOne {

            /**
             * Goods count for this shop order as text; it is set on its own and not computed from
             * goods, so it can differ from the list size or from the sum of the lines' goods_num.
             */
            private String business_goods_num;
            private String business_id;
            private String business_name;
            /**
             * finance_status, is_comment, return_status, send_status and status are five separate
             * strings; nothing here derives one from another or limits their values.
             */
            private String finance_status;
            /**
             * freight_money, money and pay_money are each set on their own, and this class never
             * checks one against a sum of the others; money "100.00" and freight_money "10.00"
             * leave pay_money unchanged until setPay_money is called.
             */
            private String freight_money;
            private String is_comment;
            private String money;
            private String order_business_id;
            private String pay_money;
            private String return_status;
            private String send_status;
            private String status;
            /**
             * Null until setGoods; getGoods returns the same list, not a copy.
             */
            private List<OrderListTwo> goods;

            public String getBusiness_goods_num() {
                return business_goods_num;
            }

            public void setBusiness_goods_num(String business_goods_num) {
                this.business_goods_num = business_goods_num;
            }

            public void setBusiness_id(String business_id) {
                this.business_id = business_id;
            }

            public String getBusiness_name() {
                return business_name;
            }

            public void setBusiness_name(String business_name) {
                this.business_name = business_name;
            }

            public String getFinance_status() {
                return finance_status;
            }

            public void setFinance_status(String finance_status) {
                this.finance_status = finance_status;
            }

            public String getFreight_money() {
                return freight_money;
            }

            public void setFreight_money(String freight_money) {
                this.freight_money = freight_money;
            }

            public String getIs_comment() {
                return is_comment;
            }

            public void setIs_comment(String is_comment) {
                this.is_comment = is_comment;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getOrder_business_id() {
                return order_business_id;
            }

            public void setOrder_business_id(String order_business_id) {
                this.order_business_id = order_business_id;
            }

            public String getPay_money() {
                return pay_money;
            }

            public void setPay_money(String pay_money) {
                this.pay_money = pay_money;
            }

            public String getReturn_status() {
                return return_status;
            }

            public void setReturn_status(String return_status) {
                this.return_status = return_status;
            }

            public String getSend_status() {
                return send_status;
            }

            public void setSend_status(String send_status) {
                this.send_status = send_status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public List<OrderListTwo> getGoods() {
                return goods;
            }

            public void setGoods(List<OrderListTwo> goods) {
                this.goods = goods;
            }

            /**
             * One goods line of the shop order; its order_business_id and return_status are set
             * apart from the parent's fields of the same names and are not synced with them.
             */
            public static class OrderListTwo {

                private String goods_id;
                private String goods_img;
                private String goods_name;
                private String goods_num;
                private String order_business_id;
                /**
                 * Each line holds two ids, goods_id and order_goods_id, as separate strings;
                 * nothing here checks either for uniqueness within the list.
                 */
                private String order_goods_id;
                private String return_status;
                private String sale_price;
                /**
                 * Stored as text next to the goods name; it stays null until setSingle_key_name is
                 * called.
                 */
                private String single_key_name;

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getGoods_img() {
                    return goods_img;
                }

                public void setGoods_img(String goods_img) {
                    this.goods_img = goods_img;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(String goods_num) {
                    this.goods_num = goods_num;
                }

                public void setOrder_business_id(String order_business_id) {
                    this.order_business_id = order_business_id;
                }

                public String getOrder_goods_id() {
                    return order_goods_id;
                }

                public void setOrder_goods_id(String order_goods_id) {
                    this.order_goods_id = order_goods_id;
                }

                public void setReturn_status(String return_status) {
                    this.return_status = return_status;
                }

                public String getSale_price() {
                    return sale_price;
                }

                public void setSale_price(String sale_price) {
                    this.sale_price = sale_price;
                }

                public String getSingle_key_name() {
                    return single_key_name;
                }

                public void setSingle_key_name(String single_key_name) {
                    this.single_key_name = single_key_name;
                }
            }
        }
    }
}
