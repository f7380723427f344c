/*
 * Stand-in for the app's backend servers (api/web/cdn.tvportal.example, app.vodstore.example, portal.example,
 * portal.example:8800 for push registration, the DRM personalization host and the DRM licence server that its protected
 * files name, both of which the DRM library's core posts to): one small HTTP and HTTPS server on
 * ports 80, 443 and 8800 of the loopback address the hosts file gives the app's names (127.0.0.1) that answers every request the app makes in the formats of
 * stubs/RESPONSE_FORMATS.md. The catalogue, categories, TV
 * packages and programme schedule come from stubs/backend.json; accounts, purchases, profiles and logs are kept while
 * it runs. The carrier, SMS and card billing behind it is a plain stand-in that declines until a test calls
 * approvePayments(true). Requests are read by its own small HTTP code rather than com.sun.net.httpserver, because the
 * app sends query values unencoded (a raw '|' in the profile rank, search words as typed), which that server refuses.
 */
package com.talriza.backend;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	static final String DATA = System.getProperty("backend.data", "stubs/backend.json");
	static final String KEYSTORE = System.getProperty("backend.keystore", "target/stub.p12");
	static final String CDN = "http://cdn.tvportal.example";
	/** The licence server named in the header of the protected files served here. */
	public static final String LICENCE = "https://api.tvportal.example/DRM/Licence";
	static final TimeZone SGT = TimeZone.getTimeZone("GMT+8");
	static final long DAY = 24L * 3600 * 1000, NEVER = Long.MAX_VALUE;
	static final String DECLINED = "Payment declined by the billing service.";
	/** A System property holding the stop action of the copy that owns the ports (another Robolectric sandbox loads its own copy). */
	private static final String RUNNING = "backend.server.stop";

	/** What the app sent to the activity log, video log and issue report endpoints, each with its clientID. */
	public static final List<JSONObject> activityLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
	public static final List<JSONObject> videoLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
	public static final List<JSONObject> issueReports = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The SMS the carrier billing sent: {"msisdn","text"} with the PIN in the text. */
	public static final List<JSONObject> smsSent = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Push registrations: clientID to regId. */
	public static final Map<String, String> pushRegistrations = Collections.synchronizedMap(new HashMap<String, String>());

	private static final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Random random = new Random();
	private static JSONObject data;
	private static boolean approved;
	private static JSONObject version;
	private static volatile String region = "SG";
	/** Content downloads stall after this many bytes (-1: never), until let go; then they are cut off. */
	private static volatile long stall = -1;
	private static int counter;
	/** The DRM keys GetURLXML issued: Token to content ID. */
	private static final Map<String, String> issued = new HashMap<String, String>();
	/** Devices the DRM personalization server refuses. */
	private static final Set<String> revoked = new LinkedHashSet<String>();

	static class Account {
		String agreementFlag = "N", mobileNumber = "", atomicNumber = "", modelcode = "", firmware = "", simNumber = "";
		int credits;
		String atomicID, pendingMsisdn = "", otp = "";
		List<String> interests = new ArrayList<String>();
		List<Purchase> purchases = new ArrayList<Purchase>();
	}

	static class Purchase {
		String itemID, formatType, contentID, itemType, title, mode, txnID;
		double price;
		long time, expiry;
	}

	static class Req {
		String host, path, body = "";
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();

		String q(String key) {
			String v = query.get(key);
			return v == null ? "" : v;
		}
	}

	// ---------------------------------------------------------------- test hooks

	public static synchronized void start() throws Exception {
		if (!sockets.isEmpty()) {
			return;
		}
		Object other = System.getProperties().get(RUNNING);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8"));
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(KEYSTORE), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		listen(new ServerSocket(), 80);
		listen(new ServerSocket(), 8800);
		listen(ssl.getServerSocketFactory().createServerSocket(), 443);
		System.getProperties().put(RUNNING, new Runnable() {
			public void run() {
				stop();
			}
		});
	}

	public static synchronized void stop() {
		for (ServerSocket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		sockets.clear();
	}

	/** Forgets every account, purchase, issued key, registration, revocation and log, and turns payment approval off, the region back to SG and the version to the data file's. */
	public static synchronized void reset() {
		accounts.clear();
		issued.clear();
		revoked.clear();
		activityLogs.clear();
		videoLogs.clear();
		issueReports.clear();
		smsSent.clear();
		pushRegistrations.clear();
		approved = false;
		region = "SG";
		version = null;
		stallDownloads(-1);
	}

	/** Offers version v of the app, to be had at url, instead of the data file's version record until reset; with no url the check answers statuscode 0. */
	public static synchronized void setVersion(int v, String url) throws JSONException {
		version = o("version", v, "url", url);
	}

	/** A failing network: content downloads stop after afterBytes and wait; -1 lets the waiting ones go, cut short, and the next run whole. */
	public static synchronized void stallDownloads(long afterBytes) {
		stall = afterBytes;
		BackendServer.class.notifyAll();
	}

	/** Lets the billing service (carrier registration, SMS, carrier, card and promo-credit payments) approve until reset. */
	public static synchronized void approvePayments(boolean approve) {
		approved = approve;
	}

	/** Numbers the account registered earlier: the carrier billing number and the notification number. */
	public static synchronized void registerNumbers(String clientID, String carrier, String notification) {
		account(clientID).atomicNumber = carrier;
		account(clientID).mobileNumber = notification;
	}

	/** The DRM personalization server refuses this device (as one revoked) until reset. */
	public static synchronized void revokeDevice(String deviceID) {
		revoked.add(deviceID);
	}

	/** The country the requests seem to come from; live TV streams are given out only in SG. */
	public static void setRegion(String country) {
		region = country;
	}

	/** A promotion giving an account credits, each of which rents one promo title (freeFlag "P"). */
	public static synchronized void grantPromoCredits(String clientID, int credits) {
		account(clientID).credits += credits;
	}

	/** The device is on the carrier's mobile network with this SIM number, which the carrier sees on mobile data. */
	public static synchronized void setSimNumber(String clientID, String msisdn) {
		account(clientID).simNumber = msisdn;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend: listening on " + InetAddress.getByName("api.tvportal.example").getHostAddress() + " ports 80, 443 and 8800");
		Thread.sleep(Long.MAX_VALUE);
	}

	// ---------------------------------------------------------------- HTTP

	private static void listen(final ServerSocket ss, int port) throws IOException {
		ss.setReuseAddress(true);
		// where the hosts file points the app's names: 127.0.0.1, or another loopback address for a second run
		ss.bind(new InetSocketAddress(InetAddress.getByName("api.tvportal.example"), port), 50);
		sockets.add(ss);
		daemon(new Runnable() {
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						daemon(new Runnable() {
							public void run() {
								serve(s);
							}
						});
					} catch (IOException e) {
					}
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket s) {
		try {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			String line = readLine(in);
			if (line == null || line.indexOf(' ') == line.lastIndexOf(' ')) {
				return;
			}
			Req r = new Req();
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.US), h.substring(c + 1).trim());
				}
			}
			if (r.headers.containsKey("content-length")) {
				byte[] b = new byte[Integer.parseInt(r.headers.get("content-length"))];
				new DataInputStream(in).readFully(b);
				r.body = new String(b, "UTF-8");
			}
			String host = r.headers.get("host");
			r.host = host == null ? "" : host.replaceAll(":.*", "").toLowerCase(Locale.US);
			int q = target.indexOf('?');
			r.path = decode(q < 0 ? target : target.substring(0, q));
			if (q >= 0) {
				for (String kv : target.substring(q + 1).split("&")) {
					int e = kv.indexOf('=');
					if (e > 0) {
						r.query.put(kv.substring(0, e), decode(kv.substring(e + 1)));
					}
				}
			}
			handle(r, out);
			out.flush();
		} catch (Exception e) {
			// the client went away or sent something unreadable: this exchange ends
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
	}

	/** Query values arrive encoded or raw (a '%' that starts no escape stays as it is). */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void head(OutputStream out, int code, String type, long length, String extra) throws IOException {
		String reason = code == 200 ? "OK" : code == 206 ? "Partial Content" : code == 403 ? "Forbidden"
				: code == 404 ? "Not Found" : "Range Not Satisfiable";
		out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
				+ "\r\nConnection: close\r\n" + extra + "\r\n").getBytes("UTF-8"));
	}

	private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
		head(out, code, type, body.length, "");
		out.write(body);
	}

	private static void handle(Req r, OutputStream out) throws Exception {
		String p = r.path;
		if (p.matches("/(content|trailer|live|apk|img)/.*")) {
			media(r, out);
			return;
		}
		String name = p.substring(p.lastIndexOf('/') + 1).toLowerCase(Locale.US);
		if (name.equals("personalization") || name.equals("licence")) {
			drm(r, name, out);
			return;
		}
		String reply;
		synchronized (BackendServer.class) {
			reply = api(r, name);
		}
		if (reply == null) {
			send(out, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(out, 200, "application/json; charset=utf-8", reply.getBytes("UTF-8"));
		}
	}

	// ---------------------------------------------------------------- API

	private static String api(Req r, String name) throws Exception {
		Account a = account(r.q("clientID"));
		JSONObject m = model(r.body);
		if (name.equals("getversion.aspx")) {
			JSONObject v = version != null ? version : data.getJSONObject("version");
			if (!v.has("url")) {
				return o("statuscode", 0).toString();
			}
			return o("statuscode", 1, "version", v.getInt("version"), "url", v.getString("url")).toString();
		} else if (name.equals("getdeviceaccountinfo.aspx")) {
			return o("result", "true", "agreementFlag", a.agreementFlag, "mobileNumber", a.mobileNumber,
					"AtomicNumber", a.atomicNumber, "PromoCreditAvailable", a.credits).toString();
		} else if (name.equals("setdeviceaccountinfo.aspx")) {
			a.agreementFlag = m.optString("agreementFlag", a.agreementFlag);
			if (m.has("mobileNumber")) {
				a.mobileNumber = m.getString("mobileNumber").equals("delete") ? "" : m.getString("mobileNumber");
			}
			a.modelcode = m.optString("modelcode", a.modelcode);
			a.firmware = m.optString("firmware", a.firmware);
			return ok();
		} else if (name.equals("getdisclaimermessage.aspx")) {
			return new JSONArray().put(o("DisclaimerMsg", data.getString("disclaimer"))).toString();
		} else if (name.equals("getappstorecontent.aspx")) {
			return r.host.startsWith("cdn.") ? catalogue() : pricing(a);
		} else if (name.equals("getvodcategorybyappid.aspx")) {
			return data.getJSONArray("categories").toString();
		} else if (name.equals("getvodsuggestion.aspx")) {
			return o("itemIDs", new JSONArray(r.query.containsKey("itemID") ? similar(r.q("itemID")) : recommended(a))).toString();
		} else if (name.equals("searchresult.aspx")) {
			return o("itemIDs", new JSONArray(search(r.q("keyword")))).toString();
		} else if (name.equals("process.aspx")) {
			return suggest(r.q("prefix"), r.q("minlength"));
		} else if (name.equals("purchasehistory.aspx")) {
			return history(a);
		} else if (name.equals("myrentals.aspx")) {
			return rentals(a);
		} else if (name.equals("profilecat.aspx")) {
			JSONArray cats = new JSONArray();
			for (JSONObject i : list(data, "interests")) {
				cats.put(o("catID", i.getString("catID"), "catName", i.getString("catName"),
						"PosterURL", CDN + "/img/interest_" + i.getString("catID") + ".png"));
			}
			return cats.toString();
		} else if (name.equals("createprofile.aspx")) {
			List<String> genres = new ArrayList<String>();
			for (String id : r.q("rank").split("\\|")) {
				for (JSONObject i : list(data, "interests")) {
					if (i.getString("catID").equals(id)) {
						genres.add(i.getString("genre"));
					}
				}
			}
			if (genres.isEmpty()) {
				return o("result", "false").toString();
			}
			a.interests = genres;
			return ok();
		} else if (name.equals("getappstoreitembycategory.aspx")) {
			return packages(a);
		} else if (name.equals("getepgdetails.aspx")) {
			return epg(r);
		} else if (name.equals("geturlxml.aspx")) {
			return urlXml(a, r.q("clientID"), m.optString("formattype"), m.optString("itemid"));
		} else if (name.equals("setfilecomplete.aspx")) {
			boolean owned = owned(a, m.optString("itemid"), m.optString("formatType"), "Videos") != null;
			return o("statuscode", owned ? "1" : "0").toString();
		} else if (name.equals("trackactivitylogs.aspx")) {
			return log(activityLogs, "activity", r, m);
		} else if (name.equals("setvideologging.aspx")) {
			return log(videoLogs, "video log", r, m);
		} else if (name.equals("reportappserror.aspx")) {
			log(issueReports, "issue report", r, m);
			return o("result", true).toString();
		} else if (name.equals("setdevice")) {
			if (m.optString("regId").length() == 0) {
				return o("result", "false").toString();
			}
			if (m.optString("action").equals("unregister")) {
				pushRegistrations.remove(m.optString("clientID"));
			} else {
				pushRegistrations.put(m.optString("clientID"), m.getString("regId"));
			}
			System.out.println("backend: push " + m);
			return ok();
		}
		return billing(a, name, r, m);
	}

	/**
	 * The DRM servers, posted to by the library's core (stubs/native/DxDrmDlcCore.c tells the XML): 200 with what they
	 * grant, or 403 with why not. Personalization accepts a device that names itself and the app, unless revoked; the
	 * licence server grants the device a right to content only for a key that GetURLXML issued for that content.
	 */
	private static void drm(Req r, String name, OutputStream out) throws Exception {
		String device = tag(r.body, "DeviceID"), cid = tag(r.body, "Content"), refusal, grant;
		synchronized (BackendServer.class) {
			if (name.equals("personalization")) {
				refusal = device.length() == 0 || tag(r.body, "AppVersion").length() == 0 ? "Not a personalization request."
						: revoked.contains(device) ? "This device is revoked." : null;
				grant = "<Personalized><DeviceID>" + device + "</DeviceID></Personalized>";
			} else {
				refusal = device.length() == 0 || !cid.equals(issued.get(tag(r.body, "Token"))) ? "No licence for this key." : null;
				grant = "<Licence><DeviceID>" + device + "</DeviceID><Content>" + cid + "</Content></Licence>";
			}
		}
		System.out.println("backend: DRM " + name + " for " + (device + " " + cid).trim() + ": " + (refusal == null ? "granted" : refusal));
		send(out, refusal == null ? 200 : 403, refusal == null ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8",
				(refusal == null ? grant : refusal).getBytes("UTF-8"));
	}

	/** The text of the first element of that name in the XML ("" when it has none). */
	private static String tag(String xml, String name) {
		int s = xml.indexOf("<" + name + ">"), e = s < 0 ? -1 : xml.indexOf("</" + name + ">", s);
		return e < 0 ? "" : xml.substring(s + name.length() + 2, e);
	}

	/** The carrier registration, SMS and payment endpoints. */
	private static String billing(Account a, String name, Req r, JSONObject m) throws Exception {
		if (name.equals("atomicregistration.aspx")) {
			// the carrier tells the number of the device on its mobile network (a SIM set by a test) and, once approved,
			// gives the registration its PIN, which the app polls for
			for (Account s : accounts.values()) {
				if (approved && r.q("aID").equals(s.atomicID) && s.simNumber.length() > 0) {
					s.pendingMsisdn = s.simNumber;
					s.otp = String.format(Locale.US, "%04d", random.nextInt(10000));
					return o("status", "true", "class", "1", "msisdn", s.simNumber).toString();
				}
			}
			return o("status", "false", "class", "0", "msisdn", "").toString();
		} else if (name.equals("deleteatomicregistration.aspx")) {
			// "N" also comes from the account popup's Clear, which names no registration: the number goes
			if (m.optString("DelMode").equals("N")) {
				a.atomicNumber = "";
			}
			if (m.optString("atomicID").equals(a.atomicID)) {
				if (m.optString("DelMode").equals("C")) {
					a.atomicNumber = "";
				}
				a.atomicID = null;
				a.pendingMsisdn = "";
				a.otp = "";
			}
			return o("result", "true", "Msg", "").toString();
		} else if (name.equals("ndpwsauthorizepurchase.aspx")) {
			return purchase(a, m, false);
		} else if (name.equals("buyitembycreditcard.aspx")) {
			return purchase(a, m, true);
		}
		if (!name.equals("getregisteredmsisdn.aspx") && !name.equals("createatomicregistration.aspx")
				&& !name.equals("ndpsendsms.aspx") && !name.equals("updateatomicregistration.aspx")) {
			return null;
		}
		if (!approved) {
			return o("result", "false", "Msg", DECLINED, "msisdn", "", "atomicID", "", "otp", "").toString();
		}
		if (a.atomicID == null) {
			a.atomicID = "AT" + (100000 + ++counter);
		}
		if (name.equals("getregisteredmsisdn.aspx")) {
			if (r.q("status").equals("2")) {
				return o("result", "true", "Msg", "", "otp", a.otp, "msisdn", a.pendingMsisdn).toString();
			}
			return o("result", "true", "Msg", "", "msisdn", a.atomicNumber, "atomicID", a.atomicID).toString();
		} else if (name.equals("createatomicregistration.aspx")) {
			if (!m.optString("atomicID").equals(a.atomicID)) {
				return o("result", "false", "Msg", "Unknown registration.", "atomicID", "").toString();
			}
			a.pendingMsisdn = m.optString("mobileNumber");
			a.otp = "";
			return o("result", "true", "Msg", "", "atomicID", a.atomicID).toString();
		} else if (name.equals("ndpsendsms.aspx")) {
			if (!r.q("message").equals(a.atomicID) || !r.q("mobileNumber").equals(a.pendingMsisdn)) {
				return o("result", "false", "Msg", "Unknown registration.").toString();
			}
			a.otp = String.format(Locale.US, "%04d", random.nextInt(10000));
			JSONObject sms = o("msisdn", a.pendingMsisdn, "text", "Your TalriZa purchase PIN is " + a.otp);
			smsSent.add(sms);
			System.out.println("backend: SMS " + sms);
			return o("result", "true", "Msg", "").toString();
		}
		// updateatomicregistration.aspx: the app checked the PIN against the otp it was given
		if (a.otp.length() == 0 || !m.optString("atomicID").equals(a.atomicID) || !m.optString("msisdn").equals(a.pendingMsisdn)) {
			return o("result", "false", "Msg", "The registration was not confirmed.").toString();
		}
		a.atomicNumber = a.pendingMsisdn;
		a.otp = "";
		return o("result", "true", "Msg", "").toString();
	}

	/**
	 * A rental or subscription. Free items need no payment. A promo title (freeFlag "P", asked for with prodDesc "P")
	 * is paid with one of the account's own promo credits. A promo rental, a carrier payment (to the registered number)
	 * and a card payment all go through the billing service, which declines unless approved.
	 */
	private static String purchase(Account a, JSONObject m, boolean card) throws Exception {
		Purchase p = new Purchase();
		p.itemID = m.optString("itemID");
		p.itemType = m.optString("itemType");
		p.formatType = m.optString("FormatType");
		p.contentID = "";
		int days;
		boolean promo = false;
		if (p.itemType.equals("LiveTV")) {
			JSONObject pk = find(list(data, "packages"), "packageID", p.itemID);
			JSONObject op = pk == null ? null : find(list(pk, "pymtOptions"), "paymentId", m.optString("pid"));
			if (op == null) {
				return refused("Unknown package or payment option.");
			}
			p.title = pk.getString("packageName");
			p.price = op.getDouble("price");
			days = op.getInt("days");
		} else {
			JSONObject v = find(list(data, "videos"), "itemID", p.itemID);
			JSONObject f = v == null ? null : find(list(v, "formats"), "formatType", p.formatType);
			if (f == null) {
				return refused("Unknown title or format.");
			}
			p.title = v.getString("title") + (p.formatType.equals("HD") ? " (HD)" : "");
			p.price = f.getDouble("price");
			p.contentID = f.getString("itemID");
			days = v.getInt("rentalDays");
			promo = !card && m.optString("prodDesc").equals("P") && f.getString("freeFlag").equals("P");
		}
		if (p.price == 0) {
			p.mode = "Free";
		} else if (promo) {
			if (a.credits <= 0) {
				return refused("No promo credit left.");
			}
			if (!approved) {
				return refused(DECLINED);
			}
			a.credits--;
			p.mode = "Promo Credit";
			p.price = 0;
		} else if (!approved) {
			return refused(DECLINED);
		} else if (card) {
			p.mode = "Credit Card";
		} else if (a.atomicNumber.length() > 0 && a.atomicNumber.equals(m.optString("msisdn"))) {
			p.mode = "Mobile";
		} else {
			return refused("This mobile number is not registered for billing.");
		}
		p.time = System.currentTimeMillis();
		p.expiry = days == 0 ? NEVER : p.time + days * DAY;
		p.txnID = "T" + (100000 + ++counter);
		a.purchases.add(p);
		System.out.println("backend: purchase " + p.itemType + " " + p.itemID + " " + p.formatType + " by " + p.mode);
		return o("result", "true", "Msg", "", "ExpiryViewDate", expiry(p, "MMM dd yyyy h:mma", "No Expiry")).toString();
	}

	private static String refused(String msg) throws JSONException {
		return o("result", "false", "Msg", msg, "ExpiryViewDate", "").toString();
	}

	/** The content URL and DRM key of a title or the stream of a channel, only for what the account owns or what is free. */
	private static String urlXml(Account a, String clientID, String type, String id) throws Exception {
		JSONObject none = o("statuscode", "0", "uri", "", "authxml", "");
		if (type.equals("LiveTV")) {
			if (!watchable(a, id)) {
				return none.toString();
			}
			return o("statuscode", "1", "uri", region.equals("SG") ? liveURL(id) : "GEO BLOCK", "authxml", "").toString();
		}
		JSONObject v = find(list(data, "videos"), "itemID", id);
		JSONObject f = v == null ? null : find(list(v, "formats"), "formatType", type);
		if (f == null || (f.getDouble("price") != 0 && owned(a, id, type, "Videos") == null)) {
			return none.toString();
		}
		String cid = f.getString("itemID");
		String key = "";
		if (f.getDouble("price") != 0) {
			byte[] h = MessageDigest.getInstance("SHA-256").digest((clientID + "|" + cid).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				hex.append(String.format("%02X", h[i]));
			}
			key = "<CustomData><ContentID>" + cid + "</ContentID><Token>" + hex + "</Token></CustomData>";
			issued.put(hex.toString(), cid);
		}
		String uri = CDN + "/content/" + cid + (v.getBoolean("isStreaming") ? ".manifest" : ".mp4");
		return o("statuscode", "1", "uri", uri, "authxml", key).toString();
	}

	private static String catalogue() throws JSONException {
		JSONArray videos = new JSONArray();
		for (JSONObject v : list(data, "videos")) {
			JSONObject c = new JSONObject();
			for (String k : new String[] { "itemID", "title", "mainCategory", "catID", "rating", "genre", "director", "cast",
					"synopsis", "release", "duration", "fileSize", "isStreaming", "isParamount", "blockBuster", "expiry" }) {
				c.put(k, v.get(k));
			}
			String id = v.getString("itemID");
			c.put("iconPath", CDN + "/img/" + id + "_icon.png");
			c.put("posterPath", CDN + "/img/" + id + "_poster.png");
			c.put("trailerURL", v.getBoolean("trailer") ? CDN + "/trailer/" + id + ".mp4" : "");
			JSONArray formats = new JSONArray();
			for (JSONObject f : list(v, "formats")) {
				formats.put(o("itemID", f.getString("itemID"), "formatType", f.getString("formatType"), "price", f.getDouble("price"),
						"validForAccess", f.getDouble("price") == 0 ? "Y" : "N", "freeFlag", f.getString("freeFlag"), "expiryDateTime", ""));
			}
			videos.put(c.put("formats", formats));
		}
		return o("videos", videos).toString();
	}

	/** Prices and rentals as this account sees them: promo titles are "P" only while it has promo credit. */
	private static String pricing(Account a) throws JSONException {
		JSONArray pricing = new JSONArray(), purchased = new JSONArray();
		for (JSONObject v : list(data, "videos")) {
			for (JSONObject f : list(v, "formats")) {
				String id = v.getString("itemID"), flag = f.getString("freeFlag");
				Purchase p = owned(a, id, f.getString("formatType"), "Videos");
				pricing.put(o("ItemID", id, "FormatType", f.getString("formatType"),
						"Price", String.format(Locale.US, "%.2f", f.getDouble("price")),
						"FreeFlag", flag.equals("P") && a.credits <= 0 ? "N" : flag,
						"ValidForAccess", p != null || f.getDouble("price") == 0 ? "Y" : "N"));
				if (p != null) {
					purchased.put(o("ItemID", id, "FormatType", p.formatType, "ExpiryDate", expiry(p, "MMM dd yyyy hh:mmaa", "No Expiry"),
							"ExpiryDateTime", expiry(p, "yyyy-MM-dd HH:mm:ss", ""), "ValidForAccess", "Y", "PaymentMode", p.mode));
				}
			}
		}
		return o("pricing", pricing, "purchased", purchased).toString();
	}

	private static String history(Account a) throws JSONException {
		JSONArray t = new JSONArray();
		for (Purchase p : a.purchases) {
			t.put(o("sno", t.length() + 1, "transactionDate", format("MMM dd yyyy h:mma", p.time), "title", p.title,
					"expiryViewDate", expiry(p, "MMM dd yyyy h:mma", "No Expiry"), "paymentMode", p.mode, "itemPrice", p.price,
					"itemID", p.itemID, "itemType", p.itemType, "transactionID", p.txnID));
		}
		return o("transactions", t).toString();
	}

	private static String rentals(Account a) throws JSONException {
		JSONArray t = new JSONArray();
		for (Purchase p : a.purchases) {
			if (p.itemType.equals("Videos") && p.expiry > System.currentTimeMillis()) {
				t.put(o("itemID", p.contentID, "parentID", p.itemID, "formatType", p.formatType,
						"expiryDateTime", expiry(p, "yyyy-MM-dd HH:mm:ss", "")));
			}
		}
		return o("rentals", t).toString();
	}

	/** Titles scored by the ranked interests their genres match, the first interest weighing most. */
	private static List<String> recommended(Account a) throws JSONException {
		Map<String, Integer> score = new HashMap<String, Integer>();
		for (JSONObject v : list(data, "videos")) {
			int s = 0;
			for (int i = 0; i < a.interests.size(); i++) {
				if (genres(v).contains(a.interests.get(i))) {
					s += a.interests.size() - i;
				}
			}
			if (s > 0) {
				score.put(v.getString("itemID"), s);
			}
		}
		return ranked(score);
	}

	/** Titles sharing genres or the category with the given one. */
	private static List<String> similar(String itemID) throws JSONException {
		Map<String, Integer> score = new HashMap<String, Integer>();
		JSONObject me = find(list(data, "videos"), "itemID", itemID);
		for (JSONObject v : me == null ? new ArrayList<JSONObject>() : list(data, "videos")) {
			List<String> shared = new ArrayList<String>(genres(v));
			shared.retainAll(genres(me));
			int s = shared.size() + (v.getString("catID").equals(me.getString("catID")) ? 1 : 0);
			if (s > 0 && v != me) {
				score.put(v.getString("itemID"), s);
			}
		}
		return ranked(score);
	}

	private static List<String> ranked(final Map<String, Integer> score) {
		List<String> ids = new ArrayList<String>(score.keySet());
		Collections.sort(ids, new Comparator<String>() {
			public int compare(String x, String y) {
				int c = score.get(y) - score.get(x);
				return c != 0 ? c : x.compareTo(y);
			}
		});
		return ids.size() > 10 ? ids.subList(0, 10) : ids;
	}

	private static List<String> genres(JSONObject v) throws JSONException {
		return Arrays.asList(v.getString("genre").split("\\s*,\\s*"));
	}

	/** Titles whose title, genre, cast or director contain every word of the keyword. */
	private static List<String> search(String keyword) throws JSONException {
		List<String> ids = new ArrayList<String>();
		String[] words = keyword.trim().toLowerCase(Locale.US).split("\\s+");
		for (JSONObject v : keyword.trim().length() == 0 ? new ArrayList<JSONObject>() : list(data, "videos")) {
			String text = (v.getString("title") + " " + v.getString("genre") + " " + v.getString("cast") + " "
					+ v.getString("director")).toLowerCase(Locale.US);
			boolean all = true;
			for (String w : words) {
				all &= text.contains(w);
			}
			if (all) {
				ids.add(v.getString("itemID"));
			}
		}
		return ids;
	}

	/** Titles and names of which a word starts with the prefix. */
	private static String suggest(String prefix, String minLength) throws JSONException {
		Set<String> found = new LinkedHashSet<String>();
		String p = prefix.trim().toLowerCase(Locale.US);
		int min = minLength.matches("\\d+") ? Integer.parseInt(minLength) : 1;
		for (JSONObject v : p.length() < Math.max(min, 1) ? new ArrayList<JSONObject>() : list(data, "videos")) {
			List<String> names = new ArrayList<String>(Arrays.asList(v.getString("cast").split("\\s*,\\s*")));
			names.add(0, v.getString("title"));
			names.add(v.getString("director"));
			for (String n : names) {
				String l = n.toLowerCase(Locale.US);
				if ((l.startsWith(p) || l.contains(" " + p)) && found.size() < 10) {
					found.add(n);
				}
			}
		}
		return new JSONArray(found).toString();
	}

	private static String packages(Account a) throws JSONException {
		JSONArray out = new JSONArray();
		long now = System.currentTimeMillis();
		for (JSONObject pk : list(data, "packages")) {
			String id = pk.getString("packageID");
			Purchase sub = owned(a, id, null, "LiveTV");
			boolean valid = pk.getBoolean("free") || sub != null;
			JSONArray channels = new JSONArray(), options = new JSONArray();
			for (JSONObject c : channels(pk)) {
				String epg = c.getString("epgChannelID");
				channels.put(o("packageID", id, "contentID", epg, "channelName", c.getString("channelName"),
						"channelNumber", c.getString("channelNumber"), "epgChannelID", epg, "validForAccess", valid ? "Y" : "N",
						"contentURL", valid ? liveURL(epg) : "", "IconPath", CDN + "/img/channel_" + epg + ".png"));
			}
			for (JSONObject op : list(pk, "pymtOptions")) {
				JSONObject c = new JSONObject(op.toString());
				c.remove("days");
				options.put(c);
			}
			out.put(o("packageID", pk.getInt("packageID"), "packageName", pk.getString("packageName"),
					"description", pk.getString("description"), "billingDescription", pk.getString("billingDescription"),
					"expiryViewDate", sub == null ? pk.optString("expiryViewDate") : format("MM/dd/yyyy hh:mm:ss a", sub.expiry), "validForAccess", valid ? "Y" : "N",
					"preExpiryState", sub != null && sub.expiry - now < 3 * DAY ? "Y" : "N", "chargeCode", pk.getString("chargeCode"),
					"promoMsg", pk.getString("promoMsg"), "channels", channels, "pymtOptions", options));
		}
		return o("packages", out).toString();
	}

	/** The programmes of each channel (or of channel cid) from sdate to edate, or for durh hours, from its daily schedule. */
	private static String epg(Req r) throws Exception {
		long from = sgTime(r.q("sdate"));
		long to = r.query.containsKey("edate") ? sgTime(r.q("edate")) + 60000
				: from + (r.q("durh").matches("\\d+") ? Integer.parseInt(r.q("durh")) : 24) * 3600000L;
		Calendar day = Calendar.getInstance(SGT, Locale.US);
		day.setTimeInMillis(from);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String cid = r.q("cid");
		JSONArray out = new JSONArray();
		for (JSONObject c : list(data, "channels")) {
			String epg = c.getString("epgChannelID");
			if (cid.length() > 0 && !cid.equals(epg) && !cid.equals(c.getString("channelNumber"))) {
				continue;
			}
			JSONArray shows = c.getJSONArray("shows"), programs = new JSONArray();
			for (long d = day.getTimeInMillis(); d < to; d += DAY) {
				for (int i = 0; i < shows.length(); i++) {
					JSONArray show = shows.getJSONArray(i);
					long s = d + minutes(show.getString(0)), e = i + 1 < shows.length() ? d + minutes(shows.getJSONArray(i + 1).getString(0)) : d + DAY;
					if (s < to && e > from) {
						programs.put(o("channelID", epg, "showTitle", show.getString(1), "showTime1", format("yyyy-MM-dd HH:mm", s),
								"showEndTime1", format("yyyy-MM-dd HH:mm", e), "showDuration", (e - s) / 1000, "description", show.getString(2)));
					}
				}
			}
			String pkg = "";
			for (JSONObject pk : list(data, "packages")) {
				if (pkg.length() == 0 && channels(pk).contains(c)) {
					pkg = pk.getString("packageID");
				}
			}
			out.put(o("channelID", epg, "channelName", c.getString("channelName"), "channelNumber", c.getString("channelNumber"),
					"IconPath", CDN + "/img/channel_" + epg + ".png", "packageID", pkg, "programs", programs));
		}
		return o("channels", out).toString();
	}

	private static long minutes(String hhmm) {
		return (Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3))) * 60000L;
	}

	/** yyyyMMddHHmm (or a shorter or punctuated date) in GMT+8; now when empty. */
	private static long sgTime(String s) throws Exception {
		String digits = (s.replaceAll("\\D", "") + "000000000000").substring(0, 12);
		if (s.length() == 0) {
			return System.currentTimeMillis();
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
		f.setTimeZone(SGT);
		return f.parse(digits).getTime();
	}

	private static String log(List<JSONObject> list, String what, Req r, JSONObject m) throws JSONException {
		m.put("clientID", r.q("clientID"));
		list.add(m);
		System.out.println("backend: " + what + " " + m);
		return ok();
	}

	// ---------------------------------------------------------------- content, streams, images

	private static void media(Req r, OutputStream out) throws Exception {
		String p = r.path, name = p.substring(p.lastIndexOf('/') + 1);
		String[] parts = p.split("/");
		String base = parts[2].replaceAll("\\..*", "");
		if (parts[1].equals("img")) {
			BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			int c = name.hashCode() & 0xffffff;
			for (int y = 0; y < 90; y++) {
				for (int x = 0; x < 160; x++) {
					img.setRGB(x, y, y < 70 ? c : ~c & 0xffffff);
				}
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			send(out, 200, "image/png", b.toByteArray());
		} else if (parts[1].equals("trailer")) {
			bytes(r, out, "video/mp4", "", 200000, p);
		} else if (parts[1].equals("apk")) {
			bytes(r, out, "application/vnd.android.package-archive", "", 65536, p);
		} else if (parts[1].equals("live")) {
			if (!region.equals("SG")) {
				send(out, 403, "text/plain", "GEO BLOCK".getBytes("UTF-8"));
			} else if (find(list(data, "channels"), "epgChannelID", base) == null) {
				send(out, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else if (parts.length > 3) {
				bytes(r, out, "video/mp2t", "", 188 * 500, p);
			} else {
				long seq = System.currentTimeMillis() / 10000;
				StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
				for (long n = seq; n < seq + 3; n++) {
					b.append("#EXTINF:10.0,\n" + CDN + "/live/" + base + "/" + n + ".ts\n");
				}
				send(out, 200, "application/vnd.apple.mpegurl", b.toString().getBytes("UTF-8"));
			}
		} else {
			JSONObject video = null, format = null;
			for (JSONObject v : list(data, "videos")) {
				for (JSONObject f : list(v, "formats")) {
					if (f.getString("itemID").equals(base)) {
						video = v;
						format = f;
					}
				}
			}
			if (format == null) {
				send(out, 404, "text/plain", "not found".getBytes("UTF-8"));
				return;
			}
			String header = format.getDouble("price") == 0 ? "" : "DXDRM1 " + base + " " + LICENCE + "\n";
			if (parts.length > 3) {
				bytes(r, out, "video/mp4", "", 262144, p);
			} else if (name.endsWith(".manifest")) {
				StringBuilder b = new StringBuilder(header + "#DXMANIFEST " + base + "\n");
				for (int n = 0; n <= video.getInt("duration") / 10; n++) {
					b.append(CDN + "/content/" + base + "/" + n + ".seg\n");
				}
				send(out, 200, "text/plain", b.toString().getBytes("UTF-8"));
			} else {
				bytes(r, out, "video/mp4", header, video.getInt("fileSize"), base);
			}
		}
	}

	/** size generated bytes (after the header), seeded by name; a Range request gets 206 with the rest, or 416 past the end. */
	private static void bytes(Req r, OutputStream out, String type, String header, long size, String seed) throws Exception {
		byte[] head = header.getBytes("UTF-8");
		String range = r.headers.get("range");
		long start = 0, end = size - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-");
			start = Long.parseLong(se[0].trim());
			if (se.length > 1 && se[1].trim().length() > 0) {
				end = Math.min(end, Long.parseLong(se[1].trim()));
			}
			if (start >= size) {
				head(out, 416, type, 0, "Content-Range: bytes */" + size + "\r\n");
				return;
			}
			head(out, 206, type, end - start + 1, "Accept-Ranges: bytes\r\nContent-Range: bytes " + start + "-" + end + "/" + size + "\r\n");
		} else {
			head(out, 200, type, size, "Accept-Ranges: bytes\r\n");
		}
		long h = seed.hashCode(), cut = r.path.startsWith("/content/") ? stall : -1;
		byte[] buf = new byte[65536];
		for (long i = start; i <= end;) {
			if (i == start + cut) {
				out.flush();
				synchronized (BackendServer.class) {
					while (stall == cut) {
						BackendServer.class.wait();
					}
				}
				return;
			}
			int n = (int) Math.min(Math.min(buf.length, end - i + 1), cut < 0 ? buf.length : start + cut - i);
			for (int k = 0; k < n; k++, i++) {
				long x = (h ^ i) * 0x9E3779B97F4A7C15L;
				buf[k] = i < head.length ? head[(int) i] : (byte) (x >>> 56 ^ x >>> 29);
			}
			out.write(buf, 0, n);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Account account(String clientID) {
		Account a = accounts.get(clientID);
		if (a == null) {
			a = new Account();
			accounts.put(clientID, a);
		}
		return a;
	}

	/** The account's current purchase of an item (any format when formatType is null). */
	private static Purchase owned(Account a, String itemID, String formatType, String itemType) {
		for (Purchase p : a.purchases) {
			if (p.itemID.equals(itemID) && p.itemType.equals(itemType) && (formatType == null || formatType.equals(p.formatType))
					&& p.expiry > System.currentTimeMillis()) {
				return p;
			}
		}
		return null;
	}

	/** A channel may be watched when a package carrying it is free or subscribed. */
	private static boolean watchable(Account a, String epgChannelID) throws JSONException {
		for (JSONObject pk : list(data, "packages")) {
			for (JSONObject c : channels(pk)) {
				if (c.getString("epgChannelID").equals(epgChannelID)
						&& (pk.getBoolean("free") || owned(a, pk.getString("packageID"), null, "LiveTV") != null)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String liveURL(String epgChannelID) {
		return CDN + "/live/" + epgChannelID + ".m3u8|COMPONENT=HLS";
	}

	private static List<JSONObject> channels(JSONObject pk) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray numbers = pk.getJSONArray("channels");
		for (int i = 0; i < numbers.length(); i++) {
			out.add(find(list(data, "channels"), "channelNumber", numbers.getString(i)));
		}
		return out;
	}

	private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = o.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	private static JSONObject find(List<JSONObject> items, String key, String value) throws JSONException {
		for (JSONObject i : items) {
			if (i.getString(key).equals(value)) {
				return i;
			}
		}
		return null;
	}

	/** The JSON after "model=", as sent or form-encoded. */
	private static JSONObject model(String body) {
		String b = body.startsWith("model=") ? body.substring(6) : body;
		try {
			return new JSONObject(b);
		} catch (JSONException e) {
			try {
				return new JSONObject(decode(b));
			} catch (JSONException e2) {
				return new JSONObject();
			}
		}
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String ok() throws JSONException {
		return o("result", "true").toString();
	}

	private static String format(String pattern, long time) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(SGT);
		return f.format(time);
	}

	private static String expiry(Purchase p, String pattern, String never) {
		return p.expiry == NEVER ? never : format(pattern, p.expiry);
	}
}
