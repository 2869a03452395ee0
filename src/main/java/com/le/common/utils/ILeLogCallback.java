/*
 * Receiver that LeLogUtils forwards both leveled messages and tagged messages to.
 */
package com.le.common.utils;

public interface ILeLogCallback {
    void log(LeLogUtils.LogType type, String msg, Throwable error);
    void log(String tag, String msg);
}
