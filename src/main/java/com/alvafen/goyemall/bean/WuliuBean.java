/*
 * Holds return-shipment tracking data: return_logistics_list has one WuliuOneBean per shipment
 * record. Each record carries a company name and code, a waybill number, an icon, a return order
 * number and a message list of WuliuMsgBean tracking events. Each event holds two time strings,
 * ftime and time, plus the context text. Times stay unparsed strings, and no list is initialised,
 * so each list is null until its setter runs.
 */
package com.alvafen.goyemall.bean;

import java.util.List;

public class WuliuBean {
    /**
     * Outer list of shipment records; the block below shows the keys one entry carries.
     */
    private List<WuliuOneBean> return_logistics_list;
    /**
     * company_code	: "ems",
     * img	: 物流公司图标,
     * logistics_company	: "EMS国内",
     * return_business_sn	: 退货单号,
     * waybill_number	: 运单号,
     * message	: [
     *  {ftime	: "2018-08-01 11:38:55",
     * context	: 物流信息,
     * time	: "2018-08-01 11:28:55"},
     */

    public List<WuliuOneBean> getReturn_logistics_list() {
        return return_logistics_list;
    }

    public void setReturn_logistics_list(List<WuliuOneBean> return_logistics_list) {
        this.return_logistics_list = return_logistics_list;
    }

    public static class WuliuOneBean {
        /**
         * Id of this return-logistics record; it is not listed in the sample shape and is kept as
         * a String.
         */
        private String return_logistics_id;
        private String logistics_company;// "EMS国内",
        /**
         * Short carrier code, such as "ems", kept next to the display name in logistics_company.
         */
        private String company_code;//: "ems",
        private String waybill_number;
        private String img;
        private String return_business_sn;
        /**
         * Tracking events for this shipment, each a WuliuMsgBean; kept in the order the list was
         * given.
         */
        private List<WuliuMsgBean> message;
        /**
         * ftime: "2018-08-01 11:38:55",
         * context: 物流信息,
         * time: "2018-08-01 11:28:55"
         */

        public String getReturn_logistics_id() {
            return return_logistics_id;
        }

        public void setReturn_logistics_id(String return_logistics_id) {
            this.return_logistics_id = return_logistics_id;
        }

        public String getLogistics_company() {
            return logistics_company;
        }

        public void setLogistics_company(String logistics_company) {
            this.logistics_company = logistics_company;
        }

        public String getCompany_code() {
            return company_code;
        }

        public void setCompany_code(String company_code) {
            this.company_code = company_code;
        }

        public String getWaybill_number() {
            return waybill_number;
        }

        public void setWaybill_number(String waybill_number) {
            this.waybill_number = waybill_number;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getReturn_business_sn() {
            return return_business_sn;
        }

        public void setReturn_business_sn(String return_business_sn) {
            this.return_business_sn = return_business_sn;
        }

        public List<WuliuMsgBean> getMessage() {
            return message;
        }

        public void setMessage(List<WuliuMsgBean> message) {
            this.message = message;
        }

        public static class WuliuMsgBean {
            /**
             * Both time fields are raw strings, so sorting or comparing events means parsing them
             * first.
             */
            private String ftime;
            /**
             * Free-text description of this tracking step.
             */
            private String context;
            private String time;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getFtime() {
                return ftime;
            }

            public void setFtime(String ftime) {
                this.ftime = ftime;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }
        }
    }
}
