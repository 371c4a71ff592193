// Stands in for the Parse SDK's ParseException: a failed call to the Parse stand-in server.
package com.parse;

public class ParseException extends Exception {
    /**
     * Unlike the Parse SDK's ParseException, no int error code is kept; callers get only the
     * message.
     */
    public ParseException(String message) {
        super(message);
    }
}
