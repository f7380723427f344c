/*
 * Extends the content wrapper with packet and payload processing calls and track selection for
 * stream content. Like the file wrapper, it keeps its own native address, hands the upcast address
 * to the base class and shares the base class's ownership flag. Its delete therefore frees the
 * object through the stream-specific native call first. The base delete that runs afterwards then
 * only zeroes the base address.
 */
package com.brivolor.drmdlc.api;

class IDxDrmCoreStream extends IDxDrmCoreContent {
  /**
   * Native stream address used by every method of this class; delete sets it to zero.
   */
  private long swigCPtr;

  public IDxDrmCoreStream() {
    this(0L, false);
  }

  public IDxDrmCoreStream(long cPtr, boolean cMemoryOwn) {
    super(DxDrmCoreJNI.IDxDrmCoreStream_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(IDxDrmCoreStream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DxDrmCoreJNI.delete_IDxDrmCoreStream(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public EDxDrmContentType GetDRMContentType() {
    return EDxDrmContentType.swigToEnum(DxDrmCoreJNI.IDxDrmCoreStream_GetDRMContentType(swigCPtr, this));
  }

  /**
   * processedSize is a long passed by value, so the native side cannot report a size back through
   * it. Only the two byte arrays can carry data both ways.
   */
  public EDxDrmStatus ProcessPacket(long dataSize, byte[] data, long processedSize, byte[] processedData) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreStream_ProcessPacket(swigCPtr, this, dataSize, data, processedSize, processedData));
  }

  public EDxDrmStatus ProcessPayload(long extension_length, SWIGTYPE_p_void extension, long payload_data_length, long iv_lo, long iv_hi, SWIGTYPE_p_void payload_data, long max_data_length, SWIGTYPE_p_unsigned_long processed_data_length, SWIGTYPE_p_void extension_processed, long stream_number, String mime_type) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreStream_ProcessPayload(swigCPtr, this, extension_length, SWIGTYPE_p_void.getCPtr(extension), payload_data_length, iv_lo, iv_hi, SWIGTYPE_p_void.getCPtr(payload_data), max_data_length, SWIGTYPE_p_unsigned_long.getCPtr(processed_data_length), SWIGTYPE_p_void.getCPtr(extension_processed), stream_number, mime_type));
  }

  /**
   * Watch the argument order: unlike ProcessPayload, extension_processed comes before
   * processed_data_length here, and clear_buffer and inplace_support are added. Every pointer
   * wrapper becomes a raw address, and null is sent as 0.
   */
  public EDxDrmStatus ProcessPayloadEx(long extension_length, SWIGTYPE_p_void extension, long payload_data_length, long iv_lo, long iv_hi, SWIGTYPE_p_void payload_data, long max_data_length, SWIGTYPE_p_void extension_processed, SWIGTYPE_p_unsigned_long processed_data_length, SWIGTYPE_p_void clear_buffer, long stream_number, String mime_type, boolean inplace_support) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreStream_ProcessPayloadEx(swigCPtr, this, extension_length, SWIGTYPE_p_void.getCPtr(extension), payload_data_length, iv_lo, iv_hi, SWIGTYPE_p_void.getCPtr(payload_data), max_data_length, SWIGTYPE_p_void.getCPtr(extension_processed), SWIGTYPE_p_unsigned_long.getCPtr(processed_data_length), SWIGTYPE_p_void.getCPtr(clear_buffer), stream_number, mime_type, inplace_support));
  }

  /**
   * bytesRead and bytesWritten are plain longs passed by value, so any change made to them on the
   * native side stays there. dataIn and dataOut go across as raw addresses.
   */
  public EDxDrmStatus ProcessPiffPacket(SWIGTYPE_p_void dataIn, long inLength, SWIGTYPE_p_void dataOut, long max_data_length, long bytesRead, long bytesWritten) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreStream_ProcessPiffPacket(swigCPtr, this, SWIGTYPE_p_void.getCPtr(dataIn), inLength, SWIGTYPE_p_void.getCPtr(dataOut), max_data_length, bytesRead, bytesWritten));
  }

  /**
   * Selects the active content by track id through a stream-specific native call, in addition to
   * the base class's setters by index and by string id.
   */
  public EDxDrmStatus SetActiveContentByTrackId(long trackId) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreStream_SetActiveContentByTrackId(swigCPtr, this, trackId));
  }

}
