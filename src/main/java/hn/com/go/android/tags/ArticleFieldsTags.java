package hn.com.go.android.tags;

import java.util.HashMap;

/**
 * Relacion entre los datos de una new para el home y el detalle, esto para no
 * agregar más prop de las que ocupe, la idea es a medida se vaya trabajando de
 * esta forma se vaya agregando las relaciones
 * */
public class ArticleFieldsTags {

    /**
     * Keys for the fields of an article detail.
     */
    public static enum Details {
        ID,
        ID_URL,
        COMMENTS_THREAD_ID,
        COMMENTS_CATID,
        TITULO,
        SUBTITULO,
        CUERPO,
        SHARE_URL,
        FECHA_RAW,
        CATEGORY_NAME,
        CATEGORY_ID,
        HAS_GALLERY,
        HAS_VIDEO,
        AUTORES,
        COMMENT_COUNT,
        GAME_ID,
        PHOTO_URL,
        RATING,
    }

    /**
     * Keys for the fields of a home-list entry.
     */
    public static enum HomeData {
        ID,
        ID_URL,
        COMMENTS_CATID,
        TITULO,
        SUBTITULO,
        SHARE_URL,
        FECHA,
        FECHA_RAW,
        CATEGORIA,
        PHOTO_URL,
        SECTION_POS,
        SUBCATEGORY_ID,
        HAS_GALLERY,
        HAS_VIDEO,
        PHOTO_URL_RELATED,
    }

    public static enum Video {
        DESCRIPTION,
        MEDIA_URL,
        IMAGE_PREVIEW
    }


    /*
     * Mapa entre los estados de un HomeData y datos del Details para poder rellenar
     * los valores necesarios
     * */
    private static final HashMap<HomeData, Details> mapHomeDetails =
            new HashMap<>();

    /* Inicializar el mapa con las propiedades necesarias */
    static {
        // Propiedades obtenidas del servicio del detalla de la new
        mapHomeDetails.put(HomeData.ID, Details.ID);
        // Only the keys put here can be filled from a detail. COMMENTS_CATID, FECHA, PHOTO_URL,
        // SECTION_POS and PHOTO_URL_RELATED are never set by mapDetailsToHomeFields. CATEGORIA
        // takes CATEGORY_NAME and SUBCATEGORY_ID takes CATEGORY_ID.
        mapHomeDetails.put(HomeData.ID_URL, Details.ID_URL);
        mapHomeDetails.put(HomeData.TITULO, Details.TITULO);
        mapHomeDetails.put(HomeData.SUBTITULO, Details.SUBTITULO);
        mapHomeDetails.put(HomeData.SHARE_URL, Details.SHARE_URL);
        mapHomeDetails.put(HomeData.FECHA_RAW, Details.FECHA_RAW);
        mapHomeDetails.put(HomeData.CATEGORIA, Details.CATEGORY_NAME);
        mapHomeDetails.put(HomeData.SUBCATEGORY_ID, Details.CATEGORY_ID);
        mapHomeDetails.put(HomeData.HAS_GALLERY, Details.HAS_GALLERY);
        mapHomeDetails.put(HomeData.HAS_VIDEO, Details.HAS_VIDEO);
    }

    /*
     * Funcion que se encarga de crear una correspondencia entre el vector de datos
     * que trae el detalle de la new a sus respectivas correspondencias para que se
     * crear un mapa de los valores necesarios del home a los del detalle
     * */
    public static HashMap<HomeData, String> mapDetailsToHomeFields(HashMap<Details, String> detailData) {
        // Inicializar el contenedor
        HashMap<HomeData, String> homeInfo = new HashMap<>();
        // Obtener las claves del mapa de correspondencia para deducir el mapa para el home
        for (HomeData homeKey : mapHomeDetails.keySet()) {
            // Si estan las llaves de los datos de la new, llenar el mapa
            Details detailKey = mapHomeDetails.get(homeKey);
            // Keys absent from detailData are left out of the result rather than stored as null. A
            // key that is present with a null value is copied as null. The result is a new map,
            // and the input is not changed.
            if (detailData.containsKey(detailKey)) {
                homeInfo.put(homeKey, detailData.get(detailKey));
            }
        }
        // Devolver el mapa con los valores asignados
        return (homeInfo);
    }
}
