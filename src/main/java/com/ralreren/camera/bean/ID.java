/*
 * Contract for objects identified by a string id; Content and HomeItem2 implement it.
 */
package com.ralreren.camera.bean;

public interface ID {

    String getId();
}
