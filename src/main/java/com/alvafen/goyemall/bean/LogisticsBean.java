/*
 * Holds one order's tracking result as mutable objects: LogisticsOneBean carries the shipment's
 * carrier, courier, waybill and status fields plus two lists, goods with LogisticsGoodsBean lines
 * and message with LogisticsMsgBean tracking entries. Every scalar field is a String kept as set,
 * and nothing is parsed or validated. Both lists stay null until their setters run. LogisticsBean
 * itself has no fields and only groups these types.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

/**
 * Parcel tracking of an order (order_express): carrier, waybill, goods and the tracking lines.
 */
public class LogisticsBean {

    public static class LogisticsOneBean {

        private String adress;
        private String company_code;
        private String company_name;
        private String courier;
        private String courier_phone;
        private String deliver;
        /**
         * Delivery time kept as text; no format is enforced here, so any caller that parses it has
         * to cope with whatever string was stored.
         */
        private String delivery_time;
        private String express_company_img;
        /**
         * express_status and state are separate fields with separate setters; nothing here derives
         * one from the other.
         */
        private String express_status;
        private String order_business_sn;
        private String service_tel;
        private String state;
        private String waybill_number;
        /**
         * Null until setGoods; getGoods returns this same list, so edits made through it change
         * this bean.
         */
        private List<LogisticsGoodsBean> goods;
        /**
         * Tracking entries keep whatever order the supplied list has; nothing here sorts them by
         * ftime or time.
         */
        private List<LogisticsMsgBean> message;

        public String getAdress() {
            return adress;
        }

        public void setAdress(String adress) {
            this.adress = adress;
        }

        public void setCompany_code(String company_code) {
            this.company_code = company_code;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setCourier(String courier) {
            this.courier = courier;
        }

        public void setCourier_phone(String courier_phone) {
            this.courier_phone = courier_phone;
        }

        public String getDeliver() {
            return deliver;
        }

        public void setDeliver(String deliver) {
            this.deliver = deliver;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public void setDelivery_time(String delivery_time) {
            this.delivery_time = delivery_time;
        }

        public String getExpress_company_img() {
            return express_company_img;
        }

        public void setExpress_company_img(String express_company_img) {
            this.express_company_img = express_company_img;
        }

        public void setExpress_status(String express_status) {
            this.express_status = express_status;
        }

        public String getOrder_business_sn() {
            return order_business_sn;
        }

        public void setOrder_business_sn(String order_business_sn) {
            this.order_business_sn = order_business_sn;
        }

        public String getService_tel() {
            return service_tel;
        }

        public void setService_tel(String service_tel) {
            this.service_tel = service_tel;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getWaybill_number() {
            return waybill_number;
        }

        public void setWaybill_number(String waybill_number) {
            this.waybill_number = waybill_number;
        }

        public List<LogisticsGoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<LogisticsGoodsBean> goods) {
            this.goods = goods;
        }

        public List<LogisticsMsgBean> getMessage() {
            return message;
        }

        public void setMessage(List<LogisticsMsgBean> message) {
            this.message = message;
        }

        /**
         * Has the same goods fields as the order and invoice lines but is a separate class, so a
         * line from one of those lists cannot be placed in this one without copying its values.
         */
        public static class LogisticsGoodsBean {

            private String goods_id;
            private String goods_img;
            private String goods_name;
            private String goods_num;
            private String order_business_id;
            private String return_status;
            /**
             * Price and goods_num stay text; "1" and "25.00" parse to a line total of 25.0, and a
             * null value makes the parse throw.
             */
            private String sale_price;

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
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

            public void setOrder_business_id(String order_business_id) {
                this.order_business_id = order_business_id;
            }

            public void setReturn_status(String return_status) {
                this.return_status = return_status;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }
        }

        /**
         * One tracking entry: the context string plus two time strings, stored exactly as given.
         */
        public static class LogisticsMsgBean {

            private String context;
            /**
             * ftime and time are set separately, and nothing here makes them agree.
             */
            private String ftime;
            private String time;

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public String getFtime() {
                return ftime;
            }

            public void setFtime(String ftime) {
                this.ftime = ftime;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
