/*
 * Declares an empty public class that has no members of its own.
 */
package com.ralreren.camera.ui.live;

public class ProducerLiveStub {
}
