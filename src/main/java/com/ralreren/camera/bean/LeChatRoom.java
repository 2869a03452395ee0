/*
 * ResultBean is a sibling of DataBean rather than nested in it, but DataBean's result field still
 * links them, so parsing follows data, then result, then server.
 */
package com.ralreren.camera.bean;

/**
 * Chat room reply of ChatHistoryRequest: {"data":{"result":{"server":..}}}.
 */
public class LeChatRoom {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }
    }

    public static class ResultBean {

        private String server;

        public String getServer() {
            return server;
        }
    }
}
