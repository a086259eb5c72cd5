/*
 * Client for an Eden server over plain HTTP that builds request URLs from a stored "host:port"
 * string and exchanges JSON account data with Gson. Error statuses become null, an empty list,
 * "Failed", false or an EdenAPIException, depending on the method. login must run before calls
 * that need credentials: it swaps in an HttpClient with an Authenticator, and it stores the user
 * that verifyAccount sends. A static CookieManager is attached to every client built in the
 * constructor and in login, so all instances share session cookies. getInfo and both recovery
 * calls use fresh clients without credentials or cookies, and getContentPacks uses
 * HttpURLConnection; every request sends the userAgent built in the constructor.
 */
package de.evreza.eden.client;

import com.google.gson.Gson;

import de.evreza.core.RoleplayingSystem;
import de.evreza.eden.api.EdenAccountInfo;
import de.evreza.eden.api.EdenPingInfo;
import de.evreza.reality.BoughtItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.System.Logger.Level;
import java.net.Authenticator;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class EdenConnection {

	private final static String SCHEME = "http";
	private final static String API_PATH = "api";

	private final static System.Logger logger = System.getLogger(EdenConnection.class.getPackageName());

	/**
	 * Static and accepting all cookies, so cookies a server sets for one instance's client are
	 * sent by every other instance's client and survive the client rebuild in login.
	 */
	private static CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	private String hostPort;
	private String user;
	private String pass;
	private Authenticator authenticator;
	private HttpClient client;
	private Gson gson;
	private String userAgent;


	//--------------------------------------------------------------------
	public EdenConnection(String url, String appName, String appVersion) {
		// Port defaults to 80.
		this(url, 80, appName, appVersion);
	}

	//--------------------------------------------------------------------
	public EdenConnection(String url, int port, String appName, String appVersion) {
		hostPort = url+":"+port;
		gson = new Gson();
		// With app "App", version "2.1", on Linux amd64 and a German default locale, this gives
		// "App/2.1/Linux/amd64/de".
		userAgent = appName+"/"+appVersion+"/"+System.getProperty("os.name")+"/"+System.getProperty("os.arch")+"/"+Locale.getDefault().getLanguage();

		// Until login this client has no authenticator, so requests through it go out
		// unauthenticated.
		client = HttpClient.newBuilder()
				.cookieHandler(cookieManager)
				.build();
	}

	//--------------------------------------------------------------------
	public String getHostPort() {
		return hostPort;
	}


	//--------------------------------------------------------------------
	public String getBaseURL() {
		return String.format("%s://%s/%s", SCHEME, hostPort, API_PATH);
	}

	//--------------------------------------------------------------------
	public Authenticator getAuthenticator() {
		return authenticator;
	}

	//--------------------------------------------------------------------
	public HttpClient getClient() {
		return client;
	}

	//--------------------------------------------------------------------
	public void login(String user, String pass) {
		// The stored user is what verifyAccount sends; pass is only read through the authenticator
		// below.
		this.user = user;
		this.pass = pass;

		// The given user and password answer the server's authentication requests
		this.authenticator = new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				// Reads the method parameters, not the fields; a null pass throws
				// NullPointerException only when the server first asks for credentials.
				return new PasswordAuthentication(user, pass.toCharArray());
			}
		};

		// HttpClient cannot be changed after building, so a new one replaces it; clients obtained
		// earlier from getClient keep no credentials.
		client = HttpClient.newBuilder()
				.authenticator(authenticator)
				.cookieHandler(cookieManager)
				.build();
		logger.log(Level.INFO, "Set login data for {0}", user);
	}

	//-------------------------------------------------------------------
	public EdenCharacterProvider getCharacterProvider() {
		return new EdenCharacterProvider(this);
	}

	//--------------------------------------------------------------------
	public ShopClient getShopClient() {
		return new ShopClient(this);
	}

	//--------------------------------------------------------------------
	/**
	 * GET /anon/ping
	 */
	public EdenPingInfo getInfo() {
		// The ping path sits at the server root, outside /api.
		String url_s = "http://"+hostPort+"/anon/ping";
		try {
			logger.log(Level.INFO, "Try contacting server at {0}", hostPort);
			logger.log(Level.INFO, "User Agent is {0}", userAgent);
			HttpRequest request = HttpRequest.newBuilder(new URI(url_s))
					.header("User-Agent", userAgent)
					.GET()
					.build();
			// A throwaway client with neither authenticator nor cookie handler, so ping works
			// before login and leaves the shared cookies untouched.
			HttpResponse<String> response = HttpClient
					.newBuilder()
					.build()
					.send(request, BodyHandlers.ofString());

			int code =response.statusCode();
			if (code>=400) {
				// Reason is a server-specific header; it is null when absent.
				String reason = response.headers().firstValue("Reason").isPresent()? response.headers().firstValue("Reason").get() : null;
				logger.log(Level.ERROR, "Failed contacting server at {0}: {1}  / reason={2}", url_s, code, reason);
				// Every failure here ends in null, so callers must check the result.
				return null;
			}

			// Everything okay at server
			return gson.fromJson(response.body(), EdenPingInfo.class);
		} catch (IOException | InterruptedException | URISyntaxException e) {
			logger.log(Level.ERROR, "Failed contacting server {0}: {1}", hostPort, e);
			// Restores the interrupt flag that catching InterruptedException cleared, so code
			// higher up can still see it.
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			return null;
		}
	}

	//--------------------------------------------------------------------
	public EdenAccountInfo getAccountInfo() throws EdenAPIException {
		try {
			String url_s = "http://"+hostPort+"/api/account";
			logger.log(Level.DEBUG, "Contact "+url_s);
			HttpRequest request = HttpRequest.newBuilder(new URI(url_s))
					.header("User-Agent", userAgent)
					.GET()
					.build();
			// Goes through the shared client, so credentials from login and the shared cookies
			// apply.
			HttpResponse<String> response = client
					.send(request, BodyHandlers.ofString());

			int code =response.statusCode();
			if (code>=400) {
				logger.log(Level.WARNING, "Failed contacting server at {0}: {1} - {2}", url_s, code, response);
				throw new EdenAPIException(code, "Received HTTP code "+code+" when accessing contact URL");
			}

			logger.log(Level.INFO, "Convert from JSON: "+response.body());
			EdenAccountInfo pdu = gson.fromJson(response.body(), EdenAccountInfo.class);
			logger.log(Level.INFO, "AccountInfo received successfully: "+pdu.getFirstName());
			return pdu;
		} catch (EdenAPIException e) {
			// The status error passes through unchanged; I/O failures and interrupts give null,
			// while a malformed URI becomes an unchecked RuntimeException.
			throw e;			
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed contacting server: "+e);
			return null;
		} catch (URISyntaxException e) {
			logger.log(Level.ERROR, "Failed contacting server", e);
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			logger.log(Level.ERROR, "Failed contacting server", e);
			Thread.currentThread().interrupt();
			return null;
		}
	}

	//--------------------------------------------------------------------
	public EdenAccountInfo createAccount(String login, String email, String pass, String first, String last, Locale lang) throws EdenAPIException {
		// The password travels in the secret field; lang must not be null because setLocale reads
		// its language.
		EdenAccountInfo info = new EdenAccountInfo()
			.setLogin(login)
			.setEmail(email)
			.setSecret(pass)
			.setFirstName(first)
			.setLastName(last)
			.setLocale(lang);
		
		String url_s = "http://"+hostPort+"/account";
		try {
			String json = gson.toJson(info);
			HttpRequest request = HttpRequest.newBuilder(new URI(url_s))
				    .header("Content-Type", "application/json;charset=UTF-8")
					.header("User-Agent", userAgent)
				    .POST(BodyPublishers.ofString(json, StandardCharsets.UTF_8))
				    .timeout(Duration.ofSeconds(3))
				    .build();
			// After login this request carries the authenticator and the shared cookies as well.
			HttpResponse<String> response = client.send(request, BodyHandlers.ofString());
			
			int code =response.statusCode();
			if (code>=400) {
				String reason = response.headers().firstValue("Reason").isPresent()? response.headers().firstValue("Reason").get() : null;
				logger.log(Level.ERROR, "Failed creating account: {0}  / reason={1}", code, reason);
				// The message is the Reason header, so it is null when the server sent none.
				throw new EdenAPIException(code, reason);
			}
			
			// Everything okay at server
			EdenAccountInfo pdu = gson.fromJson(response.body(), EdenAccountInfo.class);
			logger.log(Level.ERROR, "Received "+pdu);
			return pdu;
		} catch (IOException | InterruptedException | URISyntaxException e) {
			if (e instanceof EdenAPIException)
				throw (EdenAPIException)e;
			logger.log(Level.ERROR, "Failed contacting server: "+e);
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			// Unlike getAccountInfo, every transport failure here surfaces as EdenAPIException.
			throw new EdenAPIException(e);
		}
	}

	//--------------------------------------------------------------------
	public List<BoughtItem> getContentPacks(RoleplayingSystem rules) {
		try {
			// rules goes into the query in its string form; a null value becomes "rules=null".
			URL url = new URL("http://"+hostPort+"/account/license?rules="+rules);
			logger.log(Level.DEBUG, "Contact "+url);
			// HttpURLConnection bypasses client, so neither the Authenticator nor the
			// CookieManager set on client is attached to this request.
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.addRequestProperty("User-Agent", userAgent);
			con.setRequestMethod("GET");
			// Only a read timeout of five seconds is set.
			con.setReadTimeout(5000);
			int code = con.getResponseCode();
			if (code>=400) {
				logger.log(Level.WARNING, "Failed contacting server at "+url+": "+con.getResponseCode()+" "+con.getResponseMessage());
				// Error statuses and I/O failures give an empty list rather than null.
				return new ArrayList<BoughtItem>();
			}
			
			ArrayList<BoughtItem> pdu = new ArrayList<BoughtItem>();
			pdu = gson.fromJson(new InputStreamReader(con.getInputStream()), pdu.getClass());

			return pdu;
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed contacting server: "+e);
			return new ArrayList<BoughtItem>();
		}
	}


	//--------------------------------------------------------------------
	public void useActivationKey(UUID key) {
	}

	//--------------------------------------------------------------------
	public void verifyAccount(String vcode) throws EdenAPIException {
		// The login sent is the user stored by login(), which stays null if login was never
		// called.
		EdenAccountInfo info = new EdenAccountInfo()
			.setLogin(user)
			.setVerificationCode(vcode);
		
		String url_s = "http://"+hostPort+"/account/verify";
		try {
			String json = gson.toJson(info);
			HttpRequest request = HttpRequest.newBuilder(new URI(url_s))
				    .header("Content-Type", "application/json;charset=UTF-8")
					.header("User-Agent", userAgent)
				    .PUT(BodyPublishers.ofString(json, StandardCharsets.UTF_8))
				    .timeout(Duration.ofSeconds(3))
				    .build();
			logger.log(Level.INFO, "verify with  "+client.authenticator());
			// A success body is parsed below but only logged; the method returns nothing.
			HttpResponse<String> response = client.send(request, BodyHandlers.ofString());
			
			int code =response.statusCode();
			if (code>=400) {
				String reason = response.headers().firstValue("Reason").isPresent()? response.headers().firstValue("Reason").get() : null;
				logger.log(Level.ERROR, "Failed creating account: {0}  / reason={1}", code, reason);
				throw new EdenAPIException(code, reason);
			}
			
			// Everything okay at server
			EdenAccountInfo pdu = gson.fromJson(response.body(), EdenAccountInfo.class);
			logger.log(Level.ERROR, "Received "+pdu);
		} catch (IOException | InterruptedException | URISyntaxException e) {
			if (e instanceof EdenAPIException)
				throw (EdenAPIException)e;
			logger.log(Level.ERROR, "Failed contacting server: "+e);
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			throw new EdenAPIException(e);
		}
	}

	//--------------------------------------------------------------------
	public String accountRecover(String user) throws EdenAPIException {
		// The user name is URL-encoded, so "a b" becomes "a+b"; a null user is concatenated as the
		// text "null".
		String url_s = "http://"+hostPort+"/account/recover?player="+(user!=null?URLEncoder.encode(user, StandardCharsets.UTF_8):user);
		try {

			HttpRequest request = HttpRequest.newBuilder(new URI(url_s))
				    .header("Content-Type", "application/json;charset=UTF-8")
					.header("User-Agent", userAgent)
				    .GET()
				    .timeout(Duration.ofSeconds(5))
				    .build();
			logger.log(Level.INFO, "recover account for {0}", user);
			// A default client is used, so neither login credentials nor the shared cookies go
			// with this request.
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, BodyHandlers.ofString());
			
			int code =response.statusCode();
			// Only 200 counts as success; any other status, including other 2xx codes, returns the
			// literal "Failed", which callers must tell apart from a real code.
			if (code!=HttpURLConnection.HTTP_OK) {
				return "Failed";
			}
			
			// The raw response body is returned as the verification code.
			String verificationCode = response.body();
			return verificationCode;
			
		} catch (IOException | InterruptedException | URISyntaxException e) {
			if (e instanceof EdenAPIException)
				throw (EdenAPIException)e;
			logger.log(Level.ERROR, "Failed contacting server: "+e);
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			throw new EdenAPIException(e);
		}
	}
	
	//--------------------------------------------------------------------
	public boolean accountRecoverConfirm(String user, String vcode, String password) throws EdenAPIException {
		// The new password travels in secret, next to the login and the code from accountRecover.
		EdenAccountInfo info = new EdenAccountInfo()
				.setLogin(user)
				.setVerificationCode(vcode)
				.setSecret(password);
		
		String url_s = "http://"+hostPort+"/account/recover";
		try {
			String json = gson.toJson(info);
			HttpRequest request = HttpRequest.newBuilder(new URI(url_s))
				    .header("Content-Type", "application/json;charset=UTF-8")
					.header("User-Agent", userAgent)
				    .PUT(BodyPublishers.ofString(json, StandardCharsets.UTF_8))
				    .timeout(Duration.ofSeconds(5))
				    .build();
			logger.log(Level.INFO, "recover account confirm for {0}", user);
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, BodyHandlers.ofString());
			
			int code =response.statusCode();
			// Only status 200 yields true; transport failures throw instead of returning false.
			if (code!=HttpURLConnection.HTTP_OK) {
				return false;
			}
			
			return true;
			
		} catch (IOException | InterruptedException | URISyntaxException e) {
			if (e instanceof EdenAPIException)
				throw (EdenAPIException)e;
			logger.log(Level.ERROR, "Failed contacting server: "+e);
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			throw new EdenAPIException(e);
		}
	}

}
