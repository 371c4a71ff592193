// Stand-in for Google Play services' ConnectionResult: the error code of a failed connection (the stand-in's connections never fail).
package com.google.android.gms.common;

public final class ConnectionResult {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
