/*
 * A RecoverableException that also records an integer error code; the message and intent go to the
 * parent.
 */
package playservices.check;

import android.content.Intent;

public class RepairableException extends RecoverableException {

    // ========== Private Fields: ========== //
    private final int errorCode;

    // ========== Constructors: ========== //
    public RepairableException(int errorCode, String message, Intent intent) {
        super(message, intent);
        this.errorCode = errorCode;
    }
}
