/*
 * Returns the JVM's monotonic nanosecond clock, meant for measuring elapsed time.
 */
package com.telrafen.pmermaid.ptime;

public class PTime {

  public static long nanoTime() {
    return System.nanoTime();
  }
}
