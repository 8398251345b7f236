/*
 * Models a three-level category tree: a response code plus one DataBaen root, whose list holds
 * LevelOne nodes, and each LevelOne's low list holds LevelTwo leaves. Every level carries a name,
 * a string id and an image link, and only LevelTwo adds pid. Field names match the keys in the
 * sample comments. Ids stay Strings, so callers must compare them with equals or parse them, not
 * treat them as numbers. No field is initialised, so every list and the root stay null until their
 * setters run.
 */
package com.alvafen.goyemall.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {

    /**
     * code : 0
     */

    private int code;
    /**
     * Root of the tree, and the entry point for walking it; null until setData is called.
     */
    private DataBaen data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBaen getData() {
        return data;
    }

    public void setData(DataBaen data) {
        this.data = data;
    }

    /**
     * The top node of the tree, holding the root's own name, id and image and the first level of
     * children.
     */
    public static class DataBaen {
        /**
         * category_name : 分类
         * goods_category_id : 0
         * img_link :
         */

        private String category_name;
        /**
         * Root id; the sample shows 0, but it is held as a String like every other id here.
         */
        private String goods_category_id;
        private String img_link;
        /**
         * First-level children; walk this list, then each LevelOne's low list, to reach every
         * leaf.
         */
        private List<LevelOne> list;

        public String getGoods_category_id() {
            return goods_category_id;
        }

        public void setGoods_category_id(String goods_category_id) {
            this.goods_category_id = goods_category_id;
        }

        public String getImg_link() {
            return img_link;
        }

        public void setImg_link(String img_link) {
            this.img_link = img_link;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public List<LevelOne> getList() {
            return list;
        }

        public void setList(List<LevelOne> list) {
            this.list = list;
        }

        /**
         * A middle node that carries the same three fields as the root plus its own child list.
         */
        public static class LevelOne {
            /**
             * category_name : 热门
             * goods_category_id : 1
             * img_link :
             */

            private String category_name;
            private String goods_category_id;
            private String img_link;
            /**
             * Children of this LevelOne; stays null until setLow is called, so check it before
             * iterating.
             */
            private List<LevelTwo> low;

            public String getGoods_category_id() {
                return goods_category_id;
            }

            public void setGoods_category_id(String goods_category_id) {
                this.goods_category_id = goods_category_id;
            }

            public String getImg_link() {
                return img_link;
            }

            public void setImg_link(String img_link) {
                this.img_link = img_link;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public List<LevelTwo> getLow() {
                return low;
            }

            public void setLow(List<LevelTwo> low) {
                this.low = low;
            }

            /**
             * A leaf node, and the only level with a pid field; it has no child list.
             */
            public static class LevelTwo {
                /**
                 * category_name : 热卖单品
                 * goods_category_id : 1
                 * pid : 0
                 */

                private String category_name;
                private String goods_category_id;
                private String img_link;
                /**
                 * Kept as a String like the ids; the sample shows it as 0 alongside a
                 * goods_category_id of 1.
                 */
                private String pid;

                public String getGoods_category_id() {
                    return goods_category_id;
                }

                public void setGoods_category_id(String goods_category_id) {
                    this.goods_category_id = goods_category_id;
                }

                public String getPid() {
                    return pid;
                }

                public void setPid(String pid) {
                    this.pid = pid;
                }

                public String getImg_link() {
                    return img_link;
                }

                public void setImg_link(String img_link) {
                    this.img_link = img_link;
                }

                public String getCategory_name() {
                    return category_name;
                }

                public void setCategory_name(String category_name) {
                    this.category_name = category_name;
                }
            }
        }
    }
}
