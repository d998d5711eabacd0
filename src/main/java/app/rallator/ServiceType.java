package app.rallator;

/**
 * One service the app can sign in to: where its call server listens, the 4-character alias code
 * sent in packet headers and SP calls, and the app type sent at login. The instances are
 * AppConstants.RallaTor, RallaTorNew and SmartQuick; callers compare them by identity.
 */
public final class ServiceType {

	public final String ip;
	public final int port;
	public final String aliasCode;
	public final String appType;

	public ServiceType(String ip, int port, String aliasCode, String appType) {
		this.ip = ip;
		this.port = port;
		this.aliasCode = aliasCode;
		this.appType = appType;
	}
}
