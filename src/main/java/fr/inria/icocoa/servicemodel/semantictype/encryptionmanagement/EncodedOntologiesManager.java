/*
 * Caches, for each import string and encoding class, the map from concept names to code lists that
 * an Encoder produces. The cache is persisted with Java serialization to encodedOntologies.db in
 * the repository folder. The singleton constructor takes the encoding class from
 * SemanticTypeFactory and then loads the saved map. On a cache miss, getEncryptedObject encodes
 * every import of the current ServiceParser that is not yet cached. Each new encoding gets a
 * sorted text dump in a fresh UUID-named file, then the whole map is saved again and the lookup
 * retried. listEquivalentConcept reads the same cache to find concepts whose code lists compare
 * equal.
 */
package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement;

import fr.inria.icocoa.common.ConfigManager;
import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.parsers.ServiceParser;
import fr.inria.icocoa.servicemodel.semantictype.Code;
import fr.inria.icocoa.servicemodel.semantictype.EncodedSemanticType;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;
import fr.inria.icocoa.servicemodel.semantictype.SemanticTypeFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/** 
 * A cache that save for each set of imports and for each encryption methods the corresponding maps of the encoded Concepts
 * 
 */
public class EncodedOntologiesManager implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Separates the ontology URIs inside one import string; both encoding and dumping split on it,
	 * and String.split treats ';' as a literal character.
	 */
	public final static transient String IMPORTED_ONTOLOGIES_HASHCODE_SEPARATOR = ";";
	
	private static transient EncodedOntologiesManager instance = null;
	
	/**
	 * Transient, so it is left out of the serialized form; its name forms half of every cache key.
	 * Entries encoded with a different class stay in the map but are never hit.
	 */
	private transient Class<? extends EncodedSemanticType> encryptionClass = null;
	
	/**
	 * The map of already encoded ontologies 
	 */
	private Map<EncodedOntologiesKey, EncodedOntologiesValue> mapOfEncodedOntologies = new HashMap<>();

	/**
	 * The path where saving the map of encoded ontologies
	 */
	private final String FILEPATH = ConfigManager.getInstance().getRepositoryFolder() + ConfigManager.FILE_SEPARATOR + "encodedOntologies.db";

	//***************************************************** Constructor ****************************************************//

	/**
	 * The simple constructor
	 * 
	 */
	private EncodedOntologiesManager() {
		// Must run before loading, because every lookup key is built from this class name. The
		// empty HashMap is replaced only when the file exists and reads without error.
		this.encryptionClass = SemanticTypeFactory.getInstance().getSemanticTypeClass();
		this.loadTheMapOfOntologies();
	}


	//******************************************** Getter/Setter and clear methods **************************************************//

	public static EncodedOntologiesManager getInstance() {
		// The first call creates the manager, which reads the cache file from disk.
		if (instance == null)
			instance = new EncodedOntologiesManager();
		
		return instance;
	}
	
	/**
	 * Clears only the static reference: callers holding the old object can still use it, and the
	 * next getInstance builds a new manager that reloads the file.
	 */
	public void clearInstance() {
	    instance = null;
	}

	public Class<? extends EncodedSemanticType> getEncryptionClass() {
	    return this.encryptionClass;
	}


	//*********************************************** Functional Method ***************************************************//

	/**
	 * Get the code corresponding to the concept 
	 * @param conceptName
	 * @param ontology
	 * @return
	 * @throws SemanticTypeNotKnowException 
	 */
	public List<Code> getEncryptedObject(String conceptName, String ontology) throws SemanticTypeNotKnowException {
		// The ontology string itself serves as the import key, so a hit needs an entry encoded for
		// exactly this string with the current encoding class.
		EncodedOntologiesKey key = new EncodedOntologiesKey(ontology, this.encryptionClass.getName());
		
		EncodedOntologiesValue value = this.mapOfEncodedOntologies.get(key);

		if (value == null) {
			// The concept has not been encoded yet -> encode it
			try {				
				// A NullPointerException from here or from the loop, such as when no current
				// parser is set, is caught below and makes the method return null.
				List<String> imports = ServiceParser.getCurrentParser().getListOfImports();
				
				for (String singleImport : imports) {
					EncodedOntologiesKey currentKey = new EncodedOntologiesKey(singleImport, this.encryptionClass.getName());
					
					// Only imports missing from the cache are encoded, and each one triggers an
					// encoder run, a dump file and a full save of the map.
					if (!this.mapOfEncodedOntologies.containsKey(currentKey)) { // The initial ontology has not been encoded => encode it
						this.encodeTheCurrentOntologies(singleImport);
					}
				}
				
				// Check again after encoding
				value = this.mapOfEncodedOntologies.get(key);
				
			} catch (NullPointerException e) { // If no parser has been defined
				DebugPrinter.print("No associated parser has been found => No code will be associated with the concept", DebugPrinter.INFO);
				return null;
			}
		}

		// value can still be null if this ontology string is not one of the parser's imports or
		// its encoding failed. In that case the method returns null instead of throwing.
		if (value != null) {
			Map<String, List<Code>> mapCode = value.getMapOfConcept();
			
			if (mapCode != null) {
				// Get the list of code
				List<Code> listCode = mapCode.get(ontology + "#" + conceptName);
				
				// Concepts are keyed as ontology#conceptName. A cached ontology that lacks the
				// concept throws, unlike the null returned when the ontology itself is absent.
				if (listCode == null) // No code has been found => throws an exception
					throw new SemanticTypeNotKnowException("the concept " + ontology + "#" + conceptName +" has no associated code");

				return listCode;
			}
		}
		
		return null;
	}

	/**
	 * Delegates using the type's name and ontology; a null type causes a NullPointerException.
	 */
	public List<Code> getEncryptedObject(SemanticType type) throws SemanticTypeNotKnowException {
		return this.getEncryptedObject(type.getTypeName(), type.getOntology());
	}

	/**
	 * Encode the current ontology and store it in the database and in the map
	 * @param importsHashCode
	 */
	private void encodeTheCurrentOntologies(String importsHashCode) {
		DebugPrinter.print("Encode the current Ontology " + importsHashCode, DebugPrinter.INFO);
		String fileUri = null;

		try {
			// Encode the given ontologies 
			List<String> uriOfImports = new ArrayList<>();
			// Example: the import string "a;b" becomes the URI list [a, b]. Both are encoded
			// together and stored under the single key ("a;b", encoding class name).
			String[] uriOfImportsInArray = importsHashCode.split(IMPORTED_ONTOLOGIES_HASHCODE_SEPARATOR);

			for (String uri : uriOfImportsInArray) {
				uriOfImports.add(uri);
			}

			EncodedSemanticType encodedObject;

			// Needs an accessible no-argument constructor; the instance is used only to obtain its
			// encoder class. Instantiation failures are logged and nothing is cached, so the same
			// import is tried again on the next miss.
			encodedObject = this.encryptionClass.newInstance();

			Encoder theEncoder = (Encoder) encodedObject.getAssociatedEncoder().newInstance();
			Map<String, List<Code>> mapOfEncodedConcepts = theEncoder.encode(uriOfImports);
			
			// Save the encoded ontology
			fileUri = saveTheEncodedOntology(mapOfEncodedConcepts, importsHashCode);

			// The dump file path is stored with the map, but lookups in this class read only the
			// map.
			EncodedOntologiesValue value = new EncodedOntologiesValue(mapOfEncodedConcepts, fileUri);

			EncodedOntologiesKey key = new EncodedOntologiesKey(importsHashCode, this.encryptionClass.getName());

			// The in-memory cache is updated before saving, so it keeps the new entry even if
			// writing the file fails.
			this.mapOfEncodedOntologies.put(key, value);

			// Save the new ontologies in the local cache
			this.saveTheMapOfontologies();
		} catch (InstantiationException e) {
			DebugPrinter.print(e, DebugPrinter.WARN);
		} catch (IllegalAccessException e) {
			DebugPrinter.print(e, DebugPrinter.WARN);
		}
	}

	/**
	 * Save the sorted encoded ontology in a file
	 * @param mapOfEncodedConcepts
	 * @param encodedOntologyId
	 * @return
	 */
	private String saveTheEncodedOntology(Map<String, List<Code>> mapOfEncodedConcepts, String encodedOntologyId) {
		// A temp file that will contain all sorted ontologies
		File file = null;
		String uri = "";
		Object syncObject = null;

		// Draws random UUID names until one does not already exist in the repository folder.
		do { // Get the file that will contain the sorted imported ontologies
			uri = ConfigManager.getInstance().getRepositoryFolder() + ConfigManager.FILE_SEPARATOR + UUID.randomUUID().toString();
			file = new File(uri);
		}
		while (file.exists());

		BufferedWriter buffWriter = null;
		try {
			// If creating or writing fails, the error is logged and the path is still returned, so
			// the cache can record a path to a missing or partial file.
			file.createNewFile();
			buffWriter = new BufferedWriter(new FileWriter(file));

			String[] listOfImports = encodedOntologyId.split(IMPORTED_ONTOLOGIES_HASHCODE_SEPARATOR);

			buffWriter.write("##########################################################"); buffWriter.newLine();
			buffWriter.write("################### Encoded Ontologies ###################"); buffWriter.newLine();
			for (int i = 0; i < listOfImports.length; i++) {
				buffWriter.write("## " + i + " : " +listOfImports[i]); buffWriter.newLine();
			}
			buffWriter.write("##########################################################"); buffWriter.newLine();
			buffWriter.write("#################### Encoded Concepts ####################"); buffWriter.newLine();
				
			// Copying into a TreeMap sorts the concepts by key in natural String order for the
			// dump; the caller's map is not touched.
			Map<String, List<Code>> treeMap = new TreeMap<>(mapOfEncodedConcepts);

			buffWriter.write("##### Nbr of concept = " + treeMap.size()); buffWriter.newLine();

			Set<Map.Entry<String, List<Code>>> setOfEntry = treeMap.entrySet();

			for (Map.Entry<String, List<Code>> currentEntry : setOfEntry) {
				List<Code> listOfCode = currentEntry.getValue();

				// Writes one line per code, so a concept with three codes appears on three "key =
				// code" lines.
				for (Code code : listOfCode) {
					buffWriter.write(currentEntry.getKey() + " = " + code.toString());
					buffWriter.newLine();
				}
			}

			buffWriter.flush();
			buffWriter.close();
		} catch (IOException e) {
			DebugPrinter.print(e, DebugPrinter.WARN);
		} finally {
			Tools.closeQuietly(buffWriter);
		}

		return uri;
	}

	/**
	 *  Save the map of ontologies in memory with the encrypted class
	 */
	private void saveTheMapOfontologies() {
		DebugPrinter.print("save the map of ontologies", DebugPrinter.INFO);

		File file = new File(FILEPATH);

		ObjectOutputStream oos = null;

		try {
			// Rewrites the whole map each time by deleting the old file and serializing the
			// current map. An IOException is logged and leaves the in-memory cache unchanged.
			if (file.exists())
				file.delete();

			file.createNewFile();
			
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(this.mapOfEncodedOntologies);
			oos.flush();
			oos.close();
		} catch (IOException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} finally {
			Tools.closeQuietly(oos);
		}
	}


	/**
	 *  Load the map of ontologies stored in memory if the encrypted class is the same
	 */
	@SuppressWarnings("unchecked")
	private void loadTheMapOfOntologies() {
		File file = new File(FILEPATH);

		ObjectInput oos = null;

		try {
			if (file.exists()) {	
				oos = new ObjectInputStream(new FileInputStream(file));
				// On a read failure the error is logged and the empty HashMap stays, so the
				// manager starts with no cached encodings.
				Object input = oos.readObject();

				this.mapOfEncodedOntologies = (Map<EncodedOntologiesKey, EncodedOntologiesValue>) input;

				oos.close();
			}
			else {
				DebugPrinter.print("the file " + file + " has not been found. The list of already encoded ontologies cannot be restaured.", DebugPrinter.INFO);
			}
		} catch (IOException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} catch (ClassNotFoundException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} finally {
			Tools.closeQuietly(oos);
		}
	}


	
	/**
	 * conceptName is split with Tools into an import string and a local name. The result is that
	 * local name, then the local names of other concepts in the same cached import whose code
	 * lists Tools.compareList reports as equal. Returns null when the import has no entry for the
	 * current encoding class, or when its value or map is null.
	 */
	public List <String> listEquivalentConcept(String conceptName) {
		List <String> listResult = new ArrayList<>();
		
		listResult.add(Tools.getSecondPart(conceptName));
		
		String ontology = Tools.getFirstPart(conceptName);
		
		EncodedOntologiesKey key = new EncodedOntologiesKey(ontology, this.getEncryptionClass().getName());
		
		if (this.mapOfEncodedOntologies.containsKey(key)) {
			EncodedOntologiesValue value = mapOfEncodedOntologies.get(key);
		
			if (value != null) {
				Map<String, List<Code>> mapCode = value.getMapOfConcept();

				if (mapCode != null) {
					List<Code> listCode = mapCode.get(conceptName);
					
					Set<Map.Entry<String, List<Code>>> mapCodeEntry = mapCode.entrySet(); 
					
					for (Map.Entry<String, List<Code>> next : mapCodeEntry) 
						if (next.getKey() != conceptName && next.getValue() != null)
							if (Tools.compareList(next.getValue(), listCode)) {
								String importName = Tools.getSecondPart(next.getKey());
								if (!listResult.contains(importName))
									listResult.add(importName);
							}
					
					if (!listResult.isEmpty())
						return listResult;
				}
			}
		}

		return null;
	}

	//********************************************* Inner Class for the Key ***************************************//

	private class EncodedOntologiesKey implements Serializable {
		private static final long serialVersionUID = 1L;
		private String importHashCode = null;
		private String encryptionClassName = null;

		/**
		 * Pairs the import string with the encoding class name, and both take part in equals and
		 * hashCode.
		 */
		public EncodedOntologiesKey(String importHashCode, String encryptionClassName) {
			this.importHashCode = importHashCode;
			this.encryptionClassName = encryptionClassName;
		}

		public String getEncryptionClassName() {
			return this.encryptionClassName;
		}

		public String getImportHashCode() {
			return this.importHashCode;
		}

		/**
		 * Same 31-based mix over the two strings that equals compares; a null field adds 0.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((encryptionClassName == null) ? 0 : encryptionClassName.hashCode());
			result = prime * result + ((importHashCode == null) ? 0 : importHashCode.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Equality depends only on the two strings, so a key read back from the file matches a
			// newly built key with the same values.
			if (getClass() != obj.getClass())
				return false;
			EncodedOntologiesKey other = (EncodedOntologiesKey) obj;
			if (encryptionClassName == null) {
				if (other.encryptionClassName != null)
					return false;
			}
			else 
				if (!encryptionClassName.equals(other.encryptionClassName))
					return false;
			if (importHashCode == null) {
				if (other.importHashCode != null)
					return false;
			}
			else 
				if (!importHashCode.equals(other.importHashCode))
					return false;
			return true;
		}
	}


	//********************************************* Inner Class for the Value ***************************************//
	private class EncodedOntologiesValue implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * This empty map is replaced by the constructor argument, which is stored as the same
		 * object, not copied.
		 */
		private Map<String, List<Code>> mapOfConcept = new HashMap<>();

		private String filePath = "";

		public EncodedOntologiesValue(Map<String, List<Code>> map, String filePath) {
			this.mapOfConcept = map;
			this.filePath = filePath;
		}

		/**
		 * @return the filePath
		 */
		public String getFilePath() {
			return this.filePath;
		}

		/**
		 * @return the mapOfConcept
		 */
		public Map<String, List<Code>> getMapOfConcept() {
			// Returns the stored map itself, so any change a caller makes alters the cached
			// encoding.
			return this.mapOfConcept;
		}
	}
}
