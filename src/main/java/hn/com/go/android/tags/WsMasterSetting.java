package hn.com.go.android.tags;

/**
 * Settings para configurar el select AA
 */
public class WsMasterSetting {
	/** Tipo de settings */
	public enum SettingType {

        /** Datos del app */
        APP_INFO("appInfo"),
        /** Direcciones de las rutas AA */
        ENDPOINT("endpoint"),

		/** Categoria de Noticias */
		/* --> Menu */
		ARTICLE_CAT("seccion"),
        /** Categorias de las Galerias */
		/* --> Menu */
		GALLERY_CAT("catFotogaleria"),

        /** Identificadores de los canales de video */
		/* --> Menu */
		VIDEO_CHANNEL("canalVideo"),

		/** Banners de publicidad del app */
		ADVERTISING("advertising");
		
		/**
		 * The wire name used by toString and fromString. toString returns this value, not the
		 * constant name.
		 */
		private final String typeName;
		
		/**
		 * Constructor del enum
		 * @param name Cadena que identifica al tipo
		 */
		SettingType(String name) {
			typeName = name;
		}
		
		@Override
		public String toString() {
			return (typeName);
		}

        /**
         * Conviertir una cadena al enum
         * @param name Nombre del enum
         * @return Valor del enum
         */
        static public SettingType fromString(String name)
        {
            // Matching is case-insensitive and uses typeName, not name(). "SECCION" gives
            // ARTICLE_CAT, while "ARTICLE_CAT" gives null. Null or unknown input returns null, so
            // callers must check the result.
            if(name != null)
            {
                for(SettingType setting : SettingType.values())
                {
                    if(name.equalsIgnoreCase(setting.toString()))
                    {
                        return(setting);
                    }
                }
            }
            return (null);
        }
	}

    /** Identificador de la configuracion */
    public final String id;
    /** Valor de la configuracion (Dato a usar) */
    public final String value;
    /** Tipo de setting a ubicar */
    public final SettingType type;

    /**
     * Constructor general del tipo de setting
     * @param id Id de la configuracion (Clave)
     * @param value Datos de la configuracion (Dato a configurar)
     * @param type Tipo de configuracion del objeto
     */
    public WsMasterSetting(String id, String value, SettingType type) {
        // The fields are final and set only here, and no null checks are made.
        this.id = id;
        this.value = value;
        this.type = type;
    }
}
