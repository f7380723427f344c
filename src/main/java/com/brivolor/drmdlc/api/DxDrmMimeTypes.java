package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmClientInitFailureException;

public class DxDrmMimeTypes {

	/************************************************
	 *                    OMA common                *
	 ************************************************/

	public static final boolean OMA_V2_ENABLED = false;

	public static final String DX_OMA_V1_DRM_MESSAGE_MIME_TYPE = "application/vnd.oma.drm.message";
	public static final String DX_DD_XML_MIME_TYPE = "application/vnd.oma.dd+xml";
	public static final String DX_MULTIPART_RELATED_MIME_TYPE = "multipart/related";

	/************************************************
	 *                   OMA V1      	            *
	 ************************************************/
	public static final String DX_OMA_V1_RO_WBXML_MIME_TYPE = "application/vnd.oma.drm.rights+wbxml";
	public static final String DX_OMA_V1_RO_XML_MIME_TYPE = "application/vnd.oma.drm.rights+xml";
	public static final String DX_OMA_V1_CONTENT_MIME_TYPE="application/vnd.oma.drm.content";
	public static final String DX_MIME_DCF="application/vnd.oma.drm.dcf";
	
	/************************************************
	 *                   OMA V2      	            *
	 ************************************************/

	public static final String DX_OMA_V2_ROAP_TRIGGER = "application/vnd.oma.drm.roap-trigger+xml";
	public static final String DX_OMA_V2_ROAP_TRIGGER_WBXML = "application/vnd.oma.drm.roap-trigger+wbxml";
	public static final String DX_OMA_V2_RO_RESPONSE = "application/vnd.oma.drm.ro+xml";
	public static final String DX_OMA_V2_ROAP_PDU = "application/vnd.oma.drm.roap-pdu+xml";

	/************************************************
	 *                 WMDRM 				        *
	 ************************************************/

	public static final String DX_WMDRM_ASF_MIME_TYPE = "video/x-ms-asf";
	public static final String DX_WMDRM_WMA_MIME_TYPE = "audio/x-ms-wma";
	public static final String DX_WMDRM_WMV_MIME_TYPE = "video/x-ms-wmv";

    /**
     * Asks the shared client whether it recognises the type; null input or a client that cannot be
     * initialised both yield false.
     */
    private static boolean isDrmMimeType(String mimeType)
    {
    	boolean retVal = false;
    	if (null == mimeType) {
    		return retVal;
    	}
    	try{
    		DxDrmClient client = DxDrmClient.getDxDrmClient();
    		retVal = client.isDrmMimeType(mimeType, null);
		} catch (DrmClientInitFailureException e) { }
    	return retVal;
    }

	public static boolean isDrmRightsMimeType(String mimeType) {
		boolean retVal = false;
		if (null == mimeType) {
			return retVal;
		} else {
			if (isDrmMimeType(mimeType)) {
				// Test that the actual mimeType is Rights ... it might have a
				// FileExt attached .....
				// as in "application/vnd.oma.drm.rights+xml;FileExt=o4a"
				int extPosition = mimeType.indexOf(";");
				if (extPosition > -1) {
					// original mime had a FileExt in it ... need to remove it
					// for matching....
					mimeType = mimeType.substring(0, extPosition);
				}

				if (mimeType.equalsIgnoreCase("application/vnd.oma.drm.rights+xml")) {
					retVal = true;
				} else if (mimeType.equalsIgnoreCase("application/vnd.oma.drm.rights+wbxml")) {
					retVal = true;
				}
			}
		}
		return retVal;
	}

	/**
	 * Checks Mime type is OMA DRM V1
	 * 
	 * @param mimeType
	 * @return true if mime is legal OMA DRM V1 mime type
	 */
	public static boolean isOmaV1(String mimeType) {
		// No null check: a null mimeType throws NullPointerException here. The message and content
		// types are accepted without asking the DRM client.
		if (mimeType.equalsIgnoreCase(DX_OMA_V1_DRM_MESSAGE_MIME_TYPE)) {
			return true;
		} else if (mimeType.equalsIgnoreCase(DxDrmMimeTypes.DX_OMA_V1_CONTENT_MIME_TYPE)){
			return true;
		} else if (!isDrmMimeType(mimeType)) {
			return false;
		} else {
			// either rights or unknown DRM type ...need to distinguish between
			// OMA 1/2
			if (mimeType.equalsIgnoreCase(DX_OMA_V1_RO_XML_MIME_TYPE)) {
				return true;
			} else if (mimeType.equalsIgnoreCase(DX_OMA_V1_RO_WBXML_MIME_TYPE)) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Checks Mime type is OMA DRM V2 type. OMA V2 is disabled, so this is always false.
	 * 
	 * @param mimetype
	 * @return false
	 */
	public static boolean isOmaV2(String mimetype) {
		return false;
	}

	/**
	 * Checks Mime type is OMA V2 rights. OMA V2 is disabled, so this is always false.
	 * 
	 * @param rightsMimeType
	 * @return false
	 */
	public static boolean isOmaV2Rights(String rightsMimeType) {
		return false;
	}
	
	public static boolean isWmDrmContentMimeType (String mimeType)
	{
		boolean retVal = false;
    	if (null == mimeType) {
    		return retVal;
    	}
    	
    	if (isDrmMimeType(mimeType))
    	{
    		// Matching is case-sensitive, unlike the OMA checks in this class.
    		if (mimeType.equals(DX_WMDRM_WMA_MIME_TYPE))
    		{
    			retVal = true;
    		}
    		else if (mimeType.equals(DX_WMDRM_WMV_MIME_TYPE))
    		{
    			retVal = true;
    		}
    		else if (mimeType.equals(DX_WMDRM_ASF_MIME_TYPE)){
    			retVal = true;
    		}
    	}
    	return retVal;
	}
}
