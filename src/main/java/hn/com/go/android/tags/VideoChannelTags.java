package hn.com.go.android.tags;

/**
 * Enum que contiene los nombres de las columnas que de la base de datos de
 * Categorys
 * */
public enum VideoChannelTags {
    /** ID del canal */
    CHANNEL_ID,
    /** Nombre del canal */
    TITLE,
    /** Posicion en la lista */
    ORDER;
}
