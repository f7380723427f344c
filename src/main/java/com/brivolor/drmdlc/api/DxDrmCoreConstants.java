/*
 * Constants shared across the DRM API: file extensions, numeric sentinels and buffer sizes, MIME
 * type strings grouped by content format, and string keys for content attributes, configuration
 * entries and import-stream data items. Every interface field is implicitly public, static and
 * final, so the explicit modifiers change nothing. Implementing classes such as DxDrmCore see
 * these names unqualified.
 */
package com.brivolor.drmdlc.api;

public interface DxDrmCoreConstants {
  /**
	 * General constants
	 */
  static final String FILE_EXTENSION_DCF = ".dcf";
  static final String FILE_EXTENSION_ODF = ".odf";
  static final String FILE_EXTENSION_DRM = ".drm";
  /**
   * DX_INFINITE, DX_INVALID_VALUE and DX_ACTIVE_CONTENT all equal -1, so a -1 at a call site
   * cannot be told apart by value alone. Only the constant's name carries the meaning.
   */
  static final int DX_NULL = 0;
  static final int DX_INFINITE = -1;
  static final int DX_INVALID_VALUE = -1;
  
  static final int DX_ACTIVE_CONTENT = -1;
  
  /**
   * These limits are bare ints. Only the two SECS names, DX_DEFAULT_SECS_TO_RIGHTS_ARRIVAL (25)
   * and DX_MAX_READ_SECS_TIMEOUT (10, below), state a unit in their names.
   */
  static final int DX_MAX_MIME_TYPE_SIZE = 514;
  
  static final int DX_MAX_RO_SIZE = 20480;

  static final int DX_TIME_STAMP_SIZE = 100;
  static final int DX_VERSION_STRING_SIZE = 100;
  static final int DX_DEFAULT_SECS_TO_RIGHTS_ARRIVAL = 25;

  /**
   * The only long-typed constant in this interface; every other numeric constant is an int.
   */
  static final long DX_SUCCESS = 0;

  /** 
	 * OMA DRM 1.0 MIME Types
	 */
  static final String DX_OMA_V1_DRM_MESSAGE_MIME_TYPE = "application/vnd.oma.drm.message";
  static final String DX_OMA_V1_RO_WBXML_MIME_TYPE = "application/vnd.oma.drm.rights+wbxml";
  static final String DX_OMA_V1_RO_XML_MIME_TYPE = "application/vnd.oma.drm.rights+xml";
  static final String DX_OMA_V1_CONTENT_MIME_TYPE = "application/vnd.oma.drm.content";
  static final String DX_DD_XML_MIME_TYPE = "application/vnd.oma.dd+xml";
  static final String DX_DD_V2_XML_MIME_TYPE = "application/vnd.oma.dd2+xml";

  /**
	 * MIME Types
	 */
  static final String DX_OMA_V2_TRIGGER_MIME_TYPE = "application/vnd.oma.drm.roap-trigger+xml";
  static final String DX_OMA_V2_TRIGGER_WBXML_MIME_TYPE = "application/vnd.oma.drm.roap-trigger+wbxml";
  static final String DX_OMA_V2_CONTENT_MIME_TYPE = "application/vnd.oma.drm.dcf";
  static final String DX_OMA_V2_RO_XML_MIME_TYPE = "application/vnd.oma.drm.ro+xml";
  static final String DX_OMA_V2_ROAP_PDU_MIME_TYPE = "application/vnd.oma.drm.roap-pdu+xml";
  static final String DX_MULTIPART_RELATED_MIME_TYPE = "multipart/related";
  
  /**
	 * WMDRM
	 */
  static final String DX_WMDRM_ASF_MIME_TYPE = "video/x-ms-asf";
  static final String DX_WMDRM_WMV_MIME_TYPE = "video/x-ms-wmv";
  static final String DX_WMDRM_WMA_MIME_TYPE = "audio/x-ms-wma";
  /**
   * An identifier string rather than a MIME type, although it is declared among them;
   * DX_PLAYREADY_SECURE_CLOCK_ID below follows the same pattern in the next group.
   */
  static final String DX_WMDRM_SECURE_CLOCK_ID = "WMDRMSecureClock";
  
  static final String DX_WMDRM_LICENSE_MIME_TYPE = "application/vnd.ms-wmdrm.lic-resp";
  static final String DX_WMDRM_METERING_REQ_MIME_TYPE = "application/vnd.ms-wmdrm.meter-chlg-req";
  /**
	 * PlayReady
	 */
  static final String DX_PIFF_MIME_TYPE = "video/ismv";
  static final String DX_PIFF_MANIFEST_MIME_TYPE = "video/vnd.ms.smoothstreaming";
  static final String DX_PLAYREADY_ENVELOPE_MIME_TYPE = "application/vnd.ms-playready.envelope";
  static final String DX_PLAYREADY_LICENSE_RESPONSE_MIME_TYPE = "application/vnd.ms-playready.lic-resp";
  static final String DX_PLAYREADY_INITIATOR_MIME_TYPE = "application/vnd.ms-playready.initiator+xml";
  
  static final String DX_PLAYREADY_VIDEO_MIME_TYPE = "video/vnd.ms-playready.media.pyv";
  static final String DX_PLAYREADY_AUDIO_MIME_TYPE = "audio/vnd.ms-playready.media.pya";
  static final String DX_ISMA_MIME_TYPE = "audio/isma";
  /**
   * Same string as DX_PIFF_MIME_TYPE above, so a match on the MIME string alone cannot tell these
   * two constants apart.
   */
  static final String DX_ISMV_MIME_TYPE = "video/ismv";
  
  static final String DX_PLAYREADY_SECURE_CLOCK_ID = "PlayReadySecureClock";
  
  /**
	 * HLS (Adaptive Bitrate Streaming for HTTP)
	 */
  static final String DX_HLS_M3U8_PLAYLIST_MIME_TYPE = "application/x-mpegURL";
  static final String DX_HLS_M3U8_APPLE_PLAYLIST_MIME_TYPE = "application/vnd.apple.mpegURL";
  static final String DX_HLS_VIDEOTS_MIME_TYPE = "video/MP2T";

  /**
	 * Max read seconds timeout
	 */
  static final int DX_MAX_READ_SECS_TIMEOUT=10;

  /**
	 * Atributes names:
	 */
  static final String DX_ATTR_NAME_SILENT_URL = "SILENT_URL";
  /**
   * Attribute names as literal strings, of the kind by-name lookups such as getTextAttributeByName
   * take. Spelling and case must match exactly: some names use hyphens, such as Content-ID, and
   * others use underscores, such as RI_URL.
   */
  static final String DX_ATTR_NAME_CONTENT_ID = "Content-ID";
  static final String DX_ATTR_NAME_CONTENT_NAME = "Content-Name";
  static final String DX_ATTR_NAME_RI_URL =  "RI_URL";
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_1 =  "AdditionalHeader_1";
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_2 =  "AdditionalHeader_2";
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_3 =  "AdditionalHeader_3";
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_4 =  "AdditionalHeader_4";

  /**
   * Each key pairs by suffix with an AdditionalHeader_n name above, so _1 to _4 each have a
   * matching -Value_n key.
   */
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_VALUE_1 =  "AdditionalHeader-Value_1";
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_VALUE_2 =  "AdditionalHeader-Value_2";
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_VALUE_3 =  "AdditionalHeader-Value_3";
  static final String DX_ATTR_NAME_ADDITIONAL_HEADER_VALUE_4 =  "AdditionalHeader-Value_4";

  static final String DX_ATTR_NAME_DRM_HEADER =  "DrmHeader";
  static final String DX_ATTR_NAME_USE_WMDRM_FILE_AS_PLAYREADY =  "UseWMDRMFileAsPlayReady";
  static final String DX_ATTR_NAME_ENCR_CONTENT_START_OFFSET =  "EncrStartOffset";
  static final String DX_ATTR_NAME_CONTENT_MIME_TYPE = "ContentMimeType";
  static final String DX_ATTR_NAME_ORIGINAL_FILE_NAME = "OriginalFileName";

  static final String DX_ATTR_NAME_CONTENT_DESCRIPTION = "Content-Description";
  static final String DX_ATTR_NAME_CONTENT_AUTHOR = "Content-Author";
  static final String DX_ATTR_NAME_CONTENT_COPYRIGHT = "Content-Copyright";
  static final String DX_ATTR_NAME_CONTENT_RATING = "Content-Rating";
  static final String DX_ATTR_NAME_CUSTOM_DATA = "CustomData";
  
  /**
	 * Configuration keys names:
	 */
  static final String DX_CONFIG_KEY_RENEWAL_TABLE_XML_PATH = "RenewalTableXml";
  /**
   * Configuration key strings. The constant DX_CONFIG_KEY_RENEWAL_TABLE_XML_PATH ends in PATH, but
   * its key string is just RenewalTableXml.
   */
  static final String DX_CONFIG_KEY_CODE_HASH = "CodeHash";
  static final String DX_CONFIG_KEY_MASTER_KEY = "MasterKey";
  static final String DX_CONFIG_KEY_CURL_TRANSFER_OP_TIMEOUT = "CurlTransferOpTimeout";
  
  /**
	 * Chunnel transport data
	 */
  static final String DX_DATA_ITEM_TRANSPORT_METHOD = "Transport-Method";

  /* Import Stream data items*/
  static final String DX_DATA_ITEM_OPERATION_NAME = "OperationName";
  /**
   * Keys for data items on an import stream, as plain strings alongside
   * DX_DATA_ITEM_OPERATION_NAME. Several of them name file or URL locations for an import.
   */
  static final String DX_DATA_ITEM_OPERATION_FAILURE_TEXT = "OperationFailureText";
  static final String DX_DATA_ITEM_SUGGESTED_FILE_NAME = "SuggestedFileName";
  static final String DX_DATA_ITEM_IMPORT_SOURCE_FILE_NAME = "SourceFileName";
  static final String DX_DATA_ITEM_IMPORT_SOURCE_URL = "SourceUrl";
  static final String DX_DATA_ITEM_DEST_FILE_NAME = "DestFileName";
  static final String DX_DATA_ITEM_OPEN_FILE_AFTER_DOWNLOAD = "ShouldOpenFile";
  static final String DX_DATA_ITEM_INTERNET_CONNECTION_OPEN = "InternetConnectionOpen";
  static final String DX_DATA_ITEM_SET_INTENT_IN_PROGRESS = "SetIntentInProgress";
}
