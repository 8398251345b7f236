package com.alvafen.goyemall.bean;

/**
 * A selected brand from v2/goods/selectedbrand: id is goods_brand_id, name brand_name, icon
 * img_link.
 */
public class ClassificationBean {

    /**
     * id is an int, unlike the String goods_brand_id in BrandStreetBean. It reads 0 until setId is
     * called.
     */
    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
