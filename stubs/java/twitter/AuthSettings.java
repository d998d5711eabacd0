// Stand-in for the Twitter kit's auth config (not served), written from the app's calls: the
// consumer key and secret.
package twitter;

public class AuthSettings {
    public final String consumerKey;
    public final String consumerSecret;

    public AuthSettings(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
