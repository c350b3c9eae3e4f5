/*
 * Supplies circular user profile bitmaps from a three-level cache: an in-memory map, a file per
 * user in the app's private "imageDir" directory, and finally a download through SLFacebook at 300
 * px. getUserImage walks these levels synchronously and fills the faster levels on a miss, while
 * loadUserImage answers from memory or file at once and otherwise runs getUserImage on an
 * AsyncTask and reports through Listener. Files older than a day are still served but start a
 * background re-download that rewrites the file.
 */
package br.com.nortevo.radiovida.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import br.com.nortevo.radiovida.sl.SLFacebook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FacebookImages {

    public interface Listener {

        public void onUserImageLoaded(Bitmap bitmap);
    }

    private final static String LOG_TAG = "FacebookImages";
    private static int USER_IMAGE_SIZE = 300;
    /**
     * Milliseconds in 24 hours: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static int STAMP_TO_REFRESH_FILE = 86400000; //24hours

    private SLFacebook mFacebook;
    private Context mCtx;
    /**
     * Synchronized because AsyncTask background threads and the caller's thread both read and
     * write it.
     */
    private Map<String, Bitmap> mUsersImage = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public FacebookImages(Context ctx,SLFacebook fb) {
        mFacebook = fb;
        mCtx = ctx;
    }

    /**
     * Blocks on the network when memory and file both miss; loadUserImage calls it only from
     * doInBackground.
     */
    public Bitmap getUserImage(final String userID) {

        Bitmap userImage = mUsersImage.get(userID);
        if (userImage == null) {

            userImage = loadUserImageFromFile(userID);
            if(userImage == null) {

                userImage = mFacebook.getCircleUserImageBitmap(userID, USER_IMAGE_SIZE);
                saveUserImageToFile(userID,userImage);
            }
            // A null download is stored too, but get then returns null, so the next call tries
            // again.
            mUsersImage.put(userID, userImage);
        }

        return userImage;
    }

    public void loadUserImage(final String userID, final Listener listener) {

        Bitmap userImage = mUsersImage.get(userID);
        if (userImage != null) {

            // Memory and file hits call the listener synchronously on the calling thread, before
            // this method returns.
            listener.onUserImageLoaded(userImage);

        }else{

            //try to load the image from file
            userImage = loadUserImageFromFile(userID);
            if(userImage != null){

                mUsersImage.put(userID, userImage);
                listener.onUserImageLoaded(userImage);

            }else{

                //download image from Facebook
                AsyncTask<Void, Void, Bitmap> downloader = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return getUserImage(userID);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);

                        // Runs on the UI thread, so on a full miss the listener hears back there
                        // with whatever getUserImage returned.
                        mUsersImage.put(userID,result);
                        listener.onUserImageLoaded(result);
                    }
                };

                downloader.execute();
            }
        }

    }

    private Bitmap loadUserImageFromFile(final String userID){

        String imageFilePath = getUserImageFile(userID);
        File f = new File(imageFilePath);
        if(!f.exists()) return null;

        long lastModified = f.lastModified();
        Calendar c = Calendar.getInstance();
        // Example: a file written 25 hours ago is 90,000,000 ms old, above the limit, so it is
        // refreshed in the background while the stale copy is still decoded and returned below;
        // the memory map keeps that stale bitmap.
        if(c.getTimeInMillis() - lastModified > STAMP_TO_REFRESH_FILE){

            //refresh file
            AsyncTask<Void, Void, Void> backgroundDownload = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Bitmap img = mFacebook.getCircleUserImageBitmap(userID, USER_IMAGE_SIZE);
                    saveUserImageToFile(userID, img);
                    return null;
                }
            };

            backgroundDownload.execute();
        }

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPurgeable = true;

        return BitmapFactory.decodeFile(imageFilePath, bmOptions);
    }

    private void saveUserImageToFile(String userID,Bitmap image){

        // A null bitmap is logged and skipped, leaving any existing file untouched.
        if(image == null){
            Log.e(LOG_TAG, "image can't be null");
            return;
        }


        FileOutputStream fileOutputStream = null;
        String imageFilePath = getUserImageFile(userID);
        try {

            File f = new File(imageFilePath);
            if(f.exists()) f.delete();

            // Written beside it and renamed once complete, so a reader never decodes half a file.
            fileOutputStream = new FileOutputStream(imageFilePath + ".tmp");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        image.compress(Bitmap.CompressFormat.PNG, 60, fileOutputStream);

        try {
            fileOutputStream.close();
            new File(imageFilePath + ".tmp").renameTo(new File(imageFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getUserImageFile(String userID){

        ContextWrapper wrapper = new ContextWrapper(mCtx);
        // getDir creates the directory on first use; each user maps to <dir>/<userID>.jpg.
        File rootDir = wrapper.getDir("imageDir", Context.MODE_PRIVATE);

        String fileFullPath = rootDir.getAbsolutePath()+"/"+userID+".jpg";

        return fileFullPath;
    }
}
