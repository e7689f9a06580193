// Stand-in for android.net.http.AndroidHttpClient, which is gone from the platform (and from the
// Robolectric jar); only the API<9 line of ImageLoaderProvider names it. An Apache client with
// the given user agent.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        return client;
    }
}
