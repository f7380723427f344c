package com.brivolor.drmdlc.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

class DxDrmUtils {

  public final static String DX_PART_ID = "/partId_"; 
  public final static String DX_PREPARE_TO_SEND = "/prepareToSend";
  public final static String DX_NO_DECRYPT = "/noDecrypt";
  public static final String FUSE_PATH = "/data/DxDrm/fuse";

  public static String composeMultiLineText(String [] textToCompose)
  {
	  // Null input returns null. An empty array throws, because element 0 is read unconditionally.
	  String multiLineText = null;
	  if (null == textToCompose)
	  {
		  return multiLineText;
	  }
	  final int noOfLines = textToCompose.length;
	  StringBuffer sb;
	  String curLine;
	  // Lines are joined with "\n" and no trailing newline, e.g. {"a","b"} gives "a\nb".
	  sb = new StringBuffer(textToCompose[0]);
	  for (int i = 1; i < noOfLines; ++i)
	  {
		  curLine = textToCompose[i];
		  sb.append("\n");
		  sb.append(curLine);
	  }
	  multiLineText = new String(sb);
	  return multiLineText;
  }


  
  /**
   * Splits source text to array String if lines with specific col width
   * Input: source text , width for col
   * Output : Split text
   */
  public static String [] splitTextToLines(String srcText, int colWidth) {
	  if (null != srcText)
	  {
		  Vector<String> res = new Vector<String>();
		  while (srcText.length() > 0) {
			  //handle carrige 
			  int waterMark = srcText.indexOf('\n');
			  // A newline within the first colWidth characters ends the line there and is dropped
			  // from the output.
			  if (waterMark > -1 && waterMark <= colWidth ) {
				  res.add(srcText.substring(0, waterMark));
				  srcText = srcText.substring(waterMark+1); // +1 for the '\n'
				  continue;
			  } else {
				  //"regular" text without carrige return - take colWidth chars 
				  if (srcText.length() <= colWidth) {
					  res.add(srcText);
					  break;
				  } else {
					  // Breaks at the last space at or before colWidth, so a line is at most
					  // colWidth characters and the space is consumed.
					  waterMark = srcText.lastIndexOf(' ', colWidth); //look for last space before colWidth
					  if (waterMark > -1) {
						  res.add(srcText.substring(0,waterMark));
						  srcText = srcText.substring(waterMark+1); // +1 for the ' '
					  } else {
						  //no spaces - just break the string in the middle)
						  res.add(srcText.substring(0, colWidth - 1) + "-");
						  srcText = srcText.substring(colWidth - 1);   
					  }
				  }
			  }
		  }
		  // time to move the vector to String[]
		  String[] retVal = new String[res.size()];
		  for (int i = 0 ; i < retVal.length ; i++) {
			  retVal[i] = res.elementAt(i);
		  }
		  return retVal;
	  } else {
		  return null;
	  }
  }
  
  /**
   * Translates an intent from mimetype. If can not determine the mimetype, returns intent 
   * for Play [Music].
   * @param mimeType - The mime type
   * @return EDxIntent for this mimetype.
   */
  public static EDxIntent getIntentFromMimeType(final String mimeType) {
	  EDxIntent intentForDM = EDxIntent.DX_INTENT_PLAY;
	  if (null == mimeType) {
		  return intentForDM;		  
	  }
	  
	  // Too short to hold a five-letter prefix such as "image", so the default applies.
	  if (mimeType.length() < 5) {
		  return EDxIntent.DX_INTENT_PLAY;
	  }
	  
	  String initialString = mimeType.substring(0,5);
	  if (null == initialString) {
		  return EDxIntent.DX_INTENT_PLAY;
	  } 
	  else if (initialString.equalsIgnoreCase("image")) {
		  intentForDM = EDxIntent.DX_INTENT_DISPLAY;
	  } 
	  else if (initialString.equalsIgnoreCase("audio")) {
		  intentForDM = EDxIntent.DX_INTENT_PLAY;
	  } 
	  else if (initialString.equalsIgnoreCase("video")) {
		  intentForDM = EDxIntent.DX_INTENT_PLAY;
	  } 
	  else {
		  // Any prefix other than image, audio or video maps to execute, which includes
		  // "application/...".
		  intentForDM = EDxIntent.DX_INTENT_EXECUTE;
	  }
	  
	  return intentForDM;
  }
  
  /**
   * Gives current stacktrace like if an exception was thrown.
   * @return The stack trace text
   */
  public static String getStackTrace() {
	  Throwable t = new IllegalArgumentException("Dummy Throwable");
	  StringWriter sBuf = new StringWriter();
	  PrintWriter pWriter = new PrintWriter(sBuf);
	  t.printStackTrace(pWriter);
	  String sTrace = sBuf.toString();
	  return sTrace;
  }
  public static boolean isDrmAwareAuthority(String authority) {
	  boolean retVal = false;
	  if (null == authority) {
		  return retVal;
	  }
	  else if (authority.equals("mms")) {
		  retVal = true;
	  }
	  else if (authority.equals("media")) {
		  retVal = true;
	  }
	  else if (authority.equals("com.android.email.attachmentprovider")) {
		  retVal = true;
	  }
	  else if (authority.equals("com.android.email.provider")) {
		  retVal = true;
	  }	  
	  return retVal;
  }
  public static boolean isDrmExtension(String extension) {
	  boolean retVal = false;
	  if (null == extension) {
		  return retVal;
	  }
	  if (extension.equalsIgnoreCase("dcf")) {
		  retVal = true;
	  } else if (extension.equalsIgnoreCase("o4a")) {
		  retVal = true;
	  } else if (extension.equalsIgnoreCase("o4v")) {
		  retVal = true;
	  } else if (extension.equalsIgnoreCase("odf")) {
		  retVal = true;
	  }	  
	  
	  return retVal;
  }
  /**
   * This method will take uri which might represent file or content
   * @param uri
   * @return The matching filename
   * @throws FileNotFoundException
   */
  public static String resolveFile(Context context, Uri uri) throws FileNotFoundException {
  	if (uri == null)	{
  		throw new FileNotFoundException("Uri passed is null");
  	}
  	String uriString = uri.toString();
  	String filename = null;
  	if (uriString.startsWith("content://")) {
  		// With a null context a content URI is not resolved and null is returned.
  		if (context != null) {
  			String given_not_use_uri = uri.toString();
  			Cursor cursor = null;
  			int count = 0;
  			try {
  				//test if the uri cam from content resolver
  				String lastPath = uri.getLastPathSegment();
  				// A last segment that is not an integer throws NumberFormatException, which the
  				// catch below turns into FileNotFoundException.
  				if (lastPath == null || lastPath.length() == 0 || new Integer(lastPath).intValue() == -1) {
  					//this is done for scenarios when the uri was not generated by content resolver
  					//so it can be sent back . An example is audio uri from MediaScanner
  					return null;
  				}
  				cursor = context.getContentResolver().query(uri,new String[] {"_data"},null,null,null);
  			} 
  			catch (Exception e) {
  				throw new FileNotFoundException("No entry for " + given_not_use_uri);
  			}
  			// ensure we got 1 row back from the cursor
  			count = (cursor != null) ? cursor.getCount() : 0;
  			// The lookup needs exactly one row; zero rows and several rows get different messages,
  			// and the cursor is closed before either exception.
  			if (count != 1) {
  				if (cursor != null) {
  					// close the cursor
  					cursor.close();
  				}
  				if (count == 0) {
  					throw new FileNotFoundException("No entry for " + given_not_use_uri);
  				} else {
  					throw new FileNotFoundException("Multiple items at " + given_not_use_uri);
  				}
  			}
  			// move the cursor to the first row
  			cursor.moveToFirst();
  			// read the file name from the _data column
  			int columnIndex = cursor.getColumnIndex("_data");
  			if (columnIndex >= 0) {
  				filename = cursor.getString(columnIndex);
  			}
  			else {
  				filename = null;
  			}
  			// close the cursor
  			cursor.close();
  			if (filename == null) {
  				throw new FileNotFoundException("Column _data not found.");
  			}

  		}
  	} else if (uriString.startsWith("file://")) {
  		filename = uri.getPath();
  	} else {
  		// Any other scheme, or a bare path, is returned as the full URI text.
  		filename = uriString;
  	}
  	return filename;
  }

};
