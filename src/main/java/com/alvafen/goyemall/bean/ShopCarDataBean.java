/*
 * Holds cart contents as nested mutable objects: ShopDatasBean is one shop with a goods list of
 * ShopBean lines, and each level has a boolean selection flag beside its String fields. The flags
 * start false and the list starts null until set. Nothing in these classes ties a shop's flag to
 * its lines' flags, or keeps business_id, business_name and shopping_cart_id equal between a shop
 * and its lines.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * Cart contents (cart_list) grouped by shop; also used for the refund goods picker.
 */
public class ShopCarDataBean {

    /**
     * ShopCarDataBean has no fields and only groups these types, so callers refer to
     * ShopCarDataBean.ShopDatasBean and ShopCarDataBean.ShopDatasBean.ShopBean.
     */
    public static class ShopDatasBean {

        private String business_id;
        private String business_name;
        private String shopping_cart_id;
        private List<ShopBean> goods;
        /**
         * Shop-level selection, read through getIsSelect_shop and written through
         * setIsSelect_shop; it does not change when a line's isSelect changes, so any select-all
         * state is the caller's to compute.
         */
        private boolean isSelect_shop;

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public String getShopping_cart_id() {
            return shopping_cart_id;
        }

        public void setShopping_cart_id(String shopping_cart_id) {
            this.shopping_cart_id = shopping_cart_id;
        }

        /**
         * Returns the held list itself; changes made through it, such as removing a line, change
         * this shop.
         */
        public List<ShopBean> getGoods() {
            return goods;
        }

        public void setGoods(List<ShopBean> goods) {
            this.goods = goods;
        }

        public boolean getIsSelect_shop() {
            return isSelect_shop;
        }

        public void setIsSelect_shop(boolean isSelect_shop) {
            this.isSelect_shop = isSelect_shop;
        }

        public static class ShopBean {

            private String business_id;
            private String business_name;
            /**
             * Each key name comes in two forms, check_key_name with check_ascii_key_name and
             * single_key_name with single_ascii_key_name, held as separate strings; nothing here
             * converts one form to the other.
             */
            private String check_ascii_key_name;
            private String check_key_name;
            private String goods_id;
            private String goods_name;
            private String goods_num;
            private String img_link;
            /**
             * is_exist is a string, not a boolean, so a caller testing it has to compare text
             * values.
             */
            private String is_exist;
            /**
             * market_price, price and sale_price are separate text fields set independently; a
             * caller totalling a line parses goods_num "2" and sale_price "39.90" to 79.8, and a
             * null or empty string makes Double.parseDouble throw.
             */
            private String market_price;
            private String price;
            private String sale_price;
            private String shopping_cart_id;
            private String single_ascii_key_name;
            private String single_key_name;
            private String type;
            /**
             * Line-level selection, false until setIsSelect(true) is called; it is independent of
             * the shop's isSelect_shop flag.
             */
            private boolean isSelect;

            public void setBusiness_id(String business_id) {
                this.business_id = business_id;
            }

            public void setBusiness_name(String business_name) {
                this.business_name = business_name;
            }

            public void setCheck_ascii_key_name(String check_ascii_key_name) {
                this.check_ascii_key_name = check_ascii_key_name;
            }

            public void setCheck_key_name(String check_key_name) {
                this.check_key_name = check_key_name;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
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

            public String getImg_link() {
                return img_link;
            }

            public void setImg_link(String img_link) {
                this.img_link = img_link;
            }

            public String getIs_exist() {
                return is_exist;
            }

            public void setIs_exist(String is_exist) {
                this.is_exist = is_exist;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getShopping_cart_id() {
                return shopping_cart_id;
            }

            public void setShopping_cart_id(String shopping_cart_id) {
                this.shopping_cart_id = shopping_cart_id;
            }

            public String getSingle_ascii_key_name() {
                return single_ascii_key_name;
            }

            public void setSingle_ascii_key_name(String single_ascii_key_name) {
                this.single_ascii_key_name = single_ascii_key_name;
            }

            public String getSingle_key_name() {
                return single_key_name;
            }

            public void setSingle_key_name(String single_key_name) {
                this.single_key_name = single_key_name;
            }

            public void setType(String type) {
                this.type = type;
            }

            public boolean getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
