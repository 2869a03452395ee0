/*
 * Holds message and extend as parsed; remarkBean is set only through setRemarkBean.
 */
package com.ralreren.camera.bean;

/**
 * Chat server message; extend.remark holds a RemarkBean as JSON, parsed by the caller.
 */
public class ChatMsg {

    private String message;
    private ExtendBean extend;
    /**
     * Parsed form of extend.remark; nothing in this class keeps the two in step.
     */
    private RemarkBean remarkBean;

    public String getMessage() {
        return message;
    }

    public ExtendBean getExtend() {
        return extend;
    }

    public RemarkBean getRemarkBean() {
        return remarkBean;
    }

    public void setRemarkBean(RemarkBean remarkBean) {
        this.remarkBean = remarkBean;
    }

    public static class ExtendBean {

        private String remark;

        public String getRemark() {
            return remark;
        }
    }
}
