package com.alvafen.goyemall.bean;

/**
 * One trade notice line (trade_list): goods name and image.
 */
public class NewsDetailsBean {

    /**
     * Both fields are plain strings and are null until their setters run.
     */
    private String name;
    private String goods_img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }
}
