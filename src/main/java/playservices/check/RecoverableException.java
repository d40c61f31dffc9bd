/*
 * Checked exception that carries a message together with an Intent, kept in a private final field.
 */
package playservices.check;

import android.content.Intent;

public class RecoverableException extends Exception {
    // ========== Private Fields: ========== //
    private final Intent intent;

    // ========== Constructors: ========== //
    public RecoverableException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }
}
