/*
 * Turns one article JSON object from the web service into string maps keyed by enums: scalar
 * details, the photo list, a featured photo, related articles and video fields. The constructor
 * loads the photo-version key names from app string resources through initPhotoVersions, so every
 * photo lookup depends on that step and on an available application context. Many key names are
 * read through overridable getters, and putAppAdditionalData lets a subclass add detail fields.
 * List extractors log and skip bad entries, while getPhotoDestacada, getVideo and getScalarDetails
 * throw JSONException.
 */
package hn.com.go.android.ws.helpers;

import android.content.res.Resources;
import android.util.Log;

import com.renvezo.AbstractGridFragment;
import com.renvezo.R;

import hn.com.go.android.AppVariables;
import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.PhotoFieldsTags;
import hn.com.go.android.tags.RelatedFieldsTags;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que transforma una informacion obtenida del Webservice y la transforma
 * en estructuras de datos de tipo HashMap. Los metodos que devuelven los nombres
 * de los tags pueden ser sobreescritos por subclases.
 */
public class ArticleJSONTranformer {

	/**
	 * Set by the constructor. When true, getScalarDetails also requires and returns the body HTML
	 * and the rating.
	 */
	private boolean showAllFields = false;
	/**
	 * The article object that every extractor method reads.
	 */
	private final JSONObject json;

	//Guardar el URL del endpoint para informar sobre problemas al obtener el JSON
	private final String endpointUrl;

	//Transformacion de GENERAL
	private static final String WSTAG_HAS_VIDEO = "hasVideo";
	private static final String WSTAG_TITULO = "titulo";
	private static final String WSTAG_SUBTITULO = "subtitulo";
	private static final String WSTAG_ID = "ID";
	/**
	 * This key is exposed through the one public static getter, so code outside the class can use
	 * the same name.
	 */
	private static final String WSTAG_GAMEID = "DataFactoryID";
	private static final String WSTAG_FECHA_RAW = "fechaRaw";
	private static final String WSTAG_CUERPO="cuerpoHTML";
	private static final String WSTAG_CATEGORIA_ID = "categoryID";
	private static final String WSTAG_CATEGORIA = "categoryName";
	private static final String WSTAG_AUTHOR = "autores";
	/**
	 * The same key is read for each photo in getPhotos, where it defaults to "0" when absent. It
	 * is also read for the article in getScalarDetails, but only when showAllFields is set.
	 */
	private static final String WSTAG_RATING = "Clasificacion";
	/**
	 * getPhotos reads this constant directly, not through getWstagShareUrl, so overriding that
	 * getter changes only the article-level share URL and not the per-photo ones.
	 */
	private static final String WSTAG_URL = "shareURL";

	//Transformacion de FOTOS
	private static final String WSTAG_HAS_PHOTOS = "hasGallery";
	private static final String WSTAG_FOTOS_ROOT = "fotografias";
	private static final String WSTAG_FOTO_DESTACADA = "fotoDestacadaSuffix";
	private static final String WSTAG_FOTO_DESCRIPCION = "descripcion";
	/**
	 * Key of the object, inside each photo entry, that maps version names to image paths.
	 */
	private static final String WSTAG_FOTO_VERIONES = "fotoSuffix";
	//Las siguientes cadenas son los nombres de las versiones de las fotos
	private String WSTAG_PHOTO_ARTICLE;
	/**
	 * These fields are neither static nor final because initPhotoVersions fills them from string
	 * resources for each instance. They are set inside the constructor, before any extractor can
	 * run.
	 */
	private String WSTAG_PHOTO_GALLERYFULL;
	private String WSTAG_PHOTO_HOME_GRIDBIG;
	private String WSTAG_PHOTO_HOME_GRIDSMALL;
	private String WSTAG_PHOTO_RELATED;

	//Transformacion de NOTA RELATED
	private static final String WSTAG_RELATEDARTICLES_ROOT = "related";
	/**
	 * These related-article keys are used directly rather than through getters, so a subclass can
	 * rename only the root key, via getWstagRelatedArticles.
	 */
	private static final String WSTAG_RELATEDARTICLES_ID="ID";
	private static final String WSTAG_RELATEDARTICLES_CATEGORY_ID="categoryID";
	private static final String WSTAG_RELATEDARTICLES_CATEGORY = "categoryName";
	private static final String WSTAG_RELATEDARTICLES_TITLE = "Titulo";
	/**
	 * Photo array of a related article. Only its first element is read.
	 */
	private static final String WSTAG_RELATEDARTICLES_FOTOS = "fotografiasRel";

    //Comentarios
    private static final String WSTAG_COMMENTS_ROOT = "commentsInfo";
    /**
     * This key is read both inside commentsInfo and at the article's top level; see
     * getScalarDetails for which one wins.
     */
    private static final String WSTAG_COMMENTS_COUNT = "commentsCount";
    private static final String WSTAG_COMMENTS_THREADID = "threadID";
    private static final String WSTAG_COMMENTS_CATID = "catID";

	/**
	 * The photo-version names load right away, so AppVariables must already hold an application
	 * context when an instance is built.
	 */
	public ArticleJSONTranformer(JSONObject json, String endpointUrl, boolean showAllFields) {
        this.json = json;
        this.endpointUrl = endpointUrl;
		this.showAllFields = showAllFields;
        initPhotoVersions();
	}

	/**
	 * Extraer fotos dentro de la noticia en caso de tener
	 * @return Informacion de las fotos dentro de la lista
	 */
    public ArrayList<HashMap<PhotoFieldsTags, String>> getPhotos() {
        ArrayList<HashMap<PhotoFieldsTags, String>> photos_list = new ArrayList<HashMap<PhotoFieldsTags, String>>();
        // Starts as an empty array. When the photos key is missing or is not an array, the loop
        // runs zero times and an empty list comes back.
        JSONArray jsonFotografiaArray = new JSONArray();

        try {
            jsonFotografiaArray = json.getJSONArray(getWstagPhotos());
        } catch (JSONException e) {
            //No tiene FOTOs
            Log.d("OPSA", "No se encontraron FOTOS para la noticia con URL: " + endpointUrl);
        }
        // Each photo needs its versions object with the article, gallery and related versions,
        // plus a description. If any one is missing, only that photo is skipped.
        for (int i = 0; i < jsonFotografiaArray.length(); i++) {
            HashMap<PhotoFieldsTags, String> info = new HashMap<PhotoFieldsTags, String>();
            try {
                //Obtener las versiones
                JSONObject jsonFotografiaVersiones = jsonFotografiaArray.getJSONObject(i).getJSONObject(getWstagPhotoVersions());
                String photoArticle = jsonFotografiaVersiones.getString(WSTAG_PHOTO_ARTICLE);
                String photoGallery = jsonFotografiaVersiones.getString(WSTAG_PHOTO_GALLERYFULL);
                String photoRelated = jsonFotografiaVersiones.getString(WSTAG_PHOTO_RELATED);
                String descripcionFoto = jsonFotografiaArray.getJSONObject(i).getString(getWstagPhotoDescription());

                info.put(PhotoFieldsTags.DESCRIPTION, descripcionFoto);
                info.put(PhotoFieldsTags.VERSION_ARTICLE, photoArticle);
                info.put(PhotoFieldsTags.VERSION_GALLERYFULL, photoGallery);
                info.put(PhotoFieldsTags.VERSION_RELATED, photoRelated);
                // The share URL and rating are optional for each photo. A missing share URL gets a
                // fixed site address, and a missing rating gets "0".
                if(jsonFotografiaArray.getJSONObject(i).has(WSTAG_URL)){
                    info.put(PhotoFieldsTags.SHARE_URL, jsonFotografiaArray.getJSONObject(i).getString(WSTAG_URL));
                } else {
                    info.put(PhotoFieldsTags.SHARE_URL, "https://www.news-portal.example");
                }
                //AGREGAR CLASIFICACION A FOTOS
                if(jsonFotografiaArray.getJSONObject(i).has(WSTAG_RATING)){
                    info.put(PhotoFieldsTags.RATING, jsonFotografiaArray.getJSONObject(i).getString(WSTAG_RATING));
                } else {
                    info.put(PhotoFieldsTags.RATING, "0");
                }
                photos_list.add(info);
            } catch (JSONException e) {
                // The index logged here is the position in the source array, not in the returned
                // list. Skipped entries shift later photos down in the list.
                Log.w("OPSA", "No se pudo obtener info. de FOTO No. " + i + " para endpoint: " + endpointUrl);
            }
        }
        return photos_list;
    }

	/**
	 * Picks the big home-grid version when gridType is GRIDBIG, and the small one for any other
	 * type. Throws JSONException if the featured-photo object or a chosen version is missing, so
	 * callers must handle articles without one.
	 */
	public HashMap<PhotoFieldsTags, String> getPhotoDestacada(AbstractGridFragment.GridType gridType) throws JSONException {
		HashMap<PhotoFieldsTags, String> info = new HashMap<PhotoFieldsTags, String>();
		JSONObject jsonFotografiaVersiones = json.getJSONObject(getWstagPhotoDestacada());
		String fotografia;
		String fotografiaRelated;

		if (gridType == AbstractGridFragment.GridType.GRIDBIG) {
			fotografia = jsonFotografiaVersiones.getString(WSTAG_PHOTO_HOME_GRIDBIG);
			fotografiaRelated = jsonFotografiaVersiones.getString(WSTAG_PHOTO_RELATED);
		} else {
			fotografia = jsonFotografiaVersiones.getString(WSTAG_PHOTO_HOME_GRIDSMALL);
			fotografiaRelated = jsonFotografiaVersiones.getString(WSTAG_PHOTO_RELATED);
		}

		//Descripcion de la foto
		String descripcionFoto = "";

		info.put(PhotoFieldsTags.DESCRIPTION, descripcionFoto);
		info.put(PhotoFieldsTags.VERSION_HOME, fotografia);
		info.put(PhotoFieldsTags.VERSION_RELATED, fotografiaRelated);

		return info;
	}

    /**
     * Extraer VIDEO dentro de la noticia en caso de tener
     *
     * @return informacion de campos Video
     */
    public HashMap<ArticleFieldsTags.Video, String> getVideo() throws JSONException {
        // Delegates to VideoJSONHelper over the same article object. It throws when the article
        // has no video object or that object lacks thumbnails, title or video id.
        return new VideoJSONHelper(json).extractVideosFields();
    }

	/**
	 * The id, title, subtitle, raw date, category name and category id are required; a missing one
	 * throws and no map is returned. Comments, share URL, game id, authors, the gallery and video
	 * flags and the first photo URL are added only when their keys exist.
	 */
	public HashMap<ArticleFieldsTags.Details, String> getScalarDetails() throws JSONException {
		HashMap<ArticleFieldsTags.Details, String> data = new HashMap<ArticleFieldsTags.Details, String>();
		//Extraer info RAW
		String articuloID = json.getString(getWstagId());

		// Once commentsInfo exists, its thread id, category id and count are all required. Any one
		// missing aborts the whole method.
		if (json.has(getWstagCommentsRoot())) {
			JSONObject jsonCommentJSONObject = json.getJSONObject(getWstagCommentsRoot());
			String threadID = jsonCommentJSONObject.getString(getWstagThreadId());
			String catID = jsonCommentJSONObject.getString(getWstagCommentsCatId());
			String commentsCount = jsonCommentJSONObject.getString(getWstagCommentsCount());

			data.put(ArticleFieldsTags.Details.COMMENTS_THREAD_ID, threadID);
			data.put(ArticleFieldsTags.Details.COMMENTS_CATID, catID);
			data.put(ArticleFieldsTags.Details.COMMENT_COUNT, commentsCount);
		}

		// This runs after the nested block, so a top-level count replaces the one from
		// commentsInfo. For example, a nested 3 and a top-level 5 give 5.
		if (json.has(getWstagCommentsCount())) {
			String countComments = json.getString(getWstagCommentsCount());
			data.put(ArticleFieldsTags.Details.COMMENT_COUNT, countComments);
		}

		String titulo = json.getString(getWstagTitulo());
		String subtitulo = json.getString(getWstagSubtitulo());

		if (json.has(getWstagShareUrl())) {
			String shareURL = json.getString(getWstagShareUrl());
            try {
                // Percent-decodes the share URL with the named charset, which also turns '+' into
                // a space. If the charset is unsupported, the undecoded value is kept and the
                // error is logged.
                shareURL = URLDecoder.decode(shareURL, "ISO8859-1");
            } catch (UnsupportedEncodingException e) {
                Log.d("OPSA", "Cannot decode URL '" + shareURL + "'. Error: " + e.getMessage());
            }
			data.put(ArticleFieldsTags.Details.SHARE_URL, shareURL);
		}

		if (json.has(getWstagGameid())) {
			String gameid = json.getString(getWstagGameid());
			data.put(ArticleFieldsTags.Details.GAME_ID, gameid);
		}

		String fecha_raw = json.getString(getWstagFechaRaw());
		String categoria = json.getString(getWstagCategoriaNombre());
		String categoriaID = json.getString(getWstagCategoriaID());

		data.put(ArticleFieldsTags.Details.ID, articuloID);
		data.put(ArticleFieldsTags.Details.TITULO, titulo);
		data.put(ArticleFieldsTags.Details.SUBTITULO, subtitulo);
		data.put(ArticleFieldsTags.Details.FECHA_RAW, fecha_raw);
		data.put(ArticleFieldsTags.Details.CATEGORY_NAME, categoria);
		data.put(ArticleFieldsTags.Details.CATEGORY_ID, categoriaID);

		if (json.has(getWstagAutores())) {
			String autor = json.getString(getWstagAutores());
			data.put(ArticleFieldsTags.Details.AUTORES, autor);
		}

		// The hasGallery value is stored as given under HAS_GALLERY, with no conversion.
		if(json.has(getWstagTotalPhotos())) {
			String totalPhotos = json.getString(getWstagTotalPhotos());
			data.put(ArticleFieldsTags.Details.HAS_GALLERY, totalPhotos);
		}

		if(json.has(getWstagHasVideo())) {
			String hasVideo = json.getString(getWstagHasVideo());
			data.put(ArticleFieldsTags.Details.HAS_VIDEO, hasVideo);
		}

        // Only the first photo's article version becomes PHOTO_URL. An empty photos array, or a
        // first entry without that version, throws and aborts the whole detail map.
        if (json.has(getWstagPhotos())) {
            JSONObject jsonObject = json.getJSONArray(getWstagPhotos())
                    .getJSONObject(0).getJSONObject("fotoSuffix");
            String photoUrl = jsonObject.getString(WSTAG_PHOTO_ARTICLE);
            data.put(ArticleFieldsTags.Details.PHOTO_URL, photoUrl);
        }

		// This hook runs after the base fields are set, so a subclass may add or overwrite
		// entries. Body and rating are written after it, so they win when showAllFields is true.
		putAppAdditionalData(data, json);

		//Si el encargado desea obtener todos los campos
		if (this.showAllFields) {
			// Body and rating are required in this mode; either one missing throws.
			String cuerpo = json.getString(getWstagCuerpo());
			data.put(ArticleFieldsTags.Details.CUERPO, cuerpo);

			String rating = json.getString(getWstagRating());
			data.put(ArticleFieldsTags.Details.RATING, rating);
		}

		return data;
	}

	/**
	 * Extraer notas dentro de la noticia en caso de tener
	 *
	 * @return Informacion de las notas dentro de la lista
	 */
	public ArrayList<HashMap<RelatedFieldsTags, String>> getRelatedArticles() {
		ArrayList<HashMap<RelatedFieldsTags, String>> related_list = new ArrayList<HashMap<RelatedFieldsTags, String>>();
		// An empty default, so a missing related array yields an empty list, as in getPhotos.
		JSONArray jsonRelatedArray = new JSONArray();

        try {
            jsonRelatedArray = this.json.getJSONArray(getWstagRelatedArticles());
        } catch (JSONException e) {
            Log.d("OPSA", "No se encontraron NOTAS para la noticia con URL: " + endpointUrl);
        }

        for (int i = 0; i < jsonRelatedArray.length(); i++) {
            HashMap<RelatedFieldsTags, String> info = new HashMap<RelatedFieldsTags, String>();

            // Each entry needs its photo array, id, title, category id and category name, plus the
            // related version of its first photo. Any failure skips that entry and logs the
            // exception.
            try {
                JSONArray jsonFotografia = jsonRelatedArray.getJSONObject(i).getJSONArray(WSTAG_RELATEDARTICLES_FOTOS);
                String articuloIDRel = jsonRelatedArray.getJSONObject(i).getString(WSTAG_RELATEDARTICLES_ID);
                String titulo = jsonRelatedArray.getJSONObject(i).getString(WSTAG_RELATEDARTICLES_TITLE);
                String categoryID = jsonRelatedArray.getJSONObject(i).getString(WSTAG_RELATEDARTICLES_CATEGORY_ID);
                String category = jsonRelatedArray.getJSONObject(i).getString(WSTAG_RELATEDARTICLES_CATEGORY);

                // The related version of the first photo serves as the entry's image; any other
                // photos are not read.
                JSONObject jsonFotografiaVersion = jsonFotografia.getJSONObject(0).getJSONObject(WSTAG_FOTO_VERIONES);
                String foto = jsonFotografiaVersion.getString(WSTAG_PHOTO_RELATED);

                info.put(RelatedFieldsTags.ID, articuloIDRel);
                info.put(RelatedFieldsTags.TITULO, titulo);
                info.put(RelatedFieldsTags.CATEGORY_ID, categoryID);
                info.put(RelatedFieldsTags.CATEGORY, category);
                info.put(RelatedFieldsTags.FOTO, foto);

                related_list.add(info);
            } catch (JSONException e) {
                Log.w("OPSA", "No se pudo obtener info. de NOTA No. " + i + " para endpoint: " + endpointUrl);
                Log.d("OPSA", String.valueOf(e));
            }
        }

        return related_list;
    }

    /**
     * Version de las fotos.
     *
     * Identificadores usados dentro de los objectos JSON para definir las versiones de imagenes que se usa
     */
    private void initPhotoVersions() {
        // Each resource string names the JSON key under which a photo role's version is stored,
        // such as article, full gallery, big or small grid, or related.
        Resources res = AppVariables.getAppContext().getResources();

        //Identificadores para las versiones de fotos
        WSTAG_PHOTO_ARTICLE = res.getString(R.string.photos_article_details_full);
        WSTAG_PHOTO_GALLERYFULL = res.getString(R.string.photos_gallery_full);
        WSTAG_PHOTO_HOME_GRIDBIG = res.getString(R.string.photos_home_category_gridbig);
        WSTAG_PHOTO_HOME_GRIDSMALL = res.getString(R.string.photos_home_category_gridsmall);
        WSTAG_PHOTO_RELATED = res.getString(R.string.photos_related);
    }

    public static String generateAbsoluteURL(String videoURL, String defaultURL) {
        //Si la URL es http:// o https:// entonces devuelve la misma
        return videoURL.matches("^https?://.*")? videoURL : defaultURL + videoURL;
    }

    public String getEndpointURL() {
        return this.endpointUrl;
    }

	//====================================================================================
	// Metodos que devuelven los nombres de los tags dentro del API
	//====================================================================================

	protected String getWstagAutores() {
		return WSTAG_AUTHOR;
	}
	protected String getWstagCategoriaID() { return WSTAG_CATEGORIA_ID; }
	protected String getWstagCategoriaNombre() {
		return WSTAG_CATEGORIA;
	}
	protected String getWstagCommentsCatId() {
		return WSTAG_COMMENTS_CATID;
	}
	protected String getWstagCommentsCount() {
		return WSTAG_COMMENTS_COUNT;
	}
	protected String getWstagCommentsRoot() {
		return WSTAG_COMMENTS_ROOT;
	}
	protected String getWstagCuerpo ()  {
		return WSTAG_CUERPO;
	}
	/**
	 * Unlike the other getters, this one is public and static, so a subclass can hide it but not
	 * override it. getScalarDetails always uses this version.
	 */
	public static String getWstagGameid() {
		return WSTAG_GAMEID;
	}
	protected String getWstagFechaRaw()  {
		return WSTAG_FECHA_RAW;
	}

	protected String getWstagHasVideo() {
		return WSTAG_HAS_VIDEO;
	}
	protected String getWstagId() {
		return WSTAG_ID;
	}
	protected String getWstagPhotoDescription() {
		return WSTAG_FOTO_DESCRIPCION;
	}
	protected String getWstagPhotoDestacada() {
		return WSTAG_FOTO_DESTACADA;
	}
	protected String getWstagPhotoVersions() {
		return WSTAG_FOTO_VERIONES;
	}
	protected String getWstagPhotos() {
		return WSTAG_FOTOS_ROOT;
	}
	protected String getWstagRating() {
		return WSTAG_RATING;
	}
	protected String getWstagRelatedArticles() {
		return WSTAG_RELATEDARTICLES_ROOT;
	}
	protected String getWstagShareUrl() {
		return WSTAG_URL;
	}
	protected String getWstagSubtitulo() {
		return WSTAG_SUBTITULO;
	}
	protected String getWstagThreadId() {
		return WSTAG_COMMENTS_THREADID;
	}
	protected String getWstagTitulo()  {
		return WSTAG_TITULO;
	}
	/**
	 * Returns the hasGallery key, whose value getScalarDetails stores under HAS_GALLERY.
	 */
	protected String getWstagTotalPhotos() {
		return WSTAG_HAS_PHOTOS;
	}

	/**
	 * Seccion para ser extendida por las aplicaciones y asi agregar info extra
	 *
	 * @param details HashMap con campos actuales de informacion escalar
	 * @param json JSON Object de la noticia
	 * @throws JSONException Si ocurre un error al tratar de recuperar informacion del JSON
	 */
	protected void putAppAdditionalData(HashMap<ArticleFieldsTags.Details, String> details, JSONObject json) throws JSONException {
		//Extender metodo si se desea obtener mas informacion usado el objecto json
	}
}
