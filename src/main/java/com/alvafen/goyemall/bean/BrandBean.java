package com.alvafen.goyemall.bean;

/**
 * One brand cell of the home-page brand pager, made from a ClassificationBean; id is the
 * goods_brand_id.
 */
public class BrandBean {

    /**
     * Immutable: all three fields are set only by the constructor, and there are no setters.
     */
    private int id;
    private String name;
    private String icon;

    public BrandBean(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
