package unnamed;

public final class Credentials {

	public String userName;
	public String password;
	public String sessionId;
	public String appId;
	public String appKey;
	public String serverHost;


	public Credentials(String appId, String appKey, 
			String userName, String password,
			int osVer, String sessionId, String deviceId, String platform,
			String serverHost, boolean offline,
			String subscriberId, String proxyHost, String proxyPort,
			String serverPort) {
		this.appId = appId;
		this.appKey = appKey;
		// both ports must be numeric
		Integer.parseInt(proxyPort);
		Integer.parseInt(serverPort);
		this.userName = userName;
		this.password = password;
		this.sessionId = sessionId;
		this.serverHost = serverHost;
	}
}
