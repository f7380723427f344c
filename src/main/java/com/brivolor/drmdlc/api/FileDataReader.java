/*
 * Presents a local file as a data source with an input stream and HTTP-style Content-Length and
 * Content-Type headers. init must run before the stream or headers are read, because both are set
 * there. When no MIME type is given, init reads the first block and asks the core client to detect
 * the type. It then reopens the file and reads past the bytes the core reports as processed, so
 * the stream starts after them.
 */
package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class FileDataReader extends IDxDataReader {
	@Override
	public void close() {
		try {
			if (mFileStream != null) {
				mFileStream.close();
			}
		} catch (IOException exception) {
			// do nothing
		}
	}

	@Override
	protected void finalize() {
		// Closes the stream if the caller did not; close swallows IOException.
		this.close();
	}

	@Override
	public InputStream getDataStream() {
		return mFileStream;
	}

	@Override
	public Header[] getHeaders() {
		return mHeaders.toArray(new BasicHeader[0]);
	}

	@Override
	public String getMimeType() {
		return mMimeType;
	}

	@Override
	public void init(IDxDrmCoreClient aDxDrmCoreClient, Header[] requestHeaders)
			throws DrmGeneralFailureException {
		EDxDrmStatus status = EDxDrmStatus.DX_DRM_SUCCESS;

		// read may return fewer than 1024 bytes, and that count is passed on as the buffer size.
		byte[] headBuffer = new byte[1024];
		// One-element out-parameter for the byte count the core processed; it stays 0 when a MIME
		// type was supplied.
		long[] numOfBytesProcessedArray = new long[] { 0 };
		long fileLength;

		try {
			File file = new File(mSourceFileName);
			fileLength = file.length();
			mFileStream = new FileInputStream(mSourceFileName);
		} catch (FileNotFoundException fileException) {
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_FILE_ACCESS_ERROR);
		}

		if (mMimeType == null) {
			// detect mime type using core (based on the file signature)
			try {
				int bufferSize = mFileStream.read(headBuffer);

				StringBuffer detectedMime = new StringBuffer(FileDataReader.MIME_TYPE_SIZE);

				status = aDxDrmCoreClient.DetectMimeType(headBuffer, bufferSize, detectedMime,
						numOfBytesProcessedArray);

				if (status == EDxDrmStatus.DX_DRM_SUCCESS) {
					mMimeType = detectedMime.toString();

					// we have to reset the file pointer to the buffers
					// original location
					mFileStream.close();
					// FileInputStream cannot rewind, so the file is reopened to start again from
					// byte 0.
					mFileStream = new FileInputStream(mSourceFileName);

					byte[] buf = new byte[(int)numOfBytesProcessedArray[0]];
					// Skips the processed bytes by reading them; a short read fails with a general
					// failure.
					if (mFileStream.read(buf) != numOfBytesProcessedArray[0]) {
						throw new DrmGeneralFailureException(
								EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
					}
				} else {
					throw new DrmGeneralFailureException(status);
				}
			} catch (IOException fileException) {
				throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_FILE_ACCESS_ERROR);
			}
		}

		long headAndTailSize = numOfBytesProcessedArray[0];
		// Example: for a 10,000-byte file where the core processed 300 bytes, Content-Length is
		// 9,700. With a supplied MIME type it is the full file length.
		long fileBodySize = fileLength - headAndTailSize;

		// add appropriate headers
		mHeaders = new ArrayList<BasicHeader>();
		BasicHeader header;

		header = new BasicHeader("Content-Length", (Long.valueOf(fileBodySize)).toString());
		mHeaders.add(header);
		if (mMimeType != null) {
			header = new BasicHeader("Content-Type", mMimeType);
			mHeaders.add(header);
		}
	}

	public FileDataReader(String fileName, String mimeType) {
		mSourceFileName = fileName;
		mMimeType = mimeType;
	}

	private String mSourceFileName;
	private FileInputStream mFileStream;
	private ArrayList<BasicHeader> mHeaders;
	private String mMimeType;

	/**
	 * Initial capacity of the buffer that receives the detected type.
	 */
	private static final int MIME_TYPE_SIZE = 514;
}
