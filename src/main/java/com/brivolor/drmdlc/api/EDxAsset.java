/*
 * Bit flags for kinds of stored DRM assets, one bit each from 0x0001 to 0x4000, combined with OR
 * and tested with AND; for example OMA_V1_RO|WM_LICENSE is 0x0101. DX_ASSET_ALL, 0xFFFF, sets all
 * 16 low bits and so includes each flag.
 */
package com.brivolor.drmdlc.api;

public final class EDxAsset
{
	public static final int			DX_ASSET_ALL						= 0xFFFF;

	public static final int     	DX_ASSET_OMA_V1_RO					= 0x0001;
	public static final int     	DX_ASSET_OMA_V2_RO					= 0x0002;
	public static final int     	DX_ASSET_OMA_V2_RI_CONTEXT			= 0x0004;
	public static final int     	DX_ASSET_OMA_V2_DOMAIN_CONTEXT		= 0x0008;
	public static final int     	DX_ASSET_OMA_V2_WHITE_LIST			= 0x0010;
	public static final int			DX_ASSET_OMA_V2_METERING			= 0x0020;
	public static final int			DX_ASSET_OMA_V2_METERING_CONSENT	= 0x0040;
	public static final int 	   	DX_ASSET_OMA_V2_PROVISIONING 		= 0x0080;
	public static final int			DX_ASSET_WM_LICENSE					= 0x0100;
	public static final int			DX_ASSET_WM_PROVISIONING			= 0x0200;
	public static final int			DX_ASSET_INTERNAL_CACHE				= 0x0400;
	public static final int			DX_ASSET_SECURE_CLOCK				= 0x0800;
	public static final int			DX_ASSET_HTTP_AUTHENTICATION		= 0x1000;
	public static final int			DX_ASSET_PLAYREADY_PROVISIONING		= 0x2000;
	public static final int			DX_ASSET_PLAYREADY_STORE			= 0x4000;
}
