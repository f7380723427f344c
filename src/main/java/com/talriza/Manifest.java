/*
 * Holds the name of the cloud-to-device messaging permission.
 */
package com.talriza;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.talriza.permission.C2D_MESSAGE";
  }
}
