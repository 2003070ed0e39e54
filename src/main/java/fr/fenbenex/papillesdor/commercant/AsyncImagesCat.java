/*
 * Loads a category icon off the main thread into a given ImageView. It uses the same
 * cache-then-network steps and the same canonical-path guard as the merchant photo loader. The
 * differences are that the file name is passed in directly, the base URL comes from the category
 * photo resource, and the bitmap is not stored on any model object. After a successful load the
 * icon is shown and then written to the cache directory as PNG, and a failure leaves the view
 * untouched.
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

public class AsyncImagesCat extends AsyncTask<String, Void, Bitmap>{

	private String name;
	private ImageView imageView;
	private Context context;
	
	public AsyncImagesCat(ImageView imageView, Context context,String name){
		this.imageView = imageView;
		this.context = context;
		this.name = name;
	}
	
	private File cacheFile() {
		File dir = context.getCacheDir();
		File file = new File(dir, name);
		try {
			// Rejects names that resolve outside the cache directory, for example "../x", and null
			// turns off both disk cache steps.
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
		// A missing or undecodable cache file gives null here, which leads to the download below.
		Bitmap bitmap = cached != null ? BitmapFactory.decodeFile(cached.getAbsolutePath()) : null;
		if (bitmap == null) { // Not found in disk cache
			HttpURLConnection con = null;
			try {
				// The request URL is the category photo base string with the name appended as is.
				URL url = new URL(context.getString(R.string.ws_photo_cat) + name);
				con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
			} catch (MalformedURLException e) {
				Log.d("RemoteImageHandler", "exception = " + e);
				bitmap = null;
			} catch (IOException e) {
				Log.d("RemoteImageHandler", "fetchImage IO exception: " + e);
				bitmap = null;
			} finally {
				// Disconnects whether the download succeeded or threw.
				if (con != null) con.disconnect();
			}
		}
		return bitmap;
	}
	
	
	@Override
	protected void onPostExecute(Bitmap image) {
		if (image != null) {
			imageView.setImageBitmap(image);
			// Save bitmap to cache directory
			try
			{
				File cached = cacheFile();
				if (cached != null) {
					FileOutputStream out = new FileOutputStream(cached.getAbsolutePath());
				     // The quality argument has no effect for lossless PNG output. The cache file
				     // is rewritten after every successful load.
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
