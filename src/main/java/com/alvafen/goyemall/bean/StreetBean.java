/*
 * Holds a nested list response: data is a list of StreetBeanData, and each of those holds
 * data_list, a list of StreetDataListOne records. Each record describes one brand entry with an
 * id, a name, a level, a path, a sort value, a show flag, two image fields and chart text. Every
 * record field is a String except is_Single, a boolean that is false until setIs_Single runs. No
 * list is initialised, so each stays null until its setter runs, and callers must check before
 * iterating.
 */
package com.alvafen.goyemall.bean;

import java.io.Serializable;
import java.util.List;

public class StreetBean implements Serializable {

    /**
     * Outer list; each element wraps its own inner data_list rather than holding records directly.
     */
    private List<StreetBeanData> data;

    public List<StreetBeanData> getData() {
        return data;
    }

    public void setData(List<StreetBeanData> data) {
        this.data = data;
    }

    public static class StreetBeanData {
        /**
         * Inner list of brand records for this element; it may be null even when the outer list is
         * not.
         */
        private List<StreetDataListOne> data_list;

        public List<StreetDataListOne> getData_list() {
            return data_list;
        }

        public void setData_list(List<StreetDataListOne> data_list) {
            this.data_list = data_list;
        }

        public static class StreetDataListOne {
            private String goods_brand_id;// "1",
            private String pid;// "0",
            private String brand_name;// "店长推荐",
            /**
             * Values that look numeric, such as level, path, sort and is_show (sample "1" and
             * "0"), are kept as Strings, so compare them with equals or parse them before ordering
             * by sort.
             */
            private String level;// "1",
            private String path;// "1",
            private String sort;// "1",
            private String is_show;// "0",
            /**
             * The only non-String field; it is false when never set.
             */
            private boolean is_Single;
            private String img_link;// "",
            /**
             * Holds a link path for the item, kept apart from img_link, which holds the image
             * itself.
             */
            private String img_url;// "/api/Brands/getBrandsList",便是这个爆品详情网页链接
            private String chart;// 品牌信息

            public String getGoods_brand_id() {
                return goods_brand_id;
            }

            public void setGoods_brand_id(String goods_brand_id) {
                this.goods_brand_id = goods_brand_id;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getIs_show() {
                return is_show;
            }

            public void setIs_show(String is_show) {
                this.is_show = is_show;
            }

            public String getImg_link() {
                return img_link;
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

            public String getChart() {
                return chart;
            }

            public void setChart(String chart) {
                this.chart = chart;
            }

            /**
             * The getter is named after the field itself rather than with a get prefix, while the
             * setter uses the setIs_Single form.
             */
            public boolean is_Single() {
                return is_Single;
            }

            public void setIs_Single(boolean is_Single) {
                this.is_Single = is_Single;
            }
        }
    }
}
