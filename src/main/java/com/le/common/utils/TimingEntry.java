/*
 * Mutable pair of a long value and a done flag, used by TimingTracker.
 */
package com.le.common.utils;

final class TimingEntry {
    
    public TimingEntry(long val) {
        this.value = val;
        this.done = false;
    }

    public long value;
    public boolean done = false;

}
