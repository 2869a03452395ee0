/*
 * Plain mutable holder for two strings, TYPE and NICKNAME, with a no-argument constructor and
 * matching accessors.
 */
package com.ralreren.camera.bean;

public class RemarkBean {

  private String TYPE;
  private String NICKNAME;

  public RemarkBean() {
  }

  public String getTYPE() {
    return TYPE;
  }

  public void setTYPE(String TYPE) {
    this.TYPE = TYPE;
  }

  public String getNICKNAME() {
    return NICKNAME;
  }

  public void setNICKNAME(String NICKNAME) {
    this.NICKNAME = NICKNAME;
  }
}
