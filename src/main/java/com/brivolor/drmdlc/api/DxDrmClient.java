package com.brivolor.drmdlc.api;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.brivolor.drmdlc.api.exceptions.DrmAssetExistException;
import com.brivolor.drmdlc.api.exceptions.DrmClientInitFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmHttpAuthenticationRequired;
import com.brivolor.drmdlc.api.exceptions.DrmInvalidFormatException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;
import com.brivolor.drmdlc.api.exceptions.DrmProvisioningFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmServerSoapErrorException;
import com.brivolor.drmdlc.api.exceptions.DrmTagExistsException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Singleton client for the DRM core.
 */
final class DxDrmClient {

	/** The Constant TAG. */
	private static final String TAG = "DxDrmClient";

	/** The g_dx drm client. */
	private static DxDrmClient g_dxDrmClient = null;

	/** The m drm client. */
	private IDxDrmCoreClient mDrmClient = null;

	/** The m cookies. */
	private String mCookies = null;

	/** The m http timeout_in sec. */
	private int mHttpTimeoutInSec;

	/**
	 * Instantiates a new dx drm client.
	 * 
	 * @throws DrmClientInitFailureException
	 *             thrown when the DRM core client can't be obtained.
	 */
	private DxDrmClient() throws DrmClientInitFailureException {
		/*
		 * Initialization
		 */
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
		IDxDrmCoreClient[] drmClient = { null };

		// The core fills element 0 of this one-slot array. The member is assigned only after a
		// success status, so a failed construction never produces an instance.
		drmStatus = DxDrmCore.DxDrmCoreClient_Get(drmClient);

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmClientInitFailureException(drmStatus,
					"Failed to initialize DRM Client");
		}

		// Sets mCookies to null. This only touches mCookies, so it can run before mDrmClient is
		// assigned.
		setCookies(null); /* start with no cookies */

		/*
		 * Assigning the core client to the member
		 */
		this.mDrmClient = drmClient[0];
	}

	/**
	 * Check streaming path.
	 * 
	 * @param path
	 *            - url for streaming if url is a http link
	 * @return true - it is streaming path false - not streaming.
	 */
	private boolean checkStreaming(String path) {
		boolean res = false;
		if (path != null) {
			Uri uri = Uri.parse(path);
			String scheme = uri.getScheme();
			if (scheme != null) {
				if (!scheme.equals("file") && !scheme.equals("content")) {
					res = true;
				}
			}
		}
		return res;
	}

	/**
	 * Retrieves the singleton instance of the {@link DxDrmClient}.
	 * 
	 * @return the {@link DxDrmClient} object.
	 * @throws DrmClientInitFailureException
	 *             thrown when the DRM core client can't be obtained.
	 */
	public static synchronized DxDrmClient getDxDrmClient()
			throws DrmClientInitFailureException {
		// The method is synchronized, so concurrent first callers create only one instance. If
		// construction throws, the field stays null and the next call tries again.
		if (g_dxDrmClient == null) {
			g_dxDrmClient = new DxDrmClient();
		}

		return g_dxDrmClient;
	}

	/**
	 * Import drm object.
	 * 
	 * @param engine
	 *            the engine
	 * @param context
	 *            the context
	 * @return the string
	 * @throws DrmGeneralFailureException
	 *             the drm general failure exception
	 * @throws DrmServerSoapErrorException
	 *             the drm server soap error exception
	 * @throws DrmCommunicationFailureException
	 *             the drm communication failure exception
	 */
	private final String importDrmObject(DrmImportEngine engine, Context context)
			throws DrmGeneralFailureException, DrmServerSoapErrorException,
			DrmCommunicationFailureException {

		String destFileName = null;
		
		
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;

		String contentMimeType = null;
		engine.setImportListener(new DrmImportListener());
		engine.setCookies(mCookies);
		
		try {

			// The listener and cookies are set before start(), so the import sees the cookies
			// current at this call. A later setCookies() does not affect an engine already
			// started.
			drmStatus = engine.start();
			destFileName = engine.getDestFileName();
			contentMimeType = engine.getContentMimeType();

		} catch (DrmHttpAuthenticationRequired e) {
			// authentication required: nothing is imported
		} finally {
			// The engine is destroyed on every path, including success, a swallowed authentication
			// request, and any other exception thrown by start().
			engine.destroy();
		}

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}

		// The media scanner is notified only when a file was produced and a context was given.
		// With a null context the import still succeeds, but the file is not scanned.
		if (destFileName != null) {
			if (context != null)
				new MediaScannerNotifier(context, destFileName, contentMimeType);
		}
		return destFileName;
	}

	/**
	 * Gets the content flags for the given url.
	 * 
	 * @hide
	 */
	public EDxDrmStatus GetContentFlags(String url, long iCookiesCount,
			long[] cookiesSize, long iFlags) {
		return this.mDrmClient.GetContentFlags(url, iCookiesCount, cookiesSize,
				iFlags);
	}

	/**
	 * @hide
	 */
	EDxDrmStatus SynchronizeDrmTime(IDxCoreImportStream[] iDxCoreImportStream,
			EDxDrmScheme iScheme) {
		return this.mDrmClient.SynchronizeDrmTime(iDxCoreImportStream, iScheme);
	}

	/**
	 * Clone operation.
	 * 
	 * @return the object
	 * @throws CloneNotSupportedException
	 *             the clone not supported exception
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Cloning is refused so that the singleton cannot be duplicated through clone().
		throw new CloneNotSupportedException();
	}

	/**
	 * Deletes the assets of the given type.
	 * 
	 * @throws DrmGeneralFailureException
	 *             the drm general failure exception
	 */
	public final void deleteAssets(long enumAssetType)
			throws DrmGeneralFailureException {
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;

		drmStatus = this.mDrmClient.DeleteAssets(enumAssetType);
		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}
	}

	/**
	 * Get the DRM content information for the content on the parcel file
	 * descriptor object.
	 * 
	 * @param pfd
	 *            Parcel file descriptor.
	 * @return the {@link DxContentInfo}.
	 * @throws DrmGeneralFailureException
	 *             the drm general failure exception
	 */
	public final DxContentInfo getContentInfo(ParcelFileDescriptor pfd)
			throws DrmGeneralFailureException {

		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;

		// These one-element arrays are out-parameters. Index 0 holds the value written by the
		// core.
		EDxDrmContentType[] contentType = new EDxDrmContentType[1];
		EDxDrmScheme[] schemeType = new EDxDrmScheme[1];

		// The value 514 is only an initial capacity. Both buffers start empty and are filled by
		// the core call below.
		StringBuffer strKID = new StringBuffer(512 + 2);
		StringBuffer strLA = new StringBuffer(512 + 2);

		drmStatus = mDrmClient.IsDrmContentByFileHandle(
				pfd.getFileDescriptor(), schemeType, strKID, strLA,
				contentType);

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {

			throw new DrmGeneralFailureException(drmStatus);

		}

		// The descriptor's toString() is used as the content name, because no path is available
		// here.
		DxContentInfo retInfo = new DxContentInfo(pfd.toString(), schemeType[0],
				strKID.toString(), strLA.toString(), contentType[0]);

		return retInfo;

	}

	/**
	 * Get the DRM content information for the content on the file name.
	 * 
	 * @param pathname
	 *            file name.
	 * 
	 * @return the {@link DxContentInfo}.
	 * @throws DrmGeneralFailureException
	 *             the drm general failure exception
	 */
	public final DxContentInfo getContentInfo(String pathname)
			throws DrmGeneralFailureException {

		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;

		EDxDrmContentType[] contentType = new EDxDrmContentType[1];
		EDxDrmScheme[] schemeType = new EDxDrmScheme[1];
		StringBuffer strKID = new StringBuffer(512 + 2);
		StringBuffer strLA = new StringBuffer(512 + 2);
		// The core reports a rights status here, but it is not carried into the returned
		// DxContentInfo.
		EDxRightsStatus[] rightsStatus = new EDxRightsStatus[1];

		drmStatus = mDrmClient.IsDrmContentByFileName(pathname, schemeType,
				strKID, strLA, rightsStatus, contentType);

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {

			throw new DrmGeneralFailureException(drmStatus);

		}

		DxContentInfo retInfo = new DxContentInfo(pathname, schemeType[0],
				strKID.toString(), strLA.toString(), contentType[0]);

		return retInfo;

	}

	/**
	 * Opens a DRM file for read only.
	 * 
	 * @param pathname
	 *            the name of the file to open.
	 * @return the opened {@link DxDrmFile} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws DrmNotProtectedException
	 *             given file is not a protected file.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	@Deprecated
	public final DxDrmFile openDrmFileByName(String pathname)
			throws FileNotFoundException, IOException,
			DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {

		IDxDrmCoreFile[] fileObj = { null };
		// openDrmContent only gives DxDrmContent, so the file is opened by the core itself.
		checkOpened(this.mDrmClient.OpenDrmFileByName(fileObj, pathname), pathname);
		return new DxDrmFile(fileObj[0]);
	}

	/**
	 * Opens a DRM file with write access.
	 * 
	 * @param pathname
	 *            the name of the file to open.
	 * @param accessMode
	 *            the access mode for the file, i.e. Read, Read and Write,
	 *            Write.
	 * @return the opened {@link DxDrmFile} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws DrmNotProtectedException
	 *             given file is not a protected file.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	@Deprecated
	public final DxDrmFile openDrmFileByName(String pathname,
			EDxFileOpenMode accessMode) throws FileNotFoundException,
			IOException, DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {
		IDxDrmContent fileObj = this.openDrmContent(pathname, accessMode);
		// Returns null when the content opened with this mode is not a DxDrmFile.
		if (fileObj instanceof DxDrmFile) {

			return (DxDrmFile) fileObj;
		} else {
			return null;
		}
	}

	/**
	 * Open a DRM content file for read only.
	 * 
	 * @param context
	 *            context.
	 * @param uri
	 *            the uri of the file to open.
	 * @return the opened {@link IDxDrmContent} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws IOException
	 *             - Signals that an I/O exception of some sort has occurred.
	 * @throws DrmNotProtectedException
	 *             given file is not a protected file.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	public final IDxDrmContent openDrmContent(Context context, Uri uri)
			throws FileNotFoundException, IOException,
			DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {
		// The Uri is resolved to a path first, so the streaming check and the query stripping in
		// the path overload apply to the result.
		return this.openDrmContent(DxDrmUtils.resolveFile(context, uri));
	}

	/**
	 * Open a DRM content file with the given access mode.
	 * 
	 * @param context
	 *            context.
	 * @param uri
	 *            the uri of the file to open.
	 * @param accessMode
	 *            the {@link EDxFileOpenMode}.
	 * @return the opened {@link IDxDrmContent} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws IOException
	 *             - Signals that an I/O exception of some sort has occurred.
	 * @throws DrmNotProtectedException
	 *             given file is not a protected file.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	public final IDxDrmContent openDrmContent(Context context, Uri uri,
			EDxFileOpenMode accessMode) throws FileNotFoundException,
			IOException, DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {
		return this.openDrmContent(DxDrmUtils.resolveFile(context, uri),
				accessMode);
	};

	/**
	 * Wraps the content for the given <code>ParcelFileDescriptor</code>. The
	 * descriptor is only checked for <code>null</code>; no core file is
	 * opened for it.
	 */

	public final IDxDrmContent openDrmContent(ParcelFileDescriptor pfd)
			throws FileNotFoundException, IOException,
			DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {

		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
		IDxDrmCoreFile[] retCoreFile = { null };

		// A null descriptor is rejected with IllegalArgumentException rather than
		// FileNotFoundException.
		if (pfd == null) {
			throw new IllegalArgumentException();
		}

		// file access error
		if (drmStatus == EDxDrmStatus.DX_ERROR_FILE_ACCESS_ERROR) {

			throw new FileNotFoundException();

		}

		// InvalidFormatException
		if (drmStatus == EDxDrmStatus.DX_ERROR_INVALID_FORMAT) {

			throw new DrmInvalidFormatException();

		}

		// NotProtectedFile
		if (drmStatus == EDxDrmStatus.DX_ERROR_CONTENT_NOT_RECOGNIZED) {

			throw new DrmNotProtectedException(pfd.toString());

		}

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new IOException();
		}

		// The returned content wraps element 0 of retCoreFile.
		DxDrmContent retObj = new DxDrmContent(retCoreFile[0]);

		return retObj;

	}

	/**
	 * Open a DRM content file for read only.
	 * 
	 * @param pathname
	 *            the name of the file to open.
	 * @return the opened {@link IDxDrmContent} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws DrmNotProtectedException
	 *             given file is not a protected file.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	public final IDxDrmContent openDrmContent(String pathname)
			throws FileNotFoundException, DrmNotProtectedException,
			DrmInvalidFormatException, DrmGeneralFailureException {

		// The single-argument form always opens for reading.
		return this.openDrmContent(pathname, EDxFileOpenMode.DX_OPEN_FOR_READ);

	}

	/**
	 * Open a DRM content file.
	 * 
	 * @param pathname
	 *            the name of the file to open.
	 * @param accessMode
	 *            the {@link EDxFileOpenMode}.
	 * @return the opened {@link IDxDrmContent} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws DrmNotProtectedException
	 *             file is not a protected file, or it is a streaming path.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	public final IDxDrmContent openDrmContent(String pathname,
			EDxFileOpenMode accessMode) throws FileNotFoundException,
			DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {

		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
		IDxDrmCoreContent[] contentObj = { null };
		if (pathname == null) {
			throw new FileNotFoundException();
		}
		// Any URI with a scheme other than file or content is refused here, before the core is
		// asked to open it.
		if (checkStreaming(pathname)) {

			throw new DrmNotProtectedException();
		}
		// drop any query part after the last '?'
		String newPath = pathname;
		int positionQ = pathname != null ? pathname.lastIndexOf('?') : -1;
		if (positionQ != -1) {
			newPath = pathname.substring(0, pathname.lastIndexOf('?'));
		}

		drmStatus = this.mDrmClient.OpenDrmContentByName(contentObj, newPath,
				accessMode);

		checkOpened(drmStatus, pathname);

		// The content object wraps whatever the core stored in element 0 on success.
		DxDrmContent retObj = new DxDrmContent(contentObj[0]);

		return retObj;

	}

	/** Returns when the core opened the content or file; else throws what its status means. */
	private static void checkOpened(EDxDrmStatus drmStatus, String pathname)
			throws FileNotFoundException, DrmNotProtectedException,
			DrmInvalidFormatException, DrmGeneralFailureException {
		// file access error
		if (drmStatus == EDxDrmStatus.DX_ERROR_FILE_ACCESS_ERROR) {

			// Each specific core status is mapped to its own exception. Any other non-success
			// status becomes a DrmGeneralFailureException that carries the status.
			throw new FileNotFoundException();
		}

		// InvalidFormatException
		if (drmStatus == EDxDrmStatus.DX_ERROR_INVALID_FORMAT) {

			throw new DrmInvalidFormatException();

		}

		// NotProtectedFile
		if (drmStatus == EDxDrmStatus.DX_ERROR_CONTENT_NOT_RECOGNIZED) {

			throw new DrmNotProtectedException(pathname);

		}

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}
	}

	/**
	 * Gets the value of the specified DRM setting item id.
	 * 
	 * @param id
	 *            the DRM settings item.
	 * @return the value of the item in long.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	public final long getDrmSettingsValue(EDxDrmSettingsItem id)
			throws DrmGeneralFailureException {
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;

		// Element 0 receives the setting value and is returned only when the core reports success.
		long[] value = { 0 };
		drmStatus = this.mDrmClient.GetDrmSettingsValue(id, value);

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}
		return value[0];
	}

	/**
	 * @hide
	 * @param pathname
	 *            - the name of the file to be read.
	 * @return EDxRightsStatus - the type of the license that is associated with
	 *         the file.
	 */
	EDxRightsStatus getRightsStatus(String pathname) {
		return mDrmClient.GetRightsStatus(pathname);
	}

	/**
	 * Imports Object from an {@link Uri}.
	 * 
	 * @param context
	 *            context.
	 * @param uri
	 *            the {@link Uri} to import.
	 * @return the string
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 * @throws FileNotFoundException
	 *             - Signals that an attempt to open the file denoted by a
	 *             specified pathname has failed.
	 * @throws DrmServerSoapErrorException
	 *             the drm server soap error exception
	 * @throws DrmCommunicationFailureException
	 *             the drm communication failure exception
	 */
	public final String importDrmObject(Context context, Uri uri)
			throws DrmGeneralFailureException, FileNotFoundException,
			DrmServerSoapErrorException, DrmCommunicationFailureException {
		// A null Uri is rejected before the platform context is set or an engine is created.
		if (uri == null) {
			throw new IllegalArgumentException();
		}

		DxPlatformUtils.setContext(context);

		// The current network timeout is passed only to Uri imports. Changing it later does not
		// affect engines already built.
		DrmImportEngine engine = new DrmImportEngine(uri, null,
				mHttpTimeoutInSec);
		return importDrmObject(engine, context);
	}

	/**
	 * Imports DRM Object from the given file.
	 * 
	 * @param context
	 *            context.
	 * @param pathname
	 *            the pathname.
	 * @return the string
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws DrmServerSoapErrorException
	 *             the drm server soap error exception
	 * @throws DrmCommunicationFailureException
	 *             the drm communication failure exception
	 */
	public final String importDrmObject(Context context, String pathname)
			throws DrmGeneralFailureException, FileNotFoundException,
			DrmServerSoapErrorException, DrmCommunicationFailureException {
		if (pathname == null) {
			throw new IllegalArgumentException();
		}

		DxPlatformUtils.setContext(context);

		// A path import passes no timeout, so setConfigParam's network timeout does not apply to
		// it.
		DrmImportEngine engine = new DrmImportEngine(pathname, null, pathname);
		return importDrmObject(engine, context);
	}

	/**
	 * Imports a byte buffer with DRM representation into the DRM agent.
	 * 
	 * @param context
	 *            context.
	 * @param buffer
	 *            the buffer
	 * @return The name of a new plain file where the drm object is saved in.
	 * @throws DrmGeneralFailureException
	 *             in case of a failure with details about the exact error.
	 * @throws DrmServerSoapErrorException
	 *             the drm server soap error exception
	 * @throws DrmCommunicationFailureException
	 *             the drm communication failure exception
	 */
	public final String importDrmObject(Context context, byte[] buffer)
			throws DrmGeneralFailureException, DrmServerSoapErrorException,
			DrmCommunicationFailureException {
		// Both a null buffer and a zero-length buffer are rejected before the engine is created.
		if (buffer == null || buffer.length == 0) {
			throw new IllegalArgumentException();
		}

		DxPlatformUtils.setContext(context);
		DrmImportEngine engine = new DrmImportEngine(buffer, null, null);
		return importDrmObject(engine, context);
	}

	/**
	 * Provisioning verify.
	 * 
	 * @param enumScheme
	 *            the {@link EDxDrmScheme}.
	 * @param iBuffer
	 *            the string buffer.
	 * @throws DrmGeneralFailureException
	 *             the drm general failure exception
	 * @throws DrmProvisioningFailureException
	 *             the verification failed
	 */
	public final void provisioningVerify(EDxDrmScheme enumScheme,
			String iBuffer) throws DrmGeneralFailureException,
			DrmProvisioningFailureException {
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
		// The string is encoded with the platform default charset. A null string throws
		// NullPointerException before the core is called.
		byte[] buf = iBuffer.getBytes();
		drmStatus = this.mDrmClient.ProvisioningVerify(enumScheme, buf,
				buf.length);

		// A verification failure gets its own exception; any other non-success status is reported
		// as a general failure.
		if (drmStatus == EDxDrmStatus.DX_ERROR_VERIFICATION_FAILURE) {
			throw new DrmProvisioningFailureException();
		}

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}

	}

	/**
	 * Provisioning delete.
	 * 
	 * @param enumScheme
	 *            the scheme
	 * @param iBuffer
	 *            the buffer
	 * @throws DrmGeneralFailureException
	 *             the drm general failure exception
	 */
	public final void provisioningDelete(EDxDrmScheme enumScheme, String iBuffer)
			throws DrmGeneralFailureException {
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
		// The string is encoded with the platform default charset, and its byte length is passed
		// with it.
		byte[] buf = iBuffer.getBytes();

		drmStatus = this.mDrmClient.ProvisioningDelete(enumScheme, buf,
				buf.length);

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}
	}

	/**
	 * Provisioning store.
	 * 
	 * @param assetType
	 *            the {@link EDxStoreAsset}.
	 * @param iTag
	 *            the i tag
	 * @param iPath
	 *            the i path
	 * @param iSize
	 *            the i size
	 * @throws DrmInvalidFormatException
	 *             the drm invalid format exception
	 * @throws DrmGeneralFailureException
	 *             the drm general failure exception
	 * @throws DrmTagExistsException
	 *             the drm tag exists exception
	 * @throws DrmAssetExistException
	 *             the drm asset exist exception
	 */
	public final void provisioningStore(EDxStoreAsset assetType, String iTag,
			byte[] iPath, int iSize) throws DrmInvalidFormatException,
			DrmGeneralFailureException, DrmTagExistsException,
			DrmAssetExistException {
		// The tag is encoded with the platform default charset. A null tag throws
		// NullPointerException before the store is attempted.
		byte[] buf = iTag.getBytes();
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;

		drmStatus = this.mDrmClient.ProvisioningStore(assetType, buf,
				buf.length, iPath, iSize);

		// Duplicate tag, duplicate asset and invalid format are checked in this order, each mapped
		// to its own exception.
		if (drmStatus == EDxDrmStatus.DX_ERROR_TAG_ALREADY_EXIST) {
			throw new DrmTagExistsException();
		}

		if (drmStatus == EDxDrmStatus.DX_ERROR_ASSET_ALREADY_EXIST) {
			throw new DrmAssetExistException();
		}

		if (drmStatus == EDxDrmStatus.DX_ERROR_INVALID_FORMAT) {
			throw new DrmInvalidFormatException();
		}

		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}

	}

	/**
	 * Configuration isDeletePersonalizationUponStartup.
	 * 
	 * @return true - if the Personalization data Should be deleted upon
	 *         startup.
	 */
	public boolean isDeletePersonalizationUponStartup() {
		return this.mDrmClient.isDeletePersonalizationUponStartup();
	}

	/**
	 * Configuration isDeletePlayReadyStoreUponStartup.
	 * 
	 * @return true - if the playready store data should be delete upon startup.
	 */
	public boolean isDeletePlayReadyStoreUponStartup() {
		return this.mDrmClient.isDeletePlayReadyStoreUponStartup();
	}

	/**
	 * @hide
	 * 
	 */
	boolean isDrmMimeType(String iMimeType, EDxDrmScheme[] oScheme) {
		return this.mDrmClient.IsDrmMimeType(iMimeType, oScheme);
	}

	/**
	 * Open a DRM file for read only.
	 * 
	 * @param context
	 *            context.
	 * @param uri
	 *            the uri of the file to open.
	 * @return the opened {@link DxDrmFile} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws IOException
	 *             - Signals that an I/O exception of some sort has occurred.
	 * @throws DrmNotProtectedException
	 *             given file is not a protected file.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	@Deprecated
	public final DxDrmFile openDrmFileByUri(Context context, Uri uri)
			throws FileNotFoundException, IOException,
			DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {
		String pathname = DxDrmUtils.resolveFile(context, uri);
		IDxDrmContent fileObj = this.openDrmContent(pathname);
		// Returns null when the resolved content is not a DxDrmFile.
		if (fileObj instanceof DxDrmFile) {
			return (DxDrmFile) fileObj;
		} else {
			return null;
		}
	}

	/**
	 * Open a DRM file with write access.
	 * 
	 * @param context
	 *            context.
	 * @param uri
	 *            the uri of the file to open.
	 * @param accessMode
	 *            the {@link EDxFileOpenMode}.
	 * @return the opened {@link DxDrmFile} object.
	 * @throws FileNotFoundException
	 *             given file is not exist or don't have permission on it.
	 * @throws IOException
	 *             - Signals that an I/O exception of some sort has occurred.
	 * @throws DrmNotProtectedException
	 *             file is not a protected file.
	 * @throws DrmInvalidFormatException
	 *             Thrown when trying to open OMA container with invalid format
	 *             and having rights.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	@Deprecated
	public final DxDrmFile openDrmFileByUri(Context context, Uri uri,
			EDxFileOpenMode accessMode) throws FileNotFoundException,
			IOException, DrmNotProtectedException, DrmInvalidFormatException,
			DrmGeneralFailureException {
		String pathname = DxDrmUtils.resolveFile(context, uri);
		IDxDrmContent fileObj = this.openDrmContent(pathname, accessMode);
		// Returns null when the content opened with this mode is not a DxDrmFile.
		if (fileObj instanceof DxDrmFile) {
			return (DxDrmFile) fileObj;
		} else {
			return null;
		}
	}

	/**
	 * Sets configuration parameters related to the DRM client operations.
	 * 
	 * @param id
	 *            - The configuration parameter to be set
	 * @param value
	 *            - The value to set for the specified configuration parameter
	 */
	public final void setConfigParam(EDxConfigurationParams id, int value) {
		// Only the network timeout is stored. Every other parameter is ignored without an error.
		switch (id) {
		case DX_DRM_OPERATION_NETWORK_TIMEOUT:
			mHttpTimeoutInSec = value;
			break;
		default:
			break;
		}
	}

	/**
	 * Gets the cookies joined by setCookies, or null when there are none.
	 */
	public final String getCookies() {
		return mCookies;
	}

	/**
	 * Sets the Cookies which may be needed for some DRM operations.
	 * 
	 * @param cookies
	 *            - Arrays of Cookie-Headers. Single element of
	 *            the array represents the one Cookie/cookie-value. Set
	 *            <code>null</code> if there are no cookies.
	 */
	public final void setCookies(String[] cookies) {
		// Joins the cookies into one header value, separated by "; ". For example, {"a=1", null,
		// "b=2"} gives "a=1; ; b=2". An empty or null array clears the cookies. Null elements
		// after the first are replaced with "" in the caller's own array.
		if (cookies != null && cookies.length > 0) {
			mCookies = new String(cookies[0]);
			for (int i = 1; i < cookies.length; i++) {
				if (cookies[i] == null) {
					cookies[i] = "";
				}
				mCookies = mCookies.concat("; " + cookies[i]);
			}
		} else {
			mCookies = null;
		}

	}

	/**
	 * Set DRM specific state or control value.
	 * 
	 * @param id
	 *            the {@link EDxDrmSettingsItem}.
	 * @param value
	 *            the value - in long.
	 * @throws DrmGeneralFailureException
	 *             Any other DRM related failure, with details about the problem
	 *             encapsulated inside the exception.
	 */
	public final void setDrmSettingsValue(EDxDrmSettingsItem id, long value)
			throws DrmGeneralFailureException {
		EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;

		drmStatus = this.mDrmClient.SetDrmSettingsValue(id, value);

		// set did not succeed
		if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
			throw new DrmGeneralFailureException(drmStatus);
		}
	}

	/**
	 * The Class MediaScannerNotifier.
	 */
	private static class MediaScannerNotifier implements
			MediaScannerConnection.MediaScannerConnectionClient {

		/** The m context. */
		Context mContext;

		/** The m connection. */
		private MediaScannerConnection mConnection;

		/** The m file name. */
		private String mFileName;

		/** The m contentmime type. */
		private String mContentmimeType;

		/**
		 * Instantiates a new media scanner notifier.
		 * 
		 * @param context
		 *            the context
		 * @param fileName
		 *            the file name
		 * @param contentmimeType
		 *            the content mime type
		 */
		public MediaScannerNotifier(Context context, String fileName,
				String contentmimeType) {
			mContext = context;
			mFileName = fileName;
			// The scan happens asynchronously. onMediaScannerConnected starts it, and
			// onScanCompleted disconnects.
			mConnection = new MediaScannerConnection(mContext, this);
			mConnection.connect();
			mContentmimeType = contentmimeType;

		}

		/*
		 * Scanner connected: scan the imported file.
		 */
		@Override
		public void onMediaScannerConnected() {
			// Runs after connect() succeeds and scans the imported file with the MIME type
			// reported by the engine, which may be null.
			mConnection.scanFile(mFileName, mContentmimeType);
		}

		/*
		 * Scanner completed: release the connection.
		 */
		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Disconnecting here ends the connection opened in the constructor, once per scanned
			// file.
			mConnection.disconnect();
		}

	}

}
