/*
 * Stand-in for the outside servers the app talks to, which can't be reached here: the weather
 * portal (www.meteo-portal.example: city search, saved-city forecasts, map, satellite image list
 * and images), the media server (www.media.example: gallery XML and photos, video list, video
 * previews, the video address service, country flags) and the broadcaster's statistics service
 * (www.broadcaster.example: a media item's categorisation).
 *
 * start() runs it inside the test JVM on 127.0.0.1:80; stubs/hosts, passed as
 * -Djdk.net.hosts.file, maps the three hosts to that address. It answers from the data files in
 * stubs/data (path relative to the working directory, the project root under Maven; the system
 * property stubserver.data names another folder) and from each request:
 * - ciudades.txt: the cities. Search, map and forecasts read it. Forecasts are worked out from the
 *   city id, its latitude and the day (Europe/Madrid); "fecha" is that day's midnight in
 *   Europe/Madrid in ms; skies are among Utils.estados; tempMin is always below tempMax.
 * - banderas.txt: the stripes of each flag file named in ciudades.txt.
 * - fotos.txt: the gallery. videos.txt: the video list (the featured one has 821 in programRef).
 * Every image is a small PNG drawn on the request, from the name it is asked for. Text bodies of
 * 1024 bytes or more are gzipped when the request accepts gzip, as web servers commonly do; JSON
 * escapes non-ASCII characters, so readers decoding in any charset get them right.
 * Only the JDK is used: in the test JVM this class runs in Robolectric's sandbox, where org.json
 * is Android's.
 *
 * Addresses answered (anything else is 404):
 *   meteo-portal  /eltiempo/buscar.json?nombre=N        {"localidades":[city...]} name contains N
 *                 /eltiempo/mobile/getTiempoActualLocalidades.json?ids=I,J,
 *                                                      {"observaciones":[...],"estaciones":[...]}
 *                 /eltiempo/mapa.json?upperLeftLon=&upperLeftLat=&bottomRightLat=&bottomRightLon=
 *                                                      {"localidades":[city...]} inside the box
 *                 /eltiempo/meteosat/mobile/imagenes.json  {"imagenes":[{"nameImg":...}]}
 *                 /eltiempo/meteosat/mobile/meteosat_yyyyMMddHHmm.png
 *   media         /galeria/galeria.xml, /galeria/fotos/<src or tn>, /api/videos.json,
 *                 /api/previews/<video id>, /api/videoaddress?id=<video id> (address or empty),
 *                 /css/eltiempo/images/flags/<file>
 *   broadcaster   /drmn/stats/<video|galeria>/<id>     <categorizacion>JSON</categorizacion>
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class StandInServer {

	/** System property set once the server listens; Robolectric may load this class in several loaders. */
	private static final String INICIADO = "stubserver.iniciado";
	private static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
	private static final String METEO = "www.meteo-portal.example";
	private static final String MEDIA = "www.media.example";
	private static final String STATS = "www.broadcaster.example";
	private static final String SATELITE = "/eltiempo/meteosat/mobile/";
	private static final DateTimeFormatter NOMBRE_SATELITE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

	// Sky codes, all in Utils.estados, grouped as Utils groups them.
	private static final String[] SECOS = {"SOL", "POCO_NUBOSO", "INTERVALO_NUBOSO", "NUBOSO", "MUY_NUBOSO",
			"CUBIERTO", "NUBE_ALTA"};
	private static final String[] LLUVIA = {"INTERVALO_NUBOSO_LLUVIA", "NUBOSO_LLUVIA", "MUY_NUBOSO_LLUVIA",
			"CUBIERTO_LLUVIA", "LLOVIZNA", "INTERVALO_NUBOSO_LLUVIA_ESCASA", "NUBOSO_LLUVIA_ESCASA",
			"INTERVALO_NUBOSO_TORMENTA", "NUBOSO_TORMENTA"};
	private static final String[] NIEVE = {"INTERVALO_NUBOSO_NIEVE", "NUBOSO_NIEVE", "MUY_NUBOSO_NIEVE",
			"CUBIERTO_NIEVE", "NUBE_NIEVE"};
	private static final String[] VIENTOS = {"N", "NE", "E", "SE", "S", "SO", "O", "NO"};

	/** Starts the server once per JVM, on daemon threads. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(INICIADO) != null) return;
			try {
				final HttpServer servidor = HttpServer.create(
						new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
				servidor.createContext("/", StandInServer::atender);
				servidor.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}));
				// The dispatcher thread takes its daemon flag from the thread that starts it.
				Thread arranque = new Thread(servidor::start);
				arranque.setDaemon(true);
				arranque.start();
				arranque.join();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(INICIADO, "true");
		}
	}

	private static void atender(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String ruta = ex.getRequestURI().getPath();
			Map<String, String> q = consulta(ex.getRequestURI().getRawQuery());
			if (host.equals(METEO) && ruta.equals("/eltiempo/buscar.json")) {
				json(ex, buscar(q.get("nombre")));
			} else if (host.equals(METEO) && ruta.equals("/eltiempo/mobile/getTiempoActualLocalidades.json")) {
				json(ex, guardadas(q.get("ids")));
			} else if (host.equals(METEO) && ruta.equals("/eltiempo/mapa.json")) {
				json(ex, mapa(q));
			} else if (host.equals(METEO) && ruta.equals(SATELITE + "imagenes.json")) {
				json(ex, imagenesSatelite());
			} else if (host.equals(METEO) && ruta.matches(SATELITE + "meteosat_\\d{12}\\.png")) {
				png(ex, satelite(ruta.substring(ruta.lastIndexOf('_') + 1, ruta.length() - 4)));
			} else if (host.equals(MEDIA) && ruta.equals("/galeria/galeria.xml")) {
				enviar(ex, 200, "text/xml; charset=UTF-8", galeria().getBytes(StandardCharsets.UTF_8));
			} else if (host.equals(MEDIA) && ruta.startsWith("/galeria/fotos/")) {
				foto(ex, ruta.substring("/galeria/fotos/".length()));
			} else if (host.equals(MEDIA) && ruta.equals("/api/videos.json")) {
				json(ex, videos());
			} else if (host.equals(MEDIA) && ruta.startsWith("/api/previews/")) {
				String id = ruta.substring("/api/previews/".length());
				if (buscarFila("videos.txt", id) == null) noEncontrado(ex);
				else png(ex, escena(id, 160, 90, true));
			} else if (host.equals(MEDIA) && ruta.equals("/api/videoaddress")) {
				String id = q.get("id");
				String direccion = id != null && buscarFila("videos.txt", id) != null
						? "http://" + MEDIA + "/videos/" + id + ".mp4" : "";
				enviar(ex, 200, "text/plain; charset=UTF-8", direccion.getBytes(StandardCharsets.UTF_8));
			} else if (host.equals(MEDIA) && ruta.startsWith("/css/eltiempo/images/flags/")) {
				String[] bandera = buscarFila("banderas.txt", ruta.substring(ruta.lastIndexOf('/') + 1));
				if (bandera == null) noEncontrado(ex);
				else png(ex, bandera(bandera[1], bandera[2]));
			} else if (host.equals(STATS) && ruta.matches("/drmn/stats/[^/]+/[^/]+")) {
				String[] partes = ruta.split("/");
				enviar(ex, 200, "text/xml; charset=UTF-8",
						categorizacion(partes[3], partes[4]).getBytes(StandardCharsets.UTF_8));
			} else {
				noEncontrado(ex);
			}
		} catch (RuntimeException e) {
			enviar(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------------ weather portal

	/** One key whose array holds the cities whose name contains the searched text, accents and case aside. */
	private static String buscar(String nombre) throws IOException {
		String buscado = plano(nombre == null ? "" : nombre);
		List<String> encontradas = new ArrayList<>();
		for (String[] c : filas("ciudades.txt")) {
			if (plano(c[1]).contains(buscado)) encontradas.add(ciudad(c));
		}
		return "{\"localidades\":[" + String.join(",", encontradas) + "]}";
	}

	/** The cities inside the box given by its upper left and bottom right corners. */
	private static String mapa(Map<String, String> q) throws IOException {
		double norte = Double.parseDouble(q.get("upperLeftLat"));
		double oeste = Double.parseDouble(q.get("upperLeftLon"));
		double sur = Double.parseDouble(q.get("bottomRightLat"));
		double este = Double.parseDouble(q.get("bottomRightLon"));
		List<String> dentro = new ArrayList<>();
		for (String[] c : filas("ciudades.txt")) {
			double lat = Double.parseDouble(c[4]);
			double lon = Double.parseDouble(c[5]);
			if (lat <= norte && lat >= sur && lon >= oeste && lon <= este) dentro.add(ciudad(c));
		}
		return "{\"localidades\":[" + String.join(",", dentro) + "]}";
	}

	/** A city as the search and the map give it, with today's forecast. */
	private static String ciudad(String[] c) {
		Prevision hoy = new Prevision(c, hoy());
		StringBuilder sb = new StringBuilder("{");
		sb.append("\"id\":").append(Integer.parseInt(c[0]));
		sb.append(",\"traduccion\":").append(q(c[1]));
		sb.append(",\"latitud\":").append(Double.parseDouble(c[4]));
		sb.append(",\"longitud\":").append(Double.parseDouble(c[5]));
		sb.append(",\"previsionHoy\":").append(q(hoy.cieloSum));
		sb.append(",\"banderaPais\":").append(q(c[6]));
		if (!c[2].isEmpty()) sb.append(",\"provincia\":{\"nombre\":").append(q(c[2])).append("}");
		sb.append(",\"pais\":{\"nombre\":").append(q(c[3])).append("}");
		sb.append(",\"previsiones\":[").append(hoy.json()).append("]}");
		return sb.toString();
	}

	/**
	 * Two arrays, observations then stations, one entry per known id in the order asked; each
	 * station carries seven forecasts from today.
	 */
	private static String guardadas(String ids) throws IOException {
		List<String> observaciones = new ArrayList<>();
		List<String> estaciones = new ArrayList<>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			String[] c = id.trim().isEmpty() ? null : buscarFila("ciudades.txt", id.trim());
			if (c == null) continue;
			observaciones.add(observacion(c));
			StringBuilder sb = new StringBuilder("{");
			sb.append("\"id\":").append(Integer.parseInt(c[0]));
			sb.append(",\"nombre\":").append(q(c[1]));
			sb.append(",\"traduccion\":").append(q(c[1]));
			sb.append(",\"previsiones\":[");
			for (int d = 0; d < 7; d++) {
				sb.append(d == 0 ? "" : ",").append(new Prevision(c, hoy().plusDays(d)).json());
			}
			estaciones.add(sb.append("]}").toString());
		}
		return "{\"observaciones\":[" + String.join(",", observaciones) + "],\"estaciones\":["
				+ String.join(",", estaciones) + "]}";
	}

	/** The last hourly observation (hour in UTC), its temperature following today's forecast. */
	private static String observacion(String[] c) {
		Prevision hoy = new Prevision(c, hoy());
		Prevision ayer = new Prevision(c, hoy().minusDays(1));
		ZonedDateTime ahora = ZonedDateTime.now(MADRID);
		double curva = (1 - Math.cos(2 * Math.PI * (ahora.getHour() - 5) / 24.0)) / 2;
		int temperatura = hoy.tempMin + (int) Math.round((hoy.tempMax - hoy.tempMin) * curva);
		int viento = hoy.azar(20) % 25;
		StringBuilder sb = new StringBuilder("{");
		sb.append("\"nameStation\":").append(q(c[1]));
		sb.append(",\"hour\":").append(ZonedDateTime.now(ZoneOffset.UTC).getHour());
		sb.append(",\"temperatura\":").append(temperatura);
		sb.append(",\"temperaturaMax\":").append(hoy.tempMax);
		sb.append(",\"temperaturaMin\":").append(hoy.tempMin);
		sb.append(",\"temperaturaMaxAyer\":").append(ayer.tempMax);
		sb.append(",\"temperaturaMinAyer\":").append(ayer.tempMin);
		sb.append(",\"sensacionTermica\":").append(temperatura - viento / 8);
		sb.append(",\"humedadRelativa\":").append(40 + hoy.azar(21) % 56);
		sb.append(",\"precipitacion\":").append(hoy.lluvioso ? hoy.azar(22) % 12 : 0);
		sb.append(",\"presionAtmosferica\":").append(hoy.lluvioso ? 995 + hoy.azar(23) % 15 : 1012 + hoy.azar(23) % 18);
		sb.append(",\"velViento\":").append(viento);
		sb.append(",\"dirViento\":").append(q(VIENTOS[hoy.azar(24) % 8]));
		sb.append(",\"latitud\":").append(Double.parseDouble(c[4]));
		sb.append(",\"longitud\":").append(Double.parseDouble(c[5]));
		return sb.append("}").toString();
	}

	/** Today in Spain. */
	private static LocalDate hoy() {
		return LocalDate.now(MADRID);
	}

	/** One day's forecast for a city, worked out from its id, its latitude and the day. */
	private static class Prevision {
		final int id;
		final LocalDate dia;
		final int tempMin;
		final int tempMax;
		final String cieloAM;
		final String cieloPM;
		final String cieloSum;
		final boolean lluvioso;

		Prevision(String[] c, LocalDate dia) {
			this.id = Integer.parseInt(c[0]);
			this.dia = dia;
			// Mean temperature: colder to the north, coldest about 20 January.
			double media = 15.5 - (Double.parseDouble(c[4]) - 40) * 0.6
					- 9.5 * Math.cos(2 * Math.PI * (dia.getDayOfYear() - 20) / 365.25) + azar(1) % 5 - 2;
			tempMin = (int) Math.round(media) - 4 - azar(2) % 3;
			tempMax = (int) Math.round(media) + 3 + azar(3) % 5;
			String[] humedos = tempMin <= 1 ? NIEVE : LLUVIA;
			boolean am = azar(4) % 100 < 30;
			boolean pm = azar(5) % 100 < 30;
			cieloAM = am ? humedos[azar(6) % humedos.length] : SECOS[azar(6) % SECOS.length];
			cieloPM = pm ? humedos[azar(7) % humedos.length] : SECOS[azar(7) % SECOS.length];
			cieloSum = am || !pm ? cieloAM : cieloPM;
			lluvioso = am || pm;
		}

		/** A number from 0 to 999999 fixed by city, day and k. */
		int azar(int k) {
			long x = id * 0x9E3779B97F4A7C15L + dia.toEpochDay() * 0xBF58476D1CE4E5B9L + k * 0x94D049BB133111EBL;
			x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
			x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
			x = x ^ (x >>> 31);
			return (int) ((x >>> 1) % 1000000);
		}

		String json() {
			StringBuilder sb = new StringBuilder("{");
			sb.append("\"fecha\":").append(dia.atStartOfDay(MADRID).toInstant().toEpochMilli());
			sb.append(",\"cieloAM\":").append(q(cieloAM));
			sb.append(",\"cieloPM\":").append(q(cieloPM));
			sb.append(",\"cieloSum\":").append(q(cieloSum));
			sb.append(",\"tempMin\":").append(tempMin);
			sb.append(",\"tempMax\":").append(tempMax);
			sb.append(",\"probPrecipitacion\":").append(lluvioso ? 40 + azar(8) % 60 : azar(8) % 20);
			sb.append(",\"cotaNieve\":").append(Math.max(0, (tempMin + 4) * 200));
			sb.append(",\"uvMax\":").append(Math.max(1, (tempMax - 2) / 3));
			sb.append(",\"velVientoAM\":").append(5 + azar(9) % 30);
			sb.append(",\"dirVientoAM\":").append(q(VIENTOS[azar(10) % 8]));
			sb.append(",\"velVientoPM\":").append(5 + azar(11) % 30);
			sb.append(",\"dirVientoPM\":").append(q(VIENTOS[azar(12) % 8]));
			sb.append(",\"velVientoSum\":").append(5 + azar(13) % 35);
			sb.append(",\"dirVientoSum\":").append(q(VIENTOS[azar(14) % 8]));
			return sb.append("}").toString();
		}
	}

	/** One key whose array names the last eight half-hourly images, oldest first. */
	private static String imagenesSatelite() {
		ZonedDateTime ultima = ZonedDateTime.now(ZoneOffset.UTC).withSecond(0).withNano(0);
		ultima = ultima.withMinute(ultima.getMinute() / 30 * 30).minusMinutes(30);
		List<String> nombres = new ArrayList<>();
		for (int i = 7; i >= 0; i--) {
			nombres.add("{\"nameImg\":" + q("meteosat_" + ultima.minusMinutes(30L * i).format(NOMBRE_SATELITE) + ".png") + "}");
		}
		return "{\"imagenes\":[" + String.join(",", nombres) + "]}";
	}

	/** Sea, land and a band of cloud that moves east with the image's time (yyyyMMddHHmm, UTC). */
	private static Lienzo satelite(String hora) {
		long paso = LocalDateTime.parse(hora, NOMBRE_SATELITE).toEpochSecond(ZoneOffset.UTC) / 1800;
		Lienzo l = new Lienzo(160, 120, 0x1A2F5A);
		l.elipse(80, 70, 50, 36, 0x8C7446);
		l.elipse(135, 25, 40, 20, 0x7E8A4A);
		int x = (int) (paso % 16) * 12 - 20;
		l.elipse(x, 45 + (int) (paso % 5) * 6, 38, 16, 0xE6E6EB);
		l.elipse(x + 30, 60 + (int) (paso % 3) * 5, 22, 10, 0xF5F5F5);
		return l;
	}

	// ------------------------------------------------------------------ media server

	/** The gallery XML: one album with an img element per photo in fotos.txt. */
	private static String galeria() throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gallery>\n<album>\n");
		for (String[] f : filas("fotos.txt")) {
			sb.append("<img src=\"").append(xml(f[1])).append("\" tn=\"").append(xml(f[2]))
					.append("\" title=\"").append(xml(f[3])).append("\" caption=\"").append(xml(f[4])).append("\"/>\n");
		}
		return sb.append("</album>\n</gallery>\n").toString();
	}

	/** A photo or its thumbnail, the same scene at two sizes; names not in the gallery are not found. */
	private static void foto(HttpExchange ex, String nombre) throws IOException {
		for (String[] f : filas("fotos.txt")) {
			if (nombre.equals(f[1])) {
				png(ex, escena(f[1], 200, 150, false));
				return;
			} else if (nombre.equals(f[2])) {
				png(ex, escena(f[1], 60, 45, false));
				return;
			}
		}
		noEncontrado(ex);
	}

	/** {"page":{"items":[...]}} with the fields ParseoObjetosApi copies into VideoDTO. */
	private static String videos() throws IOException {
		List<String> items = new ArrayList<>();
		for (String[] v : filas("videos.txt")) {
			StringBuilder sb = new StringBuilder("{");
			sb.append("\"id\":").append(Long.parseLong(v[0]));
			sb.append(",\"shortTitle\":").append(q(v[1]));
			sb.append(",\"longTitle\":").append(q(v[2]));
			sb.append(",\"mainTopic\":").append(q(v[3]));
			sb.append(",\"programRef\":").append(q(v[4]));
			sb.append(",\"publicationDate\":").append(q(v[5]));
			sb.append(",\"language\":\"es\"");
			sb.append(",\"qualities\":[{\"duration\":").append(Long.parseLong(v[6])).append("}]");
			items.add(sb.append("}").toString());
		}
		return "{\"page\":{\"total\":" + items.size() + ",\"items\":[" + String.join(",", items) + "]}}";
	}

	/** Stripes of the given colours, horizontal (h) or vertical (v). */
	private static Lienzo bandera(String sentido, String colores) {
		String[] c = colores.split(",");
		Lienzo l = new Lienzo(30, 20, 0);
		for (int y = 0; y < l.alto; y++) {
			for (int x = 0; x < l.ancho; x++) {
				int i = sentido.equals("h") ? y * c.length / l.alto : x * c.length / l.ancho;
				l.pixeles[y * l.ancho + x] = Integer.parseInt(c[i], 16);
			}
		}
		return l;
	}

	/** A sky, a sun and the ground, coloured from the name; a preview also gets a play sign. */
	private static Lienzo escena(String nombre, int ancho, int alto, boolean play) {
		int h = nombre.hashCode();
		int cielo = 0x3060A0 + ((h & 0x3F) << 16) + (((h >> 6) & 0x3F) << 8);
		Lienzo l = new Lienzo(ancho, alto, cielo);
		l.elipse(ancho * (20 + (h >>> 12) % 60) / 100, alto / 4, ancho / 10, ancho / 10, 0xFFD24A);
		l.elipse(ancho / 2, alto + alto / 6, ancho, alto / 2, 0x2F7A3A + (((h >> 12) & 0x3F) << 16));
		if (play) {
			for (int y = -alto / 5; y <= alto / 5; y++) {
				for (int x = 0; x < alto / 5 - Math.abs(y); x++) {
					l.pixeles[(alto / 2 + y) * ancho + ancho / 2 - alto / 10 + x] = 0xFFFFFF;
				}
			}
		}
		return l;
	}

	// ------------------------------------------------------------------ statistics service

	/**
	 * An XML document whose root element's text is the categorisation JSON of a video (resource
	 * "video") or a photo ("galeria") from the data files; empty for an item they don't hold.
	 */
	private static String categorizacion(String recurso, String id) throws IOException {
		String json = "";
		String[] v = recurso.equals("video") ? buscarFila("videos.txt", id) : null;
		String[] f = recurso.equals("galeria") ? buscarFila("fotos.txt", id) : null;
		if (v != null) {
			json = categorias(recurso, id, v[1], v[2], v[3], v[4].substring(v[4].lastIndexOf('/') + 1), v[5], v[6]);
		} else if (f != null) {
			json = categorias(recurso, id, f[3], f[4], "", "", "", "");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<categorizacion>" + json.replace("&", "&amp;").replace("<", "&lt;")
				+ "</categorizacion>\n";
	}

	private static String categorias(String recurso, String id, String titulo, String descripcion, String tema,
			String programa, String fecha, String duracion) {
		return "{\"eVar1\":" + q(recurso) + ",\"eVar2\":" + q(id) + ",\"eVar3\":" + q(titulo)
				+ ",\"eVar4\":" + q(descripcion) + ",\"eVar5\":" + q(tema) + ",\"eVar6\":" + q(programa)
				+ ",\"eVar7\":" + q(fecha) + ",\"eVar8\":" + q(duracion)
				+ ",\"hier1\":" + q("eltiempo|" + recurso + "|" + titulo) + ",\"list1\":" + q(recurso + "," + id) + "}";
	}

	// ------------------------------------------------------------------ data files and replies

	/** The rows of a data file, fields split on '|'; blank lines and '#' comments are skipped. */
	private static List<String[]> filas(String fichero) throws IOException {
		List<String[]> filas = new ArrayList<>();
		for (String linea : Files.readAllLines(Paths.get(System.getProperty("stubserver.data", "stubs/data"), fichero),
				StandardCharsets.UTF_8)) {
			if (!linea.trim().isEmpty() && !linea.startsWith("#")) filas.add(linea.split("\\|", -1));
		}
		return filas;
	}

	/** The row whose first field is the given key, or null. */
	private static String[] buscarFila(String fichero, String clave) throws IOException {
		for (String[] fila : filas(fichero)) {
			if (fila[0].equals(clave)) return fila;
		}
		return null;
	}

	private static Map<String, String> consulta(String cruda) {
		Map<String, String> q = new HashMap<>();
		if (cruda == null) return q;
		for (String par : cruda.split("&")) {
			int i = par.indexOf('=');
			if (i > 0) q.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	/** Lower case, without accents or apostrophes, for comparing city names. */
	private static String plano(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('\'', ' ')
				.toLowerCase(Locale.ROOT);
	}

	/** A JSON string; non-ASCII characters are escaped, so any reader's charset gets them right. */
	private static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch < 0x20 || ch > 0x7E) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.append('"').toString();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void json(HttpExchange ex, String cuerpo) throws IOException {
		enviar(ex, 200, "application/json; charset=UTF-8", cuerpo.getBytes(StandardCharsets.UTF_8));
	}

	private static void png(HttpExchange ex, Lienzo l) throws IOException {
		enviar(ex, 200, "image/png", l.png());
	}

	private static void noEncontrado(HttpExchange ex) throws IOException {
		enviar(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the body; text of 1024 bytes or more is gzipped when the request accepts gzip. */
	private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
		String aceptada = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (!tipo.startsWith("image/") && cuerpo.length >= 1024 && aceptada != null && aceptada.contains("gzip")) {
			ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(comprimido)) {
				gz.write(cuerpo);
			}
			cuerpo = comprimido.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	// ------------------------------------------------------------------ images

	/** RGB pixels, written out as an 8-bit truecolour PNG. */
	private static class Lienzo {
		final int ancho;
		final int alto;
		final int[] pixeles;

		Lienzo(int ancho, int alto, int fondo) {
			this.ancho = ancho;
			this.alto = alto;
			this.pixeles = new int[ancho * alto];
			Arrays.fill(pixeles, fondo);
		}

		void elipse(int cx, int cy, int rx, int ry, int color) {
			for (int y = Math.max(0, cy - ry); y < Math.min(alto, cy + ry + 1); y++) {
				for (int x = Math.max(0, cx - rx); x < Math.min(ancho, cx + rx + 1); x++) {
					double dx = (x - cx) / (double) rx, dy = (y - cy) / (double) ry;
					if (dx * dx + dy * dy <= 1) pixeles[y * ancho + x] = color;
				}
			}
		}

		byte[] png() throws IOException {
			ByteArrayOutputStream filas = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(filas)) {
				for (int y = 0; y < alto; y++) {
					z.write(0);
					for (int x = 0; x < ancho; x++) {
						int p = pixeles[y * ancho + x];
						z.write(p >> 16 & 0xFF);
						z.write(p >> 8 & 0xFF);
						z.write(p & 0xFF);
					}
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream cabecera = new ByteArrayOutputStream();
			DataOutputStream c = new DataOutputStream(cabecera);
			c.writeInt(ancho);
			c.writeInt(alto);
			c.write(new byte[] {8, 2, 0, 0, 0});
			trozo(out, "IHDR", cabecera.toByteArray());
			trozo(out, "IDAT", filas.toByteArray());
			trozo(out, "IEND", new byte[0]);
			return png.toByteArray();
		}

		private static void trozo(DataOutputStream out, String tipo, byte[] datos) throws IOException {
			byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
			CRC32 crc = new CRC32();
			crc.update(t);
			crc.update(datos);
			out.writeInt(datos.length);
			out.write(t);
			out.write(datos);
			out.writeInt((int) crc.getValue());
		}
	}
}
