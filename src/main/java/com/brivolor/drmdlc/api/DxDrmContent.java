/*
 * Wraps a native IDxDrmCoreContent handle and turns its status codes into Java results. Most
 * setters and actions throw DrmGeneralFailureException on any status other than DX_DRM_SUCCESS,
 * while statuses that leave the content locked become AccessControlException with a read
 * FilePermission on the content's file name. SetIntent, handleUserResponse and the start* methods
 * return the raw status instead. The verifyRights overloads all go through verifyRightsInner,
 * which reads one flag bit through getFlags. mDrmContent is the only shared state: close releases
 * it once, finalize calls close, and every other method needs it still set.
 */
package com.brivolor.drmdlc.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.FilePermission;
import java.io.Serializable;
import java.security.AccessControlException;

/*package*/final class DxDrmContent implements IDxDrmContent, Serializable
{
	/*package*/IDxDrmCoreContent mDrmContent;
	/*package*/boolean mDontDeleteDrmContent = false;
	
	public DxDrmContent(IDxDrmCoreContent nativeContent)
	{
		mDrmContent = nativeContent;
	}
	
	/**
	 * Shares the same native handle object as other, so both wrappers act on one native content.
	 */
	public DxDrmContent(DxDrmContent other)
	{
		mDrmContent = other.mDrmContent;
	}

	/**
	 * Maps bit 0x200 (512, the same value passed as the query mask) of the content flags to a
	 * verify status. A set bit gives DX_STATUS_VALID_RIGHTS; a clear bit or a non-success status
	 * gives DX_STATUS_RIGHTS_PENDING. For example, flags 0x201 & 0x200 = 0x200 give valid rights,
	 * while 0x1FF & 0x200 = 0 gives pending.
	 */
	private EDxVerifyStatus verifyRightsInner(EDxAutoMode autoMode, EDxIntent intent)
	{
		EDxVerifyStatus ret = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;

		// One-element array used as the out-parameter of the native flag query.
		long [] pFlagsRef = new long[1];
		pFlagsRef[0] = 0;
		// query the rights-validity flag (0x200)
		EDxDrmStatus status = getFlags(512, pFlagsRef);
		if(status == EDxDrmStatus.DX_DRM_SUCCESS)
		{
			long flags = pFlagsRef[0];
			if (((flags & 0x200L) != 0))
			{
				ret = EDxVerifyStatus.DX_STATUS_VALID_RIGHTS;
			}
			else
			{
				ret = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
			}
		}
		else
		{
			ret = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
		}

		return ret;
	}

	/**
	 * Returns the native status unchanged, with no exception mapping; setIntent is the throwing
	 * variant.
	 */
	@Override
	public EDxDrmStatus SetIntent(EDxIntent intent) {
		return mDrmContent.SetIntent(intent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void close() {
		// After the first call mDrmContent is null, so a later call, including the one from
		// finalize, deletes nothing again.
		if (!mDontDeleteDrmContent) {
			if (mDrmContent != null) {
				mDrmContent.delete();
			}
			mDrmContent = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void deleteRights()
			throws DrmGeneralFailureException {
		EDxDrmStatus status = mDrmContent.DeleteRights();
		if (status != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(status);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void finalize(){
		// Frees the native handle if the wrapper is collected without an explicit close.
		close();			
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getActiveContent() {
		long activeContent = mDrmContent.GetActiveContent();
		return activeContent;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DxRightsObject getActiveRO() {
		IDxRightsObject ro = mDrmContent.GetActiveRO();
		if (ro == null) {
			return null;
		}
		return new DxRightsObject(ro);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final EDxDrmScheme getDRMScheme() {
		EDxDrmScheme rc = mDrmContent.GetDRMScheme();
		return rc;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getFlags(long ulFlagsToQuery) throws DrmGeneralFailureException  {
		// Throws for every status except success, DX_ERROR_SECURE_CLOCK_IS_NOT_SET and
		// DX_ERROR_DOMAIN_CONTEXT_IS_MISSING. In those two tolerated cases the caller gets
		// whatever bits the native call wrote, or 0 if it wrote none.
		long [] pFlagsArr = new long[1];
		
		EDxDrmStatus rc;
        
		rc = EDxDrmStatus.DX_DRM_SUCCESS;

		pFlagsArr[0] = 0;
		rc = mDrmContent.GetFlags(ulFlagsToQuery, pFlagsArr, 255, -1);

		if (rc != EDxDrmStatus.DX_DRM_SUCCESS && 
				rc != EDxDrmStatus.DX_ERROR_SECURE_CLOCK_IS_NOT_SET && 
				rc != EDxDrmStatus.DX_ERROR_DOMAIN_CONTEXT_IS_MISSING) {
			throw new DrmGeneralFailureException(rc);
		}
		
		return pFlagsArr[0];
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final EDxDrmStatus getFlags(long ulFlagsToQuery, long[] pulFlags)
	{
		EDxDrmStatus rc;
        
		rc = EDxDrmStatus.DX_DRM_SUCCESS;

		// Cleared before the call so that a query that writes nothing reads as no bits set;
		// pulFlags needs at least one element.
		pulFlags[0] = 0;
		rc = mDrmContent.GetFlags(ulFlagsToQuery, pulFlags, 255, -1);
		
		return rc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DxRightsObject[] getLicenseInfo() 
	{
		// Returns null when iteration setup fails. Otherwise it returns an array sized by the
		// native count, narrowed from long to int, and GetRO is called for indices 0 to count-1. A
		// slot stays null when GetRO returns null for that index.
		DxRightsObject[] licInfo = null;
		long [] pulROCountArr = new long[1];
        EDxDrmStatus rc = mDrmContent.PrepareForROIteration(EDxROIterationMode.DX_RO_ITERATION_DISPLAY, pulROCountArr);
		if(rc != EDxDrmStatus.DX_DRM_SUCCESS)
		{
			licInfo = null;
		}
		else 
		{
			int ulROCount = (int)pulROCountArr[0];
			licInfo = new DxRightsObject[ulROCount];
			for(int ii=0; ii<ulROCount; ++ii)
			{
				IDxRightsObject pRO = mDrmContent.GetRO(ii);
				if(pRO != null)
				{
					DxRightsObject jRO = new DxRightsObject(pRO);
					licInfo[ii] = jRO;
				}
			}
		}
		return licInfo;		
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getNumOfContents() {
		long num = mDrmContent.GetNumOfContents();
		return num;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTextAttribute(EDxTextAttribute attribute) {
		String attr = mDrmContent.GetTextAttribute(attribute, -1);
		return attr;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTextAttributeByName(String attrName) {
		String attr = mDrmContent.GetTextAttributeByName(attrName, -1);
		return attr;
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DxTextAttribute[] getTextAttributes() 
	{
		// The count is read once. For each index the native call fills two new StringBuffers, so
		// each DxTextAttribute gets its own name and value strings.
		long numOfTextAttributes = mDrmContent.GetNumOfTextAttributes(-1);
		DxTextAttribute[] textAttributes = new DxTextAttribute[(int)numOfTextAttributes];
		for(int ii=0; ii<numOfTextAttributes; ++ii)
		{
			StringBuffer name = new StringBuffer();
			StringBuffer value = new StringBuffer();
			
			mDrmContent.GetTextAttributeByIndex(ii, name, value, -1);
			textAttributes[ii] = new DxTextAttribute(name.toString(),value.toString());
		}
		
		return textAttributes;		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleConsumptionEvent(EDxConsumptionEvent event) 
			throws AccessControlException, DrmGeneralFailureException {
		// DX_ERROR_NO_RIGHTS is checked first and becomes an AccessControlException naming the
		// content file; any other non-success status becomes DrmGeneralFailureException.
		EDxDrmStatus status = mDrmContent.HandleConsumptionEvent(event);

		if (status == EDxDrmStatus.DX_ERROR_NO_RIGHTS) {
			throw new AccessControlException(
					"File Is Locked " + status.toString(),
					new FilePermission(mDrmContent.GetFileName(), "Read"));
		}

		if (status != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(status);
		}
	}

	@Override
	public EDxDrmStatus handleUserResponse(EDxUserResponse response)
	{
		return mDrmContent.HandleUserResponse(response);
	}

	@Override
	public void installEmbeddedRights()
	{
		 // Installs the content's embedded rights with auto mode enabled. The import stream comes
		 // back in a one-element array and is finished only when the install succeeded and a
		 // stream was returned.
		 IDxCoreImportStream [] importStreamArr = new IDxCoreImportStream[1];
		 boolean [] pbIntentIsAllowed = new boolean[1];
		 EDxDrmStatus status = mDrmContent.InstallEmbeddedRights(importStreamArr, EDxAutoMode.DX_AUTO_ENABLED, pbIntentIsAllowed);
		 if(status == EDxDrmStatus.DX_DRM_SUCCESS && importStreamArr[0] != null)
		 {
			 status = importStreamArr[0].Finish(); // Important! the import stream MUST be finish after use, to avoid native memory leak.
		 }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isAttributeEditable(EDxTextAttribute attribute) {
		boolean editable = mDrmContent.IsAttributeEditable(attribute);
		return editable;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void prepareForSuperDistribution() throws DrmGeneralFailureException {
		EDxDrmStatus eDrmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
		eDrmStatus = mDrmContent.PrepareForSuperDistribution();

		if (eDrmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(eDrmStatus);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setActiveContent(long activeContent) 
			throws DrmGeneralFailureException 
	{
		EDxDrmStatus status = mDrmContent.SetActiveContent(activeContent);		
		if (status != EDxDrmStatus.DX_DRM_SUCCESS) {			
			throw new DrmGeneralFailureException(status);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setActiveContentById(String attrName) 
			throws DrmGeneralFailureException 
	{
		EDxDrmStatus status = mDrmContent.SetActiveContentById(attrName);		
		if (status != EDxDrmStatus.DX_DRM_SUCCESS) {			
			throw new DrmGeneralFailureException(status);
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setIntent(EDxIntent intentId)
			throws AccessControlException, DrmGeneralFailureException
	{
		EDxDrmStatus status = EDxDrmStatus.DX_DRM_SUCCESS;

		status = mDrmContent.SetIntent(intentId);

		// The three locked-content statuses are tested before the general check, so each gets its
		// own AccessControlException message. Any other failure throws DrmGeneralFailureException,
		// so the method returns normally only on success.
		if (status == EDxDrmStatus.DX_ERROR_SECURE_CLOCK_IS_NOT_SET) {
			throw new AccessControlException(
					"Secure Clock not set " + status.toString(),
					new FilePermission(mDrmContent.GetFileName(), "Read"));
		}

		if (status == EDxDrmStatus.DX_ERROR_DOMAIN_CONTEXT_IS_MISSING) {
			throw new AccessControlException(
					"Domain context is missing " + status.toString(),
					new FilePermission(mDrmContent.GetFileName(), "Read"));
		}

		if (status == EDxDrmStatus.DX_ERROR_NO_RIGHTS) {
			throw new AccessControlException(
					"File Is Locked " + status.toString(),
					new FilePermission(mDrmContent.GetFileName(), "Read"));
		}

		if (status != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(status);
		}
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setTextAttribute(EDxTextAttribute attribute, String value,
			String locale) throws DrmGeneralFailureException 
	{
		EDxDrmStatus status = mDrmContent.SetTextAttribute(attribute, value, locale, -1);
        
		if (status != EDxDrmStatus.DX_DRM_SUCCESS) {			
			throw new DrmGeneralFailureException(status);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDxDrmStatus startRightsAcquisition(IDxCoreImportStream[] ppImportStream,
			EDxRightsAcquisitionMethod rightsAcquisitionMethod)
	{
		// The native status is returned as is, and any import stream comes back in
		// ppImportStream[0]; installEmbeddedRights shows such a stream being finished after use.
		return mDrmContent.StartRightsAcquisition(ppImportStream, rightsAcquisitionMethod);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public EDxDrmStatus startSetIntent(IDxCoreImportStream[] ppImportStream,
			EDxIntent ulIntent,
			EDxAutoMode eAutoMode)
	{
		return mDrmContent.StartSetIntent( ppImportStream, ulIntent, eAutoMode);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final EDxVerifyStatus verifyRights(Activity parentActivity, 
			EDxAutoMode eAutoMode, 
			EDxIntent ulIntent,
			boolean bSuppressRoap) throws DrmGeneralFailureException 
	{
		EDxVerifyStatus ret = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;

		// The result comes only from the flag check in verifyRightsInner, so this returns
		// DX_STATUS_VALID_RIGHTS or DX_STATUS_RIGHTS_PENDING and nothing here throws.
		ret = verifyRightsInner(eAutoMode,ulIntent);

		if (eAutoMode != EDxAutoMode.DX_AUTO_DISABLED) {
			if( ret == EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING)
			{
				ret = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
			}
		}
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final EDxVerifyStatus verifyRights(Context parentContext, 
			EDxAutoMode eAutoMode, 
			EDxIntent ulIntent,
			boolean bSuppressRoap, boolean bRedirected) throws DrmGeneralFailureException 
	{
		// Stores the caller's context in DxPlatformUtils before the rights check, which then runs
		// as in the Activity overload.
		DxPlatformUtils.setContext(parentContext);

		EDxVerifyStatus ret =  EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;

		ret = verifyRightsInner(eAutoMode,ulIntent);
		if (eAutoMode != EDxAutoMode.DX_AUTO_DISABLED) {
			if( ret == EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING)
			{
				ret = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
			}
		}

		return ret;
	}

	@Override
	public EDxVerifyStatus verifyRightsFromFD(Context parentContext,
			EDxAutoMode eAutoMode, EDxIntent ulIntent, Uri url,
			boolean bSuppressRoap)
	{
		// Same flow as the Context overload of verifyRights: set the platform context, then read
		// the rights flag bit.
		DxPlatformUtils.setContext(parentContext);

		EDxVerifyStatus ret =  EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;

		ret = verifyRightsInner(eAutoMode,ulIntent);
		if (eAutoMode != EDxAutoMode.DX_AUTO_DISABLED) {
			if( ret == EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING)
			{
				ret = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
			}
		}

		return ret;

	}
}
