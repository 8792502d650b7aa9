/*
 * Stand-in for the app's feed, geo-location, stream-link and image servers. One local HTTP server
 * (127.0.0.1 only) answers all of them by path, whatever the host: the app reaches it through the
 * JVM proxy properties http.proxyHost=127.0.0.1 and http.proxyPort=<port>. Every answer is computed
 * from the request and the small data set in stubs/feeds/data (another folder with -Dfeeds.data=DIR):
 * sports, competitions, a programme guide dated from today, catch-up videos and country names.
 * Standalone, from the project root: java stubs/feeds/FeedServer.java [port] (prints the port).
 */
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class FeedServer {

	private static final String WAB = "/fragment/setantaGroup/content/multiformat/multiformaturl/";
	private static final Pattern GEO = Pattern.compile("/page/userLocation/country_(\\w+)/results\\.json");
	private static final Pattern EVENT = Pattern.compile("/event/([^/]+)/([^/]+)\\.xml");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer server;
	private final List<String[]> sports, leagues, programmes, catchup, countries;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port). */
	public static FeedServer start(int port) throws IOException {
		return new FeedServer(port);
	}

	private FeedServer(int port) throws IOException {
		Path dir = Paths.get(System.getProperty("feeds.data", "stubs/feeds/data"));
		sports = read(dir, "sports.txt");
		leagues = read(dir, "leagues.txt");
		programmes = read(dir, "programmes.txt");
		catchup = read(dir, "catchup.txt");
		countries = read(dir, "countries.txt");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The request URIs received so far, in order (absolute when they came through the proxy). */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		requests.add(ex.getRequestURI().toString());
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		String type = "application/json";
		String text = null;
		byte[] body = null;
		int status = 200;
		Matcher m;
		try {
			if (path.equals("/feeds/sports-categories.json")) {
				text = sportsCategories();
			} else if (path.equals("/feeds/categories.json")) {
				text = competitions();
			} else if (path.startsWith("/feeds/catchup.json")) {
				text = catchup(pairs(path, "/feeds/catchup.json"), host);
			} else if (path.startsWith("/feeds/epg.json")) {
				text = epg(pairs(path, "/feeds/epg.json"));
			} else if (path.equals("/feeds/currentEventId.json")) {
				text = obj("currentVDPEventId", currentEventId());
			} else if ((m = GEO.matcher(path)).matches()) {
				String[] c = find(countries, m.group(1).toUpperCase());
				type = "text/xml";
				text = c == null ? null : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><location>" + x(c[1])
						+ "</location></result>";
			} else if (path.startsWith(WAB)) {
				Map<String, String> p = pairs(path, WAB);
				type = "text/plain";
				text = p.containsKey("eventId") ? "http://" + host + "/event/" + p.get("partner") + "/"
						+ p.get("eventId") + ".xml" : null;
			} else if ((m = EVENT.matcher(path)).matches()) {
				text = event(m.group(1), m.group(2), host);
				type = text.startsWith("<") ? "text/xml" : "text/plain";
			} else if (path.startsWith("/img/") || path.matches(".*\\.(png|jpe?g|gif)")) {
				type = "image/png";
				// Any path under /img/ or ending in an image extension gets one generated 64x36
				// PNG whose colour comes from the path's hash, where an image server would return
				// the stored picture; ORing 0x404040 keeps each channel at 0x40 or above.
				body = png(path.hashCode() & 0xffffff | 0x404040);
			}
		} catch (RuntimeException e) {
			status = 400;
			text = String.valueOf(e);
			type = "text/plain";
		}
		if (text != null)
			body = text.getBytes(StandardCharsets.UTF_8);
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private String sportsCategories() {
		List<String> items = new ArrayList<String>();
		for (String[] s : sports)
			items.add(obj("categoryId", s[0], "categoryName", s[1]));
		return obj("SetantaAsia", items);
	}

	/** Region, group, sport and competition levels, as the app reads element [0]. */
	private String competitions() {
		List<String> sportItems = new ArrayList<String>();
		for (String[] s : sports) {
			if (s[1].equalsIgnoreCase("All"))
				continue;
			List<String> comps = new ArrayList<String>();
			for (String[] l : leagues)
				if (l[1].equals(s[0]))
					comps.add(obj("categoryName", l[2], "categoryId", l[0], "competitionLogo", "/img/comp/" + l[0] + ".png"));
			sportItems.add(obj("categoryName", s[1], "categoryId", s[0], "subCategories", comps));
		}
		String group = obj("categoryName", "Sports", "categoryId", "sports", "subCategories", sportItems);
		return arr(List.of(obj("categoryName", "Asia", "categoryId", "as", "subCategories", List.of(group))));
	}

	/** Filtered by sport (the "All" sport: every one) or league, and by type unless "all". */
	private String catchup(Map<String, String> p, String host) {
		String sport = p.get("sport"), league = p.get("league"), type = p.getOrDefault("type", "all");
		String[] s = sport == null ? null : find(sports, sport);
		long hour = now() / 3600 * 3600;
		List<String> items = new ArrayList<String>();
		for (String[] c : catchup) {
			String[] l = find(leagues, c[1]);
			if (league != null ? !league.equals(l[0])
					: sport != null && (s == null || !s[1].equalsIgnoreCase("All") && !sport.equals(l[1])))
				continue;
			if (!type.equalsIgnoreCase("all") && !type.equalsIgnoreCase(c[2]))
				continue;
			long ts = hour - Long.parseLong(c[3]) * 3600;
			String files = "http://" + host + "/stream/vod/" + p.getOrDefault("locale", "AS").toLowerCase() + "/" + c[0];
			items.add(obj("type", c[2], "videoId", c[0], "title", l[2], "description", c[4], "episode", c[5],
					"synopsis", l[2] + ": " + c[4], "sport", find(sports, l[1])[1], "siteId", "Setanta", "videoType", "true",
					"utcDateTime", stamp(ts, ZoneOffset.UTC), "utcDateTimeStamp", String.valueOf(ts),
					"teaserImage", "/img/catchup/" + c[0] + ".jpg", "videoFiles",
					List.of(obj("url", files + "/hi.mp4", "format", "hi"), obj("url", files + "/lo.mp4", "format", "lo"))));
		}
		return arr(items);
	}

	/**
	 * With days: programmes of that many days from today (even those over) and dateDetails; without:
	 * those not over that start today or tomorrow. islive/true keeps live ones; league keeps one league.
	 */
	private String epg(Map<String, String> p) {
		long now = now();
		int tzMinutes = Integer.parseInt(p.getOrDefault("timezoneOffset", "0"));
		ZoneOffset tz = ZoneOffset.ofTotalSeconds(tzMinutes * 60);
		LocalDate today = Instant.ofEpochSecond(now).atOffset(tz).toLocalDate();
		String days = p.get("days");
		List<String> items = new ArrayList<String>();
		for (String[] pr : sorted(now, tz)) {
			long start = start(pr, now, tz), end = start + Long.parseLong(pr[4]) * 60;
			boolean live = start <= now && now < end;
			LocalDate date = Instant.ofEpochSecond(start).atOffset(tz).toLocalDate();
			if (days != null ? date.isBefore(today) || !date.isBefore(today.plusDays(Integer.parseInt(days)))
					: end <= now || date.isAfter(today.plusDays(1)))
				continue;
			if ("true".equals(p.get("islive")) && !live || p.containsKey("league") && !p.get("league").equals(pr[1]))
				continue;
			String[] l = find(leagues, pr[1]);
			String sport = find(sports, l[1])[1];
			items.add(obj("date", date.format(DAY), "dvrEventId", "dvr" + pr[0], "eventId", pr[0],
					"utcDateTime", stamp(start, ZoneOffset.UTC), "utcDateTimeUnixTimeStamp", String.valueOf(start),
					"utcEndDateTime", stamp(end, ZoneOffset.UTC), "utcEndDateTimeUnixTimeStamp", String.valueOf(end),
					"timezoneAdjustedDateTime", stamp(start, tz),
					"timezoneAdjustedUnixTimeStamp", String.valueOf(start + tzMinutes * 60),
					"timezoneAdjustedEndUnixTimeStamp", String.valueOf(end + tzMinutes * 60),
					"title", l[2], "description", pr[7], "sport", sport, "episode", pr[8], "synopsis", sport + ": " + pr[7],
					"provider", pr[5], "setantaId", pr[0], "isLive", String.valueOf(live),
					"isWatchLive", String.valueOf(live && pr[6].equals("y"))));
		}
		if (days == null)
			return obj("programs", items);
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < Integer.parseInt(days); i++)
			dates.add(obj("date", today.plusDays(i).format(DAY)));
		return obj("dateDetails", dates, "programs", items);
	}

	/** The first watchable live programme (provider "Setanta" first), else the next to start, else "". */
	private String currentEventId() {
		long now = now();
		String live = null, next = null;
		for (String[] pr : sorted(now, ZoneOffset.UTC)) {
			long start = start(pr, now, ZoneOffset.UTC);
			if (start <= now && now < start + Long.parseLong(pr[4]) * 60 && pr[6].equals("y")) {
				if (pr[5].equals("Setanta"))
					return pr[0];
				live = live == null ? pr[0] : live;
			} else if (next == null && start > now) {
				next = pr[0];
			}
		}
		return live != null ? live : next != null ? next : "";
	}

	/**
	 * The event document the WAB link points at (times in UTC): an error word for an unknown event,
	 * a partner other than the provider's, or an event not live; else the event with its streams.
	 */
	private String event(String partner, String id, String host) {
		String[] pr = find(programmes, id);
		if (pr == null)
			return "invalideventid";
		if (!partner.equals(pr[5].equals("Perform") ? "android_Asia_Extra" : "android_Asia"))
			return "invalidkey";
		long now = now(), start = start(pr, now, ZoneOffset.UTC), end = start + Long.parseLong(pr[4]) * 60;
		if (now < start)
			return "eventnotstarted";
		if (now >= end)
			return "eventover";
		String stream = "http://" + host + "/stream/live/" + id + "/";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><eventInfo serverTs=\"" + now + "\"><event id=\"" + id + "\">"
				+ "<description>" + x(find(leagues, pr[1])[2] + ": " + pr[7]) + "</description><contentTypeId>1</contentTypeId>"
				+ "<start feedTs=\"" + (start - 900) + "\" eventTs=\"" + start + "\">" + stamp(start, ZoneOffset.UTC) + "</start>"
				+ "<finish eventTs=\"" + end + "\">" + stamp(end, ZoneOffset.UTC) + "</finish><startTimeZone>UTC</startTimeZone>"
				+ "<availableMediaFormats><mediaFormat><playerAlias>iPhone</playerAlias><streamLaunchCode>" + stream
				+ "iphone.m3u8</streamLaunchCode></mediaFormat><mediaFormat><playerAlias>videolo</playerAlias>"
				+ "<streamLaunchCode>" + stream + "lo.mp4</streamLaunchCode></mediaFormat></availableMediaFormats></event></eventInfo>";
	}

	/** Start in epoch seconds: "live" began 30 minutes ago (not before midnight), else day/time at tz. */
	private static long start(String[] pr, long now, ZoneOffset tz) {
		LocalDate today = Instant.ofEpochSecond(now).atOffset(tz).toLocalDate();
		if (pr[2].equals("live"))
			return Math.max(today.atStartOfDay().toEpochSecond(tz), (now - 1800) / 300 * 300);
		return today.plusDays(Long.parseLong(pr[2])).atTime(LocalTime.parse(pr[3])).toEpochSecond(tz);
	}

	private List<String[]> sorted(long now, ZoneOffset tz) {
		return programmes.stream().sorted(Comparator.comparingLong(pr -> start(pr, now, tz))).collect(Collectors.toList());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String stamp(long seconds, ZoneOffset tz) {
		return Instant.ofEpochSecond(seconds).atOffset(tz).format(STAMP);
	}

	private static String[] find(List<String[]> rows, String id) {
		for (String[] r : rows)
			if (r[0].equals(id))
				return r;
		return null;
	}

	/** The key/value segments after prefix, e.g. /locale/AS/days/14 gives locale=AS, days=14. */
	private static Map<String, String> pairs(String path, String prefix) {
		String[] seg = path.substring(prefix.length()).replaceAll("^/+", "").split("/");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < seg.length; i += 2)
			map.put(seg[i], seg[i + 1]);
		return map;
	}

	private static List<String[]> read(Path dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(line.split("\\|", -1));
		return rows;
	}

	/** A JSON object from key/value pairs: a String value is quoted, a List (of JSON texts) is an array. */
	private static String obj(Object... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2)
			j.add(q((String) kv[i]) + ":" + (kv[i + 1] instanceof List ? arr((List<?>) kv[i + 1]) : q((String) kv[i + 1])));
		return j.toString();
	}

	private static String arr(List<?> items) {
		return items.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
	}

	private static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	private static String x(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A 64x36 PNG of one colour (8-bit RGB, no filter). */
	private static byte[] png(int rgb) {
		int w = 64, h = 36, row = w * 3 + 1;
		byte[] raw = new byte[h * row];
		for (int i = 0; i < raw.length; i++)
			if (i % row > 0)
				raw[i] = (byte) (rgb >> (16 - (i % row - 1) % 3 * 8));
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
