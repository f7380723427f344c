/*
 * Base for data sources that expose content as a stream with HTTP-style headers. Subclasses supply
 * the stream, headers, MIME type, init and close. Host and realm default to null, and the HTTP
 * result defaults to 200.
 */
package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.InputStream;

import org.apache.http.Header;

abstract class IDxDataReader {
	public String getHeaderByName(String headerName) {
		if (headerName == null) {
			// A null name is rejected with IllegalStateException.
			throw new IllegalStateException();
		}

		Header[] headers = getHeaders();

		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				// Names match case-insensitively and the first match wins; the result is null when
				// nothing matches or there are no headers.
				if (headerName.equalsIgnoreCase(headers[i].getName())) {
					return headers[i].getValue();
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public abstract void close();

	public abstract InputStream getDataStream();

	public abstract Header[] getHeaders();

	public String getHost() {
		return null;
	}

	public int getHttpResult() {
		return 200;
	}

	public abstract String getMimeType();

	public String getRealm() {
		return null;
	}

	public abstract void init(IDxDrmCoreClient dxDrmCoreClient, Header[] requestHeaders)
			throws DrmGeneralFailureException, DrmCommunicationFailureException;
}
