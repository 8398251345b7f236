/*
 * Holds invoiced goods on two mutable levels: InvoiceListOne is one shop order with its money
 * amount and a goods list of InvoiceListTwo lines. All values stay Strings exactly as set, with
 * nothing parsed or checked.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * Goods of an invoice (invoicegoodsdetails), grouped by shop order.
 */
public class InvoiceGoodsBean {

    public static class InvoiceListOne {

        private String business_name;
        /**
         * Order amount as text; it is stored beside the lines and not recomputed from them, so it
         * need not equal the sum of sale_price times goods_num.
         */
        private String money;
        private String order_business_id;
        /**
         * Null until setGoods; the getter hands back this same list rather than a copy.
         */
        private List<InvoiceListTwo> goods;

        public String getBusiness_name() {
            return business_name;
        }

        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOrder_business_id(String order_business_id) {
            this.order_business_id = order_business_id;
        }

        public List<InvoiceListTwo> getGoods() {
            return goods;
        }

        public void setGoods(List<InvoiceListTwo> goods) {
            this.goods = goods;
        }

        /**
         * One goods line; it holds no id pointing back to its order, so it is tied to an order
         * only by sitting in that order's goods list.
         */
        public static class InvoiceListTwo {

            private String goods_img;
            private String goods_name;
            private String goods_num;
            private String sale_price;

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

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }
        }
    }
}
