/*
 * Weight units whose toString gives the lowercase label "lb" or "kg".
 */
package com.ralmevo.btlibrary.btble.impl.scale.model;

public enum  WeightUnit {

  LB("lb"),
  KG("kg"),
  ;

  private String unit;

  WeightUnit(String unit) {
    this.unit = unit;
  }

  @Override
  public String toString() {
    return unit;
  }
}
