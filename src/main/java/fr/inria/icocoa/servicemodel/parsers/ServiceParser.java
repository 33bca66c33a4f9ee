package fr.inria.icocoa.servicemodel.parsers;

import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.Service;

import java.io.IOException;
import java.util.List;

/**
 * This class can be considered as a kind of abstraction of a process
 * parser.
 * 
 * When the programmer design an instance of <code>ServiceParser</code>
 * by implementing a class, it has to decide how it must react to the differents
 * imports declared on a service profile or a service description. More
 * precisely, it has to decide how to get the concerned 'OWL' description of the
 * service from the URI of these imports.
 * 
 * @see Service
 */
public abstract class ServiceParser {

    /***
     * This instance variable is used to keep the current used parser on the
     * virtual machine.
     */
    protected static ServiceParser currentParser = null;

    /**
     * This method parse the description of a process.
     * 
     * @param serviceDescription
     *            URI which represent the service description
     * @param add_to_the_model
     *            If set to true, all owl-properties elements will be added to
     *            the global model
     * @return an instance of <code>Service</code> describing a service.
     * @exception ParsingException
     */
    public abstract Service parseProcess(String serviceDescription, boolean add_to_the_model) throws ParsingException;

    /**
     * Does the same treatment as {@link #parseProcess(String, boolean)}
     * but from a {@link String} already initialized
     */
    public abstract Service parseProcessFromString(String serviceDescription, boolean add_to_the_model) throws IOException, ParsingException;

    /**
     * This operation parse the description of a service. It also takes in
     * parameter the service profile, belonging to the same service.
     * 
     * @param serviceDescription
     *            the description on which it has to extract informations
     * @param serviceProfile
     *            the profile of the current service
     * @return an instance of <code>Service</code> describing a service.
     * @exception ParsingException
     */
    public abstract Service parseProcess(String serviceDescription, String serviceProfile) throws ParsingException;

    /**
     * @return the hash code of the imports
     */
    public abstract String getImportsHashCode();

    /**
     * @return the list with the name of all imports declared on the document
     */
    public abstract List<String> getListOfImports();
    
    /**
     * Return the parser currently in use
     * @return the currentParser
     */
    public static ServiceParser getCurrentParser() {
        // Returns null until something assigns the protected field, and nothing in this class
        // does, so callers must handle null. The field is static, so a single value is shared by
        // every subclass across the whole virtual machine.
        return currentParser;
    }

}
