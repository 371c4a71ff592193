// Stands in for the Parse SDK's LogInCallback: reports a log-in.
package com.parse;

public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
