/*
 * Presents an in-memory byte buffer as a data source for the DRM core. init must run before the
 * stream or headers are used. When no MIME type was given, init asks the core client to detect
 * one, and that call also reports how many leading bytes to skip. init then builds Content-Length,
 * Content-Type and any caller headers, and opens a stream over the bytes after that offset. close
 * releases the stream and may be called more than once.
 */
package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class BufferDataReader extends IDxDataReader {
    
    private byte[] mData = null;
    private long mDataSize = 0;
    private String mMimeType = null;
    private InputStream mStream = null;
    private ArrayList<BasicHeader> mHeaders = null;
    
    public BufferDataReader(byte[] data, int dataSize, String mimeType) {
        mData = data;
        mDataSize = dataSize;
        mMimeType = mimeType;
        mStream = null;
    }
    
    @Override
    public void close() {
        // An IOException from closing is ignored, and the field is cleared so a second close,
        // including the one from finalize, does nothing.
        try {
            if (mStream != null) mStream.close();
            mStream = null;
            } catch (IOException e ) {}
    }
    
    @Override
    protected void finalize() {
        close();
}
    
    @Override
    public InputStream getDataStream() {
        return mStream;
    }

    @Override
    public Header[] getHeaders() {
        return (BasicHeader[])mHeaders.toArray(new BasicHeader[0]);
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public void init(IDxDrmCoreClient coreClient, Header[] externalHeadersToAdd)
            throws DrmGeneralFailureException {
        
        EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
        
        // One-element out parameter that DetectMimeType fills with the offset where the content
        // starts; it stays 0 when a MIME type was supplied.
        long[] indexAtStartOfData = new long[1];
        indexAtStartOfData[0] = 0;
        
        if (mMimeType == null) {
            
            StringBuffer strMimeType = new StringBuffer(514);
            drmStatus = coreClient.DetectMimeType(mData, (long)mDataSize,
                    strMimeType, indexAtStartOfData);
            
            if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
                throw new DrmGeneralFailureException(drmStatus);
            }
            
            mMimeType = strMimeType.toString();
        }
        
        // Counts the bytes after the detected offset: mDataSize 1000 with offset 24 gives a
        // Content-Length of 976 and a stream over those 976 bytes.
        long dataSize = mDataSize - indexAtStartOfData[0];
        
        mHeaders = new ArrayList<BasicHeader>();
        BasicHeader h = new BasicHeader("Content-Length",
                                            Long.valueOf(dataSize).toString());
        mHeaders.add(h);
        
        if (mMimeType != null) {
            h = new BasicHeader("Content-Type", mMimeType);
            mHeaders.add(h);
        }
        
        if (externalHeadersToAdd != null) {
            // Caller headers are copied after the built-in ones with no check for duplicate names,
            // so a caller Content-Type appears as a second header.
            for (int i = 0; i < externalHeadersToAdd.length; i++) {
                h = new BasicHeader(externalHeadersToAdd[i].getName(),
                                            externalHeadersToAdd[i].getValue());
                mHeaders.add(h);
            }
        }
        
        // The stream length comes from mDataSize, not mData.length, so it matches the
        // Content-Length header even when the array is larger than dataSize.
        mStream = new ByteArrayInputStream(mData,
                (int)indexAtStartOfData[0], (int)dataSize );
    }
}
