// Stand-in for the document server: answers every call of ServicioDocumentoWS from a data folder (layout in the README).
package servidor;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennoza.qwds.ondemand.cliente.utils.Encryptor;
import com.zennoza.qwds.ondemand.server.documentos.ws.CheckOutRequest;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;
import com.zennoza.qwds.ondemand.server.documentos.ws.DocumentoRequest;
import com.zennoza.qwds.ondemand.server.documentos.ws.Usuario;
import com.zennoza.qwds.ondemand.server.documentos.ws.UsuarioRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Servidor http de documentos. Uso: ServidorDocumentos puerto carpetaDeDatos
 */
public class ServidorDocumentos {

	private static final String FIXIT = "fixItDDEExcel/MicrosoftFixit50392.msi";

	private final HttpServer servidor;
	private final File datos;
	private final Gson gson = new Gson();
	/** token de session -> usuario */
	private final Map<String, String> sesiones = new ConcurrentHashMap<String, String>();

	public ServidorDocumentos(int puerto, File datos) throws IOException {
		this.datos = datos;
		servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public static void main(String[] args) throws IOException {
		ServidorDocumentos s = new ServidorDocumentos(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Servidor de documentos en http://localhost:" + s.getPuerto() + "/ con " + args[1]);
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public void detener() {
		servidor.stop(0);
	}

	/** Respuesta de error http */
	private static class Rechazo extends RuntimeException {
		private static final long serialVersionUID = 1L;
		private final int estado;

		Rechazo(int estado, String mensaje) {
			super(mensaje);
			this.estado = estado;
		}
	}

	private void atender(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		int estado = 200;
		byte[] respuesta;
		try {
			if (ruta.endsWith("/" + FIXIT)) {
				respuesta = Files.readAllBytes(new File(datos, FIXIT).toPath());
			} else {
				String json = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Object r = responder(ruta.substring(ruta.lastIndexOf('/') + 1), json,
						ex.getRequestHeaders().getFirst("Authorization"));
				respuesta = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Rechazo e) {
			estado = e.estado;
			respuesta = e.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			estado = 500;
			respuesta = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(ex.getRequestMethod() + " " + ruta + " -> " + estado);
		ex.sendResponseHeaders(estado, respuesta.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(respuesta);
		}
	}

	private Object responder(String servicio, String json, String token) throws IOException {
		if (servicio.equals("obtenerUsuarioWS.do")) {
			UsuarioRequest r = gson.fromJson(json, UsuarioRequest.class);
			Properties usuarios = new Properties();
			try (FileInputStream in = new FileInputStream(new File(datos, "usuarios.properties"))) {
				usuarios.load(in);
			}
			if (r.getUsuario() == null || r.getClave() == null || !r.getClave().equals(usuarios.getProperty(r.getUsuario()))) {
				throw new Rechazo(403, "Usuario o clave incorrectos");
			}
			Usuario u = new Usuario();
			u.setToken(UUID.randomUUID().toString());
			sesiones.put(u.getToken(), r.getUsuario());
			return u;
		}
		String usuario = token == null ? null : sesiones.get(token);
		if (usuario == null) {
			throw new Rechazo(401, "Sesion no valida");
		}
		switch (servicio) {
		case "obtenerDocumentosBloqueadosWS.do":
			return documentos(new File(datos, "bloqueados/" + usuario)).toArray(new Documento[0]);
		case "obtenerDocumentoWS.do": {
			File f = archivoBloqueado(usuario, gson.fromJson(json, CheckOutRequest.class).getIdCheckOut());
			return Encryptor.readEncrypt(Files.readAllBytes(f.toPath()), ThreadLocalRandom.current().nextInt(256));
		}
		case "guardarDocumentoWS.do": {
			DocumentoRequest r = gson.fromJson(json, DocumentoRequest.class);
			File f = archivoBloqueado(usuario, r.getIdCheckOut());
			if (r.isFileView()) {
				f = new File(datos, "vistas/" + r.getIdCheckOut() + ".pdf");
				f.getParentFile().mkdirs();
			}
			Files.write(f.toPath(), Encryptor.readEncryptDirect(r.getArchivo(), Encryptor.VERSION));
			return true;
		}
		case "actualizarNombreDocumentoWS.do": {
			DocumentoRequest r = gson.fromJson(json, DocumentoRequest.class);
			File f = archivoBloqueado(usuario, r.getIdCheckOut());
			String nombre = f.getName().contains(".") ? f.getName().substring(0, f.getName().lastIndexOf('.')) : f.getName();
			Files.move(f.toPath(), new File(f.getParentFile(), nombre + "." + r.getExtension()).toPath());
			return true;
		}
		case "obtenerUltimoDocumentoCreadoWS.do": {
			List<Documento> versiones = documentos(new File(datos, "versiones/" + usuario));
			if (versiones.isEmpty()) {
				throw new Rechazo(404, "El usuario no tiene documentos");
			}
			return versiones.get(versiones.size() - 1);
		}
		case "obtenerDocumentoVersionWS.do":
			return Files.readAllBytes(archivoVersion(usuario, gson.fromJson(json, CheckOutRequest.class).getIdVersion()).toPath());
		case "guardarVersionDocumentoWS.do": {
			DocumentoRequest r = gson.fromJson(json, DocumentoRequest.class);
			File anterior = archivoVersion(usuario, r.getIdVersion());
			List<Documento> versiones = documentos(anterior.getParentFile().getParentFile());
			File carpeta = new File(anterior.getParentFile().getParentFile(),
					String.valueOf(versiones.get(versiones.size() - 1).getIdVersion() + 1));
			carpeta.mkdirs();
			Files.write(new File(carpeta, anterior.getName()).toPath(), r.getArchivo());
			return true;
		}
		default:
			throw new Rechazo(404, "Servicio desconocido: " + servicio);
		}
	}

	/**
	 * Documentos de las carpetas "idCheckOut_idVersion" (bloqueados) o "idVersion" (versiones),
	 * cada una con un solo archivo, ordenados por su primer id
	 */
	private List<Documento> documentos(File carpeta) {
		List<Documento> lista = new ArrayList<Documento>();
		File[] carpetas = carpeta.listFiles(File::isDirectory);
		for (File c : carpetas == null ? new File[0] : carpetas) {
			String[] ids = c.getName().split("_");
			String archivo = unico(c).getName();
			Documento d = new Documento();
			d.setIdCheckOut(ids.length > 1 ? Integer.parseInt(ids[0]) : 0);
			d.setIdVersion(Integer.parseInt(ids[ids.length - 1]));
			d.setNombreArchivo(archivo);
			d.setNombre(archivo.contains(".") ? archivo.substring(0, archivo.lastIndexOf('.')) : archivo);
			lista.add(d);
		}
		lista.sort(Comparator.comparingInt((Documento d) -> d.getIdCheckOut()).thenComparingInt(Documento::getIdVersion));
		return lista;
	}

	private File archivoBloqueado(String usuario, int idCheckOut) {
		File[] c = new File(datos, "bloqueados/" + usuario).listFiles((d, n) -> n.startsWith(idCheckOut + "_"));
		if (c == null || c.length == 0) {
			throw new Rechazo(404, "Documento bloqueado desconocido: " + idCheckOut);
		}
		return unico(c[0]);
	}

	private File archivoVersion(String usuario, int idVersion) {
		File c = new File(datos, "versiones/" + usuario + "/" + idVersion);
		if (!c.isDirectory()) {
			throw new Rechazo(404, "Version desconocida: " + idVersion);
		}
		return unico(c);
	}

	private static File unico(File carpeta) {
		File[] archivos = carpeta.listFiles(File::isFile);
		if (archivos == null || archivos.length != 1) {
			throw new Rechazo(500, "Se espera un solo archivo en " + carpeta);
		}
		return archivos[0];
	}
}
