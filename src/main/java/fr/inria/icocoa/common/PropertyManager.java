/*
 * Holds the vocabulary URIs and WSDL/OWL tag names that the parsing code looks up, in a single
 * shared instance. The "__" fields start with built-in defaults. The first getInstance call
 * replaces any of them named in ontology_for_parsing.config, under the configuration directory.
 * That file uses "name = value" lines with '#' comments. The field names are matched by
 * reflection, so renaming a field changes which config key it answers to. saveOntologyInFile
 * writes the "__" fields back in the same format. myToString lists every public field for display.
 */
package fr.inria.icocoa.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

public class PropertyManager {

	/**
	 * The "__" fields are public and non-final so that loadOntologyFile can overwrite them by
	 * reflection. Their names double as the keys in the config file, and saveOntologyInFile writes
	 * only fields with this prefix.
	 */
	public String __OWLS_PROCESS = "http://www.daml.org/services/owl-s/1.1/Process.owl#process";

	public String __OWLS_ATOMIC_PROCESS = "http://www.daml.org/services/owl-s/1.1/Process.owl#AtomicProcess";

	public String __OWLS_COMPOSITE_PROCESS = "http://www.daml.org/services/owl-s/1.1/Process.owl#CompositeProcess";

	public String __OWLS_COMPOSED_OF = "http://www.daml.org/services/owl-s/1.1/Process.owl#composedOf";

	public String __OWLS_CONTROL_CONSTRUCT = "http://www.daml.org/services/owl-s/1.1/Process.owl#ControlConstruct";

	public String __OWLS_CONTROL_CONSTRUCT_LIST = "http://www.daml.org/services/owl-s/1.1/Process.owl#ControlConstructList";

	public String __OWLS_COMPONENTS = "http://www.daml.org/services/owl-s/1.1/Process.owl#components";

	public String __OWLS_HAS_DATA_FROM = "http://www.daml.org/services/owl-s/1.1/Process.owl#hasDataFrom";

	public String __OWLS_INPUT_BINDING = "http://www.daml.org/services/owl-s/1.1/Process.owl#InputBinding";

	public String __OWLS_OUTPUT_BINDING = "http://www.daml.org/services/owl-s/1.1/Process.owl#OutputBinding";

	public String __OWLS_VALUE_SOURCE = "http://www.daml.org/services/owl-s/1.1/Process.owl#valueSource";

	public String __OWLS_TO_PARAM = "http://www.daml.org/services/owl-s/1.1/Process.owl#toParam";

	public String __OWLS_THE_VAR = "http://www.daml.org/services/owl-s/1.1/Process.owl#theVar";

	public String __OWLS_FROM_PROCESS = "http://www.daml.org/services/owl-s/1.1/Process.owl#fromProcess";

	public String __HASOUTPUT_PROCESS_PROPERTY = "http://www.daml.org/services/owl-s/1.1/Process.owl#hasOutput";

	public String __HASINPUT_PROCESS_PROPERTY = "http://www.daml.org/services/owl-s/1.1/Process.owl#hasInput";

	public String __PARAMETERTYPE_PROPERTY = "http://www.daml.org/services/owl-s/1.1/Process.owl#parameterType";

	public String __PRESENTEDBY_PROPERTY = "http://www.daml.org/services/owl-s/1.1/Service.owl#presentedBy";

	public String __OWLS_PARENT_PROCESS = "http://www.daml.org/services/owl-s/1.1/Process.owl#TheParentPerform";

	/**
	 * The whole group of "__" fields follows the same rule. Any of them can be redirected to
	 * another vocabulary by a config line with the exact field name, without recompiling.
	 */
	public String __OWLS_CAPABILITY = "http://www.dyonisos.org/dyonisos.owl#Functionality";

	public String __OWLS_INPUT = "http://www.daml.org/services/owl-s/1.1/Process.owl#Input";

	public String __SERVICE_CAPABILITY = "http://www.dyonisos.org/functionalities.owl#ServiceFunctionality";

	public String __HASOUTPUT_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasOutput";

	public String __HASINPUT_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasInput";

	public String __HASCAPABILITY_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasFunctionality";

	public String __HASPROVIDEDCAPABILITY_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasProvidedFunctionality";

	public String __HASREQUIREDCAPABILITY_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasRequiredFunctionality";

	public String __HASCONVERSATION_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasConversation";

	public String __SERVICE_TYPE = "http://amigo.gforge.inria.fr/owl/Amigo-S.owl#ServiceType";

	public String __OWLS_SUPPORTS = "http://www.daml.org/services/owl-s/1.1/Service.owl#supports";

	public String __OWLS_SERVICE = "http://www.daml.org/services/owl-s/1.1/Service.owl#Service";

	public String __OWLS_SERVICEPROFILE = "http://www.daml.org/services/owl-s/1.1/Service.owl#ServiceProfile";

	public String __OBJLIST_FIRST = "http://www.daml.org/services/owl-s/1.1/generic/ObjectList.owl#first";

	public String __OBJLIST_REST = "http://www.daml.org/services/owl-s/1.1/generic/ObjectList.owl#rest";

	public String __OBJLIST_NIL = "http://www.daml.org/services/owl-s/1.1/generic/ObjectList.owl#nil";

	public String __RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

	public String __OWLS_WSDL_ATOMIC_PROCESS_GROUNDING = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#WsdlAtomicProcessGrounding";

	public String __OWLS_HAS_ATOMIC_PROCESS_GROUNDING = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#hasAtomicProcessGrounding";

	public String __OWLS_GROUNDING_PROCESS = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#owlsProcess";

	public String __OWLS_WSDL_DOCUMENT = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#wsdlDocument";

	public String __OWLS_WSDL_OPERATION = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#wsdlOperation";

	public String __OWLS_WSDL_OPERATION_REF = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#WsdlOperationRef";

	public String __OWLS_GROUNDING_OPERATION = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#operation";

	public String __OWLS_GROUNDING_PORTTYPE = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#portType";

	public String __OWLS_WSDL_INPUTMESSAGE = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#wsdlInputMessage";

	public String __OWLS_WSDL_OUTPUTMESSAGE = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#wsdlOutputMessage";

	public String __OWLS_WSDL_INPUT = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#wsdlInput";

	public String __OWLS_WSDL_OUTPUT = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#wsdlOutput";

	public String __OWLS_WSDL_MESSAGE_PART = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#wsdlMessagePart";

	public String __OWLS_GROUNDING_OWLS_PARAMETER = "http://www.daml.org/services/owl-s/1.1/Grounding.owl#owlsParameter";

	public String __OWLS_QOS_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#QoSProperty";

	public String __OWLS_QOS_REQUIREMENT = "http://www.dyonisos.org/dyonisos.owl#QoSRequirement";

	public String __OWLS_QOS_HAS_FUNCTIONALITY_REQUIREMENT = "http://www.dyonisos.org/dyonisos.owl#hasFunctionalityLevelQoSRequirement";

	public String __OWLS_QOS_HAS_SUB_FUNCTIONALITY_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasSubFunctionalityLevelQoSProperty";

	public String __OWLS_QOS_HAS_OPERATOR = "http://www.dyonisos.org/dyonisos.owl#hasOperator";

	public String __OWLS_QOS_HAS_QOS_PROPERTY = "http://www.dyonisos.org/dyonisos.owl#hasQoSProperty";

	public String __OWLS_QOS_HAS_VALUE = "http://www.dyonisos.org/dyonisos.owl#hasValue";

	public String __OWLS_QOS_HAS_TYPE = "http://www.dyonisos.org/dyonisos.owl#hasType";

	public String __HASQOSPROFILE_PROPERTY = "http://www.owl-ontologies.com/Amigo/Amigo.owl#hasQoSProfile";

	public String __QOSPROFILE = "http://www.owl-ontologies.com/Amigo/Amigo.owl#QoSProfile";
	
	/**
	 * A namespace prefix ending in '#' rather than a full term URI. Code building functionality
	 * terms presumably appends a local name to it, so a replacement value in the config should
	 * keep the trailing '#'.
	 */
	public String __FUNCTIONALITY_NS = "http://www.dyonisos.org/functionalities.owl#";

	/**
	 * The final fields below cannot be overwritten by loadOntologyFile, because Field.set on a
	 * final field throws IllegalAccessException, which is logged. The final fields are also not
	 * written by saveOntologyInFile, since their names lack the "__" prefix.
	 */
	public final String WSDL_DEFINITIONS_TAG = "definitions";

	public final String WSDL_TARGETNAMESPACE_PROPERTY = "targetNamespace";

	public final String WSDL_SERVICE_TAG = "service";

	public final String WSDL_NAME_PROPERTY = "name";

	public final String WSDL_PORTTYPE_TAG = "portType";

	public final String WSDL_PORT_TAG = "port";

	public final String WSDL_MESSAGE_TAG = "message";

	public final String WSDL_SOAPADDRESS_TAG = "address";
	
	public final String WSDL_LOCATION_PROPERTY = "location";
	
	public final String SAWSDL_DESCRIPTION_TAG = "description";
	
	public final String OWLS_RDF_TAG = "RDF";
	
	public final String OWLS_BASE_PROPERTY = "xml:base";
	
	/**
	 * The separator of ontologies file and the name of the ontology file that
	 * store informations
	 */
	private static final String ONTOLOGY_SEPARATOR = " = ";

	/**
	 * Any config line whose trimmed text starts with this character is skipped, including the
	 * count header that saveOntologyInFile writes first.
	 */
	private static final String ONTOLOGY_COMMENTS = "#";

	/**
	 * The path is resolved relative to the working directory unless ConfigManager.CONFIG_DIR is
	 * absolute.
	 */
	private static final String ONTOLOGY_CONFIGURATIONFILE = ConfigManager.CONFIG_DIR
			+ ConfigManager.FILE_SEPARATOR + "ontology_for_parsing.config";

	private static PropertyManager currentManager = null;

	/**
	 * Private constructor
	 */
	private PropertyManager() {
		// The static reference is set before loading, so the instance is already published when
		// loadOntologyFile runs. getInstance builds a new manager only while this is still null.
		PropertyManager.currentManager = this;
		loadOntologyFile();
	}

	/**
	 * Get an instance of PropertyManager, loading the ontology configuration
	 * file when it is first created
	 * 
	 * @return the current instance of this singleton class
	 */
	public static PropertyManager getInstance() {
		// The check and the construction are not synchronized. Two threads calling this at the
		// same time could each build an instance and each read the config file.
		if (PropertyManager.currentManager == null) {
			return new PropertyManager();
		}
		return PropertyManager.currentManager;
	}

	/**
	 * Display properties and their name and value of the PropertyManager
	 * instance
	 * 
	 * @see Object#toString()
	 */
	public String myToString() {
		Class pmClass = this.getClass();
		// getFields returns public fields only, so the private static constants are left out,
		// while the public final tag names are included alongside the "__" fields.
		Field[] fields = pmClass.getFields();

		// The count printed here is the number of public fields found, and each following line
		// reads like "__RDF_TYPE(public) = value".
		String toBeReturn = "PropertyManager = " + fields.length;
		Field currentField = null;
		String currentLine = "";
		for (int i = 0; i < fields.length; i++) {
			currentField = fields[i];
			try {
				currentLine = "\n\t> " + currentField.getName() + "("
						+ Modifier.toString(currentField.getModifiers()) + ")"
						+ PropertyManager.ONTOLOGY_SEPARATOR
						+ currentField.get(this);
				toBeReturn += currentLine;
			} catch (IllegalArgumentException iae) {
				// A field that cannot be read is logged and left out of the listing, and the loop
				// continues with the next field.
				DebugPrinter.print(iae.getStackTrace(), iae.getMessage(),
						DebugPrinter.WARN);
			} catch (IllegalAccessException iae) {
				DebugPrinter.print(iae.getStackTrace(), iae.getMessage(),
						DebugPrinter.WARN);
			}
		}
		return toBeReturn;
	}

	/**
	 * Save the ontology into a file
	 */
	private void saveOntologyInFile() {
		Class pmClass = this.getClass();
		// getDeclaredFields includes private and static fields, so the header count exceeds the
		// number of lines written. The header starts with '#', so a later load ignores it.
		Field[] fields = pmClass.getDeclaredFields();

		String toBeReturn = "#PropertyManager = " + fields.length;
		Field currentField = null;
		String currentLine = "";
		for (int i = 0; i < fields.length; i++) {
			currentField = fields[i];
			// Only the "__" fields are written, giving exactly the lines that loadOntologyFile can
			// set back.
			if (currentField.getName().startsWith("__")) {
				try {
					currentLine = "\n" + currentField.getName()
							+ PropertyManager.ONTOLOGY_SEPARATOR
							+ currentField.get(this);
					toBeReturn += currentLine;
				} catch (IllegalArgumentException iae) {
					DebugPrinter.print(iae.getStackTrace(), iae.getMessage(),
							DebugPrinter.WARN);
				} catch (IllegalAccessException iae) {
					DebugPrinter.print(iae.getStackTrace(), iae.getMessage(),
							DebugPrinter.WARN);
				}
			}
		}

		File configFile = null;
		BufferedWriter out = null;
		try {
			// get the configuration file
			configFile = new File(
					PropertyManager.ONTOLOGY_CONFIGURATIONFILE);
			// Deleting and recreating the file means a failed write can leave it empty or missing.
			// In that case the next load keeps the built-in defaults.
			if (configFile.exists())// delete it if it exists
				configFile.delete();
			configFile.createNewFile();
			// build the print stream
			out = new BufferedWriter(new FileWriter(configFile));
			out.write(toBeReturn);
		} catch (SecurityException se) {
			// No permission to write
			DebugPrinter.print(configFile.getAbsolutePath()
					+ " is not writable !", DebugPrinter.WARN);
			DebugPrinter.print(se.getStackTrace(), se.getMessage(),
					DebugPrinter.WARN);
		} catch (IOException ioe) {
			// Cannot write the configuration file
			DebugPrinter.print(ioe.getStackTrace(), ioe.getMessage(),
					DebugPrinter.WARN);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
					DebugPrinter.print(ioe.getStackTrace(), "(finally) "
							+ ioe.getMessage(), DebugPrinter.WARN);
				}
			}
		}
	}

	/**
	 * Load the configuration file for loading the ontology file and the
	 * members' values
	 * 
	 * @see #saveOntologyInFile()
	 */
	private void loadOntologyFile() {
		BufferedReader in = null;

		String currentLine = null;

		File ontologyFile = null;

		ontologyFile = new File(PropertyManager.ONTOLOGY_CONFIGURATIONFILE);

		if (ontologyFile.exists()) {
			if (ontologyFile.canRead()) {
				// Fields are collected by their declared name so that the config key must match
				// the Java field name exactly, including the leading "__".
				Class pmClass = this.getClass();
				Field[] fields = pmClass.getDeclaredFields();
				TreeMap<String, Field> myMapFields = new TreeMap<String, Field>();
				for (int i = 0; i < fields.length; i++) {
					myMapFields.put(fields[i].getName(), fields[i]);
				}
				try {
					in = new BufferedReader(new FileReader(ontologyFile));

					String[] splitLine = null;
					Field currentField = null;

					while ((currentLine = in.readLine()) != null) {

						// Trimming first lets indented comments and whitespace-only lines be
						// skipped like unindented ones.
						currentLine = currentLine.trim();

						if (!currentLine
								.startsWith(PropertyManager.ONTOLOGY_COMMENTS)) {
							if (currentLine.length() != 0) {
								// The separator needs a space on both sides. After trimming, a
								// line such as "__RDF_TYPE =" has no " = " and is silently
								// ignored.
								if (currentLine
										.contains(PropertyManager.ONTOLOGY_SEPARATOR)) {
									// split treats " = " as a regular expression with no special
									// characters, so it matches literally. In "a = b = c",
									// splitLine[1] is "b" and "c" is lost.
									splitLine = currentLine
											.split(PropertyManager.ONTOLOGY_SEPARATOR);
									try {
										String nameOfField = splitLine[0]
												.trim();
										String valueOfField = splitLine[1]
												.trim();

										// An unknown name gives null and the line is ignored
										// without a warning.
										currentField = myMapFields
												.get(nameOfField);

										if (currentField != null) {
											try {
												// Any declared field can be targeted, not only the
												// "__" ones. A final field, or one whose type is not
												// String, throws here, and only a warning is logged.
												currentField.set(this,
														valueOfField);
											} catch (IllegalArgumentException iae) {
												DebugPrinter
														.print(
																iae
																		.getStackTrace(),
																iae
																		.getMessage(),
																DebugPrinter.WARN);
											} catch (IllegalAccessException iae) {
												DebugPrinter
														.print(
																iae
																		.getStackTrace(),
																iae
																		.getMessage(),
																DebugPrinter.WARN);
											}
										}
									} catch (IndexOutOfBoundsException ioobe) {
										// Covers a split that yields fewer than two parts. The
										// line is skipped and reading continues.
										DebugPrinter
												.print(ioobe.getStackTrace(),
														ioobe.getMessage(),
														DebugPrinter.WARN);
									}
								}
							}
						}
					}
				} catch (FileNotFoundException fnfe) {
					DebugPrinter.print(fnfe.getStackTrace(), fnfe.getMessage(),
							DebugPrinter.WARN);
				} catch (IOException ioe) {
					DebugPrinter.print(ioe.getStackTrace(), ioe.getMessage(),
							DebugPrinter.WARN);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ioe) {
							DebugPrinter.print(ioe.getStackTrace(),
									"(finally) " + ioe.getMessage(),
									DebugPrinter.WARN);
						}
					}
				}
			} else {
				DebugPrinter.print(ontologyFile.getAbsolutePath()
						+ " is not readable !", DebugPrinter.WARN);
			}
		} else {
			// Without the file every field keeps its built-in default; loading does not create the
			// file.
			DebugPrinter.print(ontologyFile.getAbsolutePath()
					+ " does not exist !", DebugPrinter.WARN);
		}
		// Printed whether or not the file was read successfully.
		DebugPrinter.print("List of ontology loaded", DebugPrinter.INFO);
	}
}
