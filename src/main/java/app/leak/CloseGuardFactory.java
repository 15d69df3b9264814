/*
 * Supplies fresh android.util.CloseGuard instances through one static method.
 */
package app.leak;

import android.util.CloseGuard;

public abstract class CloseGuardFactory {

    public static CloseGuard newCloseGuard() {
       // Each call returns a new guard that has not yet been opened.
       return new CloseGuard();
    }
}
