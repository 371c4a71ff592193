// Stands in for the Parse SDK's SignUpCallback: reports a sign-up.
package com.parse;

public interface SignUpCallback {
    void done(ParseException e);
}
