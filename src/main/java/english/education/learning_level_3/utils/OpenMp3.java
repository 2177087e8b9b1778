/*
 * Plays an mp3 by file name from an american_level_3 folder, looking in external storage first and
 * then in the app's files directory. It reports each stage to an OpenMp3Listener. start() attaches
 * completion and prepared listeners, sets the data source, signals Start, then prepares
 * synchronously and starts playback. Every ending path releases the MediaPlayer built in the
 * constructor, so each playback needs a new OpenMp3.
 */
package english.education.learning_level_3.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class OpenMp3 {
    /**
     * Created in the constructor and released by completion, by an IOException, or when the file
     * is not found.
     */
    MediaPlayer mediaPlayer;
    OpenMp3Listener listener;
    Context context;
    String filename;

    public OpenMp3(final Context context,  String filename, OpenMp3Listener listener) {
        this.context = context;
        this.filename = filename;
        this.listener = listener;
        mediaPlayer = new MediaPlayer();

    }

    /**
     * Always returns null, so callers learn the outcome only through the listener.
     */
    public OpenMp3 start() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    listener.PlayDone();
                                                    // Releasing here frees the player once playback
                                                    // finishes; it must not be reused afterwards.
                                                    mp.release();
                                                }
                                            }
        );
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.Prepared();
            }
        });
        // A copy in external storage wins over one in the app's files directory.
        File fileExternal = new File(Environment.getExternalStorageDirectory()  + "/american_level_3/"+ filename);
        if (fileExternal.exists()){
            try {
                    mediaPlayer.setDataSource(String.valueOf(fileExternal));
                    // Start fires before prepare(), so it marks the attempt rather than audible
                    // playback.
                    listener.Start();
                    // prepare() blocks the calling thread until the file is ready to play.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
            } catch (IOException e1) {
                // A file that can't be played reaches Error, and its player is released.
                e1.printStackTrace();
                mediaPlayer.release();
                listener.Error();
            }
        }else{
            File fileInternal =  new File(context.getFilesDir().getAbsolutePath()+ "/american_level_3/" + filename);
            if (fileInternal.exists()){
                try {
                    mediaPlayer.setDataSource(String.valueOf(fileInternal));
                    listener.Start();
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    mediaPlayer.release();
                    listener.Error();
                }
            }else{
            // Fires only when neither location holds the file; the unused player is released.
            mediaPlayer.release();
            listener.NoExist();
            }
        }


        return null;
    }

    /**
     * For a found file that plays, Start comes first and PlayDone comes when playback ends. Error
     * is called if setting the source or preparing throws IOException, and NoExist is called when
     * neither folder has the file.
     */
    public static abstract class OpenMp3Listener {


        public abstract void Success();
        public abstract void Prepared();
        public abstract void Start();
        public abstract void PlayDone();
        public abstract void NoExist();

        public abstract void Error();
    }

}
