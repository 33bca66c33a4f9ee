/*
 * ConfigManager is a lazily created singleton that holds the application's folder paths and BPEL
 * server addresses. Its field initializers set defaults under the working directory, and the
 * constructor then overrides them from config/config.xml, read with a SAX handler. The folder
 * getters create their directory on demand. Each system_property element in the config becomes a
 * JVM system property. Any parse or file failure logs at FATAL and exits the JVM.
 */
package fr.inria.icocoa.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Cette classe permet d'accéder aux différents paramètres de l'application
 * enregistrées dans le fichier de configuration "config/config.xml"
 * 
 *
 */
public class ConfigManager {
	public static final String LOCAL_DIRECTORY = System
			.getProperty("user.dir");
	public static final String FILE_SEPARATOR = System
			.getProperty("file.separator");
	/**
	 * The config file is always looked up under the working directory's config folder; no tag can
	 * move it.
	 */
	public static final String CONFIG_DIR = LOCAL_DIRECTORY + FILE_SEPARATOR
			+ "config";
	public static final String PROCESS_SEPARATOR = "@";
	private String ONTOLOGY_FOLDER = LOCAL_DIRECTORY + FILE_SEPARATOR
			+ "ontologies";
	private String BPEL_FOLDER = LOCAL_DIRECTORY + FILE_SEPARATOR
			+ "bpel_generatedFiles";
	private String REPOSITORY_FOLDER = LOCAL_DIRECTORY + FILE_SEPARATOR
			+ "repository";
	/**
	 * Field initializers run in declaration order, so REPOSITORY_FOLDER is already set here.
	 * Calling the getter creates the default repository folder during construction, before
	 * config.xml is read.
	 */
	private String REPOSITORY_DATA_FOLDER = getRepositoryFolder()
			+ FILE_SEPARATOR + "data" + FILE_SEPARATOR;
	private String REPOSITORY_INDEX_FOLDER = getRepositoryFolder()
			+ FILE_SEPARATOR + "index" + FILE_SEPARATOR;
	/**
	 * getRepositoryIndexFolder() creates the default index folder as soon as the instance is
	 * built. A repository_folder_path tag later rebuilds all of these names.
	 */
	public String REPOSITORY_INDEX_SERVICE = getRepositoryIndexFolder()
			+ "index_service";
	public String REPOSITORY_INDEX_WSDL = getRepositoryIndexFolder()
			+ "index_wsdl";
	public String REPOSITORY_INDEX_SERVICE_REVERT = getRepositoryIndexFolder()
			+ "index_service_revert";
	public String REPOSITORY_INDEX_WSDL_REVERT = getRepositoryIndexFolder()
			+ "index_index_wsld_revert";
	public String REPOSITORY_INDEX_SERVICE_WSDL = getRepositoryIndexFolder()
			+ "index_service_wsdl";
	public String REPOSITORY_INDEX_CAPABILITIES_FILE = getRepositoryIndexFolder()
			+ "index_capabilities_files";
	public String REPOSITORY_SERVICE_OBJECT = getRepositoryIndexFolder()
			+ "index_services_object";
	public String OPERATION_TYPE_FOLDER = LOCAL_DIRECTORY + FILE_SEPARATOR
			+ "OperationType";
	public String LIB_FOLDER = LOCAL_DIRECTORY + FILE_SEPARATOR + "lib";
	private String TEMP_FOLDER = LOCAL_DIRECTORY + FILE_SEPARATOR + "tmp";
	private static final String CONFIG_FILE_NAME = "config.xml";

	/**
	 * Set by the constructor itself, so getInstance returns this object on every call after the
	 * first.
	 */
	private static ConfigManager currentManager = null;
	private String BPEL_SERVER = "localhost:9080";
	private String BPEL_DEPLOYEMENT_SERVICE = "/active-bpel/services/DeployBPRService";
	public String BPEL_DEPLOYEMENT_OPERATIONAME = "deployBpr";

	private String underlyingWFEngineURL = "http://" + BPEL_SERVER;
	private String generated_bpel_services_base_address = "http://"
			+ BPEL_SERVER + "/active-bpel/services";

	private boolean debugMode = true;
	private int debugLevel = 0;
	private String serviceDiscoveryClassName = "fr.inria.icocoa.semanticcomposition.servicediscovery.SD";

	/**
	 * Element names recognised in config.xml. The handler compares them with each element's local
	 * name.
	 */
	private static final String BPEL_SERVER_ADRESS_TAG = "bpel_server_address";
	private static final String BPEL_DEPLOYEMENT_SERVICE_TAG = "bpel_deployement_service";
	private static final String BPEL_DEPLOYEMENT_OPERATION_TAG = "bpel_deployement_operation";
	private static final String ONTOLOGY_FOLDER_PATH_TAG = "ontology_folder_path";
	private static final String BPEL_FOLDER_PATH_TAG = "bpel_folder_path";
	private static final String REPOSITORY_FOLDER_PATH_TAG = "repository_folder_path";
	private static final String LIB_FOLDER_PATH_TAG = "lib_folder_path";
	private static final String TMP_FOLDER_PATH_TAG = "tmp_folder_path";
	private static final String OPERATIONTYPE_FOLDER_PATH_TAG = "operation_folder_path";
	private static String LOG4J_FILE_PATH_TAG = "log4j_configuration_file_path";
	private static String SYSTEM_PROPERTY_TAG = "system_property";

	/**
	 * Records every key/value pair that a system_property element pushed into the JVM properties.
	 */
	private Map<String, String> property_added = new HashMap<String, String>();

	/**
	 * Default constructor
	 */
	private ConfigManager() {
		// The singleton is registered before initialize() runs, so a getInstance call made while
		// parsing gets this instance instead of building another.
		currentManager = this;
		initialize();
	}

	/**
	 * Cette méthode retourne un objet ConfigManager. Puisqu'il n'y a qu'une
	 * seule instance du ConfigManager, la méthode de reourner l'objet retourne
	 * un objet déjà instancié si cette dernière à déjà été appelée. Elle ne
	 * fait donc où retourner l'objet qui vient d'être créer
	 * 
	 * @return le ConfigManager courant
	 */
	public static ConfigManager getInstance() {
		if (currentManager == null)
			return new ConfigManager();
		else
			return currentManager;
	}

	public String getOntologyFolder() {
		// mkdir creates only the last path element, so if the parent is missing nothing is
		// created. The path is returned either way.
		File file = new File(ONTOLOGY_FOLDER);
		if (!file.exists()) {
			file.mkdir();
		}
		return ONTOLOGY_FOLDER;
	}

	public String getBpelFolder() {
		File file = new File(BPEL_FOLDER);
		if (!file.exists()) {
			file.mkdir();
		}
		return BPEL_FOLDER;
	}

	public String getRepositoryFolder() {

		File file = new File(REPOSITORY_FOLDER);

		if (!file.exists()) {
			file.mkdir();
		}
		return REPOSITORY_FOLDER;
	}

	public String getRepositoryIndexFolder() {

		File file = new File(REPOSITORY_INDEX_FOLDER);

		if (!file.exists()) {
			file.mkdir();
		}
		return REPOSITORY_INDEX_FOLDER;
	}

	public String getRepositoryDataFolder() {
		File file = new File(REPOSITORY_DATA_FOLDER);

		if (!file.exists()) {
			file.mkdir();
		}
		return REPOSITORY_DATA_FOLDER;
	}

	public String getTempFolder() {
		File file = new File(TEMP_FOLDER);

		if (!file.exists()) {
			file.mkdir();
		}
		return TEMP_FOLDER;
	}

	public String getBpelDeploymentServiceAddress() {
		return "http://" + BPEL_SERVER + BPEL_DEPLOYEMENT_SERVICE;
	}

	/**
	 * These debug fields belong to this instance and are separate from DebugPrinter's static level
	 * and mode. Changing them does not change what DebugPrinter logs.
	 */
	public int getDebugLevel() {
		return debugLevel;
	}

	public void setDebugLevel(int debugLevel) {
		this.debugLevel = debugLevel;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public String getServiceDiscoveryClassName() {
		return serviceDiscoveryClassName;
	}

	public void setServiceDiscoveryClassName(String serviceDiscoveryClassName) {
		this.serviceDiscoveryClassName = serviceDiscoveryClassName;
	}

	/**
	 * @return the underlyingWFEngineURL
	 */
	public String getUnderlyingWFEngineURL() {
		return underlyingWFEngineURL;
	}

	/**
	 * @param underlyingWFEngineURL the underlyingWFEngineURL to set
	 */
	public void setUnderlyingWFEngineURL(String underlyingWFEngineURL) {
		this.underlyingWFEngineURL = underlyingWFEngineURL;
	}

	/**
	 * @return the generated_bpel_services_base_address
	 */
	public String getGenerated_bpel_services_base_address() {
		return generated_bpel_services_base_address;
	}

	/**
	 * @param generated_bpel_services_base_address the
	 *            generated_bpel_services_base_address to set
	 */
	public void setGenerated_bpel_services_base_address(
			String generated_bpel_services_base_address) {
		this.generated_bpel_services_base_address = generated_bpel_services_base_address;
	}

	private void initialize() {

		File file = new File(CONFIG_DIR + FILE_SEPARATOR + CONFIG_FILE_NAME);
		try {
			// External general and parameter entities are switched off, so the parser does not
			// load outside resources named in config.xml.
			XMLReader xmlReader = XMLReaderFactory.createXMLReader();
			xmlReader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			xmlReader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			DefaultHandler handler = new DefaultHandler() {

				// Holds the last started element and is never cleared at end tags. Only non-blank
				// text reaches the tag checks, which limits the effect of text appearing after a
				// closing tag.
				private String currentTag = null;

				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					currentTag = localName;
					// Attributes are matched by qualified name ("key", "value"). An element
					// missing either one is ignored. A repeated key overwrites the earlier system
					// property and map entry.
					if (currentTag.equals(SYSTEM_PROPERTY_TAG)) {
						String key = null;
						String value = null;
						for (int i = 0; i < attributes.getLength(); i++) {
							if (attributes.getQName(i).equals("key"))
								key = attributes.getValue(i);
							if (attributes.getQName(i).equals("value"))
								value = attributes.getValue(i);
						}
						if (key != null && value != null) {
							System.setProperty(key, value);
							property_added.put(key, value);
						}
					}
				}

				public void characters(char ch[], int start, int length) {
					// Whitespace between elements trims to an empty string and is skipped. The
					// text of a matching element is used trimmed.
					String value = new String(ch, start, length).trim();
					if (!value.equals("")) {
						// //// connection server parameters
						if (currentTag.equals(BPEL_SERVER_ADRESS_TAG)) {
							// Changing the server address also rebuilds both derived URLs. The
							// deployment address is built on demand from BPEL_SERVER and
							// BPEL_DEPLOYEMENT_SERVICE.
							BPEL_SERVER = value;
							underlyingWFEngineURL = "http://" + BPEL_SERVER;
							generated_bpel_services_base_address = "http://"
									+ BPEL_SERVER + "/active-bpel/services";
						} else if (currentTag.equals(BPEL_DEPLOYEMENT_SERVICE_TAG)) {
							BPEL_DEPLOYEMENT_SERVICE = value;
						} else if (currentTag.equals(BPEL_DEPLOYEMENT_OPERATION_TAG)) {
							BPEL_DEPLOYEMENT_OPERATIONAME = value;
						}// //// Folder specification
						else if (currentTag.equals(ONTOLOGY_FOLDER_PATH_TAG)) {
							ONTOLOGY_FOLDER = checkStarterAndChangeIt(value);
						} else if (currentTag.equals(BPEL_FOLDER_PATH_TAG)) {
							BPEL_FOLDER = checkStarterAndChangeIt(value);
						} else if (currentTag
								.equals(REPOSITORY_FOLDER_PATH_TAG)) {
							// Order matters: the repository root is set first, then the data and
							// index folders derived from it, then every index name from the new
							// index folder. Each getter call creates its directory.
							REPOSITORY_FOLDER = checkStarterAndChangeIt(value);
							REPOSITORY_DATA_FOLDER = getRepositoryFolder()
									+ FILE_SEPARATOR + "data" + FILE_SEPARATOR;
							REPOSITORY_INDEX_FOLDER = getRepositoryFolder()
									+ FILE_SEPARATOR + "index" + FILE_SEPARATOR;
							REPOSITORY_INDEX_SERVICE = getRepositoryIndexFolder()
									+ "index_service";
							REPOSITORY_INDEX_WSDL = getRepositoryIndexFolder()
									+ "index_wsdl";
							REPOSITORY_INDEX_SERVICE_WSDL = getRepositoryIndexFolder()
									+ "index_service_wsdl";
							REPOSITORY_INDEX_CAPABILITIES_FILE = getRepositoryIndexFolder()
									+ "index_capabilities_files";
							REPOSITORY_INDEX_WSDL_REVERT = getRepositoryIndexFolder()
									+ "index_index_wsld_revert";
							REPOSITORY_INDEX_SERVICE_REVERT = getRepositoryIndexFolder()
									+ "index_service_revert";
							REPOSITORY_SERVICE_OBJECT = getRepositoryIndexFolder()
									+ "index_services_object";
						} else if (currentTag.equals(LIB_FOLDER_PATH_TAG)) {
							// LIB_FOLDER and OPERATION_TYPE_FOLDER are public fields with no
							// getter, so they are never created on demand.
							LIB_FOLDER = checkStarterAndChangeIt(value);
						} else if (currentTag.equals(TMP_FOLDER_PATH_TAG)) {
							TEMP_FOLDER = checkStarterAndChangeIt(value);
						} else if (currentTag
								.equals(OPERATIONTYPE_FOLDER_PATH_TAG)) {
							OPERATION_TYPE_FOLDER = checkStarterAndChangeIt(value);
						} // Log4j property file location
						else if (currentTag.equals(LOG4J_FILE_PATH_TAG)) {
							// DebugPrinter removes its default console appender. It reconfigures
							// log4j only if the resolved file exists; otherwise it reports to
							// System.err.
							DebugPrinter
									.loadLog4JPropertyFile(checkStarterAndChangeIt(value));
						}
					}
				}

			};
			xmlReader.setContentHandler(handler);
			// DefaultHandler ignores warnings and recoverable errors, while its fatalError
			// rethrows, which ends up in the SAXException branch below.
			xmlReader.setErrorHandler(handler);
			// A missing config.xml throws FileNotFoundException here, and the process exits. The
			// finally block closes the reader whether parsing succeeds or fails.
			FileReader reader = new FileReader(file);
			try {
				xmlReader.parse(new InputSource(reader));
			} finally {
				reader.close();
			}
		} catch (SAXException e) {
			// Every failure branch logs the stack at FATAL and calls System.exit(1), so a
			// constructor that returns has read the whole file.
			DebugPrinter.print(e.getStackTrace(), e.getMessage(),
					DebugPrinter.FATAL);
			System.exit(1);
		} catch (FileNotFoundException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(),
					DebugPrinter.FATAL);
			System.exit(1);
		} catch (IOException e) {
			DebugPrinter.print(e.getStackTrace(), e.getMessage(),
					DebugPrinter.FATAL);
			System.exit(1);
		}
		// Shown only if DebugPrinter's debug mode is on and its level is at most INFO (1).
		DebugPrinter.print("Configuration file loaded", DebugPrinter.INFO);
	}

	/**
	 * A path starting with "." is taken as relative to the working directory. A leading "./" or
	 * ".\" is dropped, both slash kinds become the platform separator, and LOCAL_DIRECTORY is
	 * prefixed. With user.dir "/home/u" on Unix, "./data\onto" becomes "/home/u/data/onto", "."
	 * becomes "/home/u/." and "../onto" becomes "/home/u/../onto". Any other path is returned
	 * unchanged, separators included.
	 */
	private static String checkStarterAndChangeIt(String realtivePath) {
		if (realtivePath.startsWith(".")) {
			// The regex requires the whole string to start with "." followed by "/" or "\". "../x"
			// or "." alone keep their leading dot.
			String systemAbsolutPath = realtivePath.matches("\\.[/\\\\].*") ? realtivePath
					.substring(2) : realtivePath;
			// Only the first character of the platform separator is used, since String.replace
			// works on single chars.
			systemAbsolutPath = systemAbsolutPath.replace('/',
					FILE_SEPARATOR.toCharArray()[0]);
			systemAbsolutPath = systemAbsolutPath.replace('\\',
					FILE_SEPARATOR.toCharArray()[0]);
			return LOCAL_DIRECTORY + FILE_SEPARATOR + systemAbsolutPath;
		} else
			return realtivePath;
	}

}
