package com.brivolor.drmdlc.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

/**
 * This interface defines the methods for using the Brivolor DRM Content interface.
 */

public interface IDxDrmContent {

	/**
	 * @return a long indicating the number of sub-contents in the media file
	 */
	public long getNumOfContents();
	
	/**
	 * set the active content to be the specified index
	 * 
	 * @param contentIndex index of the content to be activated
	 * @exception DrmGeneralFailureException
	 */
	public void setActiveContent(long contentIndex) throws DrmGeneralFailureException;
	
	/**
	 * set the active content to be the specified ID
	 * 
	 * @param  contentId ID of the content to be activated
	 * @exception DrmGeneralFailureException
	 */
	public void setActiveContentById(String contentId) throws DrmGeneralFailureException;
	
	/**
	 * @return a long indicating the current active content index
	 */
	public long getActiveContent();
	
	/**
	 * @return a DxRightsObject representing the currently active content RO
	 */
	public DxRightsObject getActiveRO();

	/**
	 * get the DRM scheme used by the current active content
	 * 
	 * @return EDxDrmScheme
	 */
	public EDxDrmScheme getDRMScheme();
	
	/**
	 * get a named string attribute from the current active content
	 * 
	 * @param  attributeId - which attribute to get?
	 */
	public String getTextAttribute(EDxTextAttribute attributeId);
	
	/**
	 * get a named string attribute from the current active content
	 * 
	 * @param  attributeName - name of attribute
	 */
	public String getTextAttributeByName(String attributeName);
	
	/**
	 * 
	 * @return an array of all supported DxTextAttribute.
	 * The array will contain only DxTextAttribute entries that are available for the current DRM.
	 */
	public DxTextAttribute[] getTextAttributes();
	
	/**
	 * set a text attribute of the current active content. For new instances, this is relevant
	 * for amendment of user data. After amending text attributed, the data should be stored to
	 * new file and re-applied.
	 * 
	 * @param  attributeId - which attribute to set?
	 * @param  attributeValue - value of the attribute
	 * @param  languageCode - string specifiying the requested language
	 * @exception DrmGeneralFailureException
	 */
	public void setTextAttribute(EDxTextAttribute attributeId, String attributeValue, String languageCode) throws DrmGeneralFailureException;
	
	/**
	 * query whether a certain attribute is editable for a certain content
	 * 
	 * @param  attributeId - query this attribute is editable?
	 */
	public boolean isAttributeEditable(EDxTextAttribute attributeId); 
	
	/**
	 * get the flags of a specified content
	 * 
	 * @param  contentIndex - which content
	 * @exception DrmGeneralFailureException
	 */
	public long getFlags(long contentIndex) throws DrmGeneralFailureException;
	
	/**
	 * get the encryption spec of the specified content
	 *  @param  contentIndex - which content
	 *  @param  encryptionSpec - array of (algoId, padId, blocksize) pairs 
	 *  @return EDxDrmStatus 
	 */
	public EDxDrmStatus getFlags(long contentIndex, long[] encryptionSpec);
	
	/**
	 * 
	 * @return an array of all licenses related to all contents in the content
	 * The array will contain only DxRightsObject entries that are available for the current DRM.
	 */
	public DxRightsObject[] getLicenseInfo();
	/**
	 * delete rights for this content 
	 * 
	 * @exception DrmGeneralFailureException
	 */
	public void deleteRights() throws DrmGeneralFailureException;  

	/**
	 * prepare this content for super distribution
	 * 
	 * @exception DrmGeneralFailureException
	 */
	public void prepareForSuperDistribution() throws DrmGeneralFailureException;

	/**
	 * act as a virtual base: if content was opened in EFILE_OPEN_MODE_ACQUIRE_RO mode,
	 * execute the intent without performing a real open to the content
	 * 
	 * @param intent - set the intent for this this content: EDxIntent.PLAY etc.
	 */
	public void setIntent(EDxIntent intent) throws java.security.AccessControlException, DrmGeneralFailureException; 
	
	/**
	 * call this method to force the DRM to try to acquire rights of the current opened content
	 * @return EDxDrmStatus
	 */
	public EDxDrmStatus startRightsAcquisition(IDxCoreImportStream[] ppiProvisioningStream, EDxRightsAcquisitionMethod rightsAcquisitionMethod);

	/**
	 * call this method to start setting the given intent on the current opened content
	 * @return EDxDrmStatus
	 */
	public EDxDrmStatus startSetIntent(IDxCoreImportStream[] ppiProvisioningStream, EDxIntent eIntent, EDxAutoMode eAutomode);

	/**
	 *  Start the verification process and return the verification result
	 * @return EDxVerifyStatus
	 * @exception DrmGeneralFailureException
	 */
	public EDxVerifyStatus verifyRights(Context context, EDxAutoMode autoMode, EDxIntent intent, boolean askForConsent, boolean displayUi) throws DrmGeneralFailureException;  
	
	/**
	 *  Start the verification process and return the verification result
	 * @return EDxVerifyStatus
	 * @exception DrmGeneralFailureException
	 */
	public EDxVerifyStatus verifyRights(Activity activity, EDxAutoMode autoMode, EDxIntent intent, boolean askForConsent) throws DrmGeneralFailureException;  

	/**
	 *  Verify rights from file descriptor
	 * @return EDxVerifyStatus
	 */
	public EDxVerifyStatus verifyRightsFromFD(Context context, EDxAutoMode autoMode, EDxIntent intent, Uri uri, boolean askForConsent);


	/**
	 * Handle the given consumption event.
	 * @exception java.security.AccessControlException, DrmGeneralFailureException
	 */
	public void handleConsumptionEvent(EDxConsumptionEvent consumptionEvent) throws java.security.AccessControlException, DrmGeneralFailureException;  

	/**
	 * an Action Callback function is called by the DRM if a comsuption process requires the user to acknowledge something. 
	 * The app must call this function with user's response for the process to be continued
	 * 
	 * @return EDxDrmStatus
	 */
	public EDxDrmStatus handleUserResponse(EDxUserResponse userResponse);


	/**
	 * set the given intent on the current opened content
	 * @return EDxDrmStatus
	 */
	public EDxDrmStatus SetIntent(EDxIntent eIntent);

	/**
	 * install embeeded rights: for OMA v1 format only, this is equivalent to opening the content or selecting the
	 * content profile in OMA format with EFILE_OPEN_MODE_ACQUIRE_RO mode.
	 * 
	 */
	public void installEmbeddedRights();

	/**
	 * Frees the resources held by this instance.
	 */
	public void close(); 

	

}
