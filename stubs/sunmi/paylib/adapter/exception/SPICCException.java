package sunmi.paylib.adapter.exception;

/** Stand-in for the Sunmi pay SDK adapter's contact card error. */
public class SPICCException extends Exception {
    public SPICCException(String message) {
        super(message);
    }
}
