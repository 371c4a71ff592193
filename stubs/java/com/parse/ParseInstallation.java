// Stands in for the Parse SDK's ParseInstallation: this device's record, kept by the stand-in server under /parse/installations.
package com.parse;

public class ParseInstallation extends ParseObject {
    static ParseInstallation current;

    ParseInstallation() {
        super("_Installation");
    }

    @Override
    String path() {
        return "installations";
    }

    /**
     * Starts empty and lives in memory only; the SDK's current installation carries an
     * installationId and persists on disk.
     */
    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) current = new ParseInstallation();
        return current;
    }
}
