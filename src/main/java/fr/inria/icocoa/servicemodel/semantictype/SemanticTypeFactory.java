package fr.inria.icocoa.servicemodel.semantictype;

import fr.inria.icocoa.common.ConfigManager;
import fr.inria.icocoa.common.DebugPrinter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Returns the defined {@link SemanticType} defined in the property semantictype.classname.<br>
 * If this property is not defined OR if an error occurs while loading of accessing the class, 
 * the default class {@link #DEFAULTCLASS} is then returned.
 * The object is created thanks to one of its constructors that shall be defined in the loaded class, else the default class is returned.
 * 
 * @see SemanticType
 * 
 *
 */
public class SemanticTypeFactory {

    private static final String PROPERTYNAME = "semantictype.classname";

    // loads the configuration before the semantic type class is chosen
    static{
        ConfigManager.getInstance();
    }

    private static final Class DEFAULTCLASS = StringSemanticType.class;
    
    private Constructor<SemanticType> defaultConstructor = null;
    private Constructor<SemanticType> twoStringsConstructor = null;
    private Class semanticTypeClass = null;

    private static SemanticTypeFactory instance = null;

    public static SemanticTypeFactory getInstance(){
      if(instance == null)instance = new SemanticTypeFactory();
      return instance;
    }

    /**
     * Dropping the instance makes the next getInstance read the system property and look up the
     * constructors again.
     */
    public static void clearInstance(){
      instance = null;
    }

    private SemanticTypeFactory(){
        // Read once per instance; a later change to the property has no effect until clearInstance
        // is called.
        String className = System.getProperty(PROPERTYNAME);
        try{
            semanticTypeClass = DEFAULTCLASS;
            if(className != null){//the system property is defined
                Class cl = Class.forName(className);
                // The class needs both a public no-argument and a public (String, String)
                // constructor; a missing one throws NoSuchMethodException, handled below.
                Constructor con1 = cl.getConstructor();                 //find the constructor with no parameters
                Constructor con2 = cl.getConstructor("".getClass() , "".getClass());//find the constructor with two parameters
                if(con1 != null && con2 != null){//both constructors were found
                    // The configured class replaces the default only after both constructors have
                    // been found.
                    semanticTypeClass = cl;//the loading of the classname is complete
                    DebugPrinter.print("using "+cl+" as Semantic Type", DebugPrinter.INFO);
                }else{
                    DebugPrinter.print("The class "+className+" return null object when trying to get one of the required constructor. The class "+DEFAULTCLASS.getName()+" will be used as SemanticType", DebugPrinter.INFO);
                    semanticTypeClass = DEFAULTCLASS;
                }
            }else{//the system property is not defined
                DebugPrinter.print("No system property semantictype.classname has been declared. The class "+DEFAULTCLASS.getName()+" will be used as SemanticType", DebugPrinter.INFO);
            }
        }catch (ClassNotFoundException e) {
            DebugPrinter.print("The class "+className+" has not been found. The class "+DEFAULTCLASS.getName()+" will be used as SemanticType", DebugPrinter.INFO);
            DebugPrinter.print(e, DebugPrinter.INFO);
        }catch (SecurityException e) {
            DebugPrinter.print("The class "+className+" cannot be acceded (or just a constructor). The class "+DEFAULTCLASS.getName()+" will be used as SemanticType", DebugPrinter.INFO);
            DebugPrinter.print(e, DebugPrinter.INFO);
        }catch (NoSuchMethodException e) {
            DebugPrinter.print("The class "+className+" miss one of the required constructor (cf SemanticType javadoc). The class "+DEFAULTCLASS.getName()+" will be used as SemanticType", DebugPrinter.INFO);
            DebugPrinter.print(e, DebugPrinter.INFO);
        }finally{
            // Runs on every path, so the constructors always come from semanticTypeClass, which
            // stays DEFAULTCLASS unless the configured class loaded fully. If these lookups fail,
            // the constructor fields stay null.
            try {
                defaultConstructor      = semanticTypeClass.getConstructor();
                twoStringsConstructor   = semanticTypeClass.getConstructor("".getClass(), "".getClass());
            } catch (SecurityException e) {
                DebugPrinter.print(e, DebugPrinter.ERROR);
            } catch (NoSuchMethodException e) {
                DebugPrinter.print(e, DebugPrinter.ERROR);
            }
        }
    }
    
    /**
     * Gets an object using the constructor with two parameters (type name and the ontology).
     * @param typeName 
     * @param ontology 
     * @return the object, or null if it could not be created.
     */
    public SemanticType getObject(String typeName , String ontology ){
      try {
        // Each call builds a new instance. Exceptions thrown by the constructor arrive wrapped in
        // InvocationTargetException; every failure is logged and null is returned.
        return twoStringsConstructor.newInstance(typeName, ontology);
      } catch (IllegalArgumentException e) {
        DebugPrinter.print(e, DebugPrinter.INFO);
      } catch (InstantiationException e) {
        DebugPrinter.print(e, DebugPrinter.INFO);
      } catch (IllegalAccessException e) {
        DebugPrinter.print(e, DebugPrinter.INFO);
      } catch (InvocationTargetException e) {
        DebugPrinter.print(e, DebugPrinter.INFO);
      }
      return null;
    }
    
    /**
     * Gets an object using the constructor with no parameter.
     * @return the object, or null if it could not be created.
     */
    public SemanticType getObject(){
        try {
          // Creates a new instance on every call; on failure the error is logged and null is
          // returned.
          return defaultConstructor.newInstance();
        } catch (IllegalArgumentException e) {
            DebugPrinter.print(e, DebugPrinter.INFO);
        } catch (InstantiationException e) {
            DebugPrinter.print(e, DebugPrinter.INFO);
        } catch (IllegalAccessException e) {
            DebugPrinter.print(e, DebugPrinter.INFO);
        } catch (InvocationTargetException e) {
            DebugPrinter.print(e, DebugPrinter.INFO);
        }
        return null;
    }

    /**
     * Gets the class
     * @return the class
     */
    public Class getSemanticTypeClass(){
        // Returns the class actually in use, which is DEFAULTCLASS when the configured class could
        // not be loaded.
        return semanticTypeClass;
    }

}
