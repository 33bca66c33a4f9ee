package fr.inria.icocoa.servicemodel.parsers.jenaparser;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.JenaStarter;
import fr.inria.icocoa.common.PropertyManager;
import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.Capability;
import fr.inria.icocoa.servicemodel.ControlConstruct;
import fr.inria.icocoa.servicemodel.Input;
import fr.inria.icocoa.servicemodel.Output;
import fr.inria.icocoa.servicemodel.QoSProperty;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.flow.CapabilityFlow;
import fr.inria.icocoa.servicemodel.flow.InvokeCapabilityAction;
import fr.inria.icocoa.servicemodel.parsers.ServiceParser;
import fr.inria.icocoa.servicemodel.parsers.jenaparser.tools.CapabilityForest;
import fr.inria.icocoa.servicemodel.parsers.jenaparser.tools.ExtendedTools;
import fr.inria.icocoa.servicemodel.toolsobjects.Couple;
import fr.inria.icocoa.servicemodel.toolsobjects.ProcessElements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class has the role to transform a file in the SDL format to a Service
 * Object
 * 
 * The parseProcess method, which is the main method of this class will execute
 * by order each method to parse the file following this order : start
 * Initialisation of parsing (method initialiseParsing) Parse each capability
 * (method convertToSubCapability) Create and initialize the service (method
 * convertToService).
 * 
 * "File I have already parsed" as no sense in SDL. Record current java object
 * data for latter use is a normal behaviour in SDL.
 * 
 */
public class SDL2ServiceParser extends ServiceParser
{
    /**
     * Use by Composite process to parse theirs process and sub-processes, and
     * which is not know by the Jena library directly (or I didn't find it).
     * */
    private static TreeMap<String, ControlConstruct> association = new TreeMap<String, ControlConstruct>();

    /**
     * Store each pair (capabilityURI,capability), to certify we have not to
     * reparse each capability if it has already been retrieved by another
     * composite process.
     */
    private TreeMap<String, Capability> mapping = new TreeMap<String, Capability>();

    /**
     * Process URI to true for an atomic process and false for a composite one. A URI absent from
     * the map is not a process, and isAtomic throws for it.
     */
    private TreeMap<String, Boolean> storeAtomiticyOfProcess = new TreeMap<String, Boolean>();

    private PropertyManager propertyManager = PropertyManager.getInstance();

    /*
     * The model containing the ontology representation
     */
    private OntModel model = null;

    private TaskParser taskParser = null;

    /**
     * Stays null unless parsing was asked with grounding. Every grounding step checks for null, so
     * null switches grounding off.
     */
    private GroundingParser groundingParser = null;

    /**
     * Built from the imported ontology URIs, sorted, trimmed and each followed by ";". For imports
     * "b" and "a" the value is "a;b;" in either order. Duplicates collapse, so two files with the
     * same import set get the same value.
     */
    private String importsHashCode = null;

    /**
     * Same sorted, trimmed URIs as importsHashCode. Null until a parse has run.
     */
    private List<String> listOfImports;

    /**
     * Keys are the control construct names as returned by ProcessElements.getControl(). A name not
     * listed here maps to null.
     */
    static
    {
        association.put("Any-Order", ControlConstruct.ANY_ORDER);
        association.put("Choice", ControlConstruct.CHOICE);
        association.put("If-Then-Else", ControlConstruct.IF_THEN_ELSE);
        association.put("Iterate", ControlConstruct.ITERATE);
        association.put("Repeat-Until", ControlConstruct.REPEAT_UNTIL);
        association.put("Repeat-While", ControlConstruct.REPEAT_WHILE);
        association.put("Sequence", ControlConstruct.SEQUENCE);
        association.put("Split", ControlConstruct.SPLIT);
        association.put("Split-Join", ControlConstruct.SPLIT_JOIN);
    }

    /**
     * Register this parser as the current one and create the ontology model.
     */
    public SDL2ServiceParser()
    {
        // Registers this instance as the parser in use before anything is parsed.
        currentParser = this;
        model = JenaStarter.getInstanceOfOntModel(false);
    }

    /**
     * Called before the beginning of the parsing, read the file into the
     * model, and create if needed prerequisite for latter use.
     * 
     * @param uri
     *            The URI of the file to parse
     * @param withGrounding
     *            true if the process must read the grounding, false otherwise.
     * @throws ParsingException
     *             throw when the import of the file fails.
     */
    private void initialiseParsing(String uri, boolean withGrounding)
            throws ParsingException
    {

        // The model comes from the constructor and is never replaced. A second parse on the same
        // instance adds to the statements already read.
        model.read(uri, null);

        // true asks Jena for the closure, so imports of imports are included too.
        Set<String> tmpList = model.listImportedOntologyURIs(true);
        List<String> importedURIs = new ArrayList<String>(tmpList);
        if (importedURIs == null)
        {
            importsHashCode = null;
        }
        else
        {
            String value = "";
            // The TreeMap serves as a sorted set: keys give the order and a duplicate URI is kept
            // once.
            TreeMap<String, String> sort = new TreeMap<String, String>();
            for (String s : importedURIs)
            {
                sort.put(s, s);
            }
            listOfImports = new ArrayList<String>();
            for (String s : sort.keySet())
            {
                s = s.trim();
                value += s + ";";
                listOfImports.add(s);
            }
            importsHashCode = value;
        }

        // Created on every initialisation. It receives this parser as well as the model, and
        // setConversation needs it for every composite process.
        taskParser = new TaskParser(model, this);
        if (withGrounding)
        {
            groundingParser = new GroundingParser(model);
        }
        // Stubs for every capability must exist before any capability is converted. Composite
        // processes find their sub-capabilities in mapping by URI, so a stub missing at that point
        // would be dropped from the composite.
        quickCreationOfCapabilities();
        // The atomicity map must be filled before conversion, since setConversation calls isAtomic
        // for every conversation and isAtomic throws on an unknown process URI.
        quickVisionOfAtomicityOfProcesses();
    }

    private List<Individual> getAllProcesses()
    {
        OntResource res = model.getOntResource(propertyManager.__OWLS_PROCESS);
        ExtendedIterator i = model.listIndividuals(res);
        return i.toList();
    }

    private List<Individual> getAllAtomicProcesses()
    {
        OntResource res = model
                .getOntResource(propertyManager.__OWLS_ATOMIC_PROCESS);
        ExtendedIterator i = model.listIndividuals(res);
        return i.toList();
    }

    private List<Individual> getAllCompositeProcesses()
    {
        OntResource res = model
                .getOntResource(propertyManager.__OWLS_COMPOSITE_PROCESS);
        ExtendedIterator i = model.listIndividuals(res);
        return i.toList();
    }

    /**
     * Return all capabilities defined in the current file
     * 
     * @return a list of all capabilities founds.
     * @throws ParsingException
     *             thrown when not able to treat the current ontological
     *             description
     */
    private List<Individual> getAllCapabilities() throws ParsingException
    {

        // Get the Top capability
        OntResource res = model
                .getOntResource(propertyManager.__OWLS_CAPABILITY);
        // Without the capability class nothing can be parsed, so initialisation stops here.
        if (res == null)
        {
            throw new ParsingException("The class "
                    + propertyManager.__OWLS_CAPABILITY + " has not been found");
        }

        // Get all sub individual of the top capability
        ExtendedIterator i = model.listIndividuals(res);
        if (i == null)
        {
            System.out.println("nought for " + res);
        }

        // Retrieve objects from the iterator
        List<Individual> lc = i.toList();
        List<Individual> out = new ArrayList<Individual>();

        // Copy the individuals into the result list
        for (Individual ind : lc)
        {
            out.add(ind);
        }

        return out;
    }

    /**
     * In this version of parser, only one Profile is supported, so, to clearly
     * identify this problem, this method have to return a List.
     * 
     * @return the list of service profile. Should contain only one service.
     */
    private List<Individual> getAllServicesProfile()
    {
        // parseProcess uses only the first element of this list.
        OntResource res = model
                .getOntResource(propertyManager.__OWLS_SERVICEPROFILE);
        ExtendedIterator i = model.listIndividuals(res);
        return i.toList();
    }

    /**
     * Prepare the Capability to be referenced by other process (or capability).
     * This method will be called by direct influence of the "concurrency) theme
     * of sdl. This implies a implementation : the compositeProcess and
     * atomicProcess are parsed at first, and capabilities second. Because of
     * the lack of directly reference of the outputs of an atomic process, I use
     * a trick, I will not automaticaly parse capabilities, but by forcing it at
     * the parsing of a composite Process which know all of theirs
     * subCapabilities.
     * 
     * @param capability
     */
    private void quickCreationOfCapability(Individual capability)
    {
        // Only a stub is built here: the RDF type and local name. convertToSubCapability later
        // fills this same object, so sub-capabilities collected earlier already refer to the
        // finished capability. Two individuals with the same URI leave only the last stub.
        String type = capability.getRDFType().toString();
        Capability tmpCap = new Capability(type, capability.getLocalName());
        mapping.put(capability.getURI(), tmpCap);
    }

    /**
     * Really parse a capability.
     * 
     * @param capability
     *            The description of a capability used by parameter
     * @return a parsed capability as needed by the Platform.
     * @throws ParsingException
     *             thrown when an error occur in the syntax of the file
     */
    private Capability convertToSubCapability(Individual capability)
            throws ParsingException
    {
        /*-----------------*/
        try
        {
            String capabilityURI = capability.getURI();
            // Returns the stub registered in initialiseParsing. An individual that was not
            // registered gives null here, and the NullPointerException that follows is reported as
            // an unrecognised capability.
            Capability tmpCap = getCapability(capabilityURI);
            tmpCap.setCapabilityURI(capabilityURI);

            StmtIterator it;
            List<Statement> li;

            // Set the occurrence of process (multiple conversation possible)
            it = capability.listProperties(model
                    .createProperty(propertyManager.__HASCONVERSATION_PROPERTY));
            li = it.toList();

            Individual ind = null;
            // Each hasConversation value is handled in turn. With several, the conversation URI
            // and flow end up as the last one's, while inputs and outputs add up across all of
            // them.
            for (int i = 0; i < li.size(); i++)
            {
                ind = ExtendedTools.getIndividualFromStatement(model, li.get(i));

                setConversation(ind, tmpCap);
                setInputs(ind, tmpCap);
                setOutputs(ind, tmpCap);
            }

            // The atomic flag is looked up by the conversation URI, which is the last conversation
            // handled above.
            tmpCap.setAtomic(
                    storeAtomiticyOfProcess.get(tmpCap.getConversationURI()));

            if (groundingParser != null)
            {
                tmpCap.setGrounding(
                        groundingParser.getGroundingProperty(tmpCap
                                .getConversationURI()));
            }

            return tmpCap;
        }
        catch (NullPointerException e)
        {
            DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                    DebugPrinter.WARN);
            if (capability != null)
            {
                throw new ParsingException("The Individual named "
                        + capability.getLocalName()
                        + " is not recognize as a capability. (More : "
                        + e.getMessage() + ")");
            }
            else
            {
                throw new ParsingException(
                        "The called Individual is null. (More : "
                                + e.getMessage() + ")");
            }
        }
        catch (ParsingException e)
        {
            DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                    DebugPrinter.WARN);
            throw new ParsingException(
                    "An error occurs during the parsing of the capability "
                            + capability.getLocalName() + ". (More : "
                            + e.getMessage() + ")");
        }
        catch (NoSuchElementException e)
        {
            // This exception occurs when the file doesn't contains any
            // structure
            DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                    DebugPrinter.WARN);
            throw new ParsingException("The Individual named "
                    + capability.getLocalName()
                    + " is not recognize. (More : " + e.getMessage() + ")");
        }
        /*----------------*/
    }

    /**
     * 
     * Transform with Jena the given individual into a Input. This individual
     * will have neither grounding value nor parent capability.
     * 
     * @param inputInd
     * 
     * @return an input without grounding or parente value.
     * @throws ParsingException
     */
    private Input convertToInput(Individual inputInd) throws ParsingException
    {

        try
        {

            StmtIterator it;

            it = inputInd.listProperties(model
                    .createProperty(propertyManager.__PARAMETERTYPE_PROPERTY));
            // Only the first parameterType is used. An individual without one throws
            // NoSuchElementException, which becomes a ParsingException below.
            Statement s = it.nextStatement();

            String uri = ExtendedTools.getURIFromStatement(s);
            // The type URI is split at "#": "ns#Price" gives local name "Price" and namespace
            // "ns". Without a "#", tmp[1] throws IndexOutOfBoundsException. Pieces after a second
            // "#" are ignored.
            String tmp[] = uri.split("#");

            // The third argument is the subject of the parameterType statement, that is the URI of
            // the input individual itself.
            return new Input(tmp[1], tmp[0], s.getSubject().getURI());
        }
        catch (IndexOutOfBoundsException iobe)
        {
            DebugPrinter.print(iobe.getStackTrace(), iobe.getMessage(),
                    DebugPrinter.WARN);
            if (inputInd != null)
            {
                throw new ParsingException("The Individual named "
                        + inputInd.getLocalName()
                        + " is not recognize as an Input. (More : "
                        + iobe.getMessage() + ")");
            }
            else
            {
                throw new ParsingException(
                        "The called Individual is null. (More : "
                                + iobe.getMessage() + ")");
            }
        }
        catch (NullPointerException npe)
        {
            DebugPrinter.print(npe.getStackTrace(), npe.getMessage(),
                    DebugPrinter.WARN);
            if (inputInd != null)
            {
                throw new ParsingException("The Individual named "
                        + inputInd.getLocalName()
                        + " is not recognize as an Input. (More : "
                        + npe.getMessage() + ")");
            }
            else
            {
                throw new ParsingException(
                        "The called Individual is null. (More : "
                                + npe.getMessage() + ")");
            }
        }
        catch (NoSuchElementException e)
        {
            // This exception occurs when the file doesn't contains any
            // structure
            DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                    DebugPrinter.WARN);
            if (inputInd != null)
            {
                throw new ParsingException("The Individual named "
                        + inputInd.getLocalName()
                        + " is not recognize. (More : " + e.getMessage() + ")");
            }
            else
            {
                throw new ParsingException(
                        "The called Individual is null. (More : "
                                + e.getMessage() + ")");
            }
        }
    }

    /**
     * Transform the given parameter into an Output, without grounding or parent
     * capability.
     * 
     * @param outputInd
     * @return an output whom field grounding value and parent capability are
     *         not filled.
     * @throws ParsingException
     */
    private Output convertToOutput(Individual outputInd)
            throws ParsingException
    {

        try
        {

            StmtIterator it;

            it = outputInd.listProperties(model
                    .createProperty(propertyManager.__PARAMETERTYPE_PROPERTY));
            Statement s = it.nextStatement();

            String uri = ExtendedTools.getURIFromStatement(s);
            // Same split as for inputs: tmp[1] is the local type name and tmp[0] the namespace.
            String tmp[] = uri.split("#");

            return new Output(tmp[1], tmp[0], s.getSubject().getURI());
        }
        catch (IndexOutOfBoundsException iobe)
        {
            DebugPrinter.print(iobe.getStackTrace(), iobe.getMessage(),
                    DebugPrinter.WARN);
            if (outputInd != null)
            {
                throw new ParsingException("The Individual named "
                        + outputInd.getLocalName()
                        + " is not recognize as an Output. (More : "
                        + iobe.getMessage() + ")");
            }
            else
            {
                throw new ParsingException(
                        "The called Individual is null. (More : "
                                + iobe.getMessage() + ")");
            }
        }
        catch (NullPointerException npe)
        {
            DebugPrinter.print(npe.getStackTrace(), npe.getMessage(),
                    DebugPrinter.WARN);
            if (outputInd != null)
            {
                throw new ParsingException("The Individual named "
                        + outputInd.getLocalName()
                        + " is not recognize as an Output. (More : "
                        + npe.getMessage() + ")");
            }
            else
            {
                throw new ParsingException(
                        "The called Individual is null. (More : "
                                + npe.getMessage() + ")");
            }
        }
        catch (NoSuchElementException e)
        {
            // This exception occurs when the file doesn't contains any
            // structure
            DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                    DebugPrinter.WARN);
            if (outputInd != null)
            {
                throw new ParsingException("The Individual named "
                        + outputInd.getLocalName()
                        + " is not recognize. (More : " + e.getMessage() + ")");
            }
            else
            {
                throw new ParsingException(
                        "The called Individual is null. (More : "
                                + e.getMessage() + ")");
            }
        }
    }

    /**
     * Get the value of a control construct regarding the given parameter.
     * 
     * @param in
     *            the type of the control construct
     * @return the control construct (include in the ControlConstruct
     *         enumeration) corresponding.
     */
    private static ControlConstruct getControlStructure(String in)
    {
        // Null for a name not present in association.
        return association.get(in);
    }

    /**
     * create one by one all capabilities present in the given file, not any
     * relations and mutual reference are resolved by this method.
     * 
     * @throws ParsingException
     */
    private void quickCreationOfCapabilities() throws ParsingException
    {
        List<Individual> capabilities = getAllCapabilities();
        for (int i = 0; i < capabilities.size(); i++)
        {
            quickCreationOfCapability(capabilities.get(i));
        }
    }

    private void quickVisionOfAtomicityOfProcesses()
    {
        List<Individual> atomic = getAllAtomicProcesses();
        for (int i = 0; i < atomic.size(); i++)
        {
            storeAtomiticyOfProcess.put(atomic.get(i).getURI(), true);
        }
        List<Individual> composite = getAllCompositeProcesses();
        for (int i = 0; i < composite.size(); i++)
        {
            // Composite entries are written after atomic ones, so a URI typed as both ends up
            // false.
            storeAtomiticyOfProcess.put(composite.get(i).getURI(), false);
        }
    }

    private Capability getCapability(String conversationURI)
    {
        return mapping.get(conversationURI);
    }

    /**
     * Print the list of all known capabilities to the standard output.
     * 
     * Mainly use to debug.
     */
    private void displayKnowedCapabilities()
    {
        ArrayList<String> urisList;
        urisList = new ArrayList<String>(mapping.keySet());
        System.out.println("Knowed URI of capabilities");
        for (int i = 0; i < urisList.size(); i++)
        {
            System.out.println("URI nb " + i + " : " + urisList.get(i));
        }
    }

    private void displayKnowedProcess()
    {
        ArrayList<String> urisList;
        urisList = new ArrayList<String>(storeAtomiticyOfProcess.keySet());
        System.out.println("Knowed URI of Process");
        for (int i = 0; i < urisList.size(); i++)
        {
            System.out.println("URI nb " + i + " : " + urisList.get(i));
        }
    }

    private void displayKnowedCapabilitiesComplete()
    {
        ArrayList<String> urisList;
        urisList = new ArrayList<String>(mapping.keySet());
        System.out.println("Knowed capabilities");
        for (int i = 0; i < urisList.size(); i++)
        {
            System.out.println(mapping.get(urisList.get(i)));
        }
    }

    /**
     * Throws for a URI absent from the atomicity map, so a conversation that is not a declared
     * process stops the capability's parsing.
     */
    private boolean isAtomic(Individual process) throws ParsingException
    {
        Boolean res = storeAtomiticyOfProcess.get(process.getURI());
        if (res == null)
        {
            throw new ParsingException("The individual " + process
                    + " isn't a Process");
        }
        return res;
    }

    private void setConversation(Individual conversation, Capability capability)
            throws ParsingException
    {
        // The conversation URI is recorded before the atomicity check, so it is set even when
        // isAtomic throws.
        capability.setConversationURI(conversation.getURI());
        if (!isAtomic(conversation))
        {

            // Gather the sub-capabilities of the composite process
            try
            {
                // The first element of the couple is the process elements and the second is the
                // capability flow.
                Couple<ProcessElements, CapabilityFlow> coup = taskParser.getFlowAndProcess(conversation
                        .getURI());
                capability.setFlow(coup.getSecond());
                ProcessElements process = coup.getFirst();
                Capability tmpSubCap;
                for (int i = 0; i < process.size(); i++)
                {

                    // Sub-capabilities whose URI is not in mapping are skipped without error.
                    tmpSubCap = getCapability(process.getElement(i)
                            .getCapability());
                    if (tmpSubCap != null)
                    {
                        capability.addSubCapability(tmpSubCap);
                    }
                }
                // The control construct is set only when at least one sub-capability was found.
                // The count includes sub-capabilities added by earlier conversations of the same
                // capability.
                if (capability.getSubCapabilities().size() > 0)
                {
                    capability.setCC(getControlStructure(process.getControl()));
                }
            }
            catch (CloneNotSupportedException e)
            {
                DebugPrinter.print(e, DebugPrinter.ERROR);
                throw new ParsingException(
                        "An error occurs during parsing. ("
                                + e.getLocalizedMessage() + ")");
            }
        }
        else
        {
            // An atomic process has no sub-flow, so its flow is a single invocation of the
            // capability itself.
            capability.setFlow(new InvokeCapabilityAction(capability));
        }
    }

    private void setOutputs(Individual conversation, Capability capability)
            throws ParsingException
    {
        StmtIterator outputsStatement = conversation
                .listProperties(model
                        .createProperty(propertyManager.__HASOUTPUT_PROCESS_PROPERTY));
        List<Statement> li = outputsStatement.toList();
        Individual outInd = null;
        for (int i = 0; i < li.size(); i++)
        {
            // Each output's grounding is looked up by its local name. Outputs with the same local
            // name in different capabilities get the same grounding value.
            outInd = ExtendedTools.getIndividualFromStatement(model, li.get(i));
            Output out = convertToOutput(outInd);
            capability.addOutput(out);
            out.setParentCapability(capability);
            if (groundingParser != null)
            {
                out.setGroundingValue(groundingParser.getIOGrounding(out
                        .getLocalName()));
            }
        }
    }

    private void setInputs(Individual conversation, Capability capability)
            throws ParsingException
    {
        StmtIterator it;
        List<Statement> li;
        it = conversation.listProperties(model
                .createProperty(propertyManager.__HASINPUT_PROCESS_PROPERTY));

        li = it.toList();
        Individual so = null;
        for (int i = 0; i < li.size(); i++)
        {
            so = ExtendedTools.getIndividualFromStatement(model, li.get(i));
            Input in = convertToInput(so);
            if (groundingParser != null)
            {
                in.setGroundingValue(groundingParser.getIOGrounding(in
                        .getLocalName()));
            }
            in.setParentCapability(capability);
            capability.addInput(in);
        }
    }

    /**
     * URIs of capabilities not present in mapping are skipped without error. The same holds for
     * the two methods below.
     */
    private ArrayList<Capability> getProvidedCapability(
            Individual serviceProfile) throws ParsingException
    {
        ArrayList<Capability> out = new ArrayList<Capability>();
        StmtIterator it;
        List<Statement> li;
        it = serviceProfile.listProperties(model
                .createProperty(propertyManager.__HASPROVIDEDCAPABILITY_PROPERTY));

        li = it.toList();
        for (int i = 0; i < li.size(); i++)
        {
            Capability cap = getCapability(ExtendedTools
                    .getURIFromStatement(li.get(i)));
            if (cap != null)
            {
                out.add(cap);
            }
        }
        return out;
    }

    private ArrayList<Capability> getCapability(Individual serviceProfile)
            throws ParsingException
    {
        ArrayList<Capability> out = new ArrayList<Capability>();
        StmtIterator it;
        List<Statement> li;
        it = serviceProfile.listProperties(model
                .createProperty(propertyManager.__HASCAPABILITY_PROPERTY));

        li = it.toList();
        for (int i = 0; i < li.size(); i++)
        {
            Capability cap = getCapability(ExtendedTools
                    .getURIFromStatement(li.get(i)));
            if (cap != null)
            {
                out.add(cap);
            }
        }
        return out;
    }

    private ArrayList<Capability> getRequiredCapability(
            Individual serviceProfile) throws ParsingException
    {
        ArrayList<Capability> out = new ArrayList<Capability>();
        StmtIterator it;
        List<Statement> li;
        it = serviceProfile.listProperties(model
                .createProperty(propertyManager.__HASREQUIREDCAPABILITY_PROPERTY));

        li = it.toList();
        for (int i = 0; i < li.size(); i++)
        {
            Capability cap = getCapability(ExtendedTools
                    .getURIFromStatement(li.get(i)));
            if (cap != null)
            {
                out.add(cap);
            }
        }
        return out;
    }

    private String getServiceName(Individual serviceProfile)
            throws ParsingException
    {
        StmtIterator it = serviceProfile.listProperties(model
                .createProperty(propertyManager.__PRESENTEDBY_PROPERTY));
        List<Statement> li = it.toList();
        try
        {
            // Only the first presentedBy value is read, and the name is the part after "#":
            // "ns#Travel" gives "Travel". No value, or no "#", throws IndexOutOfBoundsException
            // and becomes a ParsingException.
            String uri = ExtendedTools.getURIFromStatement(li.get(0));
            String[] splitted = uri.split("#");
            return splitted[1];
        }
        catch (IndexOutOfBoundsException e)
        {
            throw new ParsingException("The Individual named "
                    + serviceProfile.getLocalName()
                    + " has an incorrect \"presentedBy\" field. (More : "
                    + e.getMessage() + ")");
        }
        catch (NullPointerException e)
        {
            throw new ParsingException("The Individual named "
                    + serviceProfile.getLocalName()
                    + " is not recognize as an ServiceProfile. (More : "
                    + e.getMessage() + ")");
        }
    }

    /**
     * Capabilities are attached to the service in three roles: required, provided and plain. A
     * capability named in several properties is attached once per role. Only required and provided
     * ones go into capForest.
     */
    private Service convertToService(Individual serviceProfile)
            throws ParsingException
    {
        Service out = new Service();
        CapabilityForest capForest = new CapabilityForest();
        ArrayList<Capability> tmpCaps;
        out.setLocalName(getServiceName(serviceProfile));
        out.setBase(getServiceBase(serviceProfile));
        out.setType(getServiceType(serviceProfile));
        // Sub-capabilities are named by no profile property, yet belong to this service too.
        for (Capability capability : mapping.values())
        {
            capability.setService(out);
        }

        /*-----*/
        tmpCaps = getRequiredCapability(serviceProfile);
        Capability tmpCap = null;
        for (int i = 0; i < tmpCaps.size(); i++)
        {
            tmpCap = tmpCaps.get(i);
            tmpCap.setService(out);
            out.addRequiredCapability(tmpCap);
            capForest.addCapability(tmpCap);
        }

        tmpCaps = getProvidedCapability(serviceProfile);
        tmpCap = null;
        for (int i = 0; i < tmpCaps.size(); i++)
        {
            tmpCap = tmpCaps.get(i);
            tmpCap.setService(out);
            // Only provided capabilities get their inputs and outputs marked as provided.
            tmpCap.setIOAsProvided(true);
            out.addProvidedCapability(tmpCap);
            capForest.addCapability(tmpCap);
        }

        tmpCaps = getCapability(serviceProfile);
        tmpCap = null;
        for (int i = 0; i < tmpCaps.size(); i++)
        {
            tmpCap = tmpCaps.get(i);
            tmpCap.setService(out);
            out.addCapability(tmpCap);
        }

        // Binded variables are collected by taskParser while composite processes are converted, so
        // this must follow the conversion done in parseProcess.
        out.setBinded_variable(taskParser.getBinded_variable());

        /*-----*/
        try
        {
            // Runs last, once every capability is attached to the service and binded variables are
            // set.
            CapabilityFlow.removeFuturObject(out);
        }
        catch (ParsingException e)
        {
            DebugPrinter.print(e, DebugPrinter.ERROR);
            throw e;
        }
        return out;
    }

    /**
     * Retrieve all information associated with the tag QoSProfile. If no such
     * tag is present, return null. This make possible to get one QoSProfile
     * per remote service.
     * 
     * @param url
     *            the url of the given file.
     * @return null when no QoSProfile is found or the file cannot be read,
     *         otherwise a QoSProperty built from the gathered QoSProfile
     *         content.
     */
    private QoSProperty getQoSProperty(String url)
    {
        Resource res = model.getOntResource(propertyManager.__QOSPROFILE);
        // No QoSProfile individual in the model means no QoS at all, and the file is not re-read.
        if (model.getIndividual(propertyManager.__QOSPROFILE) == null)
        {
            return null;
        }
        else
        {
            // The tag to look for is the prefix the model registered for the QoS namespace plus
            // ":QoSProfile". It is compared with raw qNames, so the file must use that same
            // prefix.
            String prefix = model.getNsURIPrefix(res.getNameSpace())
                    + ":QoSProfile";
            String out = "";

            try
            {
                // The file is read again with SAX to recover the QoSProfile element as XML text,
                // which the model does not keep.
                XMLReader xr = XMLReaderFactory.createXMLReader();
                // Do not resolve external entities of the parsed file
                xr.setFeature(
                        "http://xml.org/sax/features/external-general-entities",
                        false);
                xr.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities",
                        false);
                MyHandler handler = new MyHandler();
                handler.setTag(prefix);
                xr.setContentHandler(handler);
                xr.setErrorHandler(handler);
                xr.parse(url);
                // Nothing gathered means no QoSProfile element matched the tag, and null is
                // returned as when the individual is missing.
                if (handler.getGathered().equals(""))
                {
                    return null;
                }
                else
                {
                    out += handler.getGathered() + "\n";
                }

            }
            catch (SAXException e)
            {
                DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                        DebugPrinter.INFO);
                return null;
            }
            catch (IOException e)
            {
                DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                        DebugPrinter.INFO);
                return null;
            }

            return new QoSProperty(out);
        }
    }

    /**
     * Copies every element named by tag, with all its descendants, as indented XML text. Gathering
     * turns on at the opening tag and off at its closing tag, and several matching elements are
     * appended one after another.
     */
    private class MyHandler extends DefaultHandler
    {
        private boolean gatherEnable = false;

        private String gathered = "";

        private String tag = "";

        private String current = "";

        private int indentlevel = 0;

        private static final String INDENTSTRING = " ";

        public void startElement(String nameSpaceURI, String localName,
                String qName, Attributes attrs) throws SAXException
        {
            super.startElement(nameSpaceURI, localName, qName, attrs);
            current = "";

            if (qName.equals(tag) && !gatherEnable)
            {
                gatherEnable = true;
            }

            if (gatherEnable)
            {
                gathered += getPrefix();

                gathered += "<" + qName;

                for (int i = 0; i < attrs.getLength(); i++)
                {
                    gathered += " " + attrs.getQName(i) + "=\""
                            + attrs.getValue(i) + "\"";
                }
                gathered += ">\n";

                indentlevel++;
            }
        }

        public void characters(char[] ch, int start, int length)
                throws SAXException
        {
            super.characters(ch, start, length);

            // The text may come in several chunks. It is trimmed when written, so whitespace
            // between elements never reaches the gathered output.
            current += new String(ch, start, length);
        }

        public void endElement(String nameSpaceURI, String localName,
                String qName) throws SAXException
        {
            super.endElement(nameSpaceURI, localName, qName);

            if (gatherEnable)
            {
                if (!current.trim().equals(""))
                {
                    gathered += getPrefix() + current.trim() + "\n";
                }
                current = "";

                // The level is lowered before the closing tag is written so it lines up with its
                // opening tag. "<a>" opened at level 0 raises the level to 1, and "</a>" is
                // written back at level 0.
                indentlevel--;

                gathered += getPrefix() + "</" + qName + ">\n";
                if (qName.equals(tag))
                {
                    gatherEnable = false;
                }
            }
        }

        /**
         * One INDENTSTRING per level: level 2 gives two spaces.
         */
        private String getPrefix()
        {
            String out = "";
            for (int i = 0; i < indentlevel; i++)
            {
                out += INDENTSTRING;
            }
            return out;
        }

        public String getGathered()
        {
            return gathered;
        }

        public void setTag(String tag)
        {
            this.tag = tag;
        }
    }

    /**
     * Get the Base of the given service.
     * 
     * @param service
     * @return the base URI of the service, or null if it cannot be found
     */
    private String getServiceBase(Individual service)
    {
        try
        {
            // The base is the subject of the first statement about the service, cut before "#":
            // "ns#Profile" gives "ns".
            StmtIterator it = service.listProperties();
            return it.nextStatement().asTriple().getSubject().toString()
                    .split("#")[0];
        }
        catch (NullPointerException e)
        {
            DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                    DebugPrinter.WARN);
        }
        catch (IndexOutOfBoundsException e)
        {
            DebugPrinter.print(e.getStackTrace(), e.getMessage(),
                    DebugPrinter.WARN);
        }
        return null;
    }

    private String getServiceType(Individual service)
    {
        // The service type is the first value of this property anywhere in the model, not only on
        // the given service.
        NodeIterator iNodes = model.listObjectsOfProperty(model
                .getProperty(propertyManager.__SERVICE_TYPE));
        if (iNodes.hasNext())
        {
            String uri = iNodes.nextNode().toString();
            // A typed literal prints as lexical form, "^^", then datatype. Only the lexical form
            // is kept: "Travel^^xsd:string" gives "Travel".
            String[] splitted = uri.split("\\^\\^");
            return splitted[0].trim();
        }
        else
        {
            return null;
        }
    }

    /**
     * Parse the grounding part of the file, if it is present. otherwise, do
     * nothing.
     * 
     * @throws ParsingException
     *             thown by the method of the GroundingParser.
     */
    private void parseGrounding() throws ParsingException
    {
        if (groundingParser != null)
        {
            groundingParser.parseService();
        }
    }

    /*============================================================================================
     * ACCESSORS
     *------------------------------------------------------------------------------------------*/

    TreeMap<String, Capability> getMapping()
    {
        return mapping;
    }

    /**
     * Returns the first match in capability URI order, comparing conversation URIs without regard
     * to case. Null when no capability has that conversation.
     */
    String getCapabilityWithConversationURI(String convURI)
    {
        // TODO Take the first one, may raise un trouble
        for (Map.Entry<String, Capability> entry : mapping.entrySet())
        {
            if (entry.getValue().getConversationURI()
                    .equalsIgnoreCase(convURI))
            {
                return entry.getValue().getCapabilityURI();
            }
        }

        return null;
    }

    /*============================================================================================
     * PUBLIC METHODS
     *------------------------------------------------------------------------------------------*/

    /**
     * The main method to call to start the parsing. The sequence of calls is :
     * start Initialisation of parsing (method initialiseParsing) Parse each
     * capability (method convertToSubCapability) Create and initialize the
     * service (method convertToService).
     * 
     * @param file
     *            The URL or the URI of the file to parse
     * @param withGrounding
     *            if true, the process will try to parse grounding. Parse all
     *            Capabilities.
     * @return The service as parsed
     * @throws ParsingException
     *             thrown when an error occur during the unmarshalling of the
     *             file given in parameter.
     */
    public Service parseProcess(String file, boolean withGrounding)
            throws ParsingException
    {
        // A plain file path is turned into a URI string, because Jena and SAX both read from a
        // URI.
        String url = Tools.seamsToBeAnURI(file) ? file : Tools
                .getURIStringFromFilePath(file);

        initialiseParsing(url, withGrounding);

        // Grounding is parsed after initialiseParsing has created groundingParser and before
        // capabilities are converted, since conversion reads grounding properties and I/O
        // grounding values from it.
        parseGrounding();

        try
        {
            // The return value of convertToSubCapability is dropped on purpose. It fills the stub
            // held in mapping in place, and convertToService later collects capabilities from
            // mapping.
            List<Individual> capabilities = getAllCapabilities();
            for (int i = 0; i < capabilities.size(); i++)
            {
                convertToSubCapability(capabilities.get(i));
            }
            List<Individual> serviceProfils = getAllServicesProfile();

            try
            {
                // Only the first service profile becomes the Service. Any others in the file are
                // ignored.
                Service out = convertToService(serviceProfils.get(0));
                out.setQos(getQoSProperty(url));
                // The QoS file and the description file come from the resolved url, not from the
                // raw argument.
                out.setOwlDescriptionFile(Tools.getURLStringFromURI(url));
                return out;
            }
            catch (ParsingException e)
            {
                DebugPrinter.print(e, DebugPrinter.WARN);
                throw e;
            }
        }
        catch (NullPointerException | IndexOutOfBoundsException e)
        {
            DebugPrinter.print(e, DebugPrinter.WARN);
            throw new ParsingException("The URI " + file
                    + " doesn't contain's any profile definition. (More :"
                    + e.getMessage() + ")");
        }
    }

    /**
     * This method will create a temporary File whose content is given by the
     * parameter "content". This file will be parsed as any other.
     * 
     * @param content
     *            the content of the file to parse
     * @param withGrounding
     *            if true, the process will try to parse grounding. Parse all
     *            Capabilities.
     */
    public Service parseProcessFromString(String content, boolean withGrounding)
            throws IOException, ParsingException
    {
        // The content goes through a temporary file so that it is parsed exactly like a file given
        // by path.
        String file = Tools.createTempOwlFile(content);
        return parseProcess(file, withGrounding);
    }

    /**
     * Call the parseProcess(file,true) and set the WSDL description file as it
     * has been given in parameter.
     */
    public Service parseProcess(String file, String wsdl)
            throws ParsingException
    {
        // Always parses with grounding and only then records the WSDL file on the result.
        Service s = parseProcess(file, true);
        s.setWsdlDescriptionFile(wsdl);
        return s;
    }

    /**
     * Null until initialiseParsing has run on this instance.
     */
    @Override
    public String getImportsHashCode()
    {
        return this.importsHashCode;
    }

    @Override
    public List<String> getListOfImports()
    {
        return this.listOfImports;
    }

}
