package auth;

/**
 * The push (FCM) token, held in memory only. The messaging service stores each new token here and
 * the login packet sends it; a session release clears it.
 */
public class AuthToken {

	private volatile String token = null;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void clear() {
		token = null;
	}
}
