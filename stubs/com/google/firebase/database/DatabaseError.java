// Stand-in for Firebase's DatabaseError: why the local JSON database could not be read or parsed.
package com.google.firebase.database;

public class DatabaseError {
    private final Exception reason;

    DatabaseError(Exception reason) {
        this.reason = reason;
    }

    /**
     * Gives the raw IO or JSON exception, not a DatabaseException as Firebase does.
     */
    public Exception toException() {
        return reason;
    }
}
