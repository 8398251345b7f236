/*
 * Holds one line of a shopping cart as plain string fields: the shop, the goods, the chosen
 * specification, the quantity, the prices, an image link, and the ids tying the line to a cart, a
 * session and a user. Every field has a setter, but only the goods name, quantity, image link,
 * sale price and single_key_name have getters. The other values are stored and cannot be read
 * through this class. No value is checked or converted when it is set.
 */
package com.alvafen.goyemall.bean;

/**
 * One cart line of the order being confirmed (cart_details).
 */
public class ShoppingCartBean {

    private String business_id;
    private String business_name;
    private String check_key_name;
    private String goods_id;
    private String goods_name;
    /**
     * The quantity is kept as text, so parse it before any arithmetic; it stays null until its
     * setter has been called.
     */
    private String goods_num;
    private String img_link;
    /**
     * The three prices are strings too, so their format, such as decimal places, is whatever the
     * caller passed in.
     */
    private String market_price;
    private String price;
    private String sale_price;
    private String session_only_id;
    private String shopping_cart_id;
    private String single_key_name;
    private String user_id;

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setCheck_key_name(String check_key_name) {
        this.check_key_name = check_key_name;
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

    public void setSession_only_id(String session_only_id) {
        this.session_only_id = session_only_id;
    }

    public void setShopping_cart_id(String shopping_cart_id) {
        this.shopping_cart_id = shopping_cart_id;
    }

    public String getSingle_key_name() {
        return single_key_name;
    }

    public void setSingle_key_name(String single_key_name) {
        this.single_key_name = single_key_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
