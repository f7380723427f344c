package com.brivolor.drmdlc.api;

/**
 * Bit flags combined in one int, e.g. IS_PROTECTED | CAN_PLAY = 0x0201. The highest flag,
 * 0x200000, is bit 21, so all of them fit in an int.
 */
public final class EDxContentFlag
{
	//Content is DRM protected
	public static final int DX_FLAG_IS_PROTECTED           = 0x0001;
	
	//Has any rights object, including expired, future or otherwise invalid ones
	public static final int DX_FLAG_HAS_ANY_RIGHTS         = 0x0002;
	
	//Has valid rights object
	public static final int DX_FLAG_HAS_VALID_RIGHTS       = 0x0004;

	//Has rights objects with a future start time
	public static final int DX_FLAG_HAS_FUTURE_RIGHTS      = 0x0008;

	//Has a pending rights object
	public static final int DX_FLAG_HAS_PENDING_RIGHTS     = 0x0010;

	//Has rights objects that were completely consumed or expired
	public static final int DX_FLAG_HAS_EXPIRED_RIGHTS     = 0x0020;

	//Has rights which are stateful. This does not mean the RO is valid or not - just that it is stateful
	public static final int DX_FLAG_HAS_STATEFUL_RIGHTS    = 0x0040;

	//Has rights which are unlimited
	public static final int DX_FLAG_HAS_UNLIMITED_RIGHTS   = 0x0080;

	//Access rights granted to the content object
	public static final int DX_FLAG_CAN_REWIND    = 0x0100;  
	/**
	 * Each access right has its own bit. AUTO_PLAY, AUTO_DISPLAY and RINGTONE are separate from
	 * PLAY and DISPLAY, so each must be tested on its own.
	 */
	public static final int DX_FLAG_CAN_PLAY      = 0x0200;
	public static final int DX_FLAG_CAN_DISPLAY   = 0x0400;
	public static final int DX_FLAG_CAN_EXECUTE   = 0x0800;
	public static final int DX_FLAG_CAN_PRINT     = 0x1000;
	public static final int DX_FLAG_CAN_RINGTONE  = 0x2000;
	public static final int DX_FLAG_CAN_AUTO_PLAY    = 0x4000;
	public static final int DX_FLAG_CAN_AUTO_DISPLAY = 0x8000;
	
	//Content can be forwarded to other devices
	public static final int DX_FLAG_IS_FORWARDABLE = 0x10000;
	
	//Content can be copied
	public static final int DX_FLAG_IS_COPYABLE    = 0x20000;
	//Content can be extended
	public static final int DX_FLAG_IS_EXTENDABLE  = 0x40000;

	//Can adjust a secure clock data for the file
	public static final int DX_FLAG_CAN_ADJUST_CLOCK = 0x80000;
	
	//Can generate a preview of the file
	public static final int DX_FLAG_CAN_PREVIEW      = 0x100000;

	//Has rights for silent acquisition
	public static final int DX_FLAG_CAN_SILENT_ACQUIRE = 0x200000;

}
