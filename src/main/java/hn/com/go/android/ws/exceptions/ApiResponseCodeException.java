package hn.com.go.android.ws.exceptions;

/**
 * The web service answered with an HTTP status other than 200.
 */
public class ApiResponseCodeException extends ApiRetrievalException {

    private static final long serialVersionUID = 4188620583962470121L;

    public ApiResponseCodeException(int code, String error) {
        super(error, "Respuesta HTTP " + code + " del servidor.");
    }
}
