/*
 * Holds requirement bit flags; DX_REQUIREMENT_ALL is 511, which is nine bits (0x1FF).
 */
package com.brivolor.drmdlc.api;

public final class EDxRequirements {
  public static final int DX_REQUIREMENT_TRACKED=0x1,
                          DX_REQUIREMENT_ALL = 511;
}
