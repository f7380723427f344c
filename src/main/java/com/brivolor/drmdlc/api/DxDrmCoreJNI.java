/*
 * Declares the Java side of a native DRM core library, loaded once when the class is initialized.
 * Every method is a static native method, grouped by the native interface it serves: version, user
 * messages, white list, DLA, HTTP requests, challenge and OPL controllers, core client, import
 * streams, files, rights objects, contents and streams. Calls on a native object take a long that
 * identifies it, followed by its Java wrapper object. Results beyond the single return value come
 * back through array and StringBuffer arguments, which Java passes by reference so the native side
 * can write into them.
 */
package com.brivolor.drmdlc.api;

import java.io.FileDescriptor;
import java.math.BigInteger;
import java.util.Date;

/**
 * Keeps no state of its own and is used only through its static methods. The native side binds
 * each method by this class, the method's name and its exact parameter types. Renaming a method,
 * moving the class or changing a signature therefore surfaces only at call time, as
 * UnsatisfiedLinkError.
 */
public class DxDrmCoreJNI {

	static {
		// Runs once, when the class is first initialized, so the library is in place before any
		// native method in this class can be reached.
		try {
			// System.loadLibrary turns the bare name into the platform's file name, for example
			// libDxDrmDlcCore.so on Linux or Android, and searches the library path for it.
			System.loadLibrary("DxDrmDlcCore");
		} catch (UnsatisfiedLinkError e) {
		      // The error is printed without a newline and then swallowed, so the class still
		      // initializes. Each native call made afterwards throws UnsatisfiedLinkError at that
		      // call, instead of the class failing to load.
		      System.out.print (e.getMessage());
		}
	}
	
	public final static native void DxDrmVersion_ForceLogVersion();
	public final static native void DxDrmVersion_LogVersion();
	/**
	 * The native side can write the version text straight into the caller's StringBuffer. The
	 * boolean comes back separately from that text.
	 */
	public final static native boolean DxDrmVersion_GetVersion(StringBuffer jarg1);
	public final static native boolean DxDrmVersion_GetTimeStamp(StringBuffer jarg1);
	/**
	 * Sets the pattern for every instance call below: the long names the native object and the
	 * wrapper comes next. Passing the wrapper also keeps it reachable while the native code runs.
	 * The int here selects which message parameter is returned.
	 */
	public final static native String IDxUserMessage_GetMessageParam(long jarg1, IDxUserMessage jarg1_, int jarg2);
	public final static native int IDxUserMessage_GetMessageSeverity(long jarg1, IDxUserMessage jarg1_);
	public final static native int IDxUserMessage_GetMessageType(long jarg1, IDxUserMessage jarg1_);
	/**
	 * Unlike the other message calls, this takes two long/wrapper pairs and returns a long rather
	 * than a status.
	 */
	public final static native long IDxUserMessage_InitWithMessage(long jarg1, IDxUserMessage jarg1_, long jarg2, IDxUserMessage jarg2_);
	public final static native int IDxWhiteList_Add(long jarg1, IDxWhiteList jarg1_, String jarg2);
	public final static native boolean IDxWhiteList_Contains(long jarg1, IDxWhiteList jarg1_, String jarg2);
	public final static native int IDxWhiteList_Delete(long jarg1, IDxWhiteList jarg1_, String jarg2);
	/**
	 * GetAt is indexed by a long, the same type GetCount returns.
	 */
	public final static native String IDxWhiteList_GetAt(long jarg1, IDxWhiteList jarg1_, long jarg2);
	public final static native long IDxWhiteList_GetCount(long jarg1, IDxWhiteList jarg1_);
	public final static native int IDxWmDrmDLA_GetDRMSecurityVersion(long jarg1, IDxWmDrmDLA jarg1_, byte[] jarg2);
	public final static native int IDxWmDrmDLA_GetDRMVersion(long jarg1, IDxWmDrmDLA jarg1_, byte[] jarg2);
	/**
	 * The native side may read from or fill either byte[] in place. The long is passed separately
	 * from the arrays' own lengths.
	 */
	public final static native int IDxWmDrmDLA_GetLicenseChallenge(long jarg1, IDxWmDrmDLA jarg1_, byte[] jarg2, long jarg3, byte[] jarg4);
	public final static native int IDxWmDrmDLA_GetMeteringChallenge(long jarg1, IDxWmDrmDLA jarg1_, byte[] jarg2, long jarg3, byte[] jarg4);
	public final static native int IDxWmDrmDLA_GetSystemInfo(long jarg1, IDxWmDrmDLA jarg1_, byte[] jarg2);

	/**
	 * The long travels beside the array as a separate value.
	 */
	public final static native int IDxWmDrmDLA_StoreLicense(long jarg1, IDxWmDrmDLA jarg1_, byte[] jarg2, long jarg3);
	/**
	 * The long[] gives the native side a slot in which to report a number back alongside the int
	 * result.
	 */
	public final static native int IDxWmDrmDLA_StoreMeteringResponse(long jarg1, IDxWmDrmDLA jarg1_, byte[] jarg2, long jarg3, long[] jarg4);
	/**
	 * Takes only the bare long, with no wrapper object, unlike the instance calls above; the same
	 * holds for each delete_ method.
	 */
	public final static native void delete_IDxUserMessage(long _n);
	
	public final static native int IDxUserMessage_GetMessageCode(long jarg1, IDxUserMessage jarg1_);
	public final static native void delete_IDxWhiteList(long jarg1);
	public final static native void delete_IDxWmDrmDLA(long jarg1);
	
	public final static native int IDxHttpRequest_GetHttpMethod(long jarg1, IDxHttpRequest jarg1_);
	public final static native String IDxHttpRequest_GetHttpUrl(long jarg1, IDxHttpRequest jarg1_);
	public final static native long IDxHttpRequest_GetNumOfHttpHeaders(long jarg1, IDxHttpRequest jarg1_);
	/**
	 * A header is selected by a long index; its two parts are written into the two StringBuffers.
	 * GetNumOfHttpHeaders supplies the count of headers.
	 */
	public final static native int IDxHttpRequest_GetHttpHeader(long jarg1, IDxHttpRequest jarg1_, long jarg2, StringBuffer jarg3, StringBuffer jarg4);
	public final static native long IDxHttpRequest_GetHttpBodySize(long jarg1, IDxHttpRequest jarg1_);
	public final static native int IDxHttpRequest_RestartHttpBody(long jarg1, IDxHttpRequest jarg1_);
	/**
	 * Takes only a destination array, with no offset or length, so any read position into the body
	 * is kept on the native side. RestartHttpBody is the call that exists to act on that position.
	 */
	public final static native int IDxHttpRequest_ReadHttpBody(long jarg1, IDxHttpRequest jarg1_, byte[] jarg2);
	public final static native void delete_IDxHttpRequest(long jarg1);
	
	
	
	
    /**
     * The challenge-controller calls take no object pair. The generators return a bare long, the
     * same type that getChallenge, getServerUrl, getSoapAction and processServerResponse take as
     * their first argument.
     */
    public final static native long DxChallengeController_generateChallengeFromInitiator(String jarg1);
    public final static native long DxChallengeController_generateSecClockChallenge();
    public final static native long DxChallengeController_generateLicenseChallengeFromContent(String jarg1);
    public final static native long DxChallengeController_generateLicenseChallengeFromDrmHeader(String jarg1);
    /**
     * The only generator here whose parameters carry names, a device id and a server URL.
     */
    public final static native long DxChallengeController_generatePersonalizationChallenge(String deviceId, String serverURL);
    /**
     * Takes a long and the response text, and returns a new long rather than a status.
     */
    public final static native long DxChallengeController_processServerResponse(long jarg1, String jarg2);
  
    public final static native String DxChallengeController_getChallenge(long jarg1);
    public final static native String DxChallengeController_getServerUrl(long jarg1);
    public final static native String DxChallengeController_getSoapAction(long jarg1);
    
    /**
     * The OPL calls are static and keyed only by strings, with an int result.
     */
    public final static native int DxOplController_RegisterPlayer(String jarg1);
    public final static native int DxOplController_SetEventKey(String jarg1, String jarg2);
    public final static native int DxOplController_UnregisterPlayer(String jarg1);
    
    /**
     * Three strings go in, and the native side places the created import stream into the
     * IDxCoreImportStream[] slot.
     */
    public final static native int CDxPersClientAPI_CreateImportStream(long jarg1, CDxPersClientAPI jarg1_, String jarg2, String jarg3, String jarg4, IDxCoreImportStream[] jarg5);
    public final static native void delete_CDxPersClientAPI(long jarg1);

    /**
     * The only new_ entry point in this class. It takes no arguments and returns the long that the
     * CDxPersClientAPI_ calls and delete_CDxPersClientAPI take.
     */
    public final static native long new_CDxPersClientAPI();
	
    public final static native int DxDrmCoreClient_Init();
    public final static native void DxDrmCoreClient_Terminate();
    /**
     * The client object comes back through an element of the array, not through the return value,
     * which stays an int.
     */
    public final static native int DxDrmCoreClient_Get(IDxDrmCoreClient[] jarg1);
    /**
     * Takes four device strings and no client pair, so it works on library-wide state.
     */
    public final static native int DxDrmCoreClient_SetDeviceDetails(String jarg1, String jarg2, String jarg3, String jarg4); 
    
    public final static native int DxDrm_QuickReset(); 
    
    /**
     * The setting is chosen by the int key, and the value is passed as a plain long.
     */
    public final static native int IDxDrmCoreClient_SetDrmSettingsValue(long jarg1, IDxDrmCoreClient jarg1_, int jarg2, long jarg3);
    /**
     * Reads the setting chosen by the int key into the long[] slot.
     */
    public final static native int IDxDrmCoreClient_GetDrmSettingsValue(long jarg1, IDxDrmCoreClient jarg1_, int jarg2, long[] jarg3);
    /**
     * Works from an already open file through a java.io.FileDescriptor instead of a path. Scheme,
     * two strings and content type come back through the array and buffer arguments.
     */
    public final static native int IDxDrmCoreClient_IsDrmContentByFileHandle(long jarg1, IDxDrmCoreClient jarg1_, FileDescriptor jarg2, EDxDrmScheme[] jarg3, StringBuffer jarg4, StringBuffer jarg5, EDxDrmContentType[] jarg6);
    /**
     * The file-name variant is the only IsDrmContent call with an extra EDxRightsStatus[] slot, so
     * the rights status comes back as well.
     */
    public final static native int IDxDrmCoreClient_IsDrmContentByFileName(long jarg1, IDxDrmCoreClient jarg1_, String jarg2, EDxDrmScheme[] jarg3, StringBuffer jarg4, StringBuffer jarg5, EDxRightsStatus[] jarg6, EDxDrmContentType[] jarg7);
    /**
     * Inspects bytes held in memory. The long is passed separately from the array.
     */
    public final static native int IDxDrmCoreClient_IsDrmContentByData(long jarg1, IDxDrmCoreClient jarg1_, byte[] jarg2, long jarg3, EDxDrmScheme[] jarg4, StringBuffer jarg5, StringBuffer jarg6, EDxDrmContentType[] jarg7);
    public final static native int IDxDrmCoreClient_CreateImportStream(long jarg1, IDxDrmCoreClient jarg1_, IDxCoreImportStream[] jarg2, String jarg3);
	/**
	 * Each __SWIG_0 / __SWIG_1 pair below differs only by a trailing argument, which the __SWIG_1
	 * form leaves out. Here the __SWIG_0 form adds a String after the descriptor.
	 */
	public final static native int IDxDrmCoreClient_OpenDrmFileByHandle__SWIG_0(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreFile[] jarg2, FileDescriptor jarg3, String jarg4);
	public final static native int IDxDrmCoreClient_OpenDrmFileByHandle__SWIG_1(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreFile[] jarg2, FileDescriptor jarg3);
	/**
	 * Here the trailing argument is an int.
	 */
	public final static native int IDxDrmCoreClient_OpenDrmFileByName__SWIG_0(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreFile[] jarg2, String jarg3, int jarg4);
	public final static native int IDxDrmCoreClient_OpenDrmFileByName__SWIG_1(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreFile[] jarg2, String jarg3);
	/**
	 * Here the trailing argument is a long.
	 */
	public final static native int IDxDrmCoreClient_OpenDrmStreamByName__SWIG_0(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreStream[] jarg2, String jarg3, long jarg4);
	public final static native int IDxDrmCoreClient_OpenDrmStreamByName__SWIG_1(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreStream[] jarg2, String jarg3);
	public final static native int IDxDrmCoreClient_OpenDrmContentByName__SWIG_0(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreContent[] jarg2, String jarg3, int jarg4);
	public final static native int IDxDrmCoreClient_OpenDrmContentByName__SWIG_1(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreContent[] jarg2, String jarg3);
	public final static native int IDxDrmCoreClient_DeleteAssets(long jarg1, IDxDrmCoreClient jarg1_, long jarg2);
    /**
     * Opens a stream over bytes in memory rather than a named source, with the result placed in
     * the IDxDrmCoreStream[] slot.
     */
    public final static native int IDxDrmCoreClient_OpenDrmStreamFromData(long jarg1, IDxDrmCoreClient jarg1_, IDxDrmCoreStream[] jarg2, byte[] jarg3, long jarg4);
	public final static native boolean IDxDrmCoreClient_IsDeletePlayReadyStoreUponStartup(long jarg1, IDxDrmCoreClient jarg1_);
	public final static native boolean IDxDrmCoreClient_IsDeletePersonalizationUponStartup(long jarg1, IDxDrmCoreClient jarg1_);
	/**
	 * Store takes two byte[]/long pairs, while Verify and Delete take one. Each pair is selected
	 * under the same leading int.
	 */
	public final static native int IDxDrmCoreClient_ProvisioningStore(long jarg1, IDxDrmCoreClient jarg1_, int jarg2, byte[] jarg3, long jarg4, byte[] jarg5, long jarg6);
	public final static native int IDxDrmCoreClient_ProvisioningVerify(long jarg1, IDxDrmCoreClient jarg1_, int jarg2, byte[] jarg3, long jarg4);
	public final static native int IDxDrmCoreClient_ProvisioningDelete(long jarg1, IDxDrmCoreClient jarg1_, int jarg2, byte[] jarg3, long jarg4);
    public final static native int IDxDrmCoreClient_GetMeterCertChallenge(long jarg1, IDxDrmCoreClient jarg1_,	long jarg2, long jarg3, long jarg4, long jarg5, byte[] jarg6);


	
	/**
	 * Returns a detected type through both the StringBuffer and the long[] slot. The input is the
	 * byte[] with a long passed beside it.
	 */
	public final static native int IDxDrmCoreClient_DetectMimeType(long jarg1, IDxDrmCoreClient jarg1_, byte[] jarg2, long jarg3, StringBuffer jarg4, long[] jarg5);
	/**
	 * Returns a boolean and also writes a scheme into the EDxDrmScheme[] slot.
	 */
	public final static native boolean IDxDrmCoreClient_IsDrmMimeType(long jarg1, IDxDrmCoreClient jarg1_, String jarg2,  EDxDrmScheme[] jarg3);
	/**
	 * These two return a bare long with no wrapper object. The IDxWhiteList_ and IDxWmDrmDLA_
	 * calls take such a long together with a wrapper.
	 */
	public final static native long IDxDrmCoreClient_GetWhiteList(long jarg1, IDxDrmCoreClient jarg1_);
	public final static native long IDxDrmCoreClient_GetWmDrmDLA(long jarg1, IDxDrmCoreClient jarg1_);
	public final static native int IDxDrmCoreClient_ProcessMeteringResponse(long jarg1, IDxDrmCoreClient jarg1_,long jarg2,	long jarg3);
	public final static native int IDxDrmCoreClient_GetMeteringChallenge(long jarg1, IDxDrmCoreClient jarg1_, long jarg2, long jarg3,	long jarg4, long jarg5, long jarg6, long jarg7,	byte[] jarg8);
	public final static native int IDxDrmCoreClient_MasterClockHasChanged(long jarg1, IDxDrmCoreClient jarg1_);

	/**
	 * Every argument after the client pair is a long except the final byte[], which is the only
	 * argument the native side can fill.
	 */
	public final static native int IDxDrmCoreClient_GetLeaveDomainChallenge(long jarg1, IDxDrmCoreClient jarg1_,
			long jarg2,long jarg3,long jarg4,long jarg5,long jarg6,long jarg7,long jarg8, byte[] jarg9);
	
	public final static native int IDxDrmCoreClient_ProcessJoinDomainResponse(long jarg1, IDxDrmCoreClient jarg1_,
			long jarg2, long jarg3);
	/**
	 * Takes nine longs and a closing byte[]; as above, only the array can carry bytes back.
	 */
	public final static native int IDxDrmCoreClient_GetJoinDomainChallenge(long jarg1, IDxDrmCoreClient jarg1_,	
			long jarg2,long jarg3,long jarg4,long jarg5,long jarg6,long jarg7,	long jarg8,	long jarg9,	long jarg10,	
			byte[] jarg11);
	public final static native int IDxDrmCoreClient_ProcessLicenseAcq_AckResponse(long jarg1, IDxDrmCoreClient jarg1_,
			long jarg2, long jarg3);
	public final static native int IDxDrmCoreClient_ProcessLeaveDomainResponse(long jarg1, IDxDrmCoreClient jarg1_,
			long jarg2, long jarg3);
	public final static native int IDxDrmCoreClient_ProcessMeterCertResponse(long jarg1, IDxDrmCoreClient jarg1_, long jarg2,	long jarg3);
	public final static native int IDxDrmCoreClient_GetLicenseAcq_GenerateAck(long jarg1, IDxDrmCoreClient jarg1_, long jarg2,	byte[] jarg3);
	/**
	 * Takes four plain longs after the client pair. None of them can be written back, so the int
	 * return is the only result.
	 */
	public final static native int IDxDrmCoreClient_ProcessLicenseAcqResponse(long jarg1, IDxDrmCoreClient jarg1_,
			long jarg2, long jarg3, long jarg4, long jarg5);
	public final static native int IDxDrmCoreClient_OnFileDelete(long jarg1, IDxDrmCoreClient jarg1_,
			String jarg2);
	public final static native int IDxDrmCoreClient_GetRightsStatus(long jarg1, IDxDrmCoreClient jarg1_,
			String jarg2);
	/**
	 * Takes a content name, then a long, a long[] slot and another long; only the long[] can carry
	 * a value back.
	 */
	public final static native int IDxDrmCoreClient_GetContentFlags(long jarg1, IDxDrmCoreClient jarg1_,
			String jarg2, long jarg3, long[] jarg4, long jarg5);
	

	public final static native int IDxDrmCoreClient_GetTextAttribute(long jarg1, IDxDrmCoreClient jarg1_,
			int jarg2, String jarg3, long jarg4);
	/**
	 * The native side may place an import stream into the IDxCoreImportStream[] slot. The int is
	 * an input.
	 */
	public final static native int IDxDrmCoreClient_SynchronizeDrmTime(long jarg1, IDxDrmCoreClient jarg1_,
			IDxCoreImportStream[] jarg2, int jarg3);


	
	/** IDxCoreImportStream **/
	public final static native int IDxCoreImportStream_HandleError(long jarg1, IDxCoreImportStream jarg1_, int jarg2);
	public final static native int IDxCoreImportStream_SetDataItem(long jarg1, IDxCoreImportStream jarg1_, String jarg2,
			String jarg3);
	public final static native int IDxCoreImportStream_GetOperationType(long jarg1, IDxCoreImportStream jarg1_);
	public final static native void delete_IDxCoreImportStream(long jarg1);
	public final static native long IDxCoreImportStream_GetExpectedSize(long jarg1, IDxCoreImportStream jarg1_);
	public final static native int IDxCoreImportStream_AddHTTPHeaders(long jarg1, IDxCoreImportStream jarg1_,
			String jarg2);
	public final static native boolean IDxCoreImportStream_HasUserNotification(long jarg1, IDxCoreImportStream jarg1_);
	/**
	 * Returns a bare long, not an IDxUserMessage wrapper.
	 */
	public final static native long IDxCoreImportStream_GetUserMessage(long jarg1, IDxCoreImportStream jarg1_);
	public final static native boolean IDxCoreImportStream_HasBrowserUrl(long jarg1, IDxCoreImportStream jarg1_);
	public final static native String IDxCoreImportStream_GetBrowserUrl(long jarg1, IDxCoreImportStream jarg1_);
	public final static native String IDxCoreImportStream_GetDataItem(long jarg1, IDxCoreImportStream jarg1_,
			String jarg2);
	public final static native long IDxCoreImportStream_GetProgress(long jarg1, IDxCoreImportStream jarg1_);
	
	/**
	 * The boolean[] gives the native side a slot for a yes/no outcome beside the int result.
	 */
	public final static native int IDxCoreImportStream_HandleHTTPResult(long jarg1, IDxCoreImportStream jarg1_,
			long jarg2, boolean[] jarg3);
	/**
	 * The long[] slot can report a count back beside the int result. The byte[] and a long
	 * describe the input.
	 */
	public final static native int IDxCoreImportStream_AddBuffer(long jarg1, IDxCoreImportStream jarg1_, 
			byte[] jarg2, long jarg3, long[] jarg4);
	public final static native int IDxCoreImportStream_AddHTTPHeader(long jarg1, IDxCoreImportStream jarg1_,	
			String jarg2,String jarg3);
	/**
	 * The request object comes back through the IDxHttpRequest[] slot.
	 */
	public final static native int IDxCoreImportStream_GetHTTPRequest(long jarg1, IDxCoreImportStream jarg1_,
			IDxHttpRequest[] jarg2);
	public final static native boolean IDxCoreImportStream_IsSuccessful(long jarg1, IDxCoreImportStream jarg1_);
	public final static native int IDxCoreImportStream_SetDestinationFile(long jarg1, IDxCoreImportStream jarg1_, 
			String jarg2);


	public final static native int IDxCoreImportStream_Finish(long jarg1, IDxCoreImportStream jarg1_);
	public final static native int IDxCoreImportStream_Cancel(long jarg1, IDxCoreImportStream jarg1_);
	public final static native int IDxCoreImportStream_HandleUserResponse(long jarg1, IDxCoreImportStream jarg1_, 
			int jarg2);
	/**
	 * There are two ways to fetch a text attribute, by name (a String) or by an int selector.
	 */
	public final static native String IDxCoreImportStream_GetTextAttributeByName(long jarg1, IDxCoreImportStream jarg1_,
			String jarg2);
	public final static native String IDxCoreImportStream_GetTextAttribute(long jarg1, IDxCoreImportStream jarg1_,
			int jarg2);

	/** IDxDrmCoreFile **/
	public final static native int IDxDrmCoreFile_GetDRMContentType(long jarg1, IDxDrmCoreFile jarg1_);

	/**
	 * Reads into the given array; the int result is returned separately from the array's length.
	 */
	public final static native int IDxDrmCoreFile_Read(long jarg1, IDxDrmCoreFile jarg1_, byte[] jarg2);
	/**
	 * The 32-bit form: offset and origin are both ints. Seek64 takes the offset as a long.
	 */
	public final static native int IDxDrmCoreFile_Seek(long jarg1, IDxDrmCoreFile jarg1_, int i, int j);

	public final static native boolean IDxDrmCoreFile_IsEof(long jarg1, IDxDrmCoreFile jarg1_);
	/**
	 * GetPos returns a long, while GetPos64 returns a BigInteger. A BigInteger is not limited to
	 * the signed 64-bit range a Java long holds.
	 */
	public final static native long IDxDrmCoreFile_GetPos(long jarg1, IDxDrmCoreFile jarg1_);
	/**
	 * The size comes back through the long[] slot; the int is returned separately.
	 */
	public final static native int IDxDrmCoreFile_GetContentSize(long jarg1, IDxDrmCoreFile jarg1_, long[] jarg2);
	public final static native int IDxDrmCoreFile_GetFullContentSize(long jarg1, IDxDrmCoreFile jarg1_,	long[] jarg2);

	public final static native BigInteger IDxDrmCoreFile_GetPos64(long jarg1, IDxDrmCoreFile jarg1_);
	public final static native int IDxDrmCoreFile_Seek64(long jarg1, IDxDrmCoreFile jarg1_, long offset, int origin);
	public final static native int IDxDrmCoreFile_GetFullContentSize64(long jarg1, IDxDrmCoreFile jarg1_, long jarg2);
	public final static native int IDxDrmCoreFile_GetContentSize64(long jarg1, IDxDrmCoreFile jarg1_,
			long contentSize);
	/**
	 * Maps one long to another with no wrapper object involved. IDxDrmCoreStream_SWIGUpcast has
	 * the same shape.
	 */
	public final static native long IDxDrmCoreFile_SWIGUpcast(long jarg1);
	public final static native void delete_IDxDrmCoreFile(long jarg1);

	public final static native void delete_IDxDrmCoreClient(long jarg1);

	/** IDxRightsObject **/
	public final static native int IDxRightsObject_GetUseRestriction(long jarg1, IDxRightsObject jarg1_);
	/**
	 * The __SWIG_0 form takes an int selector, and the __SWIG_1 form leaves it out.
	 */
	public final static native int IDxRightsObject_GetStatus__SWIG_0(long jarg1, IDxRightsObject jarg1_, int jarg2);
	public final static native int IDxRightsObject_GetStatus__SWIG_1(long jarg1, IDxRightsObject jarg1_);
	/**
	 * The native side builds and returns a java.util.Date object here and in EndTime.
	 */
	public final static native Date IDxRightsObject_StartTime(long jarg1, IDxRightsObject jarg1_);
	public final static native Date IDxRightsObject_EndTime(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_CountLeft(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_Permissions(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_AccumulatedSecondsLeft(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_Constraints(long jarg1, IDxRightsObject jarg1_);
	/**
	 * GetNumOfIndividualValues returns a long count, and IndividualValue takes a long index.
	 */
	public final static native long IDxRightsObject_GetNumOfIndividualValues(long jarg1, IDxRightsObject jarg1_);
	public final static native String IDxRightsObject_IndividualValue(long jarg1, IDxRightsObject jarg1_, long jarg2);
	public final static native long IDxRightsObject_InitialAccumulatedSeconds(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_InitialCount(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_InitialTimedCount(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_IntervalPeriodInSeconds(long jarg1, IDxRightsObject jarg1_);
	public final static native boolean IDxRightsObject_IsStateful(long jarg1, IDxRightsObject jarg1_);
	/**
	 * Returns one long and can write a second value into the long[] slot.
	 */
	public final static native long IDxRightsObject_TimeLeft(long jarg1, IDxRightsObject jarg1_, long[] jarg2);
	public final static native long IDxRightsObject_TimedCountLeft(long jarg1, IDxRightsObject jarg1_);
	public final static native long IDxRightsObject_TimedCountTimer(long jarg1, IDxRightsObject jarg1_);
	public final static native void delete_IDxRightsObject(long jarg1);

	
	
	/** IDxDrmCoreContent **/
	public final static native boolean IDxDrmCoreContent_IsAttributeEditable(long jarg1,
			IDxDrmCoreContent jarg1_, int jarg2);
	/**
	 * GetActiveContent and GetActiveRO return a bare long with no wrapper object.
	 */
	public final static native long IDxDrmCoreContent_GetActiveContent(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native long IDxDrmCoreContent_GetActiveRO(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native int IDxDrmCoreContent_DeleteRights(long jarg1, IDxDrmCoreContent jarg1_);
	/**
	 * Lock returns an int, while Unlock returns nothing, so a failure to unlock cannot be reported
	 * through this call.
	 */
	public final static native int IDxDrmCoreContent_Lock(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native void IDxDrmCoreContent_Unlock(long jarg1, IDxDrmCoreContent jarg1_);
	/**
	 * Returns a bare long rather than an IDxCoreImportStream wrapper or slot.
	 */
	public final static native long IDxDrmCoreContent_GetOnExpiredRightsImportStream(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native int IDxDrmCoreContent_SetActiveContent(long jarg1,
			IDxDrmCoreContent jarg1_, long jarg2);
	public final static native String IDxDrmCoreContent_GetTextAttribute__SWIG_1(long jarg1,
			IDxDrmCoreContent jarg1_, int jarg2);
	public final static native int IDxDrmCoreContent_PrepareForSuperDistribution(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native int IDxDrmCoreContent_UpdateContentInfoInCache(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native long IDxDrmCoreContent_GetNumOfContents(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native int IDxDrmCoreContent_GetFlags(long jarg1, IDxDrmCoreContent jarg1_,
			long jarg2, long[] jarg3, long jarg4, long jarg5);
	
	public final static native int IDxDrmCoreContent_GetSecureClock(long jarg1, IDxDrmCoreContent jarg1_, Date jarg2);
	public final static native int IDxDrmCoreContent_AdjustClock(long jarg1, IDxDrmCoreContent jarg1_,
			IDxCoreImportStream[] jarg2, int jarg3);
	/**
	 * The int is an input, and the long[] slot can carry a value back. GetNumOfROs and GetRO,
	 * which is indexed by a long, are declared further down.
	 */
	public final static native int IDxDrmCoreContent_PrepareForROIteration(long jarg1, IDxDrmCoreContent jarg1_, 
			int jarg2, long[] jarg3);
	public final static native int IDxDrmCoreContent_SetActiveContentById(long jarg1,
			IDxDrmCoreContent jarg1_, String jarg2);
	public final static native int IDxDrmCoreContent_InstallEmbeddedRights(long jarg1,
			IDxDrmCoreContent jarg1_, IDxCoreImportStream[] jarg2, int jarg3, boolean[] jarg4);
	/**
	 * Gives back five values, four through long[] slots and one through the boolean[] slot, beside
	 * the int result.
	 */
	public final static native int IDxDrmCoreContent_GetRightsInformation(long jarg1, IDxDrmCoreContent jarg1_,
			long[] jarg2, long[] jarg3, long[] jarg4, long[] jarg5, boolean[] jarg6);
	
	public final static native int IDxDrmCoreContent_SetTextAttribute__SWIG_1(long jarg1, IDxDrmCoreContent jarg1_,
			int jarg2, String jarg3, String jarg4);

	/**
	 * The two longs go in. A flag and two numbers come back through the boolean[] and the two
	 * long[] slots.
	 */
	public final static native int IDxDrmCoreContent_IsSoonToBeExpired(long jarg1,IDxDrmCoreContent jarg1_,
			long jarg2, long jarg3,boolean[] jarg4,long[] jarg5,long[] jarg6);
	
	public final static native long IDxDrmCoreContent_GetNumOfROs(
			long jarg1, IDxDrmCoreContent jarg1_);
	/**
	 * HandleConsumptionEvent and HandleUserResponse share one shape, a content pair and an int.
	 */
	public final static native int IDxDrmCoreContent_HandleConsumptionEvent(
			long jarg1,IDxDrmCoreContent jarg1_, int jarg2);
	public final static native int IDxDrmCoreContent_HandleUserResponse(
			long jarg1,IDxDrmCoreContent jarg1_, int jarg2);
	
    public final static native boolean IDxDrmCoreContent_HasMiracastEnabler(long jarg1, IDxDrmCoreContent jarg1_);

	
	/**
	 * Places an import stream into the slot; the two ints are inputs.
	 */
	public final static native int IDxDrmCoreContent_StartSetIntent(long jarg1, IDxDrmCoreContent jarg1_, 
			IDxCoreImportStream[] jarg2,int jarg3,int jarg4);
	public final static native int IDxDrmCoreContent_SetIntent(long jarg1,IDxDrmCoreContent jarg1_, int jarg2);
	
	/**
	 * Three variants: __SWIG_0 takes an int and a contentId, __SWIG_1 drops the contentId, and
	 * __SWIG_2 drops the int as well.
	 */
	public final static native int IDxDrmCoreContent_StartRightsAcquisition__SWIG_0(long jarg1,IDxDrmCoreContent jarg1_, 
			IDxCoreImportStream[] jarg2,	int jarg3, long contentId);
	public final static native int IDxDrmCoreContent_StartRightsAcquisition__SWIG_1(long jarg1,IDxDrmCoreContent jarg1_, 
			IDxCoreImportStream[] jarg2,	int jarg3);
	public final static native int IDxDrmCoreContent_StartRightsAcquisition__SWIG_2(
			long jarg1,	IDxDrmCoreContent jarg1_,IDxCoreImportStream[] jarg2);
	/**
	 * __SWIG_1 counts without an extra argument, and __SWIG_0 takes one long.
	 */
	public final static native long IDxDrmCoreContent_GetNumOfTextAttributes__SWIG_1(long jarg1, IDxDrmCoreContent jarg1_);
	
	/**
	 * The attribute is chosen by a long index; its two parts are written into the two
	 * StringBuffers. Only the __SWIG_0 form takes a further long.
	 */
	public final static native int IDxDrmCoreContent_GetTextAttributeByIndex__SWIG_0(long jarg1, IDxDrmCoreContent jarg1_,
			long jarg2, StringBuffer jarg3, StringBuffer jarg4, long jarg5);
	public final static native int IDxDrmCoreContent_GetTextAttributeByIndex__SWIG_1(long jarg1, IDxDrmCoreContent jarg1_,
			long jarg2, StringBuffer jarg3, StringBuffer jarg4);
	public final static native long IDxDrmCoreContent_GetNumOfTextAttributes__SWIG_0(long jarg1, IDxDrmCoreContent jarg1_, long jarg2);
	
	/**
	 * The by-name getters differ only by the trailing long that __SWIG_0 adds.
	 */
	public final static native String IDxDrmCoreContent_GetTextAttributeByName__SWIG_0(long jarg1, IDxDrmCoreContent jarg1_,
			String jarg2, long jarg3);
	public final static native String IDxDrmCoreContent_GetTextAttributeByName__SWIG_1(long jarg1, IDxDrmCoreContent jarg1_,
			String jarg2);
	public final static native String IDxDrmCoreContent_GetTextAttribute__SWIG_0(long jarg1, 
			IDxDrmCoreContent jarg1_,int jarg2,long jarg3);

	/**
	 * Gives back five values, one through each long[] slot.
	 */
	public final static native int IDxDrmCoreContent_GetCurrentMaxProtectionLevel(long jarg1, IDxDrmCoreContent jarg1_,
			long[] jarg2, long[] jarg3, long[] jarg4, long[] jarg5, long[] jarg6);
	public final static native int IDxDrmCoreContent_ProcessLicenseResponse(long jarg1, IDxDrmCoreContent jarg1_,
			long jarg2, long jarg3, long jarg4, long jarg5);
	public final static native int IDxDrmCoreContent_GetDRMContentType(long jarg1, IDxDrmCoreContent jarg1_);
	public final static native int IDxDrmCoreContent_GetDRMScheme(long jarg1, IDxDrmCoreContent jarg1_);
	/**
	 * The byte[] is passed by reference, so the native side can fill it in place.
	 */
	public final static native int IDxDrmCoreContent_GetLicenseChallenge(long jarg1, IDxDrmCoreContent jarg1_, byte[] jarg2);
	public final static native long IDxDrmCoreContent_GetRO(long jarg1, IDxDrmCoreContent jarg1_,long index);
	public final static native String IDxDrmCoreContent_GetFileName(long jarg1, IDxDrmCoreContent jarg1_);
	/**
	 * The __SWIG_0 form adds a trailing long to the same int-and-two-strings arguments taken by
	 * SetTextAttribute__SWIG_1.
	 */
	public final static native int IDxDrmCoreContent_SetTextAttribute__SWIG_0(long jarg1, IDxDrmCoreContent jarg1_,
			int jarg2, String jarg3, String jarg4,long jarg5);
	public final static native void delete_IDxDrmCoreContent(long jarg1);

	/** IDxDrmCoreStream **/
	public final static native int IDxDrmCoreStream_ProcessPayload(long jarg1, IDxDrmCoreStream jarg1_, long jarg2,
			long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9, long jarg10, long jarg11,
			String jarg12);

	/**
	 * Takes a long and then two byte[] arrays with a long between them. Either array can be filled
	 * by the native side.
	 */
	public final static native int IDxDrmCoreStream_ProcessPacket(long jarg1, IDxDrmCoreStream jarg1_, long jarg2,
			byte[] jarg3, long jarg4, byte[] jarg5);
	public final static native int IDxDrmCoreStream_GetDRMContentType(long jarg1, IDxDrmCoreStream jarg1_);
	public final static native long IDxDrmCoreStream_SWIGUpcast(long jarg1);
	public final static native int IDxDrmCoreStream_SetActiveContentByTrackId(long jarg1, IDxDrmCoreStream jarg1_, long jarg2);
	/**
	 * Every argument after the stream pair is a plain long, so the int result is the only value
	 * returned.
	 */
	public final static native int IDxDrmCoreStream_ProcessPiffPacket(long jarg1, IDxDrmCoreStream jarg1_, long jarg2,
			long jarg3, long jarg4, long jarg5, long jarg6, long jarg7);
	/**
	 * Has the same leading shape as ProcessPayload, with one more long before the String and a
	 * closing boolean.
	 */
	public final static native int IDxDrmCoreStream_ProcessPayloadEx(long jarg1, IDxDrmCoreStream jarg1_, long jarg2,
			long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9, long jarg10,
			long jarg11, long jarg12, String jarg13, boolean jarg14);
	/**
	 * Takes the bare long for the stream, as the other delete_ methods do.
	 */
	public final static native void delete_IDxDrmCoreStream(long jarg1);



}
