/*
 * Builds service parsers by reflection from the class named in the system property
 * "serviceparser.classname". The single factory is created lazily by getInstance. Its private
 * constructor loads that class and keeps its public no-argument constructor, throwing
 * ParsingException after logging if the property is unset, the class is missing or no such
 * constructor exists. Each getParser call then creates a fresh parser with the kept constructor.
 */
package fr.inria.icocoa.servicemodel.parsers;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.exception.ParsingException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ServiceParserFactory {

	private static final String PROPERTYNAME = "serviceparser.classname";
	
	private static ServiceParserFactory instance = null;
	
	/**
	 * Set only in the private constructor and reused by every getParser call.
	 */
	private Constructor<ServiceParser> defaultConstructor = null;
	
	/**
	 * Loads the parser class named by the system property and keeps its
	 * default constructor.
	 */
	private ServiceParserFactory() throws ParsingException {
		// The property is read only while the single instance is being built, so changing it later
		// has no effect.
		String propertyValue = System.getProperty(PROPERTYNAME);
		Class classe = null; 
		Constructor constru = null;
		
		if(propertyValue != null){
			try {
				classe = Class.forName(propertyValue);
				// getConstructor with no arguments finds only a public no-argument constructor;
				// any other case raises NoSuchMethodException, handled below.
				constru = classe.getConstructor();
				if(constru != null) {
					this.defaultConstructor = constru;
					DebugPrinter.print("using "+classe+" as Service Parser",DebugPrinter.INFO);
				} else {
					DebugPrinter.print("The property "
							+ PROPERTYNAME
							+ " has been set to "
							+ propertyValue
							+ " but this class has no default constructor => No parser to use ! ",DebugPrinter.ERROR);
					throw new ParsingException("The property "
							+ PROPERTYNAME
							+ " has been set to "
							+ propertyValue
							+ " but this class has no default constructor => No parser to use ! ");
			
				}
			} catch (ClassNotFoundException e) {
				DebugPrinter.print("The property "
						+ PROPERTYNAME
						+ " has been set to "
						+ propertyValue
						+ " but this class has not been found => No parser to use ! ",DebugPrinter.ERROR);
				throw new ParsingException(e);
			} catch (SecurityException e) {
				DebugPrinter.print("The property "
						+ PROPERTYNAME
						+ " has been set to "
						+ propertyValue
						+ " but this class cannot be acceded => No parser to use ! ",DebugPrinter.ERROR);
				throw new ParsingException(e);
			} catch (NoSuchMethodException e) {
				DebugPrinter.print("The property "
						+ PROPERTYNAME
						+ " has been set to "
						+ propertyValue
						+ " but this class has no default constructor => No parser to use ! ",DebugPrinter.ERROR);
				throw new ParsingException(e);
			}
		} else {
			DebugPrinter.print("The property "
					+ PROPERTYNAME
					+ " has not been set... No parser to use ! ",DebugPrinter.ERROR);
			throw new ParsingException("The property "
					+ PROPERTYNAME
					+ " has not been set... No parser to use ! ");
		}
	}
	
	public static ServiceParserFactory getInstance() throws ParsingException{
		// If the constructor throws, instance stays null, so the next call reads the property
		// again and retries.
		if(instance == null)
			instance = new ServiceParserFactory();
		return instance;
	}
	
	public ServiceParser getParser(){
		try {
			// Reflection failures are logged at INFO level and give a null result, so callers must
			// check for null.
			return defaultConstructor.newInstance();
		} catch (IllegalArgumentException e) {
			DebugPrinter.print(e,DebugPrinter.INFO);
		} catch (InstantiationException e) {
			DebugPrinter.print(e,DebugPrinter.INFO);
		} catch (IllegalAccessException e) {
			DebugPrinter.print(e,DebugPrinter.INFO);
		} catch (InvocationTargetException e) {
			DebugPrinter.print(e,DebugPrinter.INFO);
		} 
		return null;
	}
	
	

}
