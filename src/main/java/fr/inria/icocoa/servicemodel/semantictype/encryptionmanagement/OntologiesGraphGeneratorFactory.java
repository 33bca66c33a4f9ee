package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement;

import fr.inria.icocoa.common.DebugPrinter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A factory to allow the uses of different OntologyGraphGenerator Implementation that can be configure
 * The default implementation uses Jena, another one can be set with a system property
 * 
 *
 */
public class OntologiesGraphGeneratorFactory {
    /**
     * The system property is read only on the first getInstance call. Later changes to it have no
     * effect.
     */
    private static OntologiesGraphGeneratorFactory instance = null;

    private Constructor<OntologiesGraphGenerator> noParametersConstructor = null;

    /**
     * Used only in messages. It holds the property value when set, otherwise the default.
     */
    private String classToLoadName = "fr.inria.icocoa.servicemodel.semantictype.encoder.jenaencoder.JenaOntologiesGraphGenerator";
    
    private static final String SYSTEM_PROPERTY_NAME = "graphgenerator.classname";
    
    private static final String DEFAULT_LOADED_CLASS = "fr.inria.icocoa.servicemodel.semantictype.encoder.jenaencoder.JenaOntologiesGraphGenerator";

    
    /**
     * A empty constructor that configure the factory with the configuration
     * 
     */
    private OntologiesGraphGeneratorFactory() {
    	//Load the classname corresponding to the type of the implementation
	    String className = System.getProperty(SYSTEM_PROPERTY_NAME);
	    
	    if (null==className) { //use the default properties
	    	DebugPrinter.print("The system property "+SYSTEM_PROPERTY_NAME+" has not been set. The class " + DEFAULT_LOADED_CLASS + " will be used has OntologyGraphGenerator", DebugPrinter.WARN);
	    	className = DEFAULT_LOADED_CLASS;
	    }else{
	    	this.classToLoadName=className; 
	    }

	    // Try to get the default constructor of this class
		try {
			// The class needs a public no-arg constructor. On any lookup failure the constructor
			// stays null and every getGraphGenerator call returns null. A class that is not an
			// OntologiesGraphGenerator is detected only at creation time.
			this.noParametersConstructor = (Constructor<OntologiesGraphGenerator>) Class.forName(className).getConstructor();
		} catch (ClassNotFoundException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} catch (SecurityException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} catch (NoSuchMethodException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		}
				
		DebugPrinter.print("end of intialisation => this ="+this, DebugPrinter.INFO);
	    
    }

    /**
     * Singleton => return the instance of the factory
     * 
     * @return OntologyGraphGeneratorFactory the instance of the Factory
     */
    public static OntologiesGraphGeneratorFactory getInstance() {
		if (null == instance)
		    instance = new OntologiesGraphGeneratorFactory();
	
		return instance;
    }

    /**
     * get a new Instance of the OntologyGraphGenerator 
     * 
     * @return OntologyGraphGenerator the new created Instance of the OntologyGraphGenerator
     */
    public OntologiesGraphGenerator getGraphGenerator() {
    	DebugPrinter.print("start getGraphGenerator => this = " + this, DebugPrinter.ERROR);
		try {
		    if (null != this.noParametersConstructor) {
		    	DebugPrinter.print("getGraphGenerator => create new Instance", DebugPrinter.ERROR);
				// A new generator is built on every call, and none is cached.
				return this.noParametersConstructor.newInstance();
		    }
		    else {
		    	DebugPrinter.print("noParametersConstructor is null ! (for "+classToLoadName+")", DebugPrinter.ERROR);
		    }
		} catch (IllegalArgumentException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} catch (InstantiationException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} catch (IllegalAccessException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} catch (InvocationTargetException e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		} catch(Exception e) {
			DebugPrinter.print(e, DebugPrinter.ERROR);
		}
	
		// Null whenever creation fails, so callers must check the result.
		return null;
    }

    
    @Override
    public String toString() {
    	String result = super.toString();
    	result += "\n\t - classToLoadName = "+classToLoadName;
    	result += " \n\t - noParametersConstructor = "+noParametersConstructor;
    	
    	return result;
    }
}
