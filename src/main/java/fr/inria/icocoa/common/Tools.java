package fr.inria.icocoa.common;

import fr.inria.icocoa.exception.ParsingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This class offers utility methods (from read to write files, work on URIs and
 * URLs, getParts of a text, transformation of datatype etc.).
 * 
 */
public class Tools {
	/** The file separator name according to the local OS. */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * This method reads the content of a file and returns it as a string.
	 * <b>Note that the file is closed once it has been read.</b>
	 * 
	 * @param path
	 *            Path to the file
	 * @return The content of the file as a string, <b>null</b> if an error
	 *         occurred while reading it.
	 */
	public static String readFromFile(String path) {
		// Starts empty so an existing empty file yields "" rather than null; null only signals an
		// I/O failure.
		String result = "";
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(path);

			byte[] content = new byte[fileInputStream.available()];
			// The file is read whole and decoded as UTF-8, so multi-byte characters stay whole.
			new DataInputStream(fileInputStream).readFully(content);
			result = new String(content, "UTF-8");
		} catch (FileNotFoundException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
			return null;
		} catch (IOException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
			return null;
		} finally {
			// Also runs on the paths that return null, so the stream is closed whenever it was
			// opened.
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
			}
		}
		return result;
	}

	/**
	 * Opens an InputStream on the <var>url</var>, reads all lines and returns a
	 * string containing each line separated by a <code>\n</code> character.
	 * 
	 * @param url
	 *            URL on which an InputStream has to be opened.
	 * @return A string containing the content of the document pointed out by
	 *         <var>url</var>
	 * @throws IOException
	 *             When an error occurs while reading the document
	 */
	public static String readFromUrl(URL url) throws IOException {
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		String line;
		StringBuilder content = new StringBuilder();
		try {
			while ((line = in.readLine()) != null) {
				// readLine strips "\n", "\r" or "\r\n". Every line, the last included, is
				// re-terminated with '\n', so "a\r\nb" becomes "a\nb\n".
				content.append(line).append('\n');
			}
		} finally {
			in.close();
		}
		return content.toString();
	}

	/**
	 * This method creates a temporary file containing <var>content</var>. The
	 * file is deleted when the virtual machine terminates.
	 * 
	 * @param content
	 *            The content that the new file will contain.
	 * @return The URI string of the created file.
	 * @throws IOException
	 * @throws ParsingException
	 */
	public static String createTempOwlFile(String content) throws IOException, ParsingException {
		// A null suffix makes createTempFile use ".tmp". The random UUID prefix keeps names
		// distinct across calls.
		final File newOntoFile = File.createTempFile(UUID.randomUUID().toString(), null);
		// Registered before writing, so the file is removed at exit even if the write below fails.
		newOntoFile.deleteOnExit();
		final BufferedWriter out = new BufferedWriter(new FileWriter(newOntoFile));
		try {
			out.write(content);
			out.flush();
		} finally {
			out.close();
		}
		return Tools.getURIStringFromFilePath(newOntoFile.getAbsolutePath());
	}

	/**
	 * Closes a stream that may not have been opened, logging a failure to close it.
	 * 
	 * @param stream
	 *            The stream to close, or <b>null</b>.
	 */
	public static void closeQuietly(AutoCloseable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		}
	}

	/**
	 * This method transforms a file path into a <code>URI</code>
	 * <code>String</code>.
	 * 
	 * @param path
	 *            The file path (absolute or relative).
	 * @return The <code>URI</code> <code>String</code>.
	 */
	public static String getURIStringFromFilePath(String path) {
		return Tools.getURIFromFilePath(path).toString();
	}

	/**
	 * This method transforms a file path into an <code>URI</code> object.
	 * 
	 * @param path
	 *            The file path (absolute or relative).
	 * @return The <code>URI</code> object.
	 */
	public static URI getURIFromFilePath(String path) {
		try {
			// On Windows the URI is built by hand, so "C:\My Docs\a.owl" becomes
			// "file:/C:/My%20Docs/a.owl". Only spaces are escaped here; any other character
			// illegal in a URI makes this return null.
			if (Tools.FILE_SEPARATOR.equals("\\")) {
				return new URI("file:/" + path.replace('\\', '/').replace(" ", "%20"));
			} else {
				// This constructor quotes illegal characters itself, so "/tmp/a b" gives
				// "file:/tmp/a%20b".
				return new URI("file", path, null);
			}
		} catch (URISyntaxException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
			return null;
		}
	}

	/**
	 * This method allows to get an URL object from an URI.
	 * 
	 * @param uri
	 *            The URI.
	 * @return The URL object.
	 */
	public static URL getURLfromURI(String uri) {
		try {
			if (Tools.FILE_SEPARATOR.equals("\\")) {
				// Same Windows normalisation as getURIFromFilePath: backslashes become slashes and
				// spaces become %20.
				return new URL(uri.replace('\\', '/').replace(" ", "%20"));
			} else {
				return new URL(uri);
			}
		} catch (MalformedURLException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
			return null;
		}
	}

	/**
	 * This method is used to get the URL string corresponding to an URI.
	 * 
	 * @param uri
	 *            The URI.
	 * @return The URL string, or <code>"null"</code> if no URL could be built.
	 */
	public static String getURLStringFromURI(String uri) {
		final URL url = getURLfromURI(uri);
		return (url != null) ? (url.toString()) : "null";
	}

	/**
	 * This method is used to get the second part of a fully-qualified name.
	 * 
	 * @param text
	 *            The fully-qualified named. The string should be of the form
	 *            <b>part1</b>#<b>part2</b>.
	 * @return The second part of the text.
	 */
	public static String getSecondPart(String text) {
		try {
			// "a#b#c" and "#b" both give "b". With nothing after the first '#', as in "abc" or
			// "abc#", the array has one element and the whole text is returned.
			return text.split("#")[1];
		} catch (IndexOutOfBoundsException e) {
			return text;
		}
	}

	/**
	 * This method is used to get the first part of a fully-qualified name.
	 * 
	 * @param text
	 *            The fully-qualified named.
	 * @return The fully-qualified names first part.
	 */
	public static String getFirstPart(String text) {
		try {
			// split drops trailing empty strings, so "#" or "##" yields an empty array and the
			// whole text is returned, while "#b" yields "".
			return text.split("#")[0];
		} catch (IndexOutOfBoundsException e) {
			return text;
		}
	}

	/**
	 * This method allows to compare two text.
	 * 
	 * @param text1
	 *            The first text.
	 * @param text2
	 *            The second text.
	 * @return <b>true</b> if both strings contain exactly the same text,
	 *         <b>false</b> otherwise.
	 */
	public static boolean compareString(String text1, String text2) {
		// Two nulls are equal; one null and one string are not.
		if (text1 != null && text2 != null) {
			return text1.equals(text2);
		} else {
			return text1 == text2;
		}
	}

	/**
	 * This method is used to compare two <code>List</code>s in order to check
	 * that they contain the same elements (no matter what the order).
	 * 
	 * @param l1
	 *            The first <code>List</code>.
	 * @param l2
	 *            The second <code>List</code>.
	 * @return <b>True</b> if both <code>List</code>s contain the same elements
	 *         of <b>False</b> otherwise.
	 */
	public static <T, K> boolean compareList(List<T> l1, List<K> l2) {
		if (l1 == null) {
			return l2 == null;
		}
		if (l2 == null) {
			return l1 == null;
		}
		if (l1.isEmpty()) {
			return l2.isEmpty();
		}
		if (l2.isEmpty()) {
			return l1.isEmpty();
		}
		T t = l1.get(0);
		K k = l2.get(0);
		// Only the runtime classes of the first elements are checked. A null first element throws
		// NullPointerException.
		if (!t.getClass().equals(k.getClass())) {
			return false;
		}
		if (l1.size() == l2.size()) {
			// well we need the same classes for both of the collections
			// otherwise even if they have the same items they
			// are considered different because other elements will be
			// there!
			final List<T> backUpL1 = new LinkedList<T>(l1);
			final List<K> backUpL2 = new LinkedList<K>(l2);
			// The copies leave the callers' lists unmodified. Each element of l2 takes away one
			// equal element of l1, so [a, a, b] and [a, b, b] compare as different.
			for (K item : backUpL2) {
				backUpL1.remove(item);
			}
			return backUpL1.isEmpty();
		} else {
			return false;
		}
	}

	/**
	 * This method is used to compare two <code>Map</code>s in order to check
	 * that they contain the same elements (no matter what the order).
	 * 
	 * @param l1
	 *            The first <code>Map</code>.
	 * @param l2
	 *            The second <code>Map</code>.
	 * @return <b>True</b> if both <code>Map</code>s contain the same elements
	 *         of <b>False</b> otherwise.
	 */
	public static <T, K, L, J> boolean compareMap(Map<T, K> l1, Map<L, J> l2) {
		if (l1 == null) {
			return l2 == null;
		}
		if (l2 == null) {
			return l1 == null;
		}
		if (l1.isEmpty()) {
			return l2.isEmpty();
		}
		if (l2.isEmpty()) {
			return l1.isEmpty();
		}
		final Map.Entry<T, K> t = l1.entrySet().iterator().next();
		final Map.Entry<L, J> k = l2.entrySet().iterator().next();
		// As in compareList, only the first entry's key and value classes are compared. A null key
		// or value there throws NullPointerException.
		final Class<?> kClass = t.getKey().getClass();
		final Class<?> vClass = t.getValue().getClass();
		final Class<?> kClass2 = k.getKey().getClass();
		final Class<?> vClass2 = k.getValue().getClass();
		if (!kClass.equals(kClass2) || !vClass.equals(vClass2)) {
			return false;
		}
		// The pairs themselves are compared, which covers the keys and the values as well: {a=1,
		// b=2} and {a=2, b=1} compare as different.
		return l1.entrySet().equals(l2.entrySet());
	}

	/**
	 * This method replaces every characters that are not allowed in URLs with
	 * their URL corresponding encode name.<br />
	 * For instance, "<code>&</code>" is replaced by "<code>%26</code>"
	 * 
	 * @param clear
	 *            The {@link String} to transform
	 * @return The transformed {@link String} as a partial URL
	 */
	public static String transformIntoEncodedURLString(String clear) {
		try {
			// Form encoding turns a space into "+", not "%20", so "a b&c" gives "a+b%26c".
			return URLEncoder.encode(clear, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}
		// Reached only if UTF-8 is unsupported; the input is then returned unencoded.
		return clear;
	}

	/**
	 * Checks whether <var>uri</var> is really an URI by testing whether the
	 * related {@link File} points to an existing file.
	 * 
	 * @param uri
	 *            The URI to test
	 * @return <code>true</code> if <var>uri</var> does not point to a file.
	 */
	public static boolean seamsToBeAnURI(String uri) {
		final File file = new File(uri);
		// Any string that names no existing file counts as a URI, including a mistyped path.
		return !file.exists();
	}
}
