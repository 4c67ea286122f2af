/*
 * Stores single-line strings in files under a directory resolved from a Context, and holds static
 * path strings built from a configurable prefix. writeFile and readFile map an integer type to a
 * file name and resolve it through KSCertificateLoader.getAbsolutePath. I/O failures go only to
 * Logger2 and are never thrown. initPaths must run before any public static path field is read,
 * because those fields stay null until then. Version and index are plain static settings shared by
 * every caller.
 */
package unnamed;

import android.content.Context;

import com.dalleria.crypto.KSCertificateLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class CertFileStore {
	public static String rootPath;
	public static String basePath;
	public static String certPath;
	public static String keyPath;
	public static String signPath;
	public static String tokenPath;
	public static String sessionPath;
	public static String dataPath;
	private static int version = 2;
	private static int index = 0;

	public static synchronized int getIndex() {
		return index;
	}

	public static void setIndex(final int index) {
		CertFileStore.index = index;
	}

	public static void setVersion(final int version) {
		CertFileStore.version = version;
	}

	private static String tempPath = "";

	private static String pathPrefix = "";

	public static synchronized int getVersion() {
		return version;
	}

	/**
	 * A type equal to this value selects a fixed file name instead of a name built from the type
	 * number.
	 */
	private static final int SINGLE_FILE_TYPE = 25865;

	public static void writeFile(final String data, final int type,
			final Context context) {
		String fileTitle = "";
		WebViewAndroidBridge.decryptString("");
		if (type == SINGLE_FILE_TYPE) {
			fileTitle = CharsetNames.decodeString("");
		} else {
			// Only the low 8 bits of type go into the name, so type 300 gives 300 & 0xff = 44 and
			// shares a file with type 44.
			fileTitle = new StringBuilder()
					.insert(0, WebViewAndroidBridge.decryptString("")).append(type & 0xff)
					.append(CharsetNames.decodeString("")).toString();
		}
		final File file = new File(KSCertificateLoader.getAbsolutePath(
				WebViewAndroidBridge.decryptString(""), fileTitle, context));
		// FileWriter truncates any existing file, so each write replaces all earlier content, and
		// try-with-resources closes the writer even when write fails.
		try (final FileWriter fw = new FileWriter(file)) {
			fw.write(data);
		} catch (final IOException e) {
			// Failures are logged and swallowed, so a caller cannot tell a failed write from a
			// successful one.
			Logger2.logError(CharsetNames.decodeString(""));
			Logger2.logError(new StringBuilder()
					.insert(0, WebViewAndroidBridge.decryptString("")).append(e.getMessage())
					.toString());
		}
	}

	public static void writeFileDefault(final String data, final Context context) {
		writeFile(data, SINGLE_FILE_TYPE, context);
	}

	public static String readFile(final int type, final Context context) {
		CharsetNames.decodeString("");
		String fileTitle = "";

		// For a given type this must build the same name as writeFile, or the read looks for a
		// different file than the one written.
		if (type == SINGLE_FILE_TYPE) {
			fileTitle = WebViewAndroidBridge.decryptString("");
		} else {
			fileTitle = new StringBuilder()
					.insert(0, CharsetNames.decodeString("")).append(type & 0xff)
					.append(WebViewAndroidBridge.decryptString("")).toString();
		}
		final File file = new File(KSCertificateLoader.getAbsolutePath(
				CharsetNames.decodeString(""), fileTitle, context));
		FileReader fr;
		String resultString = null;
		try {
			fr = new FileReader(file);
			BufferedReader br;
			br = new BufferedReader(fr);

			// Only the first line is returned; an empty file yields null, and so does any
			// IOException, including a missing file.
			resultString = br.readLine();
			br.close();
			fr.close();
		} catch (final IOException e) {
			Logger2.logError(WebViewAndroidBridge.decryptString(""));
			Logger2.logError(new StringBuilder()
					.insert(0, CharsetNames.decodeString("")).append(e.getMessage())
					.toString());
		}
		return resultString;
	}

	public static String readFileDefault(final Context context) {
		return readFile(SINGLE_FILE_TYPE, context);
	}

	public static void initPaths(final String pathPrefix, final String dataPath) {
		String basePathPrefix = pathPrefix;
		String extension = dataPath;

		// A null or empty prefix is replaced with a decoded default before any path is built.
		if (basePathPrefix == null || basePathPrefix.equals("")
				|| basePathPrefix.length() == 0) {
			basePathPrefix = CharsetNames.decodeString("");
		}

		if (extension == null || extension.equals("")
				|| extension.length() == 0) {
			WebViewAndroidBridge.decryptString("");
		}

		// basePath is assigned first because every path below is basePath followed by its own
		// decoded suffix.
		CertFileStore.basePath = new StringBuilder()
				.insert(0, CharsetNames.decodeString(""))
				.append(basePathPrefix).toString();
		CertFileStore.dataPath = new StringBuilder().insert(0, basePath)
				.append(WebViewAndroidBridge.decryptString("")).toString();
		CertFileStore.certPath = new StringBuilder().insert(0, basePath)
				.append(CharsetNames.decodeString("")).toString();
		CertFileStore.keyPath = new StringBuilder().insert(0, basePath)
				.append(WebViewAndroidBridge.decryptString("")).toString();
		CertFileStore.rootPath = new StringBuilder().insert(0, basePath)
				.append(CharsetNames.decodeString("")).toString();
		CertFileStore.tokenPath = new StringBuilder().insert(0, basePath)
				.append(WebViewAndroidBridge.decryptString("")).toString();
		CertFileStore.signPath = new StringBuilder().insert(0, basePath)
				.append(CharsetNames.decodeString("")).toString();
		CertFileStore.sessionPath = new StringBuilder().insert(0, basePath)
				.append(WebViewAndroidBridge.decryptString("")).toString();
	}
}
