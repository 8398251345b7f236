/*
 * Holds one repair notice as four String fields, each null until its setter runs; nothing is
 * parsed or checked.
 */
package com.alvafen.goyemall.bean;

/**
 * One repair notice line (repair_notic_list).
 */
public class RepairListBean {

    private String name;
    private String mobile;
    private String goods_name;
    /**
     * The four fields are set independently, and this class requires none of them.
     */
    private String describe;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
