/*
 * Holds a relation record as four private fields: id, userId, targetId and type.
 */
package com.ralreren.camera.bean;

public class Relation {
  private long id;
  private long userId;
  private long targetId;
  private int type;
}
