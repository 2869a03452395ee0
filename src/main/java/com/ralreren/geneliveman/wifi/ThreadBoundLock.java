/*
 * A non-blocking flag lock whose release only takes effect on the thread that acquired it, tracked
 * through a per-thread owner slot; tryAcquire returns false while held, and every method
 * synchronizes on the instance.
 */
package com.ralreren.geneliveman.wifi;

public class ThreadBoundLock {

    private boolean locked;

    public ThreadLocal<ThreadBoundLock> owner = new ThreadLocal<>();

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized boolean tryAcquire() {
        if (isLocked()) {
            return false;
        }
        ThreadBoundLock owner = this.owner.get();
        if (owner != null) {
            owner.release();
        }
        locked = true;
        this.owner.set(this);
        return true;
    }

    public synchronized void release() {
        if (this.equals(owner.get())) {
            locked = false;
            owner.set(null);
        }
    }
}
