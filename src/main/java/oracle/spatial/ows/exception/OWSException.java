package oracle.spatial.ows.exception;

/**
 * A service error of OWS Common: the exception code, the locator (the parameter or value at
 * fault) and the message, as an ows:ExceptionReport reports them.
 */
public class OWSException extends Exception {

    private final String exceptionCode;
    private final String locator;

    public OWSException(String message, String exceptionCode, String locator) {
        super(message);
        this.exceptionCode = exceptionCode;
        this.locator = locator;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getLocator() {
        return locator;
    }
}
