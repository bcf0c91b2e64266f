/*
 * Exception that carries two texts: the superclass message for display, and a separate error
 * detail kept in errorCauseMsg. getDebuggeableMessage joins the two, and getErrorResponse returns
 * the detail alone.
 */
package hn.com.go.android.ws.exceptions;

/**
 * Representa una excepcion al tratar de obtener informacion del Web Service por medio HTTP
 */
public class ApiRetrievalException extends Exception {

    private static final long serialVersionUID = -3555069725487179934L;

    /**
     * Detalles del error
     */
    protected final String errorCauseMsg;

    public ApiRetrievalException(String errorDetails, String message) {
        super(message);
        this.errorCauseMsg = errorDetails;
    }

    public ApiRetrievalException(String message) {
        this(null, message);
    }

    /**
     * The result is the message, a newline, then the detail. When the message is null, a fixed
     * download-error text takes the message's place.
     */
    public String getDebuggeableMessage() {
        if (super.getMessage() == null) {
            return "Se ha producido un error al descargar el contenido" + "\n" + errorCauseMsg;
        }

        return super.getMessage() + "\n" + errorCauseMsg;
    }

    public String getErrorResponse() {
        return this.errorCauseMsg;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
