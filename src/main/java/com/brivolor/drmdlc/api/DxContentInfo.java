/*
 * Holds the description of one piece of DRM content: its path, file and content MIME types, DRM
 * scheme and content type, all supplied together at construction.
 */
package com.brivolor.drmdlc.api;

/**
 * Package-private, so only code in this package can use it, and final, so it cannot be subclassed.
 */
final  class DxContentInfo 
{
	/**
	 * String containing the file path of the content
	 */
	private String 				mFilePath;

	/**
	 * String containing the MIME type of the file
	 */
	private String 				mFileMimeType;
	
	/**
	 * String containing the Content MIME type
	 */
	private String 				mContentMimeType;
	
	/**
	 * Enumerator for the DRM scheme type
	 */
	private EDxDrmScheme 	mDrmScheme;

	/**
	 * Enumerator for the DRM content type
	 */	

	private EDxDrmContentType 	mDrmContentType;
	
	/**
	 * Constructor that fills all out members
	 * 
	 * @param 	aFilePath				: String containing the file Path
	 * @param 	aDrmScheme				: Enumerator for the DRM scheme type				
	 * @param 	aFileMimeType			: String containing the MIME type of the file 
	 * @param 	aContentMimeType		: String containing the Content MIME type
	 * @param 	aDrmContentType			: Enumerator for the DRM content type	
	 */
	public DxContentInfo(String aFilePath, EDxDrmScheme aDrmScheme, String aFileMimeType, 
			String aContentMimeType, EDxDrmContentType aDrmContentType) 
	{
		// Stores the arguments as given, without null checks.
		mFilePath 			= aFilePath;
		mDrmScheme 			= aDrmScheme;
		mFileMimeType 		= aFileMimeType;
		mContentMimeType 	= aContentMimeType;
		mDrmContentType		= aDrmContentType;
	}
	
	/**
	 * Return the Content MIME type 
	 * 	
	 * @return 	mContentMimeType	- Returns the Content MIME type
	 */
	public final String getContentMimeType() 
	{
		return mContentMimeType;
	}
	

	/**
	 * Return the DRM Content type 
	 * 	
	 * @return 	mDrmContentType - Enumerator for the DRM content type
	 */
	public final EDxDrmContentType getDrmContentType() 
	{
		return mDrmContentType;
	}
	
	/**
	 * Return the DRM scheme
	 * 	
	 * @return 	mDrmScheme - Enumerator for the DRM scheme
	 */	
	public final EDxDrmScheme getDrmScheme() 
	{
		return mDrmScheme;
	}

	/**
	 * Return the mime type of the file 
	 * 	
	 * @return 	mFileMimeType	- Returns the MIME type of the file
	 */
	public final String getFileMimeType() 
	{
		return mFileMimeType;
	}	
	
	/**
	 * Return the file path
	 * 	
	 * @return 	mFilePath	- Returns the path of the file it refers to
	 */
	public final String getFilePath() 
	{
		return mFilePath;
	}
		
	/**
	 * Set the file path
	 * 	
	 * @param	aFilePath	- The path of the file it refers to
	 */
	public void setFilePath(String aFilePath) 
	{
		// The path is the only field that can change after construction; the other getters always
		// return the constructor's values.
		mFilePath = aFilePath;
	}
}
