/*
 * Models invoice candidates as nested mutable objects: InvoiceDatasBean is one shop order holding
 * a goods list of InvoiceDataListBean lines, and each level carries its own boolean selection flag
 * beside its String fields. The flags start false and the list starts null until set. Nothing here
 * links a shop-level flag to its lines' flags, so keeping them consistent falls to the caller.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * Orders open for an invoice (invoice_details), one entry per shop order with its goods.
 */
public class InvoiceBean {

    /**
     * InvoiceBean declares no fields and only groups these types, so code names them as
     * InvoiceBean.InvoiceDatasBean and InvoiceBean.InvoiceDatasBean.InvoiceDataListBean.
     */
    public static class InvoiceDatasBean {

        private String business_id;
        private String business_name;
        private String order_business_id;
        private String order_id;
        /**
         * Null until setGoods; getGoods returns this same list, so changes made through it are
         * seen by every holder of this object.
         */
        private List<InvoiceDataListBean> goods;
        /**
         * Unlike the other fields, a plain boolean; it starts false and changes only through
         * setSelect_invoice.
         */
        private boolean select_invoice;

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }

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

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public List<InvoiceDataListBean> getGoods() {
            return goods;
        }

        public void setGoods(List<InvoiceDataListBean> goods) {
            this.goods = goods;
        }

        public boolean isSelect_invoice() {
            return select_invoice;
        }

        public void setSelect_invoice(boolean select_invoice) {
            this.select_invoice = select_invoice;
        }

        public static class InvoiceDataListBean {

            private String goods_id;
            private String goods_img;
            private String goods_name;
            private String goods_num;
            /**
             * Each goods line keeps its own order_business_id, set apart from the parent's; the
             * two are not compared or synced here.
             */
            private String order_business_id;
            private String return_status;
            /**
             * Kept as text like goods_num; a caller totalling a line parses "2" and "9.90" to get
             * 19.8, and a null value makes the parse throw.
             */
            private String sale_price;
            /**
             * Per-line selection, false until setSelected(true) is called; it is independent of
             * select_invoice on the parent order.
             */
            private boolean selected;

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

            public void setReturn_status(String return_status) {
                this.return_status = return_status;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
