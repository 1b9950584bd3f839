/*
 * Checked exception that carries a numeric SMT result code, read back through getErrorCode.
 */
package com.telsatix.android.smt;

public class SmtException extends Exception {

    public final int mErrorCode;

    public SmtException(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}
