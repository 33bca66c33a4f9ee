/*
 * Builds and tracks a local catalogue of ontology files so that Jena can load ontologies by their
 * base URI without going to the network. When the class loads, it walks the configured ontology
 * folder and SAX-parses each file. The xml:base of each RDF root element is recorded both in a
 * static map and as an alternate entry in Jena's shared document manager. addOntologyFile writes
 * new ontology text into the same folder and registers it the same way. getInstanceOfOntModel
 * hands out plain or Pellet-backed models that benefit from those entries.
 */
package fr.inria.icocoa.common;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.reasoner.ValidityReport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

import org.mindswap.pellet.jena.PelletReasonerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class JenaStarter {
	private static ConfigManager configManager = ConfigManager.getInstance();
	private static OntDocumentManager manager = OntDocumentManager.getInstance();
	/**
	 * Maps an ontology base URI, with any trailing '#' removed, to the URI string of the local
	 * file declaring it; a later file with the same base replaces the earlier entry.
	 */
	private static TreeMap<String, String> mapOfURI = new TreeMap<String, String>();

	static {
		// Runs once when the class is loaded, so the folder is scanned before any model built
		// through this class needs the alternate entries.
		loadMapping();
	}

	private static void loadMapping() {
		loadMapping(new File(configManager.getOntologyFolder()));
	}

	private static void loadMapping(File file) {
		// Hidden directories are skipped together with everything below them; a hidden regular
		// file still goes to the isFile branch and is parsed.
		if (file.isDirectory() && !file.isHidden()) {
			if (!file.getName().equals(".svn")) {
				File[] listOfFiles = file.listFiles();
				for (int i = 0; i < listOfFiles.length; i++) {
					JenaStarter.loadMapping(listOfFiles[i]);
				}
			}
		} else if (file.isFile()) {
			// A file that cannot be read or parsed only produces a warning, and the scan carries
			// on with the remaining files.
			try {
				String uri = Tools.getURIStringFromFilePath(file
						.getAbsolutePath());
				JenaStarter.updateManager(uri);
			} catch (IOException ioe) {
				DebugPrinter.print("An error occured during read of file "
						+ file.getAbsolutePath() + ". (More: "
						+ ioe.getMessage() + ")", DebugPrinter.WARN);
			} catch (SAXException se) {
				DebugPrinter.print("An error occured during parse of file "
						+ file.getAbsolutePath() + ". (More: "
						+ se.getMessage() + ")", DebugPrinter.WARN);
			}
		}
	}

	private static void updateManager(String fileName) throws IOException,
			SAXException {
		XMLReader reader = XMLReaderFactory.createXMLReader();
		// external entities are not resolved
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DefaultHandler dh = new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes atts) throws SAXException {
				// Only the local name is compared, so an element named RDF in any namespace is
				// treated as the root.
				if (localName.equals("RDF")) {
					try {
						// the xml:base attribute of the RDF element is taken as its base URI
						String value = atts.getValue("http://www.w3.org/XML/1998/namespace", "base");

						// Example: a base ending in "Onto#" is stored as ending in "Onto", the
						// form used as key in both the map and the alternate entry.
						if (value.endsWith("#")) {
							value = value.substring(0, value.length() - 1);
						}
						JenaStarter.mapOfURI.put(value, fileName);
						// With this entry, Jena's document manager reads the local file whenever
						// the base URI is requested.
						JenaStarter.manager.addAltEntry(value, fileName);
					} catch (Exception e) {
						// A missing xml:base leaves value null, so endsWith throws, and the
						// failure surfaces here as a SAXException.
						throw new SAXException(
								"The RDF attribute \"xml:base\" doesn't contain any value");
					}
				}
			};
		};
		reader.setContentHandler(dh);
		reader.setErrorHandler(dh);
		// fileName holds a URI string rather than a plain path, so it goes through URI.create
		// before becoming a File.
		FileReader fileReader = new FileReader(new File(URI.create(fileName)));
		try {
			reader.parse(new InputSource(fileReader));
		} finally {
			fileReader.close();
		}
	}

	public static OntModel getInstanceOfOntModel(boolean withReasoner) {
		// True gives a model whose reasoning is done by Pellet; false gives Jena's default
		// ontology model.
		if (withReasoner) {
			return ModelFactory.createOntologyModel(
					new OntModelSpec(PelletReasonerFactory.THE_SPEC));
		}
		return ModelFactory.createOntologyModel();
	}

	public static void addOntologyFile(String fileContent) throws IOException,
			URISyntaxException {
		String filePath = null;
		URI fileURI = null;
		String fileName = "";
		File file = null;
		// Draws random UUID names until one does not exist in the ontology folder; the ".owl_add"
		// suffix marks files added at runtime.
		do {
			fileName = UUID.randomUUID().toString() + ".owl_add";
			filePath = JenaStarter.configManager.getOntologyFolder()
					+ ConfigManager.FILE_SEPARATOR + fileName;
			fileURI = Tools.getURIFromFilePath(filePath);
			file = new File(fileURI);

		} while (file.exists());
		file.createNewFile();
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(fileContent);
		writer.flush();
		writer.close();
		try {
			// Registration runs only after the content is written. On a parse failure the file is
			// deleted, so later folder scans do not meet it. An IOException propagates and leaves
			// the file in place.
			JenaStarter.updateManager(fileURI.toString());
		} catch (SAXException e) {
			DebugPrinter.print("An error occurred during creation of the file "
					+ fileName + ". (More:" + e.getMessage() + ")",
					DebugPrinter.WARN);
			file.delete();
		}
	}

	public static void main(String[] args) {
		OntModel testModel = JenaStarter.getInstanceOfOntModel(false);
		testModel
				.read(Tools
						.getURIStringFromFilePath("C:\\Documents and Settings\\jdoe\\workspace\\COCOA\\owl_files\\MultimediaBrowserQoS.owl"));
		// Validates one hard-coded ontology without a reasoner and prints each report at INFO
		// level.
		ValidityReport report = testModel.validate();
		Iterator<ValidityReport.Report> iterReport = report.getReports();
		while (iterReport.hasNext()) {
			DebugPrinter.print(iterReport.next().toString(),
					DebugPrinter.INFO);
		}
	}

	public static String getOntologyDescriptionFile(String uri) {
		// Returns null when no scanned or added file declared this base URI.
		return JenaStarter.mapOfURI.get(uri);
	}
}
