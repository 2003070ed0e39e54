/*
 * Loads a merchant's photo off the main thread and shows it in a given ImageView. The photo is
 * looked up first in the app cache directory under the merchant's photo name, then fetched over
 * HTTP from a base URL resource followed by that name. cacheFile guards both the disk read in
 * doInBackground and the disk write in onPostExecute. On success the bitmap is shown, stored on
 * the Commercant through setImg and written back to the cache as PNG. A null result leaves the
 * view and the model unchanged.
 */
package fr.fenbenex.papillesdor.commercant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import fr.fenbenex.papillesdor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImage extends AsyncTask<String, Void, Bitmap>{

	/**
	 * Photo file name, read once from the merchant when the task is built; later changes to the
	 * merchant's photo do not affect this task.
	 */
	private String name;
	private ImageView imageView;
	private Context context;
	private Commercant commercant;
	
	public AsyncImage(ImageView imageView, Context context,Commercant commercant){
		this.imageView = imageView;
		this.context = context;
		this.name = commercant.getPhoto();
		this.commercant = commercant;		
	}
	
	private File cacheFile() {
		File dir = context.getCacheDir();
		File file = new File(dir, name);
		try {
			// The canonical path must lie inside the cache directory, so a name such as "../x"
			// resolves outside it and gives null, which skips both the cache read and the cache
			// write.
			if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			Log.d("RemoteImageHandler", "cacheFile IO exception: " + e);
		}
		return null;
	}
	
	protected Bitmap doInBackground(String... args) {
		File cached = cacheFile();
		// decodeFile returns null when the file is missing or cannot be decoded, and either case
		// falls through to the network fetch.
		Bitmap bitmap = cached != null ? BitmapFactory.decodeFile(cached.getAbsolutePath()) : null;
		if (bitmap == null) { // Not found in disk cache
			HttpURLConnection con = null;
			try {
				URL url = new URL(context.getString(R.string.ws_photo) + name);
				con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				// decodeStream returns null when the response body is not a decodable image, so
				// the task then yields null without an exception.
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
			} catch (MalformedURLException e) {
				Log.d("RemoteImageHandler", "fetchImage passed invalid URL: " + e);
				bitmap = null;
			} catch (IOException e) {
				Log.d("RemoteImageHandler", "fetchImage IO exception: " + e);
				bitmap = null;
			} finally {
				// Runs after both success and failure, so the connection is released on every path
				// that opened one.
				if (con != null) con.disconnect();
			}
		}
		return bitmap;
	}
	
	
	@Override
	protected void onPostExecute(Bitmap image) {
		if (image != null) {
			imageView.setImageBitmap(image);
			commercant.setImg(image);
			// Save bitmap to cache directory
			try
			{
				File cached = cacheFile();
				if (cached != null) {
					FileOutputStream out = new FileOutputStream(cached.getAbsolutePath());
				     // Every successful load rewrites the file, including one that was just read
				     // from the cache. PNG is lossless, so Bitmap.compress ignores the quality
				     // value 90.
				     image.compress(Bitmap.CompressFormat.PNG, 90, out);
				     out.close();
				}
			}catch (Exception e)
			{
			     e.printStackTrace();
			}
		}		
	}

}
