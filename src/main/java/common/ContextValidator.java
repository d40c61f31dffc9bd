package common;

import android.content.Context;

/** Argument checks for the Play services check. */
public final class ContextValidator {

    private ContextValidator() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void validate(Context context) {
        if (context == null) {
            throw new NullPointerException("null reference");
        }
    }
}
