/*
 * Holds brand-street data as plain mutable objects: BrandStreetBean has no fields of its own and
 * only groups ListBrandBean, one brand row that owns a goods_list of its nested BrandBean goods
 * entries. Every scalar field is a String kept exactly as its setter received it, and nothing here
 * parses or checks a value. Each field, the list included, stays null until its setter runs.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * Brand street rows from v2/goods/brandstreet: each brand with its goods_list, filled by hand from
 * org.json.
 */
public class BrandStreetBean {

    public static class ListBrandBean {

        private String brand_name;
        private String goods_brand_id;
        private String img_link;
        private String img_url;
        /**
         * Inside ListBrandBean the simple name BrandBean resolves to the nested class declared
         * below, not to com.alvafen.goyemall.bean.BrandBean, so this list holds goods entries with
         * a sale price rather than home-page brand cells.
         */
        private List<BrandBean> goods_list;

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public void setGoods_brand_id(String goods_brand_id) {
            this.goods_brand_id = goods_brand_id;
        }

        public void setImg_link(String img_link) {
            this.img_link = img_link;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        /**
         * Returns the held list itself, not a copy, so adding or removing through it changes this
         * row.
         */
        public List<BrandBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<BrandBean> goods_list) {
            this.goods_list = goods_list;
        }

        /**
         * One goods entry under a brand; its goods_brand_id is set apart from the parent row's,
         * and nothing here keeps the two equal.
         */
        public static class BrandBean {

            private String goods_brand_id;
            private String goods_id;
            private String goods_name;
            private String img_link;
            private String img_url;
            /**
             * Price kept as text; a caller needing a number must parse it, and a null or empty
             * value makes Double.parseDouble throw.
             */
            private String sale_price;

            public void setGoods_brand_id(String goods_brand_id) {
                this.goods_brand_id = goods_brand_id;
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

            public void setImg_link(String img_link) {
                this.img_link = img_link;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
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
