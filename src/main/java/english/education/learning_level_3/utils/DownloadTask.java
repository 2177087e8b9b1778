/*
 * Downloads one URL on a background thread into an american_level_3 folder, placed under external
 * storage when its root exists and under the app's files directory otherwise. Each stage is
 * reported to a DownloadTaskDelegate with this task's Id and a status of 0. onPreExecute takes a
 * partial wake lock, which onPostExecute or onCancelled later releases. doInBackground returns
 * null on success or an error text, and onPostExecute uses that to call onSuccess with the written
 * file or onFailure. cancelDownload deletes the target file and then cancels the task.
 */
package english.education.learning_level_3.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {

	private Context context;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Set by doInBackground and by cancelDownload, and handed to onSuccess as the finished file.
	 */
	private File outputFile;

	/**
	 * Passed back unchanged in every delegate callback, so a delegate shared by several tasks can
	 * tell them apart.
	 */
	private int Id;
	private String file_name;

	public DownloadTaskDelegate downDelegate;

	public DownloadTask(Context context, int ID, String filename,
			DownloadTaskDelegate delegate) {
		this.context = context;
		this.downDelegate = delegate;
		this.Id = ID;
		this.file_name = filename;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();

			connection.connect();
			// A non-200 reply ends the task early with a text such as "Server returned HTTP 404
			// Not Found", which reaches onFailure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Server returned HTTP "
						+ connection.getResponseCode() + " "
						+ connection.getResponseMessage();
			}
			// This is -1 when the server sends no length, and then no progress is published.
			int fileLength = connection.getContentLength();
			input = connection.getInputStream();

			File sd =  Environment.getExternalStorageDirectory();
			// Both branches build the same relative path, and cancelDownload repeats the same
			// choice so it deletes the same file; mkdir creates only the last folder level.
			if (sd.exists()){
				File folder_audio = new File(Environment.getExternalStorageDirectory() + "/american_level_3");
				if (!folder_audio.exists()) {
					folder_audio.mkdir();
				}
				outputFile = new File(Environment.getExternalStorageDirectory() + "/american_level_3/"+file_name);
				// Opening the stream truncates any existing file of the same name.
				output = new FileOutputStream(outputFile);

			}else{
				File folder_audio = new File(context.getFilesDir().getAbsolutePath() + "/american_level_3");
				if (!folder_audio.exists()) {
					folder_audio.mkdir();
				}
				outputFile = new File(context.getFilesDir().getAbsolutePath() + "/american_level_3/"+file_name);
				output = new FileOutputStream(outputFile);

			}

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// stop when the task has been cancelled
				if (isCancelled()) {
					input.close();
					return null;
				}
				// The percentage is computed in long, so large files don't overflow int. For
				// example, 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25.
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL or an I/O error, becomes its toString() and
			// is delivered to onFailure.
			return e.toString();
		} finally {
			// This runs on every exit, including the HTTP-error return and the cancel return, so
			// the streams and connection are closed each time.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock to prevent CPU from going off if the user
		// presses the power button during download
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				getClass().getName());
		mWakeLock.acquire();
		downDelegate.onStart(0, Id);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// progress[0] is the 0 to 100 percentage published in doInBackground.
		downDelegate.onUpdate(0, Id, progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
		if (result != null)
			downDelegate.onFailure(0, Id, result);
		else
			downDelegate.onSuccess(0, Id, outputFile);
	}

	@Override
	protected void onCancelled(String result) {
		// onPostExecute is skipped for cancelled tasks, so the lock is released here
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
	}

	/**
	 * Rebuilds the path from fileName instead of reusing outputFile, so it works even before
	 * doInBackground has opened the file. File.delete returns false rather than throwing when the
	 * file is missing. cancel(true) comes after the delete and interrupts the running download.
	 */
	public void cancelDownload(String fileName) {

		File sd =  Environment.getExternalStorageDirectory();
		if (sd.exists()) {
			outputFile = new File(Environment.getExternalStorageDirectory() + "/american_level_3/"+fileName);
		}else{
			outputFile = new File(context.getFilesDir().getAbsolutePath() + "/american_level_3/"+fileName);
		}
		try {
			outputFile.delete();
		}catch (Exception e){
			e.printStackTrace();
		}

		cancel(true);
	}
}
