/*
 * Holds after-sales records as nested mutable objects: RefundBean and RefundDataBean declare no
 * fields and only group RefundListOne, one refund for a shop order, whose return_goods list holds
 * RefundListTwo lines. All values are Strings kept as set, not parsed or checked. The list stays
 * null until setReturn_goods.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * After-sales list (customer_list): one entry per refunded shop order with its returned goods.
 */
public class RefundBean {

    public static class RefundDataBean {

        /**
         * business_name, return_business_sn, status and type appear on both levels; each level has
         * its own copy, and setting one leaves the other as it was.
         */
        public static class RefundListOne {

            private String business_name;
            private String order_business_id;
            private String return_business_sn;
            /**
             * status and status_num are two separate strings; nothing here derives the number from
             * the text or the reverse.
             */
            private String status;
            private String status_num;
            /**
             * type is free text here; no set of allowed values is enforced.
             */
            private String type;
            private List<RefundListTwo> return_goods;

            public String getBusiness_name() {
                return business_name;
            }

            public void setBusiness_name(String business_name) {
                this.business_name = business_name;
            }

            public String getOrder_business_id() {
                return order_business_id;
            }

            public void setOrder_business_id(String order_business_id) {
                this.order_business_id = order_business_id;
            }

            public void setReturn_business_sn(String return_business_sn) {
                this.return_business_sn = return_business_sn;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus_num() {
                return status_num;
            }

            public void setStatus_num(String status_num) {
                this.status_num = status_num;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Returns the held list itself, so edits made through it change this refund.
             */
            public List<RefundListTwo> getReturn_goods() {
                return return_goods;
            }

            public void setReturn_goods(List<RefundListTwo> return_goods) {
                this.return_goods = return_goods;
            }

            /**
             * One returned goods line; return_goods_id and order_goods_id are kept as separate
             * strings, and nothing here relates them.
             */
            public static class RefundListTwo {

                private String business_name;
                private String goods_name;
                private String goods_num;
                /**
                 * The image field is named img here, unlike goods_img in the order and invoice
                 * lines, so code that copies between these beans has to map the name by hand.
                 */
                private String img;
                private String order_goods_id;
                private String return_business_sn;
                private String return_goods_id;
                /**
                 * Price and goods_num are text; "2" and "15.00" parse to a line total of 30.0,
                 * while a null or empty value makes the parse throw.
                 */
                private String sale_price;
                private String status;
                private String type;

                public void setBusiness_name(String business_name) {
                    this.business_name = business_name;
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

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getOrder_goods_id() {
                    return order_goods_id;
                }

                public void setOrder_goods_id(String order_goods_id) {
                    this.order_goods_id = order_goods_id;
                }

                public void setReturn_business_sn(String return_business_sn) {
                    this.return_business_sn = return_business_sn;
                }

                public void setReturn_goods_id(String return_goods_id) {
                    this.return_goods_id = return_goods_id;
                }

                public String getSale_price() {
                    return sale_price;
                }

                public void setSale_price(String sale_price) {
                    this.sale_price = sale_price;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
