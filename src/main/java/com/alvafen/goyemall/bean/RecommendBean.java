/*
 * Holds home recommendations as nested mutable objects: RecommendBean and DataRecommendBaen
 * declare no fields and only group DataRecommendListOne, one category holding a goods list of
 * DataRecommendListTwo entries. All values are Strings kept as set, and the list starts null until
 * setGoods.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * Home recommendations (v2/goods/indexrecommend): categories, each with its goods.
 */
public class RecommendBean {

    public static class DataRecommendBaen {

        public static class DataRecommendListOne {

            private String category_name;
            /**
             * The category id is stored on the category and again on each goods entry; the two are
             * set separately, and nothing here makes them match.
             */
            private String goods_category_id;
            private List<DataRecommendListTwo> goods;

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public void setGoods_category_id(String goods_category_id) {
                this.goods_category_id = goods_category_id;
            }

            /**
             * Returns the held list itself, so edits made through it change this category.
             */
            public List<DataRecommendListTwo> getGoods() {
                return goods;
            }

            public void setGoods(List<DataRecommendListTwo> goods) {
                this.goods = goods;
            }

            public static class DataRecommendListTwo {

                private String click_count;
                private String goods_category_id;
                private String goods_id;
                private String goods_name;
                private String img_link;
                /**
                 * menber_price and price are separate text fields set independently; neither is
                 * derived from the other here.
                 */
                private String menber_price;
                private String price;
                /**
                 * click_count, sale_count and stock_count are text, so a caller comparing them has
                 * to parse first; compared as strings, "9" sorts after "10".
                 */
                private String sale_count;
                /**
                 * status is an unchecked string; this class does not limit it to any set of
                 * values.
                 */
                private String status;
                private String stock_count;

                public void setClick_count(String click_count) {
                    this.click_count = click_count;
                }

                public void setGoods_category_id(String goods_category_id) {
                    this.goods_category_id = goods_category_id;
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

                public String getImg_link() {
                    return img_link;
                }

                public void setImg_link(String img_link) {
                    this.img_link = img_link;
                }

                public void setMenber_price(String menber_price) {
                    this.menber_price = menber_price;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getSale_count() {
                    return sale_count;
                }

                public void setSale_count(String sale_count) {
                    this.sale_count = sale_count;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setStock_count(String stock_count) {
                    this.stock_count = stock_count;
                }
            }
        }
    }
}
