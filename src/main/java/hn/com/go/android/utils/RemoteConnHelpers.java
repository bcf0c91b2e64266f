package hn.com.go.android.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteConnHelpers {

	/**
	 * Get a resource image asset from URL and converted it into a BitmapDrawable object.
     *
	 * @param resources The resources of the activity
	 * @param imageURL  String URL where to download the Bitmap
	 * @return          The BitmapDrawable object with the image of the URL
	 * @throws IOException If the connection or the download fails
	 */
	public static BitmapDrawable drawableFromUrl(Resources resources, String imageURL) throws IOException {
		// The connection is wrapped for Firebase Performance monitoring. The cast needs an http or
		// https URL, and the call blocks, so it cannot run on the main thread.
		HttpURLConnection urlConnection = (HttpURLConnection)
                FirebasePerfUrlConnection.instrument(new URL(imageURL).openConnection());
		urlConnection.connect();
		
		// decodeStream returns null when the data is not a decodable image. The drawable is then
		// built without a bitmap. The stream and the connection are released once it is read.
		Bitmap bitmap;
		try (InputStream input = urlConnection.getInputStream()) {
			bitmap = BitmapFactory.decodeStream(input);
		} finally {
			urlConnection.disconnect();
		}
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		return drawable;
	}
}
