// Stand-in for the open-source PullToLoadView library (com.srx.widget), which no registry serves:
// the direction of a list scroll.
package com.srx.widget;

public enum ScrollDirection {
    UP, DOWN, SAME
}
