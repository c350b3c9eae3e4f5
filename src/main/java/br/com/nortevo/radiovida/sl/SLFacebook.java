package br.com.nortevo.radiovida.sl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;

import br.com.nortevo.radiovida.sl.model.FacebookUserData;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single access point to the Facebook session. The host activity forwards its lifecycle here; every
 * session change is passed to the Callbacks, and once the session is open the user is fetched with
 * /me and handed to the Listeners.
 */
public class SLFacebook {

    private static final String LOG_TAG = "SLFacebook";
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email", "user_location");

    private static SLFacebook instance;

    public interface Listener {
        void onMeRequestFinished(FacebookUserData user);
    }

    public interface Callback {
        void onSessionStateChange(Session session, SessionState state, Exception exception);
    }

    /**
     * Last activity that asked for the instance, which login starts from; and the activity that
     * forwards its lifecycle here (it calls onCreate), with the lifecycle helper bound to it.
     */
    private Activity activity;
    private Activity lifecycleActivity;
    private UiLifecycleHelper uiHelper;
    /**
     * The last session state passed on, so a resume passes on only a change.
     */
    private Session handledSession;
    private SessionState handledState;
    private FacebookUserData userData;
    private List<Listener> listeners = new ArrayList<>();
    private List<Callback> callbacks = new ArrayList<>();

    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    private SLFacebook() {
    }

    /**
     * When called with an activity, that activity becomes the one login starts from.
     */
    public static SLFacebook getInstance(Context context) {
        if (instance == null) {
            instance = new SLFacebook();
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleActivity = activity;
        uiHelper = new UiLifecycleHelper(activity, statusCallback);
        uiHelper.onCreate(savedInstanceState);
    }

    public void onResume() {
        // Back in front, so a login starts from it again rather than from a screen closed since
        activity = lifecycleActivity;
        if (uiHelper != null) {
            uiHelper.onResume();
        }
        // The status callback is off the session while the activity is paused, so a login that
        // finished meanwhile (e.g. on the login screen) is picked up here.
        Session session = Session.getActiveSession();
        if (session != null && (session.isOpened() || session.isClosed())
                && (session != handledSession || session.getState() != handledState)) {
            onSessionStateChange(session, session.getState(), null);
        }
    }

    public void onPause() {
        if (uiHelper != null) {
            uiHelper.onPause();
        }
    }

    public void onDestroy() {
        if (uiHelper != null) {
            uiHelper.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (uiHelper != null) {
            uiHelper.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (uiHelper != null) {
            uiHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Opens the session showing Facebook's login screen when needed.
     */
    public void loginWithUI() {
        Session.openActiveSession(activity, true, PERMISSIONS, statusCallback);
    }

    /**
     * Reuses the session when it is already open, otherwise opens it only from a cached token.
     */
    public void loginWithoutUI() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.addCallback(statusCallback);
            onSessionStateChange(session, session.getState(), null);
        } else {
            Session.openActiveSession(activity, false, PERMISSIONS, statusCallback);
        }
    }

    public void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        userData = null;
    }

    public boolean sessionIsOpened() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * The user of the last /me answer, or null before the first one.
     */
    public FacebookUserData getUserData() {
        return userData;
    }

    /**
     * Downloads the user's picture and crops it round, size x size. Blocks, so it must run off the
     * main thread. Null when the download or the decoding fails.
     */
    public Bitmap getCircleUserImageBitmap(String userId, int size) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://graph.facebook.com/" + userId + "/picture?width=" + size + "&height=" + size);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            if (bitmap == null) {
                Log.e(LOG_TAG, "Could not decode the picture of user " + userId);
                return null;
            }
            return getCircleBitmap(bitmap, size);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not download the picture of user " + userId, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Bitmap getCircleBitmap(Bitmap bitmap, int size) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        handledSession = session;
        handledState = state;
        for (Callback callback : callbacks) {
            callback.onSessionStateChange(session, state, exception);
        }
        if (session.isOpened()) {
            requestUserData(session);
        }
    }

    private void requestUserData(Session session) {
        Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user != null) {
                    userData = new FacebookUserData(user);
                    for (Listener listener : listeners) {
                        listener.onMeRequestFinished(userData);
                    }
                }
            }
        }).executeAsync();
    }
}
