package com.brivolor.drmdlc.api;

import android.net.Uri;
import android.os.Environment;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmHttpAuthenticationRequired;
import com.brivolor.drmdlc.api.exceptions.DrmServerSoapErrorException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class DrmImportEngine
{

	private enum DrmImportState
	{
		INITIAL, PRE_PROCESS, DOWNLOAD, POST_PROCESS
	}

	private enum DrmImportSource
	{
		NONE, URL, FILE, BUFFER
	}

	private Uri							mUri;
	private long						mSecsToRightsArrival;
	private DrmImportSource				mImportSource;
	private String						mSourceFile;
	private String						mDestFileName;
	private IDxDrmCoreClient			mDrmClient;
	private IDxDataReader				mDataReader;
	private IDxCoreImportStream			mImportStream;
	private IDxCoreImportStream[]		mImportStreamArray;
	private InputStream					mInputStream;
	private IDrmImportListener			mImportListener;
	private ArrayList<BasicHeader>		mRequestHeaders;
	private DrmImportState				mImportState;
	private boolean						mShouldDeleteImportStream;
	private int							mHttpTimeoutInSec;
	private String						mHttpUser;
	private String						mHttpPass;
	private String						mRealm;
	private boolean						mUserCanceled;
	private Date						mLastProgressUpdateTime;
	private String						mCookies;

	private static final int	PROGRESS_COMPLETE			= -1;	// Complete
	private static final int	PROGRESS_NOT					= 0;	// Not yet

	private static final int	READ_BUF_SIZE				= 4096;

	public static final Lock					lock						= new ReentrantLock();


	/**
	 * Creates an import engine for the given uri and destination.
	 * 
	 * @param uri
	 *            The download uri
	 * @param destFileName
	 *            The destination file name. If null, a suggested file name is generated when needed.
	 * @param httpTimeoutInSec
	 *            HTTP timeout for data download in seconds
	 */
	public DrmImportEngine (
			Uri uri,
			String destFileName,
			int httpTimeoutInSec) throws IllegalArgumentException
	{
		init();
		mUri = uri;
		mDestFileName = destFileName;
		mHttpTimeoutInSec = httpTimeoutInSec;
		// The reader is only created here; it connects when createImportStream calls init with the
		// request headers.
		mDataReader = new HttpDataReader(uri, httpTimeoutInSec);
		mImportSource = DrmImportSource.URL;
	}

	/**
	 * Creates an import engine for an existing import stream and destination.
	 * 
	 * @param importStream
	 *            The import stream
	 * @param destFileName
	 *            The destination file name. If null, a suggested file name is generated when needed.
	 * @param httpTimeoutInSec
	 *            HTTP timeout for data download in seconds
	 */
	public DrmImportEngine (IDxCoreImportStream importStream, String destFileName, int httpTimeoutInSec) throws IllegalArgumentException
	{
		init();
		mImportStream = importStream;
		// The stream is owned by the caller, so destroy must not delete it. There is no data
		// reader, so addData feeds nothing unless one is set later.
		mShouldDeleteImportStream = false;
		mDestFileName = destFileName;
		mImportSource = DrmImportSource.NONE;
		mHttpTimeoutInSec = httpTimeoutInSec;
	}

	public DrmImportEngine(String fileName, String mimeType, String destFileName) throws IllegalArgumentException{
		init();
		mDestFileName = destFileName;
		mDataReader = new FileDataReader(fileName, mimeType);
		mImportSource = DrmImportSource.FILE;
		mSourceFile = fileName;
	}
	
	public DrmImportEngine(byte[] buffer, String mimeType, String destFileName) throws IllegalArgumentException{
		init();
		mDestFileName = destFileName;
		// buffer must not be null; its full length is imported.
		mDataReader = new BufferDataReader(buffer, buffer.length, mimeType);
		mImportSource = DrmImportSource.BUFFER;
	}
	
	/**
	 * Internal
	 */
	private void addResponseHeaders () throws DrmGeneralFailureException
	{
		assert mDataReader != null : "AddHeaders: data reader is null";
		assert mImportStream != null : "AddHeaders: import stream is null";

		EDxDrmStatus result = EDxDrmStatus.DX_DRM_SUCCESS;
		
		//Get the Response headers
		Header[] responseHeaders = mDataReader.getHeaders();
			
		//add the headers to the engine so the engines can get the info from here
		if(responseHeaders != null){
			for (int i = 0; i < responseHeaders.length; ++i)
			{
				String headerName = responseHeaders[i].getName();
				String headerValue = responseHeaders[i].getValue();
				
				result = mImportStream.AddHTTPHeader(headerName, headerValue);
				if (result != EDxDrmStatus.DX_DRM_SUCCESS)
				{
					throw new DrmGeneralFailureException(result);
				}
			}
		}
	}

	/**
	 * Internal
	 * 
	 * @throws DrmHttpAuthenticationRequired
	 */
	private void createImportStream () throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmCommunicationFailureException
	{
		assert mDataReader != null : "CreateImportStream: data reader is null";


		IDxDrmCoreClient[] clientArr = new IDxDrmCoreClient[1];

		EDxDrmStatus result = DxDrmCore.DxDrmCoreClient_Get(clientArr);
		if (result != EDxDrmStatus.DX_DRM_SUCCESS)
		{
			throw new DrmGeneralFailureException(result);
		}
		mDrmClient = clientArr[0];


		// Initialize reader with the client and headers to be used
		mDataReader.init(mDrmClient, (Header[]) mRequestHeaders.toArray(new Header[0]));


		mImportStreamArray = new IDxCoreImportStream[1];
		mImportStreamArray[0] = null;
		result = mDrmClient.CreateImportStream(mImportStreamArray, mDataReader.getMimeType());
		// The stream is marked as owned before the result is checked, so destroy deletes it even
		// when creation failed and a stream was still returned.
		mShouldDeleteImportStream = true;
		mImportStream = mImportStreamArray[0];

		if (result != EDxDrmStatus.DX_DRM_SUCCESS)
		{
			throw new DrmGeneralFailureException(result);
		}

		switch(mImportSource){
		case FILE:
			mImportStream.SetDataItem("SourceFileName", mSourceFile);
			break;
		case URL:
			mImportStream.SetDataItem("SourceUrl", mUri.toString());
			break;
		case BUFFER:
		case NONE:
			break;
		default:
			break;
		}
		
		if (mDestFileName != null)
		{
			result = mImportStream.SetDestinationFile(mDestFileName);
			if (result != EDxDrmStatus.DX_DRM_SUCCESS)
			{
				throw new DrmGeneralFailureException(result);
			}
		}
	}

	private EDxDrmStatus endCurrentPhase () throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		EDxDrmStatus result;
		if (mImportState == DrmImportState.PRE_PROCESS)
		{
			// Called once the import result is final; fires the end callback of whichever phase is
			// current, and a refusal from the listener is sent to the engine as a cancel.
			if (!mImportListener.onPreProcessEnd() && !mUserCanceled)
			{
				mUserCanceled = true;
				result = mImportStream.HandleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				return handleResultEx(result);
			}
		}
		else if (mImportState == DrmImportState.DOWNLOAD)
		{
			if (!mImportListener.onDownloadEnd(getProgress()) && !mUserCanceled)
			{
				mUserCanceled = true;
				result = mImportStream.HandleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				return handleResultEx(result);
			}
		}
		else if (mImportState == DrmImportState.POST_PROCESS)
		{
			if (!mImportListener.onPostProcessEnd() && !mUserCanceled)
			{
				mUserCanceled = true;
				result = mImportStream.HandleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				return handleResultEx(result);
			}
		}
		return EDxDrmStatus.DX_DRM_SUCCESS;
	}


	/**
	 * Generates a destination file name from the suggested file name, mime types, classification info and
	 * expected size reported by the import stream.
	 * 
	 * @return The file name to save the content to, or null if external storage is not mounted or no file
	 *         could be generated.
	 * @throws DrmGeneralFailureException
	 */
	private String getSuggestedDestFileName () throws DrmGeneralFailureException
	{
		// Without mounted external storage no name is generated, and setDestinationFile reports
		// DX_ERROR_DEST_FILE_NAME_REQUIRED.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return null;
		}
		else
		{
			try
			{
				// The expected size is cut to int; -1 (unknown) is passed on as 0.
				int contentSize = (int) mImportStream.GetExpectedSize();
				String suggestedName = mImportStream.GetTextAttributeByName("SuggestedFileName");
				String classificationInfo = mImportStream.GetTextAttribute(EDxTextAttribute.DX_ATTR_CLASSIFICATION_INFO);
				String mimeType = mImportStream.GetTextAttribute(EDxTextAttribute.DX_ATTR_CONTENT_MIME_TYPE);
				String fileMimeType = mImportStream.GetTextAttribute(EDxTextAttribute.DX_ATTR_FILE_MIME_TYPE);

				String suggestedFileName = DxFileNameUtils.generateSaveFile(suggestedName, mimeType, fileMimeType, classificationInfo, contentSize == -1 ? 0L
						: contentSize);
				return suggestedFileName;
			}
			catch (FileNotFoundException e)
			{
				return null;
			}
		}
	}

	private EDxDrmStatus handleHttpRequestAvailable () throws DrmHttpAuthenticationRequired, DrmGeneralFailureException, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		// Send the HTTP request prepared by the engine and pass the result back to it
		IDxHttpRequest[] requests = new IDxHttpRequest[1];
		EDxDrmStatus result = mImportStream.GetHTTPRequest(requests);
		if (result == EDxDrmStatus.DX_DRM_SUCCESS)
		{
			HttpDataReader reader = new HttpDataReader(requests[0], (Header[]) mRequestHeaders.toArray(new Header[0]), mHttpTimeoutInSec);
			int httpResult = 0;

			if ((mHttpPass != null) && (mHttpUser != null))
			{
				reader.setHttpCredentials(mRealm, mHttpUser, mHttpPass);
			}
			try
			{
				reader.init(null, (Header[]) mRequestHeaders.toArray(new Header[0]));
				httpResult = reader.getHttpResult();
				// A 401 never reaches HandleHTTPResult; the caller is expected to call
				// setHttpCredentials and then retryHttpRequestWithCredentials, which asks the
				// engine for the pending request again.
				if (httpResult == 401)
				{
					// The HTTP result is not passed to the engine; the caller gets this exception instead.
					throw new DrmHttpAuthenticationRequired(reader.getHost(), reader.getRealm());
				}
			}
			catch (DrmGeneralFailureException e)
			{
				// Connection errors are reported to the engine; any other error is returned
				result = e.getResult();
				if (result == EDxDrmStatus.DX_ERROR_CANNOT_CONNECT_TO_SERVER)
				{
					result = mImportStream.HandleError(EDxDrmStatus.DX_ERROR_CANNOT_CONNECT_TO_SERVER);
					if (result != EDxDrmStatus.DX_DRM_SUCCESS)
					{
						return result;
					}
				}
				else if (result == EDxDrmStatus.DX_ERROR_NO_INTERNET_CONNECTION)
				{
					result = mImportStream.HandleError(EDxDrmStatus.DX_ERROR_NO_INTERNET_CONNECTION);
					if (result != EDxDrmStatus.DX_DRM_SUCCESS)
					{
						return result;
					}
				}
				else if (result == EDxDrmStatus.DX_ERROR_TIMEOUT_EXPIRED)
				{
					result = mImportStream.HandleError(EDxDrmStatus.DX_ERROR_TIMEOUT_EXPIRED);
					if (result != EDxDrmStatus.DX_DRM_SUCCESS)
					{
						return result;
					}
				}
				else
				// Any other error
				{
					if (result != EDxDrmStatus.DX_DRM_SUCCESS)
						return result;
				}
			}

			boolean[] is_handled_arr = new boolean[1];
			result = mImportStream.HandleHTTPResult(httpResult, is_handled_arr);
			if (result == EDxDrmStatus.DX_DRM_SUCCESS)
			{
				if (is_handled_arr[0])
				{
					return EDxDrmStatus.DX_DRM_SUCCESS;
				}
				else
				{
					// Reset the stream so it is taken from the new reader
					mInputStream = null;

					// Close existing data reader
					if (mDataReader != null)
					{
						mDataReader.close();
					}
					// Inject the new data reader to the reader variable
					mDataReader = reader;

					// Continue the import with the new reader
					addResponseHeaders();
					result = addData();
					if (result == EDxDrmStatus.DX_DRM_SUCCESS)
					{
						EDxDrmStatus updateStatus = updateProgress();
						if (updateStatus != EDxDrmStatus.DX_DRM_SUCCESS)
						{
							throw new DrmGeneralFailureException(updateStatus);
						}
						result = mImportStream.Finish();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Internal
	 */
	private void init ()
	{
		mSecsToRightsArrival = 0;

		mInputStream = null;
		mDestFileName = null;
		mDataReader = null;
		mImportListener = null;
		mRequestHeaders = new ArrayList<BasicHeader>();

		mImportState = DrmImportState.INITIAL;
		mShouldDeleteImportStream = true;
		mHttpUser = null;
		mHttpPass = null;
		mUserCanceled = false;
		mLastProgressUpdateTime = new Date();
	}

	/**
	 * Internal
	 * 
	 * @throws DrmHttpAuthenticationRequired
	 */
	private EDxDrmStatus updateProgress () throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		int progress = getProgress();

		// Progress 0 means the pre-process phase; any positive value other than PROGRESS_COMPLETE
		// is download progress; -1 means complete. The state only moves forward INITIAL,
		// PRE_PROCESS, DOWNLOAD, POST_PROCESS, and each transition fires the end and start
		// callbacks of the phases it passes.
		if (progress == PROGRESS_NOT)
		{
			if (mImportState == DrmImportState.INITIAL)
			{
				mImportState = DrmImportState.PRE_PROCESS;
				// mUserCanceled guards every cancel path so the engine receives the cancel
				// response at most once, even if several callbacks return false.
				if (!mImportListener.onPreProcessStart() && !mUserCanceled) // User pressed cancel
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
			}
			else if (mImportState == DrmImportState.PRE_PROCESS)
			{
				Date now = new Date();
				long diff = now.getTime() - mLastProgressUpdateTime.getTime();
				// While still pre-processing, the listener is polled at most once per second. The
				// timestamp is only refreshed on cancel, so after the first second every call
				// polls.
				if (diff > 1000)
				{
					if (!mImportListener.onPreProcessStart() && !mUserCanceled)
					{
						mLastProgressUpdateTime = new Date();
						mUserCanceled = true;
						return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
					}
				}
			}
			else
			{
				throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
			}
		}
		else if ((progress > 0) && (progress != PROGRESS_COMPLETE))
		{
			if (mImportState == DrmImportState.INITIAL)
			{
				mImportState = DrmImportState.PRE_PROCESS;
				if (!mImportListener.onPreProcessStart() && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
			}

			if (mImportState == DrmImportState.PRE_PROCESS)
			{
				mImportState = DrmImportState.DOWNLOAD;
				if (!mImportListener.onPreProcessEnd() && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
				if (!mImportListener.onDownloadStart() && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
			}

			if (mImportState == DrmImportState.DOWNLOAD)
			{
				if (!mImportListener.onDownloadUpdate(progress) && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
			}
			else
			{
				throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
			}

		}
		else if (progress == PROGRESS_COMPLETE)
		{
			// Completion may arrive without any positive progress, so pre-process end and download
			// start are fired here before download end.
			if (mImportState == DrmImportState.PRE_PROCESS)
			{
				mImportState = DrmImportState.DOWNLOAD;

				if (!mImportListener.onPreProcessEnd() && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
				if (!mImportListener.onDownloadStart() && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
			}

			if (mImportState == DrmImportState.DOWNLOAD)
			{
				mImportState = DrmImportState.POST_PROCESS;

				if (!mImportListener.onDownloadEnd(progress) && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
				if (!mImportListener.onPostProcessStart() && !mUserCanceled)
				{
					mUserCanceled = true;
					return handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
				}
			}
		}
		return EDxDrmStatus.DX_DRM_SUCCESS;
	}

	/**
	 * Waits for rights.
	 */
	private void waitForRights ()
	{
		long secToRights = getSecsToRightsArrival();
		if ((secToRights > 0) && (mDestFileName != null))
		{
			IDxDrmContent content = null;
			try
			{
				// Waits at most secToRights seconds, polling once a second, and stops early once
				// the content flag clears. Any failure while opening or polling ends the wait
				// silently.
				content = DxDrmClient.getDxDrmClient().openDrmContent(mDestFileName);
				// Poll once a second while content flag 16 is still set
				for (int i = 0; (i < secToRights) && (content.getFlags(16L) != 0L); i++)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (content != null)
				{
					content.close();
				}
			}
		}
	}

	/**
	 * Provides the engine with the data.
	 * 
	 * @throws DrmHttpAuthenticationRequired
	 */
	public EDxDrmStatus addData () throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		EDxDrmStatus resultCode = EDxDrmStatus.DX_DRM_SUCCESS, result;

		long[] consumed = new long[1];
		consumed[0] = 0;

		if ((mInputStream == null) && (mDataReader != null))
		{
			mInputStream = mDataReader.getDataStream();
		}

		if (mInputStream != null)
		{
			byte[] buf = new byte[READ_BUF_SIZE];


			try
			{
				int bytesRead;

				while ((bytesRead = mInputStream.read(buf)) >= 0)
				{
					consumed[0] = 0;
					// consumed is reset before each call because AddBuffer reports through it, and
					// the retry below reads it to find where to resume.
					result = mImportStream.AddBuffer(buf, bytesRead, consumed);
					if (result == EDxDrmStatus.DX_ERROR_DEST_FILE_NAME_REQUIRED)
					{
						setDestinationFile();
						// The engine reports how many bytes it took before asking for a
						// destination file; only the remaining bytes of this chunk are offered
						// again. For example, 4096 read and 1000 consumed resends 3096 bytes from
						// offset 1000.
						if (consumed[0] <= bytesRead)
						{
							bytesRead -= consumed[0];
							byte[] new_buf = new byte[bytesRead];
							System.arraycopy(buf, (int) consumed[0], new_buf, 0, bytesRead);
							result = mImportStream.AddBuffer(new_buf, bytesRead, consumed);
						}
					}
					
					if (result != EDxDrmStatus.DX_DRM_SUCCESS)
					{
						result = handleResult(result);
						resultCode = result;
						break;
					}

					if (consumed[0] != bytesRead)
					{
						// Unconsumed bytes are not pushed back to the input stream
					}

					EDxDrmStatus updateStatus = updateProgress();
					if (updateStatus != EDxDrmStatus.DX_DRM_SUCCESS)
					{
						throw new DrmGeneralFailureException(updateStatus);
					}
				}

			}
			catch (IOException e)
			{
				// Any read error on the content stream is reported as a fatal error.
				throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_FATAL_ERROR);
			}

		}
		return resultCode;
	}

	/**
	 * Adds a HTTP request header. You may add any request header before calling IDrmImportEngine.start or
	 * IDrmImportEngine.addData.
	 * 
	 * @param headerName
	 *            Header name
	 * @param headerValue
	 *            Header value
	 */
	public void addRequestHeader (final String headerName, final String headerValue) throws DrmGeneralFailureException
	{
		mRequestHeaders.add(new BasicHeader(headerName, headerValue));
	}

	/**
	 * Cancels the import stream.
	 */
	public void cancel () { mImportStream.Cancel(); }

	/**
	 * Destroys the engine.
	 */
	public void destroy ()
	{
		mInputStream = null;
		if (mDataReader != null)
		{
			mDataReader.close();
		}
		// An import stream passed to the constructor is owned by the caller and is never deleted
		// here.
		if (mImportStream != null && mShouldDeleteImportStream)
		{
			mImportStream.delete();
			mImportStream = null;
		}
	}

	@Override
	protected void finalize ()
	{
		destroy();
	}

	/**
	 * Finishes the import and handles its final status.
	 * 
	 * @return IDxCoreAPI::Finish()
	 * @throws DrmServerSoapErrorException
	 * @throws DrmHttpAuthenticationRequired
	 */
	public EDxDrmStatus finish () throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		EDxDrmStatus status = handleResult(mImportStream.Finish());
		return status;
	}

	/**
	 * Returns the Browser URL.
	 * 
	 * @return Browser URL
	 */
	public Uri getBrowserUrl () { return Uri.parse(mImportStream.GetBrowserUrl()); }

	/**
	 * Returns the content type of the content that is being imported.
	 * 
	 * @return IDxCoreAPI::GetTextAttribute(EDxTextAttribute::DX_ATTR_CONTENT_MIME_TYPE)
	 */
	public String getContentMimeType () { return mImportStream.GetTextAttribute(EDxTextAttribute.DX_ATTR_CONTENT_MIME_TYPE); }

	/**
	 * Returns the destination file name
	 * 
	 * @return Destination file name
	 */
	public String getDestFileName () { return mDestFileName; }

	/**
	 * Returns the expected size of the DRM content.
	 * 
	 * @return IDxCoreAPI::GetExpectedSize()
	 */
	public long getExpectedSize () { return mImportStream.GetExpectedSize(); }

	/**
	 * Returns the current operation type
	 * 
	 * @return IDxCoreAPI::GetOperationType()
	 */
	public EDxOperationType getOperationType () { return mImportStream.GetOperationType(); }


	/**
	 * This command returns the current progress of the import.
	 * 
	 * @return IDxCoreAPI::GetProgress()
	 */
	public int getProgress () { return (int) mImportStream.GetProgress(); }

	/**
	 * Retrieves the response header by its name.
	 * 
	 * @return Response header
	 */
	public String getResponseHeader (String headerName) { return mDataReader.getHeaderByName(headerName); }

	/**
	 * Returns the number of seconds the engine should wait for the rights to become available while the
	 * import operation is in progress.
	 * 
	 * @return Number of seconds left for the rights to become available.
	 */
	public long getSecsToRightsArrival () { return mSecsToRightsArrival; }


	/**
	 * This method returns a text attribute.
	 * 
	 * @param attributeId
	 *            The attribute ID to get
	 * @return Attribute value
	 */
	public String getTextAttribute (EDxTextAttribute attributeId) { return mImportStream.GetTextAttribute(attributeId); }

	/**
	 * This method returns a text attribute by its name.
	 * 
	 * @param attributeName
	 *            The attribute name to get
	 * @return Attribute value
	 */
	public String getTextAttributeByName (String attributeName) { return mImportStream.GetTextAttributeByName(attributeName); }

	/**
	 * Returns the current user message to be displayed to the user
	 * 
	 * @return The current user message or NULL, if there is none
	 */
	public IDxUserMessage getUserMessage ()
	{
		return mImportStream != null ? mImportStream.GetUserMessage() : null;
	}

	/**
	 * Handles a result of the import operation: processes pending user messages and HTTP requests, ends the
	 * current phase and notifies the listener.
	 * 
	 * @param status
	 *            Operation result (returned by Start, AddData or Finish)
	 * @return The resulting status; EDxDrmStatus::DX_USER_MESSAGE_IS_AVAILABLE is returned as is, any other
	 *         status than EDxDrmStatus::DX_DRM_SUCCESS is thrown.
	 * @throws DrmServerSoapErrorException
	 * @throws DrmHttpAuthenticationRequired
	 * @see EDxDrmStatus
	 */
	public EDxDrmStatus handleResult (EDxDrmStatus status) throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		String soapErrorData = null;
		String customData = null;
		boolean soapError = false;
		String browserUrl = null;
		
		status = handleResultEx(status);
		// A pending user message is returned without ending the phase, so the caller can answer it
		// and the import can go on.
		if (status == EDxDrmStatus.DX_USER_MESSAGE_IS_AVAILABLE)
		{
			return status;
		}

		EDxDrmStatus endStatus = endCurrentPhase();
		if (endStatus != EDxDrmStatus.DX_DRM_SUCCESS)
		{
			throw new DrmGeneralFailureException(endStatus);
		}

		waitForRights();

		boolean hasBrowserUrl = hasBrowserUrl();

		if (hasUserNotification())
		{
			mImportListener.onUserNotification(getUserMessage(), hasBrowserUrl, status);
		}

		// A SOAP error with custom data turns a later non-success status into
		// DrmServerSoapErrorException carrying the body, custom data and browser URL.
		if (hasUserNotification() && (getUserMessage().GetMessageCode() == EDxMessageCode.DX_MSG_SOAP_ERROR_WITH_CUSTOM_DATA))
		{
			// We got server error message
			if (getUserMessage().GetMessageParam(EDxMessageParamCode.DX_MSG_PARAM_SOAP_ERROR_CUSTOM_DATA) != null)
				customData = getUserMessage().GetMessageParam(EDxMessageParamCode.DX_MSG_PARAM_SOAP_ERROR_CUSTOM_DATA);

			if (getUserMessage().GetMessageParam(EDxMessageParamCode.DX_MSG_PARAM_SOAP_ERROR_BODY) != null)
			{
				soapErrorData = getUserMessage().GetMessageParam(EDxMessageParamCode.DX_MSG_PARAM_SOAP_ERROR_BODY);
			}
			soapError = true;

		}

		if (hasBrowserUrl)
		{
			browserUrl = getBrowserUrl().toString();
			mImportListener.onWebBrowser(getBrowserUrl(), status);
		}

		// onImportEnd is called before any failure is thrown, so the listener sees the end of the
		// import for both success and error.
		mImportListener.onImportEnd();

		if (status != EDxDrmStatus.DX_DRM_SUCCESS)
		{
			if (soapError == true)
			{
				throw new DrmServerSoapErrorException(status, soapErrorData, customData, browserUrl);
			}
			else
			{
				throw new DrmGeneralFailureException(status);
			}
		}
		else
		{
			return status;
		}
	}

	/**
	 * Processes user messages and HTTP requests until the status needs no further handling here.
	 * @param startResult
	 * @return The resulting status.
	 */
	EDxDrmStatus handleResultEx(EDxDrmStatus startResult)throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException{
		EDxDrmStatus status = startResult;
		// Loops until the status is success or something this method cannot resolve. A user
		// message is answered through the listener; if the listener declines,
		// DX_USER_MESSAGE_IS_AVAILABLE is returned unchanged. An HTTP request is performed and its
		// status fed back in.
		do
		{
			if (status == EDxDrmStatus.DX_USER_MESSAGE_IS_AVAILABLE)
			{
				IDxUserMessage userMessage = getUserMessage();
				// Defaults to NO so that a listener that accepts without setting a response still
				// sends an answer.
				EDxUserResponse response_arr[] = { EDxUserResponse.DX_USER_RESPONSE_NO };
				if (mImportListener.onUserMessage(userMessage, response_arr))
				{
					status = mImportStream.HandleUserResponse(response_arr[0]);
				}
				else
				{
					break;
				}
			}
			else if (status == EDxDrmStatus.DX_HTTP_REQUEST_IS_AVAILABLE)
			{
				status = handleHttpRequestAvailable();
			}
			else if (status == EDxDrmStatus.DX_DRM_SUCCESS)
			{
				// continue jumps to the loop condition, which is false on success, so this exits
				// the loop.
				continue;
			}
			else
			{
				break;
			}
		}
		while (status != EDxDrmStatus.DX_DRM_SUCCESS);
		return status;
	}

	/**
	 * Handles a user response.
	 * 
	 * @return Returns result values as in #handleResult().
	 * @throws DrmServerSoapErrorException
	 * @throws DrmHttpAuthenticationRequired
	 * @see #handleResult
	 */
	public EDxDrmStatus handleUserResponse (EDxUserResponse response) throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		EDxDrmStatus result = mImportStream.HandleUserResponse(response);

		return handleResult(result);
	}

	/**
	 * Checks if a Browser URL is available
	 * 
	 * @return Whether it has Browser URL
	 */
	public boolean hasBrowserUrl () { return mImportStream.HasBrowserUrl(); }

	/**
	 * This method returns true if there has been a user message during this sequence of operations.
	 * 
	 * @return DxCoreAPI::HasUserNotification()
	 * @see EDxMessageCode
	 */
	public boolean hasUserNotification () { return mImportStream.HasUserNotification(); }

	/**
	 * Checks whether a message reports a completed trigger operation
	 * 
	 * @param message
	 * @return Whether the message is a trigger complete message
	 */
	public boolean isTriggerCompleteMsg (IDxUserMessage message)
	{
		return ((message.GetMessageCode() == EDxMessageCode.DX_MSG_LEAVE_DOMAIN_COMPLETE)
				|| (message.GetMessageCode() == EDxMessageCode.DX_MSG_JOIN_DOMAIN_COMPLETE)
				|| (message.GetMessageCode() == EDxMessageCode.DX_MSG_REGISTRATION_COMPLETE)
				|| (message.GetMessageCode() == EDxMessageCode.DX_MSG_RIGHTS_UPLOADING_COMPLETE)
				|| (message.GetMessageCode() == EDxMessageCode.DX_MSG_METERING_COMPLETE) || (message.GetMessageCode() == EDxMessageCode.DX_MSG_IDENTIFICATION_COMPLETE));
	}

	/**
	 * To be called after having HTTP credentials.
	 * 
	 * @throws DrmHttpAuthenticationRequired
	 */
	public EDxDrmStatus retryHttpRequestWithCredentials () throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		return handleResult(EDxDrmStatus.DX_HTTP_REQUEST_IS_AVAILABLE);
	}

	/**
	 * Sets the Cookies for http Connection
	 */
	public final void setCookies (String cookies)
	{
		if (cookies == null)
		{
			mCookies = null;
		}
		else
		{
			mCookies = new String(cookies);
		}
	}

	/**
	 * Generates a destination file name, sets it on the import stream and creates the empty file.
	 * 
	 * @throws DrmGeneralFailureException
	 *             if no file name could be generated or the import stream rejected it
	 */
	public void setDestinationFile () throws DrmGeneralFailureException
	{
		try
		{
			// The shared static lock serializes name generation and file creation across engines,
			// so two imports are not given the same generated name before either file exists.
			lock.lock();
			mDestFileName = getSuggestedDestFileName();
			if (mDestFileName == null)
				throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_DEST_FILE_NAME_REQUIRED);
			EDxDrmStatus sdf_result = mImportStream.SetDestinationFile(mDestFileName);
			if (sdf_result != EDxDrmStatus.DX_DRM_SUCCESS)
				throw new DrmGeneralFailureException(sdf_result);
			// Create empty file
			File file = new File(mDestFileName);
			try
			{
				// Creating the empty file reserves the name for later generated names; a failure
				// here is ignored.
				file.createNewFile();
			}
			catch (IOException e)
			{
			}
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Sets HTTP credentials for HTTP authentication, used after catching DrmHttpAuthenticationRequired.
	 * 
	 * @param realm
	 *            Realm
	 * @param user
	 *            User name
	 * @param password
	 *            Password
	 */
	public void setHttpCredentials (String realm, String user, String password)
	{
		mHttpUser = user;
		mHttpPass = password;
		mRealm = realm;
	}

	/**
	 * Sets the DRM import listener
	 * 
	 * @param listener
	 *            The listener
	 */
	public void setImportListener (IDrmImportListener listener)
	{
		mImportListener = listener;
	}

	/**
	 * Starts the import: creates the import stream if needed, feeds the data and finishes.
	 * 
	 * @return The resulting status
	 * @see EDxDrmStatus
	 * @throws DrmServerSoapErrorException
	 * @throws DrmHttpAuthenticationRequired
	 */
	public EDxDrmStatus start () throws DrmGeneralFailureException, DrmHttpAuthenticationRequired, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		EDxDrmStatus statusCode = EDxDrmStatus.DX_DRM_SUCCESS, result;

		// The Cookie header is added on the first start, before createImportStream passes the
		// request headers to the data reader, so the first request carries it too.
		if ((mCookies != null) && !mCookies.isEmpty() && mImportState == DrmImportState.INITIAL)
		{
			addRequestHeader("Cookie", mCookies);
		}

		// The import stream is created here unless one was passed to the constructor
		if (mImportStream == null)
		{
			createImportStream();
			EDxDrmStatus updateStatus = updateProgress();
			if (updateStatus != EDxDrmStatus.DX_DRM_SUCCESS)
			{
				throw new DrmGeneralFailureException(updateStatus);
			}
		}

		// An engine built with an import stream has no data reader, so no response headers.
		if (mDataReader != null)
			addResponseHeaders();

		statusCode = addData();

		if (statusCode == EDxDrmStatus.DX_DRM_SUCCESS)
		{
			EDxDrmStatus updateStatus = updateProgress();
			if (updateStatus != EDxDrmStatus.DX_DRM_SUCCESS)
			{
				throw new DrmGeneralFailureException(updateStatus);
			}

			// finish runs handleResult, so a non-success final status is thrown rather than
			// returned.
			result = finish();
			statusCode = result;
		}
		return statusCode;
	}
}
