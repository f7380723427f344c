package com.brivolor.drmdlc.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.brivolor.drmdlc.api.exceptions.DrmClientInitFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmHttpAuthenticationRequired;
import com.brivolor.drmdlc.api.exceptions.DrmInvalidFormatException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;
import com.brivolor.drmdlc.api.exceptions.DrmNotSupportedException;
import com.brivolor.drmdlc.api.exceptions.DrmProvisioningFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmServerSoapErrorException;
import com.brivolor.drmdlc.api.exceptions.DrmUpdateRequiredException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * This class implements IDxDrmDlc functionality.
 */
public final class DxDrmDlc implements IDxDrmDlc, IDxDrmDlcDebug
{
	/**
	 * Baseline settings written first in every config file; any key repeated by the extra config
	 * string follows these lines in the file.
	 */
	private static final String DEFAULT_CONFIG = "DisabledModules = 10\n"
			+ "DebugLevel = 40\n"
			+ "LogcatLogs = True\n"
			+ "PeriodicObsoleteRightsCleanup = False\n"
			+ "SkipContentDownloadAfterLicAcq = True\n"
			+ "FirstPlayExpirationOneDateAsEndDate = True\n";
	private static final String TAG = "DxDrmDlc";
	private Context context;
	private static IDxDrmDlc g_dxDrmDlc = null;
	/**
	 * Process-wide flag shared by every instance, so init work runs once even if a second instance
	 * were built.
	 */
	private static boolean bInitialized = false;
	private static DxLogConfig mLogConfig = null;
	private static DxDrmClient mDrmClient = null;
	private boolean mPerformClientTestPersonalization = false;
	private static boolean g_isClockSet = false;
	/**
	 * Shared HTTP timeout in seconds, passed to the client at init and to every import and
	 * personalization engine; setConfigurationParams keeps it within 5 to 300.
	 */
	private static int mHttpTimeoutInSec = 60;

	private static final String URI_SCHEME_HTTP = "http";
	private static final String URI_SCHEME_HTTPS = "https";
	private static final String URI_SCHEME_RSTP = "rstp";
	private static final String URI_SCHEME_MMS = "mms";
	private static final String URI_SCHEME_FILE = "file";

	/**
	 * Context must be stored and handed to platform utils before init(), because init writes the
	 * config file into a directory taken from this context.
	 */
	private DxDrmDlc(Context context) throws DrmClientInitFailureException {
		this.context = context;
		DxPlatformUtils.setContext(context);
		init();
	}

	/**
	 * Write configuration file for PlayReady. Old file is removed upon
	 * creation. If this.mLogConfig is null, LogcatLogs are set to false.
	 *
	 * @throws IOException
	 */
	private void generateConfigFile(String extraConfig) throws IOException {

		// Write PlayReady configuration file to the private DxDrm dir.
		File dxDrmDir = context.getDir("DxDrm", Context.MODE_PRIVATE);
		// The stream is created fresh, so an existing config file is truncated and rewritten
		// rather than appended to.
		String configFilePath = dxDrmDir + "/DxDrmConfig.txt";
		FileOutputStream out = new FileOutputStream(configFilePath);

		// Write default config
		out.write(DEFAULT_CONFIG.getBytes());

		// Write extra config if it exists.
		if(extraConfig != null){
			out.write(extraConfig.getBytes());
		}

		// Not reached if a write throws, so the stream stays open on failure; callers ignore the
		// IOException.
		out.close();
	}

	/**
	 * Get an implementation of IDxDrmDlc. The method is synchronous, any
	 * application should call it in worker thread. The singleton interface is
	 * thread safe.
	 *
	 * @param context
	 * @throws DrmClientInitFailureException in case of failure
	 * @return IDxDrmDlc singleton instance
	 */
	public static synchronized IDxDrmDlc getDxDrmDlc(Context context)
			throws DrmClientInitFailureException {
		return DxDrmDlc.getDxDrmDlc(context,null);
	}

	/**
	 * Synchronized on the class so only one instance is ever built; a non-null logConfig replaces
	 * the stored one even after creation, but the config file is only generated on first creation.
	 */
	public static synchronized IDxDrmDlc getDxDrmDlc(Context context, DxLogConfig logConfig)
			throws DrmClientInitFailureException {
		printTraceString("getDxDrmDlc");
		// Update mLogConfig if it was defined.
		if(logConfig != null){
			mLogConfig = logConfig;
		}

		// Create Dlc if it didn't exist.
		if(g_dxDrmDlc == null){
			// postUpgrade runs only when the singleton is first created, so startup cleanups
			// happen once per process.
			g_dxDrmDlc = new DxDrmDlc(context);
			// Run postUpgrade.
			((DxDrmDlc)g_dxDrmDlc).postUpgrade();
		}

		// Set context in broadcastReceiver in case it changed.
		DxBroadcastReceiver.getDxBroadcastReceiver().setContext(context);
		return g_dxDrmDlc;
	}

	/**
	 * get DRM Adaptation version from apk version.info
	 * @return all versions in one string
	 */
	private String getSoftwareVersion() {
		InputStream is = null;
		// version.info is read with a single read of at most 4096 bytes; longer content or a short
		// read gives a truncated version string.
		byte[] result = new byte[4096];
		String softwareVersion = "N/A";
		try {
			is = getClass().getResourceAsStream("/assets/version.info");
			if (is != null) {
				int readlen = is.read(result);
				if (readlen > 0) {
					// Decoded with the platform default charset; any read error leaves the value
					// as "N/A".
					softwareVersion = new String(result, 0, readlen);
				}
			}
		} catch (Exception e) {
		} finally {
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
		return softwareVersion;
	}

	/**
	 * Initialize the DLC implementation class.
	 * @throws DrmClientInitFailureException 
	 */
	private void init() throws DrmClientInitFailureException {
		// init ensures one time execution of initialization methods.
		if (!bInitialized) {
			// Log settings must run before the client is obtained so the config file exists when
			// the client starts.
			initLogSettings();
			mDrmClient = DxDrmClient.getDxDrmClient();
			// Pushes the current timeout, 60 seconds unless changed earlier, into the client.
			mDrmClient.setConfigParam(EDxConfigurationParams.DX_DRM_OPERATION_NETWORK_TIMEOUT, mHttpTimeoutInSec);
			
			bInitialized = true;
		}
	}

	/**
	 * Initialize required logging paths.
	 */
	private void initLogSettings() {
		// Generate config file for PlayReady.
		try {
			// A failure writing the config file is swallowed; init continues without it.
			generateConfigFile(prepareConfigFileString());
		} catch (IOException e) {
		}

		// If Plyareadylog or httplog exists, make logdirs.
		if(mLogConfig != null){
			if(mLogConfig.getHttpLogPath() != null)
			{
				new File(mLogConfig.getHttpLogPath()).mkdirs();
			}
			if(mLogConfig.getPlayReadyLogPath() != null)
			{
				new File(mLogConfig.getPlayReadyLogPath()).mkdirs();
			}
		}
	}
	
	private boolean isDeletePersonalizationUponStartup() {
		return mDrmClient.isDeletePersonalizationUponStartup();
	}
	
	private boolean isDeletePlayReadyStoreUponStartup() {
		return mDrmClient.isDeletePlayReadyStoreUponStartup();
	}


	private void performLocalPersonalization() throws DrmGeneralFailureException {
		try {
			InputStream inputStream;
			AssetManager am = context.getAssets();
			inputStream = (InputStream)am.open("PlayReady/provisioning.dat");
			// Provisioning data is read with one read into an 8000 byte buffer, so larger files
			// are cut off; if the asset is empty read returns -1 and the write throws, which is
			// caught below.
			byte[] provisioningBuffer = new byte[8000];
			int readlen = inputStream.read(provisioningBuffer);
			File dxDrmDir = context.getDir("DxDrm", Context.MODE_PRIVATE);
			String provisioningFilePath = dxDrmDir + "/provisioning.dat";
			FileOutputStream out = new FileOutputStream(provisioningFilePath);
			out.write(provisioningBuffer, 0, readlen);
			out.close();
			// The native call receives the private DxDrm directory, where provisioning.dat was
			// just written.
			DxDrmDlcJniWrapper.PerformLocalPersonalization(dxDrmDir.toString());

		} catch (Exception e) {
			// Every failure here is only printed; the caller detects it through
			// personalizationVerify afterwards.
			e.printStackTrace();
		}		
	}

	/**
	 * Performs the cleanups the DRM client flags for startup.
	 */
	private void postUpgrade() {

		// First deal with personalization if this operation was flagged.
		if(isDeletePersonalizationUponStartup()){
			// Personalization is removed before the PlayReady store, in that order.
			deletePersonalization();
		}

		// Second deal with PlayReady store.
		if(isDeletePlayReadyStoreUponStartup()){
			deletePlayReadyStore();
		}

	}


	/**
	 * Creates the configration string reflecting the logging configuration.
	 * If no logging configuration is set, only logcat output is disabled.
	 * If logPath for a certian module is missing, logs for this module will not be generated.
	 * @return a string describing the configuration.
	 */
	private String prepareConfigFileString(){

		// Get current configuration settings.
		String validateServerCertificate = "";
		String enablePersonalization = "";
		String enableLaunchBrowser = "";
		String clearPrintAutomatically = "";

		// Fill in specific configuration settings.
		enableLaunchBrowser += "EnableLaunchBrowser = False\n";
		clearPrintAutomatically+= "ClearPlayReadyStoreAutomatically = False\n";

		// The first two parts stay empty, so only the browser and store-cleanup lines are included
		// here.
		String ret	= validateServerCertificate + enablePersonalization + enableLaunchBrowser + clearPrintAutomatically;

		// Check logging config.
		if(this.mLogConfig != null)
		{
			// These lines follow DEFAULT_CONFIG in the file, so they override its DebugLevel,
			// DisabledModules and LogcatLogs values if the reader keeps the last setting.
			ret += "KeyFileName = DxKeyFile.dat\n";
			ret += "LogcatLogs = True\n";
			ret += "DebugLevel = " + this.mLogConfig.getLogLevel().getIntLogLevel() + "\n";
			ret += "DisabledModules = " + this.mLogConfig.getDisableModules() + "\n";
			if(mLogConfig.getHttpLogPath() != null)
			{
				// A missing path leaves the key out, so no log is produced for that module.
				ret += "HttpLog = " + this.mLogConfig.getHttpLogPath() + "\n";
			}
			if(mLogConfig.getPlayReadyLogPath() != null)
			{
				ret += "PlayReadyLog = " + this.mLogConfig.getPlayReadyLogPath() + "\n";
			}
		}
		else
		{
			// Without a log config the whole string is replaced, dropping the browser and
			// store-cleanup lines built above.
			ret = "LogcatLogs = False\n";
		}
		return ret;
	}


	/**
	 * Acquire Rights for the given URI.
	 * 
	 * This method shall acquire rights from the rights server.
	 *
	 * @param context
	 * @param uri file's URI.
	 * @param mAdditionalInfo some additional info for the rights acquire (XML format).
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File or URL not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 * @throws IOException
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public void acquireRights(Context context, Uri uri, String mAdditionalInfo, String mSilentUrl) throws DrmGeneralFailureException,
	FileNotFoundException, DrmNotProtectedException,
	DrmInvalidFormatException, IOException, DrmServerSoapErrorException, DrmCommunicationFailureException {
		// Only the path of the uri is used, so scheme, host and query are discarded.
		printTraceString("acquireRights() uri = " + uri.getPath());
		acquireRights(uri.getPath(), mAdditionalInfo,mSilentUrl);
	}

	/**
	 * Acquire Rights for the given file name.
	 * 
	 * This method shall acquire rights from the rights server.
	 *
	 * @param filename file's filename.
	 * @param additionalInfo some additional info for the rights acquire (XML format).
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File or URL not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 * @throws IOException
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public void acquireRights(String filename, String additionalInfo,String silentURL) throws DrmGeneralFailureException,
	FileNotFoundException, DrmNotProtectedException,
	DrmInvalidFormatException, IOException, DrmServerSoapErrorException, DrmCommunicationFailureException {
		printTraceString("acquireRights() fileName = " + filename);

		// The content opened here is not closed in this method.
		IDxDrmContent mDrmContent = mDrmClient.openDrmContent(filename);

		if (additionalInfo != null)
			mDrmContent.setTextAttribute(EDxTextAttribute.DX_ATTR_CUSTOM_DATA, additionalInfo, null);
		if (silentURL != null)
			mDrmContent.setTextAttribute(EDxTextAttribute.DX_ATTR_SILENT_URL, silentURL, null);

		String cookies = mDrmClient.getCookies();

		// Cookies are forwarded as an extra request header only when non-empty.
		if (cookies != null && !cookies.equals(""))
			mDrmContent.setTextAttribute(
					EDxTextAttribute.DX_ATTR_ADDITIONAL_HEADER, "Cookie:"
							+ cookies, null);

		// One-element array used as an out parameter; the client fills slot 0 with the stream to
		// process.
		IDxCoreImportStream[] importStreamArray = new IDxCoreImportStream[1];
		mDrmContent.startRightsAcquisition(importStreamArray,
				EDxRightsAcquisitionMethod.DX_RIGHT_ACQ_METHOD_SILENT);
		IDxCoreImportStream importStream = importStreamArray[0];

		// A null stream means the client produced nothing to send, and the call returns without
		// network work.
		if (importStream != null) {
			DrmImportEngine importEngine = new DrmImportEngine(importStream,
					filename, mHttpTimeoutInSec);
			importEngine.setImportListener(new DrmImportListener());
			try{
				// An authentication-required response is swallowed, so the caller sees success.
				importEngine.finish();
			}catch(DrmHttpAuthenticationRequired e){
			}
		}
	}

	/**
	 * Remove personalization from the device
	 */
	public void deletePersonalization() 
	{
		printTraceString("deletePersonlization()");
		try{
			mDrmClient.provisioningDelete(EDxDrmScheme.DX_SCHEME_PLAYREADY, "PlayReady");
		}catch(DrmGeneralFailureException e){
		}
	}

	/**
	 * Remove PlayReady store contents.
	 */
	public void deletePlayReadyStore()
	{
		printTraceString("deletePlayReadyStore()");
		try {
			// Flag value passed to the client's asset deletion; failures are ignored.
			mDrmClient.deleteAssets(16384L);
		} catch (DrmGeneralFailureException e) {
		}
	}

	/**
	 * Delete the current rights for the content
	 *
	 * @param context
	 * @param uri of an actual file
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File or URL not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 * @throws IOException
	 */

	public void deleteRights(Context context, Uri uri)
			throws DrmGeneralFailureException, FileNotFoundException,
			DrmNotProtectedException, DrmInvalidFormatException, IOException {
		printTraceString("deleteRights() uri = " + uri.getPath());
		// Unlike the file-name overload, this one closes the content after deleting.
		IDxDrmContent	mDrmContent	= mDrmClient.openDrmContent(context, uri);
		mDrmContent.deleteRights();
		mDrmContent.close();
	}

	/**
	 * Delete the current rights for the file
	 *
	 * @param fileName
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File or URL not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 */

	public void deleteRights(String fileName) throws DrmGeneralFailureException,
	FileNotFoundException, DrmNotProtectedException, DrmInvalidFormatException {
		IDxDrmContent mDrmContent = mDrmClient.openDrmContent(fileName);
		mDrmContent.deleteRights();
	}

	/**
	 * Launch initiator.
	 * 
	 * @param uri
	 * @throws DrmGeneralFailureException		In case of a DRM exception.
	 * @throws FileNotFoundException				File or URL not found.
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public void executeInitiator(Uri uri) 
	throws DrmGeneralFailureException, FileNotFoundException,
	DrmServerSoapErrorException, IOException, DrmCommunicationFailureException {
		String url = uri.toString();
		// Only http and https urls are fetched remotely; anything else is treated as a local path.
		if (url.startsWith("http://")|| url.startsWith("https://")) {
			printTraceString("executeInitiator() uri = " + uri.getPath());
			mDrmClient.importDrmObject(context, uri);
		}
		else {
			executeInitiator(url);
		}
	}

	/**
	 * Launch initiator.
	 * 
	 * @param fileNameOrUrl file name or URL in plain text
	 * @throws DrmGeneralFailureException		In case of a DRM exception.
	 * @throws FileNotFoundException				File or URL not found.
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public void executeInitiator(String fileNameOrUrl) 
	throws DrmGeneralFailureException, FileNotFoundException,
	DrmServerSoapErrorException, IOException, DrmCommunicationFailureException {
		if (fileNameOrUrl.startsWith("http://") || fileNameOrUrl.startsWith("https://")) {
			Uri url = Uri.parse(fileNameOrUrl);
			printTraceString("executeInitiator() uri = " + url.getPath());
			mDrmClient.importDrmObject(context, url);
		}

		else { // file
			File f = new File(fileNameOrUrl);
			// new File never returns null, so only the existence check matters; a missing file
			// gives an IOException without a message.
			if ((f == null) || (!f.exists()))
				throw new IOException ();
			printTraceString("executeInitiator() fileName = " + fileNameOrUrl);
			mDrmClient.importDrmObject(context, fileNameOrUrl);
		}
	}

	/**
	 * Generate challenge for non drm content such as Initiators, personalization and more...
	 * @param pInitiatorUri
	 * @return Challenge object in case of null throws DrmGeneralFailureException.
	 * @throws DrmGeneralFailureException thrown when the challenge generation fails, check log
	 */
	public IDxChallenge generateChallengeFromInitiator(String pInitiatorUri) throws DrmGeneralFailureException {
		IDxChallenge generatedChallenge = null;
		long challengeHandle = DxDrmCoreJNI.DxChallengeController_generateChallengeFromInitiator(pInitiatorUri);
		// A zero handle from the native layer signals failure and becomes an exception instead of
		// a null return.
		if(challengeHandle!=0)
		{
			generatedChallenge = new DxChallenge(challengeHandle);
		}else
		{
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE,"failed to generate challenge for initiator: "+pInitiatorUri);
		}
		return generatedChallenge;
	}

	/**
	 * Generate challenge from content's url.
	 * @param pContentUrl
	 * @return Challenge object in case of null throws DrmGeneralFailureException.
	 * @throws DrmGeneralFailureException thrown when the challenge generation fails, check log
	 */
	public IDxChallenge generateLicenseChallengeFromContent(String pContentUrl) throws DrmGeneralFailureException {
		IDxChallenge generatedChallenge = null;

		long challengeHandle = DxDrmCoreJNI.DxChallengeController_generateLicenseChallengeFromContent(pContentUrl);
		if(challengeHandle!=0)
		{
			generatedChallenge = new DxChallenge(challengeHandle);
		}else
		{
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE,"failed to generate challenge for content: "+pContentUrl);
		}
		return generatedChallenge;
	}
	/**
	 * Generate challenge from drm header.
	 * @param pDrmHeader
	 * @return Challenge object in case of null throws DrmGeneralFailureException.
	 * @throws DrmGeneralFailureException thrown when the challenge generation fails, check log
	 */
	public IDxChallenge generateLicenseChallengeFromDrmHeader(String pDrmHeader) throws DrmGeneralFailureException {
		long challengeHandle = DxDrmCoreJNI.DxChallengeController_generateLicenseChallengeFromDrmHeader(pDrmHeader);
		IDxChallenge generatedChallenge = null;
		if(challengeHandle!=0)
		{
			generatedChallenge = new DxChallenge(challengeHandle);
		}else
		{
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE,"failed to generate challenge for DRM header: "+pDrmHeader);
		}
		return generatedChallenge;
	}

	/**
	 * Generate challenge for personalization.
	 * @param nonce
	 * @param serverURL
	 * @return Challenge object in case of null throws DrmGeneralFailureException.
	 * @throws DrmGeneralFailureException in case of challenge generation failed, check log.
	 */
	public IDxChallenge generatePersonalizationChallenge(String nonce,String serverURL) throws DrmGeneralFailureException {
		long challengeHandle = DxDrmCoreJNI.DxChallengeController_generatePersonalizationChallenge(nonce,serverURL);
		IDxChallenge generatedChallenge = null;
		if(challengeHandle!=0)
		{
			// Personalization challenges use the two-argument constructor with true, unlike the
			// other challenge types.
			generatedChallenge = new DxChallenge(challengeHandle, true);
		}else
		{
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE,"failed to generate personalization challenge.");
		}
		return generatedChallenge;
	}


	/**
	 * Generate challenge for secure clock set.
	 */
	public IDxChallenge generateSecClockChallenge() throws DrmGeneralFailureException {
		// No zero check here, unlike the other generators, so a failed native call still yields a
		// challenge object.
		long challengeHandle = DxDrmCoreJNI.DxChallengeController_generateSecClockChallenge();
		IDxChallenge generatedChallenge = new DxChallenge(challengeHandle);
		return generatedChallenge;
	}


	/**
	 * Get the debug interface.
	 *
	 * @return this instance.
	 */
	public IDxDrmDlcDebug getDebugInterface(){
		printTraceString("getDebugInterface()");
		return this;
	}

	public String getDeviceID()
	{
		return DxNativeSpUtils.GetDeviceUniqueID();
	}

	/**
	 * Get the DRM versions in String format: DRM Core version; Drm Adaptation
	 * version
	 *
	 * @return the current drm core version and adaptation version.
	 * @throws DrmGeneralFailureException 
	 */
	public String getDrmVersion() throws DrmGeneralFailureException
	{
		printTraceString("getDrmVersion");
		String swVersion = this.getSoftwareVersion();
		return "Drm Core Version : " + DxDrmVersion.getDrmVersion() + ";Dlc Adaptation Version : " +  swVersion;
	}


	/**
	 * Returns the logs configuration, the configuration is set in getDxDrmDlc.
	 *
	 * @return DxLogConfig
	 */
	public DxLogConfig getLogsConfiguration(){
		printTraceString("getLogsConfiguration");
		return mLogConfig;
	}

	/**
	 * Get the rights information for the give uri.
	 * @param context
	 * @param uri of an actual file
	 *
	 * @return An arrays of rights information for the uri.
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File or URL not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 * @throws IOException
	 * @throws DrmCommunicationFailureException 
	 */
	public IDxRightsInfo[] getRightsInfo(Context context, Uri uri)
			throws DrmGeneralFailureException, FileNotFoundException,
			DrmNotProtectedException, DrmInvalidFormatException, IOException, DrmCommunicationFailureException{
		printTraceString("getRightsInfo() uri = " + uri.getPath());
		return getRightsInfo(context,DxDrmUtils.resolveFile(context, uri));
	}

	/**
	 * Get the rights information for the give file name.
	 *
	 * @param context
	 * @param filename file's filename
	 *
	 * @return An arrays of rights information for the fileName.
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File or URL not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 * @throws IOException
	 * @throws DrmCommunicationFailureException 
	 */
	public IDxRightsInfo[] getRightsInfo(Context context, String filename)
			throws DrmGeneralFailureException, FileNotFoundException,
			DrmNotProtectedException, DrmInvalidFormatException, IOException, DrmCommunicationFailureException {

		printTraceString("getRightsInfo() fileName = " + filename);
		IDxRightsInfo[] dxRightInfo = tryGetRightsInfo(context, filename);

		// Retry to get right info in case we acquired rights and secure clock wasn't set. 
		if (dxRightInfo != null && dxRightInfo.length > 0) {
			// If any entry reports an unset secure clock, the clock is synchronized once and the
			// rights are read again.
			boolean	requiredClockSet = false;
			// Check for secure clock not set
			for (int index = 0; index < dxRightInfo.length; index++) {
				if (dxRightInfo[index]
						.getStatus() == IDxRightsInfo.RightsStatus.SECURE_CLOCK_NOT_SET){
					requiredClockSet = true;
				}
			}
			// If clock wasn't set, set clock and retry.
			if (requiredClockSet) {
				try {
					performSecClockSet();
					// Reached only when performSecClockSet returns, so a caught failure leaves the
					// flag set and skips the retry.
					requiredClockSet = false;
				} catch (DrmServerSoapErrorException e) {
					Log.e(TAG, "performSecClockSet: DrmServerSoapErrorException");
				} catch (DrmHttpAuthenticationRequired e) {
					Log.e(TAG, "performSecClockSet: DrmHttpAuthenticationRequired");
				} catch (DrmGeneralFailureException e) {
					Log.e(TAG, "performSecClockSet: DrmGeneralFailureException");
				}

				if(!requiredClockSet)
					dxRightInfo = tryGetRightsInfo(context, filename);
			}
		}
		return dxRightInfo;
	}

	/**
	 * Import the drm object.
	 *
	 * @param uri of the drm object
	 * @throws DrmGeneralFailureException				In case of a DRM exception.
	 * @throws FileNotFoundException						File or URL not found.
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public final void importDrmObject(Uri uri)
			throws DrmGeneralFailureException, FileNotFoundException,
			DrmServerSoapErrorException, DrmCommunicationFailureException {
		printTraceString("importDrmObject() uri = " + uri.getPath());
		mDrmClient.importDrmObject(context, uri);
	}

	/**
	 * Import the drm object.
	 *
	 * @param drmContentFilePath
	 * @throws FileNotFoundException						File not found
	 * @throws DrmGeneralFailureException				In case of a DRM exception
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public final void importDrmObject(String drmContentFilePath)
			throws FileNotFoundException, DrmGeneralFailureException,DrmServerSoapErrorException, DrmCommunicationFailureException  {
		printTraceString("importDrmObject() fileName = " + drmContentFilePath);
		mDrmClient.importDrmObject(context, drmContentFilePath);
	}

	/**
	 * Check the drm content format.
	 *
	 * @param uri
	 * @return true if the uri is a drm content
	 * @throws FileNotFoundException
	 */
	public boolean isDrmContent(Context context, Uri uri) throws FileNotFoundException
	{
		printTraceString("isDrmContent() uri = " + uri.getPath());
		return isDrmContent(DxDrmUtils.resolveFile(context, uri));
	}

	/**
	 * Check the drm content format.
	 *
	 * @param filename file's filename
	 * @return true if the file is a drm content
	 * @throws FileNotFoundException
	 */
	public boolean isDrmContent(String filename) throws FileNotFoundException
	{
		printTraceString("isDrmContent() fileName = " + filename);

		if (filename==null || filename.equals("")){
			throw new FileNotFoundException("fileName is null or empty.");
		}

		if (!(new File(filename).exists()))
			throw new FileNotFoundException();

		try {
			DxDrmClient dxDrmClient = DxDrmClient.getDxDrmClient();
			return dxDrmClient.getContentInfo(filename).getDrmScheme() != EDxDrmScheme.DX_SCHEME_UNKNOWN;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Perform Personalization
	 *
	 * @param nonce
	 * @param serverURL
	 * @param email
	 * @throws NullPointerException
	 * @throws DrmGeneralFailureException				In case of a DRM exception.
	 * @throws DrmNotSupportedException
	 * @throws DrmUpdateRequiredException
	 * @throws DrmCommunicationFailureException 
	 */
	public final void performPersonalization(String nonce,String serverURL,String email)
			throws DrmNotSupportedException, DrmUpdateRequiredException,DrmGeneralFailureException, NullPointerException, DrmCommunicationFailureException {
		// Assets under this flag are deleted before either path runs, so they are gone even if
		// personalization fails.
		mDrmClient.deleteAssets(8192L);
		// If Client Test Personalization flag is set to true - perform client side personalization.
		// else perform server personalization
		if (!this.mPerformClientTestPersonalization)
		{
			printTraceString("performPersonalization() serverUrl = " + serverURL + " sessionId = " + email);
			// A null nonce is sent as an empty string.
			if(nonce == null)
				nonce = "";
			String modifiedServerURL = serverURL;
			final String rawScheme = Uri.parse(serverURL).getScheme();
			final String scheme = rawScheme == null ? "" : rawScheme.toLowerCase(Locale.US);
			if (!scheme.equals(URI_SCHEME_HTTP) && !scheme.equals(URI_SCHEME_HTTPS) && !scheme.equals(URI_SCHEME_MMS) && !scheme.equals(URI_SCHEME_RSTP) && !scheme.equals(URI_SCHEME_FILE)){
				// Default scheme is http.
				modifiedServerURL = "http://" + modifiedServerURL;
			}
			DxPersonalizationEngine personalizationEngine = new DxPersonalizationEngine(nonce, email, modifiedServerURL, mHttpTimeoutInSec);
			personalizationEngine.start();	
		} else {
			printTraceString("performing local personalization");
			performLocalPersonalization();
		}

		// Both paths end here, so failures swallowed by local personalization surface as a
		// verification error.
		if ( !personalizationVerify() ) {
			Log.e(TAG, "performPersonalization failed on verification");
			throw new DrmGeneralFailureException
			(EDxDrmStatus.DX_ERROR_VERIFICATION_FAILURE, "performPersonalization failed on verification");
		}

		Log.i(TAG, "performPersonalization completed successfully");
	}

	/**
	 * Perform secure clock set
	 * @throws DrmGeneralFailureException
	 * @throws DrmServerSoapErrorException
	 * @throws DrmHttpAuthenticationRequired
	 * @throws DrmCommunicationFailureException 
	 */
	public void performSecClockSet() throws DrmGeneralFailureException,	DrmServerSoapErrorException, DrmHttpAuthenticationRequired, DrmCommunicationFailureException {
		printTraceString("performSecClockSet()");
		IDxCoreImportStream[] importStreamArray = new IDxCoreImportStream[1];
		
		EDxDrmStatus status = mDrmClient.SynchronizeDrmTime(importStreamArray, EDxDrmScheme.DX_SCHEME_PLAYREADY);
		
		// Any non-success status marks the clock as not set without throwing.
		if (status != EDxDrmStatus.DX_DRM_SUCCESS)
			g_isClockSet = false;		
		else {
			IDxCoreImportStream importStream = importStreamArray[0];
			if (importStream != null) {
				DrmImportEngine importEngine = new DrmImportEngine(importStream, "", mHttpTimeoutInSec);
				importEngine.setImportListener(new DrmImportListener());
				importEngine.finish();
				// Set only after the import finishes; if the stream is null on success the flag
				// keeps its previous value.
				g_isClockSet = true;
			}
		}
	}

	/**
	 * Verify personalization
	 *
	 * @return true if the device is personalized
	 */
	public boolean personalizationVerify(){
		printTraceString("personalizationVerify()");
		
		boolean success = true;

		try {
			// Any provisioning or general failure is turned into false rather than thrown.
			mDrmClient.provisioningVerify(EDxDrmScheme.DX_SCHEME_PLAYREADY, "CoreMedia");
		} catch (DrmProvisioningFailureException e) {
			success = false;
		} catch (DrmGeneralFailureException e2) {
			success = false;
		}

		return success;
	}

	/**
	 * Renew Rights for URI.
	 * 
	 * This method shall acquire rights from the rights server, without erasing the existing rights.
	 *
	 * @param context
	 * @param uri file's URI.
	 * @param mAdditionalInfo some additional info for the rights acquire (XML format).
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 * @throws IOException
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public void renewRights(Context context, Uri uri, String mAdditionalInfo) throws DrmGeneralFailureException,
	FileNotFoundException, DrmNotProtectedException,
	DrmInvalidFormatException, IOException, DrmServerSoapErrorException, DrmCommunicationFailureException
	{
		acquireRights(context, uri, mAdditionalInfo, null);
	}

	/**
	 * Renew Rights for filename.
	 * 
	 * This method shall acquire rights from the rights server, without erasing the existing rights.
	 *
	 * @param filename file's filename.
	 * @param mAdditionalInfo some additional info for the rights acquire (XML format).
	 * @throws DrmGeneralFailureException	In case of a DRM exception.
	 * @throws FileNotFoundException			File not found.
	 * @throws DrmNotProtectedException
	 * @throws DrmInvalidFormatException
	 * @throws IOException
	 * @throws DrmServerSoapErrorException
	 * @throws DrmCommunicationFailureException 
	 */
	public void renewRights(String filename, String mAdditionalInfo)
			throws DrmGeneralFailureException, FileNotFoundException,
			DrmNotProtectedException, DrmInvalidFormatException, IOException,
			DrmServerSoapErrorException, DrmCommunicationFailureException {
		acquireRights(filename, mAdditionalInfo,null);
	}

	/**
	 * Activates client-side personalization using a local provisioning.dat file (instead of the network one)
	 *
	 * @param clientSidePersonalization If true - will perform local personalization,
	 * otherwise will use network personalization
	 */
	public void setClientSideTestPersonalization(boolean clientSidePersonalization)
	{
		printTraceString("setClientSideTestPersonalization() enable = " + clientSidePersonalization);
		this.mPerformClientTestPersonalization = clientSidePersonalization;
	}

	@Override
	public void setConfigurationParams(EDxConfigurationParams params,
			int value) {
		switch (params) {
		case DX_DRM_OPERATION_NETWORK_TIMEOUT:
			
			// Values are clamped to 5..300 seconds; e.g. 2 becomes 5 and 600 becomes 300. The
			// clamped value is also what the client receives.
			if (value < 5) 
				value = 5; // Min HTTP timeout - 5 sec
			if (value >300)
				value = 300; // Max HTTP timeout - 5 min
			mHttpTimeoutInSec = value;
			break;

		default:
			break;
		}
		mDrmClient.setConfigParam(params, value);
	}
	
	public void setCookies(String[] cookies) {
		mDrmClient.setCookies(cookies);
	}

	public IDxRightsInfo[] tryGetRightsInfo(Context context, String filename) throws DrmGeneralFailureException,
			FileNotFoundException, DrmNotProtectedException, DrmInvalidFormatException, IOException {

		IDxDrmContent mDrmContent = mDrmClient.openDrmContent(filename);
		DxRightsObject[] dxRightsObjArray = mDrmContent.getLicenseInfo();
		
		// Closed before the result is checked, so an invalid-format error still releases the
		// content.
		mDrmContent.close();

		if (dxRightsObjArray == null) {
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_INVALID_FORMAT);
		}

		IDxRightsInfo[] rightsInfo = null;

		// An empty license list yields null, not an empty array.
		if (dxRightsObjArray.length > 0) {
			rightsInfo = new IDxRightsInfo[dxRightsObjArray.length];
			for (int i = 0; i < dxRightsObjArray.length; i++) {
				rightsInfo[i] = new DxRightsInfo(dxRightsObjArray[i]);
			}
		}
		return rightsInfo;
	}

	/**
	 * Verify if the rights for the uri.
	 *
	 * @param uri of an actual file
	 * @return true if the file has rights
	 * @throws DrmInvalidFormatException
	 * @throws DrmGeneralFailureException
	 * @throws IllegalArgumentException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public boolean verifyRights(Context context, Uri uri) throws DrmInvalidFormatException, DrmGeneralFailureException, IllegalArgumentException, FileNotFoundException, IOException{
		printTraceString("verifyRights() uri = " + uri.getPath());
		return verifyRights(DxDrmUtils.resolveFile(context, uri));
	}

	/**
	 * Verify if the rights for the filename.
	 *
	 * @param filename file's filename
	 * @return true if the file has rights.
	 * @throws DrmInvalidFormatException
	 * @throws DrmGeneralFailureException
	 * @throws IllegalArgumentException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public boolean verifyRights(String filename) throws DrmInvalidFormatException,
			DrmGeneralFailureException, IllegalArgumentException, FileNotFoundException, IOException{

		printTraceString("getDebugInterface");

		if (filename==null || filename.equals("")){
			throw new IllegalArgumentException();
		}

		long[] flags = new long[1];

		// 512 is the "rights valid" content flag.
		EDxDrmStatus status = mDrmClient.GetContentFlags(filename,
				512L, flags, 1L);

		if (status == EDxDrmStatus.DX_ERROR_FILE_ACCESS_ERROR)
			throw new FileNotFoundException();
		if (status == EDxDrmStatus.DX_ERROR_INVALID_FORMAT)
			throw new DrmInvalidFormatException();
		if (status != EDxDrmStatus.DX_DRM_SUCCESS)
			throw new DrmGeneralFailureException(status);
		// True only when the returned flags equal exactly 512.
		return flags[0] == 512L;
	}

	/**
	 * Verify secure clock set
	 */
	public boolean verifySecClockSet() {
		// Reflects only the last performSecClockSet in this process; starts false.
		return g_isClockSet;
	}

	private static void printTraceString(String msg) {
	}
}
