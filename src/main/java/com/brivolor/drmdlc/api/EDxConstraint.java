/*
 * Bit flags for rights constraints, tested with AND in DxRightsObject.toString; TIMED_COUNT (0x10)
 * is declared after COUNT (0x20), so declaration order does not follow bit order.
 */
package com.brivolor.drmdlc.api;

public final class EDxConstraint
{
	public static final int DX_CONSTRAINT_INDIVIDUAL   = 0x0001;
	public static final int DX_CONSTRAINT_SYSTEM       = 0x0002;
	public static final int DX_CONSTRAINT_TIME         = 0x0004;
	public static final int DX_CONSTRAINT_INTERVAL     = 0x0008;
	public static final int DX_CONSTRAINT_COUNT        = 0x0020;
	public static final int DX_CONSTRAINT_TIMED_COUNT  = 0x0010;
	public static final int DX_CONSTRAINT_ACCUMULATED  = 0x0040;
}
