package hn.com.go.android.ws.endpoints;

import hn.com.go.android.tags.VideoFieldsTags;
import hn.com.go.android.ws.downloader.JSONApiDataDownloader;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consumir webservice de los canales de videos y retorna la lista de videos
 * de la respuesta.
 */
public class VideosChannelController extends AbstractEndpointController {

	private static final String WSTAG_THUMBNAILS = "image";
	private static final String WSTAG_TITLE = "title";
	private static final String WSTAG_MEDIA_ID = "mediaid";

	//Identificador del tipo de consulta
	private static final String VIDEOS_DBIDENTIFIER = "videosCanal";

	/**
	 * Fetches the data in the constructor, so a failed download surfaces here as
	 * ApiRetrievalException and no instance is created.
	 */
	public VideosChannelController(HashMap<String, Object> controllerExtras) throws ApiRetrievalException {
		super(controllerExtras, VIDEOS_DBIDENTIFIER, true);

		JSONApiDataDownloader downloader = new JSONApiDataDownloader(url);
		setupParamsAndfetchData(downloader);
	}

	/**
	 * Returns one map per playlist entry, in playlist order. Entries missing image, title or
	 * mediaid are dropped. A response without "playlist" gives an empty list, never null.
	 */
	public ArrayList<HashMap<VideoFieldsTags, String>> getVideoList() {
		ArrayList<HashMap<VideoFieldsTags, String>> videos_list = new ArrayList<HashMap<VideoFieldsTags, String>>();

		try {
			//El resultado debe tener un array en "playlist"
			JSONArray jsonItems = this.jsonResult.getJSONArray("playlist");

			for (int i = 0; i < jsonItems.length(); i++) {
				try {
					HashMap<VideoFieldsTags, String> video = new HashMap<VideoFieldsTags, String>();

					JSONObject jsonVideoObj = jsonItems.getJSONObject(i);

					//Obtener Objecto dentro de array
					String thumbnails = jsonVideoObj.getString(WSTAG_THUMBNAILS);
					String description = jsonVideoObj.getString(WSTAG_TITLE);
					String videoID = jsonVideoObj.getString(WSTAG_MEDIA_ID);

					video.put(VideoFieldsTags.TITLE, description);
					video.put(VideoFieldsTags.THUMBNAIL_URL, thumbnails);
					// MEDIA_URL holds the raw mediaid value as received, not a built URL.
					video.put(VideoFieldsTags.MEDIA_URL, videoID);

					videos_list.add(video);

				} catch (JSONException e) {
					//Se ignora el video invalido y se continua leyendo
				}
			}

		} catch (JSONException e) {
			//Sin "playlist" se devuelve la lista vacia
		}

		return videos_list;
	}

	@Override
	protected String getConnectionErrorMessage() {
		return "Ocurrio un problema al obtener la lista de Videos";
	}
}
