/*
 * Personalizes the DRM client in one blocking call to start(). It creates an import stream from
 * the app version, session id and server URL, wraps it in a DrmImportEngine with the HTTP timeout
 * and this object's listener, then runs the engine with finish(). Failures are turned into typed
 * exceptions by ThrowPersException.
 */
package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmHttpAuthenticationRequired;
import com.brivolor.drmdlc.api.exceptions.DrmNotSupportedException;
import com.brivolor.drmdlc.api.exceptions.DrmServerSoapErrorException;
import com.brivolor.drmdlc.api.exceptions.DrmUpdateRequiredException;

class DxPersonalizationEngine {
	
	protected DrmImportThread mThread;
	
	protected IDxCoreImportStream mImportStream;
	
	private DrmImportEngine mImportEngine;
	
	protected DrmImportListener mImportListener;
	
	private String mAppVersion;

	private String mSessionId;

	private String mUrl;

    private int mHttpReqTimeoutInSec;
	
	public DxPersonalizationEngine(String appVersion, String sessionId, String url, int httpReqTimeoutInSec) {
		mAppVersion = appVersion;
		mSessionId = sessionId;
		mUrl = url;
		mImportListener = new DrmImportListener();
        mHttpReqTimeoutInSec = httpReqTimeoutInSec;
	}
	
	
    /**
     * Always throws and never returns. An old version becomes DrmUpdateRequiredException and an
     * unsupported version becomes DrmNotSupportedException. Every other status becomes
     * DrmGeneralFailureException carrying that status; the listed cases differ from the default
     * only in the message wording.
     */
    private void ThrowPersException(EDxDrmStatus result) throws DrmGeneralFailureException,
	DrmUpdateRequiredException,
	DrmNotSupportedException
	{
    	switch (result) {
			case DX_ERROR_VERSION_TOO_OLD:
				throw new DrmUpdateRequiredException(
					"DRM version is too old. Update is required.");
			case DX_ERROR_VERSION_NOT_SUPPORTED:
				throw new DrmNotSupportedException(
					"DRM version is not supported by the personalization server.");
			case DX_ERROR_PERS_INVALID_MESSAGE:
			case DX_GENERAL_PERS_SERVER_ERROR:
			case DX_ERROR_NEW_BLOB_REQUIRED:
			case DX_ERROR_INVALID_KEY:
			case DX_ERROR_INVALID_PLATFORM:
			case DX_ERROR_INVALID_CREDENTIALS:
			case DX_ERROR_INVALID_TIMESTAMP:
			case DX_ERROR_INVALID_BLOB:
				throw new DrmGeneralFailureException(result,
					"Personalization failed with errorcode: " + result);
			default:
				throw new DrmGeneralFailureException(result,
					"Personalization failed with general errorcode: " + result);
		}		
	}

	void start() throws DrmGeneralFailureException, DrmUpdateRequiredException,
			DrmNotSupportedException, DrmCommunicationFailureException {
		EDxDrmStatus result = EDxDrmStatus.DX_DRM_SUCCESS;
		// A one-element array serves as an out parameter that CreateImportStream fills with the
		// new stream.
		IDxCoreImportStream[] handler = new IDxCoreImportStream[1];

		result = new CDxPersClientAPI().CreateImportStream(mAppVersion,
				mSessionId, mUrl, handler);
		
		// Check stream creation
		mImportStream = handler[0];
		// A null stream throws a general failure, so mImportEngine is never null when finish() is
		// reached.
		if(mImportStream != null){
			mImportEngine = new DrmImportEngine(mImportStream, null, mHttpReqTimeoutInSec); 
						
			mImportEngine.setImportListener(mImportListener);
		}
		else{			
			ThrowPersException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
		}

		try{
			// Engine failures keep their own status. Authentication and SOAP errors both become a
			// general failure. A DrmCommunicationFailureException is not caught here and reaches
			// the caller unchanged.
			mImportEngine.finish();
		}
		
		catch (DrmGeneralFailureException e) {
			ThrowPersException(e.getResult());
        } catch (DrmHttpAuthenticationRequired e) {
			ThrowPersException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
        } catch (DrmServerSoapErrorException e) {
			ThrowPersException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
        }			
	}

}
