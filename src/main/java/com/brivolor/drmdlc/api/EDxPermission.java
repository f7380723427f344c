/*
 * Groups permission bit flags as int constants, so callers can combine them with | and test them
 * with &.
 */
package com.brivolor.drmdlc.api;

public final class EDxPermission {
  /**
   * Each single permission is a distinct power of two from 0x1 to 0x80. TO_USE ORs the four use
   * bits into 0xF, and ALL_PERMISSIONS ORs all eight bits into 0xFF. DX_NUM_OF_PERMISSIONS is a
   * plain count of 8, not a bit.
   */
  public static final int DX_PERMISSION_NONE=0x0,
                        DX_PERMISSION_TO_PLAY=0x1,
                        DX_PERMISSION_TO_DISPLAY=0x2,
                        DX_PERMISSION_TO_EXECUTE=0x4,
                        DX_PERMISSION_TO_PRINT=0x8,
                        DX_NUM_OF_PERMISSIONS=8,
                        DX_PERMISSION_TO_COPY = 0x10,
                        DX_PERMISSION_TO_MOVE = 0x20,
                        DX_PERMISSION_TO_USE = DX_PERMISSION_TO_PLAY
                                | DX_PERMISSION_TO_DISPLAY
                                | DX_PERMISSION_TO_EXECUTE
                                | DX_PERMISSION_TO_PRINT,
                        DX_PERMISSION_TO_ACCESS = 0x40,
                        DX_PERMISSION_TO_SAVE = 0x80,
                        DX_ALL_PERMISSIONS = DX_PERMISSION_TO_ACCESS
                                | DX_PERMISSION_TO_COPY
                                | DX_PERMISSION_TO_DISPLAY
                                | DX_PERMISSION_TO_EXECUTE
                                | DX_PERMISSION_TO_MOVE
                                | DX_PERMISSION_TO_PLAY
                                | DX_PERMISSION_TO_PRINT
                                | DX_PERMISSION_TO_SAVE;
}
