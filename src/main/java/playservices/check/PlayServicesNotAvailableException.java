/*
 * Checked exception with no message that records the status code which made Play services
 * unavailable.
 */
package playservices.check;

public final class PlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    // ========== Constructors: ========== //
    public PlayServicesNotAvailableException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }
}
