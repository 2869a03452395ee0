/*
 * Measures elapsed times in stages, all gated by a global enabled flag. startTiming stores a start
 * value keyed by frameTime in startTimes. moveToDurations moves the entry found under startTime
 * into durations under a new key. stopTiming turns that value into elapsed milliseconds and marks
 * it done, and drainAverage averages the done entries and empties durations. Each map is guarded
 * by synchronizing on itself, and both are trimmed to about 100 entries by dropping the smallest
 * keys. While disabled, every method except setEnabled and reset returns at once.
 */
package com.le.common.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class TimingTracker {
    private static boolean enabled = false;
    private static TreeMap startTimes = new TreeMap();
    private static TreeMap durations = new TreeMap();

    public static int drainAverage() {
        if (enabled == false) {
            return 0;
        } else {
            int numValues = 0;
            int sum = 0;
            synchronized (durations) {
                {
                    Iterator it = durations.entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();

                        // Only entries finished by stopTiming are counted; unfinished ones are
                        // still discarded by the clear below.
                        if (((TimingEntry) pair.getValue()).done) {
                            numValues++;
                            sum = (int) (((TimingEntry) pair.getValue()).value + sum);
                        }

                        // The check follows the increment, so the loop stops after 21 done
                        // entries; any later entries are cleared without being averaged.
                        if (numValues > 20) {
                            break;
                        }
                    }
                }

                // Clearing everything, including unfinished entries, means each drain covers only
                // timings completed since the previous drain.
                durations.clear();
            }

            if (numValues == 0) {
                return 0;
            } else {
                // Integer division truncates: done values 3, 4 and 4 give 11 / 3 = 3.
                return sum / numValues;
            }
        }
    }

    public static void stopTiming(long startTime) {
        if (enabled == false)
            return;

        synchronized (durations) {
            {
                Iterator it = durations.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();

                    long entryTime = (Long) pair.getKey();

                    // Map keys are unique, so the first equal key is the only match.
                    if (entryTime == startTime) {
                        // The done check makes a second stop for the same key do nothing, so the
                        // value is never converted twice. The conversion multiplies nanoseconds by
                        // 1e-6: a start of 2,000,000,000 stopped at 2,016,000,000 stores 16 ms.
                        if (((TimingEntry) pair.getValue()).done == false) {
                            ((TimingEntry) pair.getValue()).value = (int) (1e-6 * (System.nanoTime() - ((TimingEntry) pair.getValue()).value));
                            ((TimingEntry) pair.getValue()).done = true;
                        }

                        break;
                    }
                }
            }
        }
    }

    public static void startTiming(long frameTime, long nanos) {
        if (enabled == false)
            return;

        synchronized (startTimes) {
            {
                // Drops the lowest keys until at most 100 remain, then inserts, so the map holds
                // at most 101 entries; a repeated frameTime replaces the earlier start.
                while (startTimes.size() > 100) {
                    startTimes.remove(startTimes.firstKey());
                }

                startTimes.put(frameTime, new TimingEntry(nanos));
            }
        }
    }

    public static void setEnabled(boolean toEnabled) {
        enabled = toEnabled;
    }

    /**
     * Clears both maps whatever the enabled flag is, taking each lock in turn.
     */
    public static void reset() {
        synchronized (startTimes) {
            startTimes.clear();
        }

        synchronized (durations) {
            durations.clear();
        }
    }

    public static void moveToDurations(long startTime, long frameTime) {
        if (enabled == false)
            return;

        boolean found = false;
        long value = 0;

        synchronized (startTimes) {
            {
                Iterator it = startTimes.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();

                    long entryTime = (Long) pair.getKey();

                    if (entryTime == startTime) {
                        found = true;

                        value = ((TimingEntry) pair.getValue()).value;

                        // Remove the entry
                        startTimes.remove(pair.getKey());
                        // Breaking straight after the removal means the iterator is never advanced
                        // after the map has changed, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }

        // The startTimes lock is released before durations is locked, so the two locks are never
        // held together.
        if (found) {
            synchronized (durations) {
                {
                    while (durations.size() > 100) {
                        durations.remove(durations.firstKey());
                    }

                    // The start value is carried over unchanged and stays not done until
                    // stopTiming is called with frameTime as its key.
                    durations.put(frameTime, new TimingEntry(value));
                }
            }
        }
    }

}
