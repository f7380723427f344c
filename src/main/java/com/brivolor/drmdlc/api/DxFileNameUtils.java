package com.brivolor.drmdlc.api;

import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;

/**
 * Utility class used to save and create DRM created files
 */

class DxFileNameUtils {
	
	/**
	 * Seeded once per class load from uptime; shared by every call to chooseUniqueFilename.
	 */
	private static Random mRnd = new Random(SystemClock.uptimeMillis());
	
	/**
	 * Generating extension
	 * 
	 * @param mimeType - mime type
	 * @param contentType - content type returned by core
	 * @return extension
	 */
	private static String chooseExtension(String mimeType, String contentType) {
		String extension = null;

		if (DxDrmMimeTypes.isOmaV1(mimeType)) {
			extension = ".dcf";
		} else if (DxDrmMimeTypes.isOmaV2(mimeType)) {
			// contentType must be non-null here; a null value throws NullPointerException. Audio
			// maps to .o4a, video to .o4v, anything else to .odf.
			extension = contentType.startsWith("audio") ? ".o4a"
					: (contentType.startsWith("video") ? ".o4v" : ".odf");
		} else {
		    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
	        String simpleMimeTypeExtention = mimeTypeMap.getExtensionFromMimeType(mimeType);
		    // Yields null when the platform knows no extension for the type, which makes
		    // generateSaveFile return null.
		    extension = simpleMimeTypeExtention == null ? null : ("." + simpleMimeTypeExtention);
		}

		return extension;
	}


	/**
	 * Looking for available file name
	 * 
	 * @param base base file path
	 * @param extension file extension
	 * @return file name
	 */
	private static String chooseUniqueFilename(String base, String extension) {
		String result = null;
		int i = 1;

		// The bare name is tried first; a numeric suffix is only added when it already exists.
		result = base + extension;
		if (new File(result).exists()) {
			base += "_";

			// Eight decades (step 1 to 10^8), nine probes each, so at most 72 candidates are tried
			// before giving up.
			for (int step = 1; step < 1000000000; step *= 10) {
				for (int j = 0; j < 9; ++j) {
					result = base + i + extension;

					if (!(new File(result)).exists()) {
						return result;
					}

					// The suffix grows by a random amount of 1..step, so later probes jump
					// further; with step 1 the suffix simply counts 1, 2, 3.
					i += mRnd.nextInt(step) + 1;
				}
			}

			// Every probed name was taken; the caller turns null into FileNotFoundException.
			result = null;
		}

		return result;
	}


	/**
	 * Generating save file name
	 * 
	 * @param contentLocation content location used as the base of the file name
	 * @param coreType  Content type returned by core
	 * @param mimeType mime type
	 * @param type content type ("Ringtone", "Videotone" or other)
	 * @param size content size
	 * @return save file name
	 */
	static String generateSaveFile(String contentLocation, String coreType,
			String mimeType, String type, long size)
			throws FileNotFoundException, DrmGeneralFailureException {
		String filePath = null;
		String filename = null;

		// Checking core type
		if (coreType == null) {
			throw new FileNotFoundException();
		}

		// Checking content location
		if (contentLocation == null) {
			throw new FileNotFoundException();
		}

		// Updating content location file
		filename = contentLocation.replaceAll("[^a-zA-Z0-9\\.\\-_() ]+", "_");

		// Choosing an extension for file
		String extension = chooseExtension(mimeType, coreType);
		if (extension == null) {
			// An unknown extension is reported as null, not as an exception.
			return filePath;
		}

		// Choosing a filename
		int ext = filename.lastIndexOf('.');

		// Only the last dot is cut, so "x.tar.gz" keeps "x.tar" as the base.
		if(ext >= 0) {
			filename = filename.substring(0, ext);
		}

		// Searching filename
		filePath = chooseUniqueFilename(getDirPath(type, size, coreType)
				+ File.separator + filename, extension);

		if (filePath == null) {
			throw new FileNotFoundException();
		}

		return filePath;
	}

	
	/**
	 * Generating path to content
	 * 
	 * @param contentType content type
	 * @param size content size
	 * @return path of the content
	 * @throws FileNotFoundException
	 * @throws DrmGeneralFailureException
	 */
	private static String getDirPath(String contentType, long size,
			String coreContentType) throws FileNotFoundException,
			DrmGeneralFailureException {
		final String externalMemoryPath = Environment
				.getExternalStorageDirectory().getPath();

		File fileDir = null;
		String type = null;

		if (contentType != null) {
			if (contentType.equals("Ringtone")) {
				type = "/ringtones";
			} 
			else if (contentType.equals("Videotone")) {
				type = "/videotones";
			}
		}

		fileDir = new File(externalMemoryPath + "/download");

		// The download directory is made first because mkdir creates only one level; the subfolder
		// below needs it to exist.
		if (!fileDir.isDirectory() && !fileDir.mkdir()) {
			throw new FileNotFoundException();
		}

		if (type != null) {
			fileDir = new File(externalMemoryPath + "/download" + type);
		} else {
			fileDir = new File(externalMemoryPath + "/download");
		}

		if (!fileDir.isDirectory() && !fileDir.mkdir()) {
			throw new FileNotFoundException();
		}

		StatFs fs = new StatFs(fileDir.getPath());
		// Four blocks are held back as a margin; with 100 free blocks of 4096 bytes, content up to
		// 393216 bytes fits.
		if (((fs.getAvailableBlocks() - 4L) * fs.getBlockSize()) < size) {
			throw new DrmGeneralFailureException(
					EDxDrmStatus.DX_ERROR_INSUFFICIENT_FREE_SPACE);
		}

		return fileDir.getPath();
	}

}
