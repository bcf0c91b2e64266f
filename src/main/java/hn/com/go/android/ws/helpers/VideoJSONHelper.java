package hn.com.go.android.ws.helpers;

import hn.com.go.android.tags.ArticleFieldsTags;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase usada dentro del paquete helpers que ayuda a la lectura de informacion
 * desde un JSON de video
 *
 * Estructura del json que procesa:
 * {
 *  "video":{
 *      "miniatura": {
 *          "80x60": "...",
 *          "160x120": "..."
 *      },
 *     "videoID": "...",
 *     "titulo": "..."
 *   }
 * }
 *
 */
public class VideoJSONHelper {

    public static final String WSTAG_THUMBNAILS = "miniatura";
    public static final String WSTAG_TITLE= "titulo";
    public static final String WSTAG_VIDEO_ID = "videoID";

    /**
     * Etiqueta del objeto que contiene todos los campos
     * relacionados con un Video
     */
    private static final String WSTAG_VIDEO = "video";

    /**
     * Tamano maximo del thumb de video. Miniaturas mas grande serán ignoradas
     */
    private static final int MAX_VIDEOTHUMB_SIZE = 1280;

    private final JSONObject articleInfo;


    /*
     * Constructor que recibe el JSON del articulo o noticia
     *
     * @param articleInfo Informacion de la noticia
     */
    public VideoJSONHelper(JSONObject articleInfo) {
        this.articleInfo = articleInfo;
    }

    /**
     * Throws JSONException if "video", "miniatura", "titulo" or "videoID" is missing. MEDIA_URL
     * receives the videoID as is.
     */
    public HashMap<ArticleFieldsTags.Video, String> extractVideosFields() throws JSONException {
        /*
         * Obtener objeto de la noticia que contiene informacion de ese video
         */
        JSONObject jsonVideo = articleInfo.getJSONObject(WSTAG_VIDEO);
        JSONObject jsonThumb = jsonVideo.getJSONObject(WSTAG_THUMBNAILS);
        // Obtener el URL del thumb con una hubicacion estimada
        String videoThumbnailURL = guessBestMiniatureResolution(jsonThumb);

        HashMap<ArticleFieldsTags.Video, String> genericHashmap = new HashMap<ArticleFieldsTags.Video, String>();
        genericHashmap.put(ArticleFieldsTags.Video.DESCRIPTION, jsonVideo.getString(WSTAG_TITLE));
        genericHashmap.put(ArticleFieldsTags.Video.IMAGE_PREVIEW, videoThumbnailURL);
        genericHashmap.put(ArticleFieldsTags.Video.MEDIA_URL, jsonVideo.getString(WSTAG_VIDEO_ID));

        return genericHashmap;
    }

    /**
     * Tratar de buscar el thumb mas grande de video que no supere el tamano maximo permitido.
     *
     * @param jsonThumbNails El objeto JSON que contien todas las thumbs
     *
     * @return URL del thumb mas grande de la lista que no supere el tamano maximo
     */
    public static String guessBestMiniatureResolution(JSONObject jsonThumbNails)
            throws JSONException {
        // Keys are expected as "<width>x<height>", and only the width is compared.
        Iterator<String> thumbs = jsonThumbNails.keys();

        String videoThumbnailURL = null;
        int maxWidth = 0;

        // Forzar que la thumb que sea seleccionada no sea mas grande que el tamano maximo
        while (thumbs.hasNext()) {
            String resolution = thumbs.next();
            // Obtener el URL del thumb desde el JSON
            String url = jsonThumbNails.getString(resolution);
            // Obtener el width del thumb extrayendolo de la clave
            String[] splitedResolution = resolution.split("x");
            // For "160x120" this gives 160. A key whose first part is not numeric throws
            // NumberFormatException, which is not a JSONException.
            int w = Integer.parseInt(splitedResolution[0]);
            // Keeps the widest thumbnail not above 1280, and ties keep the first one seen. For
            // 80x60, 160x120 and 1920x1080 the result is 160x120.
            if (w > maxWidth && w <= MAX_VIDEOTHUMB_SIZE) {
                maxWidth = w;
                videoThumbnailURL = url;
            }
        }

        //Si ninguna thumb cumple con el tamano maximo, usar la primera
        if (videoThumbnailURL == null) {
            // Reached when every width exceeds 1280 or none is positive. An empty thumbnail object
            // makes next() throw NoSuchElementException.
            videoThumbnailURL = jsonThumbNails.getString(jsonThumbNails.keys().next());
        }

        return videoThumbnailURL;
    }
}
