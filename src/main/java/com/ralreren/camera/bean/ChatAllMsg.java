/*
 * The nested holders mirror the JSON code, data.result.server.server and data.result.list, and any
 * level can be null when absent, so a caller walking down must expect null at each step.
 */
package com.ralreren.camera.bean;

import java.util.List;

/**
 * Chat history reply: the chat server address and the past messages.
 */
public class ChatAllMsg {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {

            private ServerBean server;
            private List<ListBean> list;

            public ServerBean getServer() {
                return server;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Here server is an object that wraps the address string, unlike LeChatRoom, where
             * result.server is the string itself.
             */
            public static class ServerBean {

                private String server;

                public String getServer() {
                    return server;
                }
            }

            /**
             * Reuses ChatMsg's fields, so each history entry parses the same way as a live
             * message.
             */
            public static class ListBean extends ChatMsg {
            }
        }
    }
}
