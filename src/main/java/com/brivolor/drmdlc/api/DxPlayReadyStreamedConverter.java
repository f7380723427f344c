package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmException;
import com.brivolor.drmdlc.api.exceptions.DxWebServerException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class responsible for converting the input stream into decrypted stream,
 * using streamed DRM.
 * It reads the DRM content and writes the decrypted data to an output stream.
 *
 */
class DxPlayReadyStreamedConverter {
	private static final String TAG = "DxPlayReadyStreamedConverter";
	// Handle for the DRM content
	DxDrmFile mDrmFile = null;
	long mContentSize = 0;
	
	final int SEGMENT_LENGTH = 512;
	
	// for range handling.
	boolean mIsRange = false;
	int mRangeStart = 0;
	int mRangeEnd = 0;
	
	public void Clear(){
		mIsRange = false;
		mRangeStart = 0;
		mRangeEnd = 0;
	}
	/**
	 * Decrypt the content and write it to the output stream.
	 * 
	 */
	public void ConvertAndWriteData(OutputStream outputStream) throws DxWebServerException { 
		
		boolean res = true;
		
		try {
			
			// Content size is cut to int, so content of 2 GB or more overflows here.
			int endOfData = (int)mContentSize;
			
			if(mIsRange){
				 mDrmFile.Seek(mRangeStart, EDxContentSeek.DX_CONTENT_SEEK_SET);
				 
				 // we need lastBytes for that case
				 endOfData = mRangeEnd - mRangeStart + 1;
			 }
			else{
				 mDrmFile.Seek(0, EDxContentSeek.DX_CONTENT_SEEK_SET);
			}
			
			byte[] byteBuffer =  new byte[SEGMENT_LENGTH];
			long position = mIsRange ? mRangeStart : 0;
			
			while(res && endOfData > 0){
				
				mDrmFile.Read(byteBuffer);
				
				int toWrite = Math.min(endOfData, SEGMENT_LENGTH);
				if(!mDrmFile.IsEof()){
					// Segments are written until the requested length is sent or Read reaches
					// end of file; the last segment holds only the bytes still requested.
					outputStream.write(byteBuffer,0,toWrite);
				}
				else{
					// At end of file only the bytes left in the content are written.
					toWrite = (int)Math.max(0, Math.min(toWrite, mContentSize - position));
					outputStream.write(byteBuffer,0,toWrite);
					res = false;
				}
				endOfData -= toWrite;
				position += toWrite;
				
				outputStream.flush();	
			}
			
			
		} catch (IOException e) {
			throw new DxWebServerException("IO exception flushing output stream");
		} 
	}
    
	/**
	 * Initialize memory allocation and pre-conditions for converter execution.
	 * 
	 * @param mUri - the location of the DRM content to open.
	 * @return true if the content was opened as a DRM file
	 */
	public boolean Init(String mUri) {
			boolean res = false;
				// Any earlier range is cleared so each opened file starts with a full read.
				mIsRange = false;
				mRangeStart = 0;
				mRangeEnd = 0;
				
				try {
					IDxDrmContent drmFile = DxDrmClient.getDxDrmClient().openDrmFileByName(mUri);
						
					// Only DxDrmFile content is accepted; other content types, or any failure,
					// leave res false.
					if (drmFile instanceof DxDrmFile){
						mDrmFile = (DxDrmFile)drmFile;
						mDrmFile.setIntent(EDxIntent.DX_INTENT_PLAY);
						// Playback intent and start event are set before the size is read.
						mDrmFile.handleConsumptionEvent(EDxConsumptionEvent.DX_EVENT_START);
						mContentSize = mDrmFile.GetContentSize();
						
						res = true;
					}
					
				} catch (DrmException e) {
				} catch (IOException e) {
				}
				
		return res;
	}
	
	public int getFileSize(){
		return (int)mContentSize;
	}
	
	public void setRange(int start, int end){
		mIsRange = true;
		mRangeStart = start;
		mRangeEnd = end;
	}
	

}
