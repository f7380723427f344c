/*
 * Wraps a native user message held as a long handle, forwarding queries for its code, parameter,
 * severity and type to DxDrmCoreJNI and turning integer results into enums.
 */
package com.brivolor.drmdlc.api;

class IDxUserMessage {
	  protected boolean swigCMemOwn;
	  private long swigCPtr;
	  

	public IDxUserMessage(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
	}
	  
	 public static long getCPtr(IDxUserMessage object) {
			 return (object == null) ? 0 : object.swigCPtr;
	 }


	public EDxMessageCode GetMessageCode() {
		return EDxMessageCode.swigToEnum(DxDrmCoreJNI.IDxUserMessage_GetMessageCode(swigCPtr, this));
	}

	/**
	 * The parameter code is sent as its swigValue rather than its ordinal.
	 */
	public String GetMessageParam(EDxMessageParamCode paramCode) {
		return DxDrmCoreJNI.IDxUserMessage_GetMessageParam(swigCPtr, this, paramCode.swigValue());
	}

	public EDxMessageSeverity GetMessageSeverity() {
		return EDxMessageSeverity.swigToEnum(DxDrmCoreJNI.IDxUserMessage_GetMessageSeverity(swigCPtr, this));
	}

	public EDxMessageType GetMessageType() {
		return EDxMessageType.swigToEnum(DxDrmCoreJNI.IDxUserMessage_GetMessageType(swigCPtr, this));
	}

	/**
	 * Passes the other message's handle through getCPtr together with the wrapper itself, so a
	 * null message goes through as handle 0 and null.
	 */
	public long InitWithMessage(IDxUserMessage userMessage) {
		return DxDrmCoreJNI.IDxUserMessage_InitWithMessage(swigCPtr, this, getCPtr(userMessage), userMessage);
	}

	public void delete() {
		swigCPtr = 0;
	}

	protected void finalize() {
		delete();
	}

}
