// Stands in for the Parse SDK's SaveCallback: reports a save.
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
