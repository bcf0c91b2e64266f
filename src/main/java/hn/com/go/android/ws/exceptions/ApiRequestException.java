package hn.com.go.android.ws.exceptions;

/**
 * Exception usada para significar un request HTTP invalido.
 */
public class ApiRequestException extends ApiRetrievalException {

    private static final long serialVersionUID = -2988894649229213119L;

    /**
     * errorDetails becomes the cause text returned by getErrorResponse, and the message is always
     * the fixed request text.
     */
    public ApiRequestException(String errorDetails) {
        super(errorDetails, "Request HTTP invalido.");
    }
}
