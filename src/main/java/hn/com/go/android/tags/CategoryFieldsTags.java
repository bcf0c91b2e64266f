package hn.com.go.android.tags;

/**
 * Enum que contiene los nombres de las columnas que de la base de datos de
 * Categorys
 * */
public enum CategoryFieldsTags {
	/** Nombre del Category */
	NAME,
    /** ID del Category */
    IDENTIFIER;
}
