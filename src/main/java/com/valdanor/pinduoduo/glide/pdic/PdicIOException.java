/*
 * Carries a PdicError, built from a numeric code or given directly, plus an optional errno
 * message. getMessage joins the error's formatted description with that message, and drops the
 * suffix when the message is null.
 */
package com.valdanor.pinduoduo.glide.pdic;

import androidx.annotation.NonNull;

import java.io.IOException;

public class PdicIOException extends IOException{

  @NonNull
  final private PdicError pdicError;

  final private String mErrnoMessage;

  public PdicIOException(int errorCode,String errnoMessage){

    super();
    // getErrorCode later reads the code back from this mapped PdicError, not from errorCode
    // itself.
    this.pdicError = PdicError.fromErrorCode(errorCode);
    this.mErrnoMessage = errnoMessage;

  }

  public PdicIOException(@NonNull final PdicError pdicError,String errnoMessage){
    this.pdicError = pdicError;
    this.mErrnoMessage = errnoMessage;
  }

  @Override
  public String getMessage() {
      if (mErrnoMessage == null) {
          return pdicError.getFormattedDescription();
      }
      return pdicError.getFormattedDescription() + ", mErrnoMessage--" + mErrnoMessage;
  }

  public int getErrorCode(){ return pdicError.getErrorCode();}

    @NonNull
    public PdicError getPdicError() { return pdicError; }

  public String getmErrnoMessage() { return mErrnoMessage; }
}
