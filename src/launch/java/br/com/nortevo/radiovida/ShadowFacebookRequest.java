package br.com.nortevo.radiovida;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The host's part for the Facebook SDK's Graph requests (robolectric.properties): the SDK puts every
 * connection in chunked streaming mode, which Android's HttpURLConnection ignores for a GET but the
 * JVM's turns into a write that fails, so no GET (/me) could reach the server. Same connection,
 * without that mode.
 */
@Implements(className = "com.facebook.Request")
public class ShadowFacebookRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK.3.23.1");
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
