package com.cytavel.map.maps;

/** The business line a map view serves, read from its layout attribute {@code businessLine}. */
public enum BusinessLine {
  PLATFORM, BIKE, EBIKE, HITCH, TAXI, RENT;

  /** The line at {@code value}, or null for -1 (attribute not set) and unknown values. */
  public static BusinessLine ofValue(int value) {
    return value >= 0 && value < values().length ? values()[value] : null;
  }
}
