package english.education.learning_level_3.utils;

import android.util.Log;

public class Split {
	/**
	 * Builds "<id>_<name>.<ext>" from the file name (the last "/" segment): its part before the
	 * first dot and after the last dot. For example, "/audio/lesson1.mp3" or
	 * "http://media.example.com/audio/lesson1.mp3" with id "7" gives "7_lesson1.mp3". A null path
	 * is caught and gives "".
	 */
	public static String GetNameUrlMp3(String path, String id) {
		String pathmp3 = "";
		Log.d("T1", "PA:" + path);
		try {

			String[] split = path.substring(path.lastIndexOf('/') + 1).split("\\.");
			String audio = split[split.length - 1];
			String[] split1 = split[0].split("\\/");
			String names = split1[split1.length - 1];
			pathmp3 = names + "." + audio;
			pathmp3 = id + "_"+pathmp3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("T1", "A:" + pathmp3);
		return pathmp3;
	}
}
