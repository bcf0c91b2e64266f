package hn.com.go.android.ws.exceptions;

/**
 * Este es usando para mostrar un mensaje de error
 * si una galeria no fue encontrada.
 */
public class GalleryNotFoundException extends Exception {

	private static final long serialVersionUID = 6603381536868637765L;

	private final String galleryId;
	
	public GalleryNotFoundException(String galeriaId) {
		super();
		this.galleryId = galeriaId;
	}

	/**
	 * super() leaves the message null, so this override is the only message source. A null id
	 * prints as "null".
	 */
	@Override
	public String getMessage() {
		return String.format("ERROR: Galeria con _ID '%s' no encontrada. Intente nuevamente", galleryId);
	}
}
