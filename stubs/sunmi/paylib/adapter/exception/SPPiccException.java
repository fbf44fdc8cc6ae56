package sunmi.paylib.adapter.exception;

/** Stand-in for the Sunmi pay SDK adapter's contactless card error. */
public class SPPiccException extends Exception {
    public SPPiccException(String message) {
        super(message);
    }
}
