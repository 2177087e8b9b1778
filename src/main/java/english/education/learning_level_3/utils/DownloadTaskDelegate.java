/*
 * Callbacks DownloadTask uses to report start, percent progress, the written file, or a failure
 * message for each id.
 */
package english.education.learning_level_3.utils;

import java.io.File;

public interface DownloadTaskDelegate {
	public void onSuccess(int status, int id, File file);

	public void onFailure(int status, int id, String message);

	public void onStart(int status, int id);
	
	public void onUpdate(int status, int id, int value);
}
