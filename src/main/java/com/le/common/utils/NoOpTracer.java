/*
 * Tracing hook whose trace method accepts a message and does nothing with it.
 */
package com.le.common.utils;

public final class NoOpTracer {

    public static synchronized void trace(String message){

    }

}
