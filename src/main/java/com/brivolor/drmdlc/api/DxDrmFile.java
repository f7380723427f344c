package com.brivolor.drmdlc.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.FilePermission;
import java.io.Serializable;
import java.security.AccessControlException;

/**
 * Internal DRM file definition.
 */
/* package */final class DxDrmFile implements IDxDrmContent, Serializable {
    /********************************
     *           Members            *
     ********************************/

    // When set, close() leaves the native content untouched
    boolean mDontDeleteDrmContent = false;
    /**
     * Every method except close() dereferences this without a null check, so after close() has
     * cleared it any other call fails with a NullPointerException.
     */
    IDxDrmCoreFile mDrmContent;

    // Number of open wrappers sharing mDrmContent; the last one to close deletes it
    private int[] mRefCount;

    /********************************
     *        Ctors/Dtors           *
     ********************************/
    public DxDrmFile(DxDrmFile otherDrmFile) {
        // Both wrappers share one native object and a shared count, so only the last one to
        // close deletes the content.
        mDrmContent = otherDrmFile.mDrmContent;
        mDontDeleteDrmContent = otherDrmFile.mDontDeleteDrmContent;
        mRefCount = otherDrmFile.mRefCount;
        synchronized (mRefCount) {
            mRefCount[0]++;
        }
    }

    public DxDrmFile(IDxDrmCoreFile drmContent) {
        mDrmContent = drmContent;
        mRefCount = new int[] { 1 };
    }

    /********************************
     *           Methods            *
     ********************************/

    public EDxDrmStatus Read(byte[] buffer) {
        return mDrmContent.Read(buffer);
    }

    public EDxDrmStatus Seek(int position, EDxContentSeek seekFlag) {
        return mDrmContent.Seek(position, seekFlag);
    }

    public boolean IsEof() {
        return mDrmContent.IsEof();
    }

    public long GetContentSize() throws DrmGeneralFailureException {
        // One-element out-array receives the size from the core call; it is only read when the
        // status is success.
        long[] retval = new long[1];
        EDxDrmStatus res;

        res = mDrmContent.GetContentSize(retval);

        if (res != EDxDrmStatus.DX_DRM_SUCCESS) {
            throw new DrmGeneralFailureException(res);
        }

        return retval[0];
    }

    public EDxDrmStatus SetIntent(EDxIntent intent) {
        return mDrmContent.SetIntent(intent);
    }

    /**
     * Gets the contents associated with this rights/drm object.
     *
     * @return The number of contents.
     */
    public final long getNumOfContents() {
        return mDrmContent.GetNumOfContents();
    }

    /**
     * Sets the content in focus for which this rights/drm object applies.
     *
     * @param activeContent
     *                      The 0-based index of the active content.
     * @throws DrmGeneralFailureException
     */
    public final void setActiveContent(long activeContent) throws DrmGeneralFailureException {
        EDxDrmStatus status = mDrmContent.SetActiveContent(activeContent);

        if (status != EDxDrmStatus.DX_DRM_SUCCESS) {
            throw new DrmGeneralFailureException(status);
        }
    }

    /**
     * Sets the content in focus by its content-ID.
     *
     * @param contentId
     *                  - The content-ID.
     * @throws DrmGeneralFailureException
     */
    public final void setActiveContentById(String contentId) throws DrmGeneralFailureException {
        EDxDrmStatus status = mDrmContent.SetActiveContentById(contentId);

        if (status != EDxDrmStatus.DX_DRM_SUCCESS) {
            throw new DrmGeneralFailureException(status);
        }
    }

    /**
     * @return The 0-based index of the active content.
     */
    public final long getActiveContent() {
        return mDrmContent.GetActiveContent();
    }

    /**
     * @return The DRM encryption scheme.
     */
    public final EDxDrmScheme getDRMScheme() {
        return mDrmContent.GetDRMScheme();
    }

    /**
     * Gets the value of the attribute selected by parameter.
     *
     * @param type
     * @return value
     */
    public final String getTextAttribute(EDxTextAttribute type) {
        // The -1L passed to every attribute and flag call is forwarded unchanged to the core; what
        // it selects is decided there.
        return mDrmContent.GetTextAttribute(type, -1L);
    }

    /**
     * Gets the value of the attribute selected by name.
     *
     * @param name
     *             - The attribute name.
     * @return The attribute value.
     */
    public final String getTextAttributeByName(String name) {
        return mDrmContent.GetTextAttributeByName(name, -1L);
    }

    public final DxTextAttribute[] getTextAttributes() {

        // The attribute count is narrowed from long to int before it sizes the array.
        int numOfAttributes = (int)mDrmContent.GetNumOfTextAttributes(-1L);
        DxTextAttribute[] textAttributesArray = new DxTextAttribute[numOfAttributes];
        for (int index = 0; index < numOfAttributes; index++) {
            StringBuffer name = new StringBuffer();
            StringBuffer value = new StringBuffer();
            // Name and value are filled into the buffers by the core call; its status is not
            // checked, so a failed lookup leaves an empty name and value for that index.
            mDrmContent.GetTextAttributeByIndex(index, name, value, -1L);
            textAttributesArray[index] = new DxTextAttribute(name.toString(), value.toString());
        }
        return textAttributesArray;
    }

    /**
     * Sets the value of the attribute selected by parameters.
     *
     * @param type
     * @param value
     * @param extraValue
     */
    public final void setTextAttribute(EDxTextAttribute type, String value, String extraValue) throws DrmGeneralFailureException {
        EDxDrmStatus status = mDrmContent.SetTextAttribute(type, value, extraValue, -1L);

        if (status != EDxDrmStatus.DX_DRM_SUCCESS) {
            throw new DrmGeneralFailureException(status);
        }
    }

    public final boolean isAttributeEditable(EDxTextAttribute attribute) {
        return mDrmContent.IsAttributeEditable(attribute);
    }

    public final void deleteRights() throws DrmGeneralFailureException {
        EDxDrmStatus status = mDrmContent.DeleteRights();
        if (status != EDxDrmStatus.DX_DRM_SUCCESS) {
            throw new DrmGeneralFailureException(status);
        }
    }

    /**
     * Gets the flag values of the active context.
     *
     * @param which  - the flags to query
     * @param retVal - receives the flag values in its first element
     * @return The status of the operation.
     */
    public final EDxDrmStatus getFlags(long which, long[] retVal) {
        // Cleared first so a caller reading retVal[0] after a failure sees 0 rather than a stale
        // value.
        retVal[0] = 0x0;
        return mDrmContent.GetFlags(which, retVal, 255L, -1L);
    }

    public final long getFlags(long which) throws DrmGeneralFailureException {
    	long [] tempRetVal = {0x0};
    	EDxDrmStatus res = EDxDrmStatus.DX_DRM_SUCCESS;
    	res = mDrmContent.GetFlags(which, tempRetVal, 255L, -1L);
    	// An unset secure clock and a missing domain context are accepted here and the flags are
    	// still returned, while setIntent() raises AccessControlException for the same two
    	// statuses.
    	if (res != EDxDrmStatus.DX_DRM_SUCCESS && 
    		res != EDxDrmStatus.DX_ERROR_SECURE_CLOCK_IS_NOT_SET && 
    		res != EDxDrmStatus.DX_ERROR_DOMAIN_CONTEXT_IS_MISSING) {
    		throw new DrmGeneralFailureException(res);
    	}
        return tempRetVal[0];
    }

    /**
     * Idempotent: the reference is cleared after delete(), so a second call, including the one
     * from finalize(), does nothing.
     */
    public final void close() {
        if (!mDontDeleteDrmContent) {
            if (mDrmContent != null) {
                boolean last;
                synchronized (mRefCount) {
                    last = --mRefCount[0] == 0;
                }
                if (last) {
                    mDrmContent.delete();
                }
            }

            mDrmContent = null;
        }
    }

    /**
     * Releases the native content when a wrapper is collected without an explicit close(), unless
     * deletion was disabled.
     */
    protected void finalize() {
        close();
    }

    /**
     * Gets the active rights object.
     *
     * @return The active rights object, or null if there is none.
     */
    public final DxRightsObject getActiveRO() {
        DxRightsObject roReturned = null;
        IDxRightsObject result = mDrmContent.GetActiveRO();

        if (result != null) {
            roReturned = new DxRightsObject(result);
        }

        return roReturned;
    }

    /**
     * Gets all Rights Objects associated with this content.
     *
     * @return List of Rights, or null if the iteration could not be prepared.
     */
    public final DxRightsObject[] getLicenseInfo() {

        long[] numOfRo = new long[1];
        DxRightsObject[] dxRoArray = null;

        // The iteration must be prepared before GetRO() is called; it also reports how many
        // entries to fetch.
        EDxDrmStatus res = mDrmContent.PrepareForROIteration(EDxROIterationMode.DX_RO_ITERATION_DISPLAY, numOfRo);

        if (res != EDxDrmStatus.DX_DRM_SUCCESS) {
            return dxRoArray;
        }

        int i;
        int roArraySize = (int) numOfRo[0];

        dxRoArray = new DxRightsObject[roArraySize];

        for (i = 0; i < roArraySize; ++i) {
            IDxRightsObject ro = mDrmContent.GetRO(i);

            // A null entry from the core leaves a null slot in the returned array instead of
            // shortening it, so callers must skip nulls.
            if (ro != null) {
                dxRoArray[i] = new DxRightsObject(ro);
            }
        }

        return dxRoArray;
    }

    /**
     * Start Acquisition of Rights Object
     *
     * @param roRequest
     *                   Output array receiving the rights object request stream.
     * @param method
     * @return The status of the operation.
     */
    public EDxDrmStatus startRightsAcquisition(IDxCoreImportStream[] roRequest, EDxRightsAcquisitionMethod method) {
        return mDrmContent.StartRightsAcquisition(roRequest, method);
    }

    /**
     * Starts setting the intent, possibly producing a pending import stream.
     */
    public EDxDrmStatus startSetIntent(IDxCoreImportStream[] arrPendingStream, EDxIntent intent, EDxAutoMode autoMode) {
        return mDrmContent.StartSetIntent(arrPendingStream, intent, autoMode);
    }

    public void prepareForSuperDistribution() throws DrmGeneralFailureException {
        EDxDrmStatus result;
        result = mDrmContent.PrepareForSuperDistribution();
        if (result != EDxDrmStatus.DX_DRM_SUCCESS) {
            throw new DrmGeneralFailureException(result);
        }
    }

    /**
     * Installs the rights embedded in the content.
     */
    public void installEmbeddedRights() {

        IDxCoreImportStream[] ImportStreamArray = new IDxCoreImportStream[1];
        EDxDrmStatus status;
        boolean[] eof = new boolean[1];
        // Failures are ignored: a non-success status or a failed Finish() simply returns, and the
        // caller is told nothing.
        status = mDrmContent.InstallEmbeddedRights(ImportStreamArray, EDxAutoMode.DX_AUTO_ENABLED, eof);
        if (status != EDxDrmStatus.DX_DRM_SUCCESS) return;
        // With auto mode enabled the core may still hand back a pending import stream; it has to
        // be finished for the install to complete.
        if (ImportStreamArray[0] != null) {
            status = ImportStreamArray[0].Finish();
            if (status != EDxDrmStatus.DX_DRM_SUCCESS) return;
        }
    }

    /**
     * Sets the intent in focus for which this rights/drm object applies
     * (Load, Play etc).
     *
     * @param intent - The intent in focus.
     * @throws AccessControlException In case the file is locked, the secure clock is not set
     *                                or the domain context is missing.
     */
    public final void setIntent(EDxIntent intent) throws AccessControlException, DrmGeneralFailureException {
        EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
        drmStatus = mDrmContent.SetIntent(intent);
        // The three rights-related statuses become AccessControlException carrying a read
        // permission on the file name; any other failure becomes DrmGeneralFailureException.
        if (drmStatus == EDxDrmStatus.DX_ERROR_SECURE_CLOCK_IS_NOT_SET) {
        	throw new java.security.AccessControlException("Secure Clock not set " + drmStatus.toString(), new FilePermission(mDrmContent.GetFileName(), "Read"));
        }
        else if (drmStatus == EDxDrmStatus.DX_ERROR_DOMAIN_CONTEXT_IS_MISSING) {
        	throw new java.security.AccessControlException("Domain context is missing " + drmStatus.toString(), new FilePermission(mDrmContent.GetFileName(), "Read"));
        }
        else if (drmStatus == EDxDrmStatus.DX_ERROR_NO_RIGHTS) {
            throw new java.security.AccessControlException("File Is Locked " + drmStatus.toString(), new FilePermission(mDrmContent.GetFileName(), "Read"));
        }
        else if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS){
        	throw new DrmGeneralFailureException(drmStatus);
        }
    }


    /**
     * Handles a consumption event for this drm/rights object.
     *
     * @param consumptionEvent
     *                         - The event that has occurred.
     * @throws AccessControlException
     *                                   In case the file is locked.
     */
    public final void handleConsumptionEvent(EDxConsumptionEvent consumptionEvent) throws AccessControlException, DrmGeneralFailureException {

        EDxDrmStatus drmStatus = mDrmContent.HandleConsumptionEvent(consumptionEvent);

        if (drmStatus == EDxDrmStatus.DX_ERROR_NO_RIGHTS) {
            throw new java.security.AccessControlException("File Is Locked " + drmStatus.toString(), new FilePermission(mDrmContent.GetFileName(), "Read"));
        } else if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
            throw new DrmGeneralFailureException(drmStatus);
        }
    }

    /**
     * Handles explicit user response
     *
     * @param response - The user response
     */
    public EDxDrmStatus handleUserResponse(EDxUserResponse response) {
        return mDrmContent.HandleUserResponse(response);
    }

    /**
     * Verify rights for an active context.
     *
     * @param activity
     * @param autoMode  - Indicates whether the rights should be evaluated automatically
     * @param intent
     * @param isSetFlag - Indicates whether flags should be set automatically
     * @return
     *         The status of the verification
     * @throws DrmGeneralFailureException
     */
    public final EDxVerifyStatus verifyRights(Activity activity, EDxAutoMode autoMode, EDxIntent intent, boolean isSetFlag) throws DrmGeneralFailureException {
        // The Activity and isSetFlag arguments are not used; the result depends only on the flags
        // query.
        EDxVerifyStatus vrfsRetVal = verifyRightsInner(autoMode, intent);

        // This branch returns the same value as the final return, so every verifyRights variant
        // simply returns verifyRightsInner's result.
        if ((autoMode != EDxAutoMode.DX_AUTO_DISABLED) && (vrfsRetVal == EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING)) {
            return EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
        }

        return vrfsRetVal;
    }

    /**
     * Verify rights for an active context.
     *
     * @param _context
     * @param autoMode      - Indicates whether the rights should be evaluated automatically
     * @param intent
     * @param isSetFlags    - Indicates whether flags should be set automatically
     * @param allowAutoSelect
     * @return The status of the verification
     * @throws DrmGeneralFailureException
     */
    public final EDxVerifyStatus verifyRights(Context _context, EDxAutoMode autoMode, EDxIntent intent, boolean isSetFlags, boolean allowAutoSelect) throws DrmGeneralFailureException {
        DxPlatformUtils.setContext(_context);
        EDxVerifyStatus vrfsRetVal = verifyRightsInner(autoMode, intent);

        if ((autoMode != EDxAutoMode.DX_AUTO_DISABLED) && (vrfsRetVal == EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING)) {
            return EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
        }

        return vrfsRetVal;
    }

    /**
     * Verify rights from a given FileDescriptor.
     * For internal usage
     */
    public EDxVerifyStatus verifyRightsFromFD(Context _context, EDxAutoMode autoMode, EDxIntent intent, Uri uri, boolean isSetFlags) {
        DxPlatformUtils.setContext(_context);

        EDxVerifyStatus vrfsRetVal = verifyRightsInner(autoMode, intent);

        if ((autoMode != EDxAutoMode.DX_AUTO_DISABLED) && (vrfsRetVal == EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING)) {
            return EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
        }

        return vrfsRetVal;
    }
    
	
    /**
     * Run the logic of rights check
     *
     * @param autoMode
     * @param intent
     * @return The status of the verification
     */
    private EDxVerifyStatus verifyRightsInner(EDxAutoMode autoMode, EDxIntent intent) {
		// Starts as pending, so any failed flags query or a cleared bit yields
		// DX_STATUS_RIGHTS_PENDING rather than an error.
		EDxDrmStatus res = EDxDrmStatus.DX_DRM_SUCCESS;
		EDxVerifyStatus verifiedFlag = EDxVerifyStatus.DX_STATUS_RIGHTS_PENDING;
		long [] verifyVal = new long [1];
		// now lets call get flags
        res = getFlags(512L, verifyVal);
        if (res == EDxDrmStatus.DX_DRM_SUCCESS) {
        	// 512L and 0x200L are the same single bit: rights count as valid only when the queried
        	// flag comes back set.
        	if (0 != (verifyVal[0] & 0x200L)) {
        		verifiedFlag = EDxVerifyStatus.DX_STATUS_VALID_RIGHTS;
        	}
        }
		
		return verifiedFlag;
    }

}
