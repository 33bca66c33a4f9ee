package fr.inria.icocoa.servicemodel;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.exception.CapabilityAlreadyRegisteredException;
import fr.inria.icocoa.exception.SameURIException;
import fr.inria.icocoa.exception.SemanticTypeNotKnowException;
import fr.inria.icocoa.servicemodel.automaton.Automaton;
import fr.inria.icocoa.servicemodel.matching.Matcher;
import fr.inria.icocoa.servicemodel.matching.ServiceMatch;
import fr.inria.icocoa.servicemodel.semantictype.SemanticType;
import fr.inria.icocoa.servicemodel.semantictype.SemanticTypeFactory;
import fr.inria.icocoa.servicemodel.toolsobjects.ProcessElements;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/** The Service Class is used to describe the requirements of a service. Indeed,
 * when a service is developed, you have to describe the needs and what the
 * service provides. Now, this is also possible to define the main quality of
 * service linked to the service capabilities.
 *
 */
public class Service implements Serializable, ProcessInterface {
    private static final long serialVersionUID = 8577139272851860254L;
    /** When a variable is unknown, it is set at this value*/
    public static final String UNKNOWN = "!!!Unknow!!!";
    /** Local name of the service.*/
    protected String localName = UNKNOWN;
    /** The base of the service: Namespace */
    protected String base = UNKNOWN;
    /** The service type*/
    protected SemanticType semanticType = null;
    /** The capabilities provides by the service*/
    protected Map<String, Capability> provided_Capabilities = null;
    /** The capabilities needs by the service (it is the prerequisites)*/
    protected Map<String, Capability> required_Capabilities = null;
    /** The others capabilities (useful to complete all the capabilities linked to this service)
     *  It contains only composite capability*/
    protected Map<String, Capability> capabilities = null;
    /** A user task is done by a user. Thus, a user task is not developed. It is a kind of virtual service*/
    protected boolean isUserTask = false;
    /** The binded variables.
     *  The variable URI given as a key is located into the description taskFlow.
     *  Thus, the service is used to update the variable of the other services (Task and UserTask).*/
    private Map<String, ParameterBinding> binded_variable = null;
    /** The owl description file */
    protected String owlDescriptionFile = UNKNOWN;
    /** The wsdl description file*/
    protected String wsdlDescriptionFile = UNKNOWN;
    /** The wsdl content*/
    protected String wsdlContent = UNKNOWN;
    /** The quality of service*/
    protected QoSProperty qos = null;
    /** The composed service*/
    private boolean isComposedService = false;
    /** The automaton deduces from the composed service*/
    private Automaton automaton=null;

    /** Creates a new instance of Service without any defined Capability.
     * By default, the name is UNKNOWN
     */
    public Service() {
        // This delegates so that the maps get created; the name is UNKNOWN.
        this(UNKNOWN);
    }

    /** Creates a new instance of Service without any defined Capability but
     * according the defined name. Moreover, it initilizes all maps*/
    public Service(String localName) {
        // All four maps are created here, so the add methods and lookups can use them without null
        // checks.
        semanticType = SemanticTypeFactory.getInstance().getObject();
        this.provided_Capabilities = new HashMap<String, Capability>();
        this.required_Capabilities = new HashMap<String, Capability>();
        this.capabilities = new HashMap<String, Capability>();
        this.binded_variable = new HashMap<String, ParameterBinding>();
        this.localName = localName;
    }


    public Service(String qualifiedName, String type, String wsdl, boolean isComposedService) {
        // The type string is split with Tools.getFirstPart and Tools.getSecondPart, and the second
        // part is passed to the factory first.
        this.semanticType = SemanticTypeFactory.getInstance().getObject(Tools.getSecondPart(type), Tools.getFirstPart(type));
        this.provided_Capabilities = new HashMap<String, Capability>();
        this.required_Capabilities = new HashMap<String, Capability>();
        this.capabilities = new HashMap<String, Capability>();
        this.binded_variable = new HashMap<String, ParameterBinding>();
        // qualifiedName must contain '#' (see setQualifiedName).
        this.setQualifiedName(qualifiedName);
        this.wsdlDescriptionFile=wsdl;
        this.isComposedService = isComposedService;
    }

    /** To display a Service object in a string (for the debug)*/
    @Override
    public String toString() {
        String res =
          "Service :\n" + "--------\n" + "\t-localName : " + this.localName +
          "\n\t-Type : " + this.getType() + "\n\t-Base : " + this.getBase() +
          "\n\t-DescriptionOwlFile : " + this.getOwlDescriptionFile() +
          "\n\t-WSDLDescriptionFile : " + this.getWsdlDescriptionFile() +
          "\n\t-Number Of RequiredCapability : " +
          this.getRequiredCapabilities().size();
        // Each call builds a fresh list. Indexes stay aligned because the map is not modified
        // during the loop.
        for (int i = 0; i < this.getRequiredCapabilities().size(); i++) {
            res +=
              "\n\t\t-> " + this.getRequiredCapabilities().get(i).getTypeName() +
              " - " + this.getRequiredCapabilities().get(i).getLocalName();
        }
        res +=
          "\n\t-Number Of ProvidedCapability : " +
          this.getProvidedCapabilities().size();
        for (int i = 0; i < this.getProvidedCapabilities().size(); i++) {
            res +=
              "\n\t\t-> " + this.getProvidedCapabilities().get(i).getTypeName() +
              " - " + this.getProvidedCapabilities().get(i).getLocalName();
        }
        res +=
          "\n\t-Number Of Capability : " + this.getCapabilities().size();
        for (int i = 0; i < this.getCapabilities().size(); i++) {
            res +=
              "\n\t\t-> " + this.getCapabilities().get(i).getTypeName() +
              " - " + this.getCapabilities().get(i).getLocalName();
        }
        if (this.getQos() != null)
            res += "\n\t-Qos : " + this.getQos().toString();
        return res;
    }


    /** To compare two services, including their capabilities.
     * @return true, if you can garanties that both services are equal*/
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // instanceof admits subclasses, so a UserTask can be compared with a plain Service. The
        // isUserTask test in equalsWithoutCapabilities tells them apart when the flags differ.
        if (other instanceof Service) {
            Service other2 = (Service)other;
            // The capability maps are compared with Tools.compareMap, and only after the plain
            // attributes have matched.
            return this.equalsWithoutCapabilities(other) &&
              Tools.compareMap(this.getProvided_Capabilities(),
                               other2.getProvided_Capabilities()) &&
              Tools.compareMap(this.getRequired_Capabilities(),
                               other2.getRequired_Capabilities()) &&
              Tools.compareMap(this.getCapabilitiesMap(),
                               other2.getCapabilitiesMap());
        } else {
            return false;
        }

    }

    /** To compute a hash code based on its internal state.*/
    public int hashCode() {
        // The hash is accumulated in a long, which wraps silently on overflow across the eleven
        // steps. The remainder by Integer.MAX_VALUE keeps it inside int range before the cast; for
        // example, 2147483648L becomes 1. A negative long gives a negative remainder.
        long result = 7L;
        result =
                31L * result + (null == this.getLocalName() ? 0 : this.getLocalName().hashCode());
        result = 31L * result + (null == this.getType() ? 0 : this.getType().hashCode());
        result = 31L * result + (null == this.getBase() ? 0 : this.getBase().hashCode());
        result =
                31L * result + (null == this.getOwlDescriptionFile() ? 0 : this.getOwlDescriptionFile().hashCode());
        result =
                31L * result + (null == this.getWsdlDescriptionFile() ? 0 : this.getWsdlDescriptionFile().hashCode());
        // A user task adds 0 here, any other service adds 1.
        result = 31L * result + (isUserTask() ? 0 : 1);
        result = 31L * result + (null == this.getCapabilitiesMap() ? 0 : this.getCapabilitiesMap().hashCode());
        result =
                31L * result + (null == this.getProvided_Capabilities() ? 0 : this.getProvided_Capabilities().hashCode());
        result =
                31L * result + (null == this.getRequired_Capabilities() ? 0 : this.getRequired_Capabilities().hashCode());
        result =
                31L * result + (null == this.getBinded_variable() ? 0 : this.getBinded_variable().hashCode());
        result = 31L * result + (null == this.getQos() ? 0 : this.getQos().hashCode());
        return (int)(result % Integer.MAX_VALUE);
    }

    /** True if all attributs of service are equal. Does not take in cound capabilities
     * (whatever it are subCapability or capability.*/
    public boolean equalsWithoutCapabilities(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof Service) {
            Service other2 = (Service)other;
            if (other2 != null) {
                // wsdlContent, isComposedService and the automaton take no part in this
                // comparison. The bindings, QoS and user-task flag do.
                boolean test1 =
                    Tools.compareString(this.getLocalName(), other2.getLocalName());
                boolean test2 =
                    Tools.compareString(this.getBase(), other2.getBase());
                boolean test3 =
                    Tools.compareString(this.getType(), other2.getType());
                boolean test5 =
                    Tools.compareString(this.getOwlDescriptionFile(),
                                        other2.getOwlDescriptionFile());
                boolean test4 =
                    Tools.compareString(this.getWsdlDescriptionFile(),
                                        other2.getWsdlDescriptionFile());
                boolean test6 = false;
                // Two null QoS values count as equal; one null and one set do not.
                if (this.getQos() == null)
                    test6 = other2.getQos() == null;
                else
                    test6 =
                            other2.getQos() != null && this.getQos().equals(other2.getQos());
                boolean test7 =
                    this.isUserTask() == other2.isUserTask();
                boolean test8 =
                    Tools.compareMap(this.getBinded_variable(),
                                     other2.getBinded_variable());
                return test1 && test2 && test3 && test5 && test4 && test6 &&
                    test7 && test8;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /** To display a Service object in a PrintStream (for the debug)*/
    public void print(PrintStream ps) {
        ps.println("Service :\n" + "--------\n" + "\t-localName : " + this.localName +
                               "\n\t-Type : " + this.getSemanticType() +
                               "\n\t-Base : " + this.getBase() +
                               "\n\t-DescriptionOwlFile : " +
                               this.getOwlDescriptionFile() +
                               "\n\t-WSDLDescriptionFile : " +
                               this.getWsdlDescriptionFile() +
                               "\n\t-Number Of RequiredCapability : " +
                               this.getRequiredCapabilities().size());
        for (int i = 0; i < this.getRequiredCapabilities().size(); i++) {
            ps.println("\n\t\t-> " +
                               this.getRequiredCapabilities().get(i).toString("\t\t"));
        }
        ps.println("\n\t-Number Of ProvidedCapability : " +
                           this.getProvidedCapabilities().size());
        for (int i = 0; i < this.getProvidedCapabilities().size(); i++) {
            ps.println("\n\t\t-> " +
                               this.getProvidedCapabilities().get(i).toString("\t\t"));
        }
        ps.println("\n\t-Number Of Other Capability (Subcapabilities) : " +
                           this.getCapabilities().size());
        for (int i = 0; i < this.getCapabilities().size(); i++) {
                          ps.println("\n\t\t-> " +
                                             this.getCapabilities().get(i).toString("\t\t"));
              }
            if (this.getQos() != null)
                ps.println("\n\t Qos : " + this.getQos().toString());
    }


    /**A add method to efficiently integrate a new capability to the set (map) of capabilities this service
     *provides.
     *@throw CapabilityAlreadyRegisteredException If the capability is already added in the map
     *@throw SameURIException If the capability is well defined (semantic) but it is and object that have the same URI of an
     *      already registered capability which is not equivalent
     */
    public void addCapability_E(Capability capa) throws CapabilityAlreadyRegisteredException, SameURIException {
        // This equivalence check covers all three maps, so a capability that is already required
        // or provided is refused here too. The URI check below looks only at this map, so the same
        // URI may still sit in the other two.
        if (this.containsTheCapability(capa))
            throw new CapabilityAlreadyRegisteredException("This capability is already registered in this service");
        // This is reached only when no equivalent capability is registered. A hit here therefore
        // means a different capability is already stored under the same URI.
        if (capabilities.containsKey(capa.getCapabilityURI()))
            throw new SameURIException(
                    "An non equivalent Capability but with the same Capability URI has been ever register in the map of Capabilities");
        capa.setTypeOfCapability(Capability.SUBCAPABILITY);
        // The caller's own object is stored, keyed by its URI, and it keeps the type code just
        // written. containsTheCapability depends on that code.
        capabilities.put(capa.getCapabilityURI(), capa);
    }

    /**A add method to efficiently integrate a new capability to the set (map) of capabilities this service
     *provides.
     *@throw CapabilityAlreadyRegisteredException If the capability is already added in the map
     *@throw SameURIException If the capability is well defined (semantic) but it is and object that have the same URI of an
     *      already registered capability which is not equivalent
     */
    public void addProvidedCapability_E(Capability capa) throws CapabilityAlreadyRegisteredException, SameURIException {
        // As in addCapability_E, this checks equivalence in all three maps but URIs only in the
        // provided map.
        if (this.containsTheCapability(capa))
            throw new CapabilityAlreadyRegisteredException("This capability is already registered in this service");
        if (provided_Capabilities.containsKey(capa.getCapabilityURI()))
            throw new SameURIException(
                    "An non equivalent Capability but with the same Capability URI has been ever register in the map of Capabilities");
        capa.setTypeOfCapability(Capability.PROVIDED);
        provided_Capabilities.put(capa.getCapabilityURI(), capa);
    }

    /**A add method to efficiently integrate a new capability to the set (map) of capabilities this service
     *requires.
     *@throw CapabilityAlreadyRegisteredException If the capability is already added in the map
     *@throw SameURIException If the capability is well defined (semantic) but it is and object that has the same URI of an
     *      already registered capability which is not equivalent to checked capability.
     *
     */
    public void addRequiredCapability_E(Capability capa) throws CapabilityAlreadyRegisteredException, SameURIException {
        // As in addCapability_E, this checks equivalence in all three maps but URIs only in the
        // required map.
        if (this.containsTheCapability(capa))
            throw new CapabilityAlreadyRegisteredException("This capability is already registered in this service");
        if (required_Capabilities.containsKey(capa.getCapabilityURI()))
            throw new SameURIException(
                    "An non equivalent Capability but with the same Capability URI has been ever register in the map of Capabilities");
        capa.setTypeOfCapability(Capability.REQUIRED);
        required_Capabilities.put(capa.getCapabilityURI(), capa);
    }


    /**A add method to efficiently integrate a new capability to the set (map) of capabilities this service
     *provides.
     * @return false if the capability is already added in the map, or if the capability is well defined (semantic) but it is
     *              and object that have the same URI of an already registered capability which is not equivalent
     */
    public boolean addCapability(Capability capa) {
        // Both failures give false and leave the map unchanged. A caller cannot tell a duplicate
        // from a URI clash.
        try {
            this.addCapability_E(capa);
            return true;
        } catch (CapabilityAlreadyRegisteredException ex) {
            return false;
        } catch (SameURIException ex) {
            return false;
        }
    }

    /**A add method to efficiently integrate a new capability to the set (map) of capabilities this service
     *provides.
     * @return false if the capability is already added in the map, or if the capability is well defined (semantic) but it is
     *              and object that have the same URI of an already registered capability which is not equivalent
     */
    public boolean addProvidedCapability(Capability capa) {
        // False for either failure; the provided map is then unchanged.
        try {
            this.addProvidedCapability_E(capa);
            return true;
        } catch (CapabilityAlreadyRegisteredException ex) {
            return false;
        } catch (SameURIException ex) {
            return false;
        }
    }

    /**A add method to efficiently integrate a new capability to the set (map) of capabilities this service
     *requires.
     *@return false If the capability is already added in the map, or if the capability is well defined (semantic) but it is and
     *      object that has the same URI of an already registered capability which is not equivalent to checked capability.
     *
     */
    public boolean addRequiredCapability(Capability capa) {
        // False for either failure; the required map is then unchanged.
        try {
            this.addRequiredCapability_E(capa);
            return true;
        } catch (CapabilityAlreadyRegisteredException ex) {
            return false;
        } catch (SameURIException ex) {
            return false;
        }
    }


    /** Add the description of the bind variable to the map which contains all
     * variables to be bind according to the description taskflow.
     */
    public void addParameterBinding(ParameterBinding pm) {
        // Bindings are keyed by target variable, so a second binding for the same target replaces
        // the first.
        this.binded_variable.put(pm.getTargetVariable(), pm);
    }


    /** True if an equivalent capability (ignoring sub-capabilities) is already registered in one of the maps */
    public boolean containsTheCapability(Capability capa) {
        boolean ret = false;
        // The caller's type code is saved here because the three blocks below overwrite it. It is
        // restored before the method returns, so capa only changes during the call.
        int oldT = capa.getTypeOfCapability();
        Iterator<Capability> it = this.getCapabilitiesMap().values().iterator();
        // capa gets the code of the other-capabilities map before it is compared with that
        // map's entries. Each map's entries carry their own code, so capa is matched as if it
        // belonged to that map.
        capa.setTypeOfCapability(Capability.SUBCAPABILITY);
        while (!ret && it.hasNext()) {
            ret =
                    it.next().equalsWithoutSubCapabilities(capa);
        }
        it = this.getRequired_Capabilities().values().iterator();
        // Same step for the required map. The loop runs only if no match has been found yet.
        capa.setTypeOfCapability(Capability.REQUIRED);
        while (!ret && it.hasNext()) {
            ret =
                    it.next().equalsWithoutSubCapabilities(capa);
        }
        it = this.getProvided_Capabilities().values().iterator();
        // Same step for the provided map.
        capa.setTypeOfCapability(Capability.PROVIDED);
        while (!ret && it.hasNext()) {
            ret =
                    it.next().equalsWithoutSubCapabilities(capa);

        }
        capa.setTypeOfCapability(oldT);
        return ret;
    }

    // -- getters / setters --

    /** Returns the inputs of a capability*/
    public Map<String, Input> getInputs(String capaURI) {
        // Lookup order is other, then provided, then required, so the first map holding the URI
        // wins. An unknown URI gives null.
        if (this.capabilities.containsKey(capaURI))
            return this.capabilities.get(capaURI).getInputs();
        if (this.provided_Capabilities.containsKey(capaURI))
            return this.provided_Capabilities.get(capaURI).getInputs();
        if (this.required_Capabilities.containsKey(capaURI))
            return this.required_Capabilities.get(capaURI).getInputs();
        return null;
    }

    /** Returns the outputs of a capability*/
    public Map<String, Output> getOutputs(String capaURI) {
        // Same lookup order as getInputs; an unknown URI gives null.
        if (this.capabilities.containsKey(capaURI))
            return this.capabilities.get(capaURI).getOutputs();
        if (this.provided_Capabilities.containsKey(capaURI))
            return this.provided_Capabilities.get(capaURI).getOutputs();
        if (this.required_Capabilities.containsKey(capaURI))
            return this.required_Capabilities.get(capaURI).getOutputs();
        return null;
    }

    /** Returns the URIs of the required capabilities.*/
    public List<String> getRequiredTask() {
        Iterator<Capability> it = required_Capabilities.values().iterator();
        List<String> ret = new ArrayList<String>();
        while (it.hasNext()) {
            ret.add(it.next().getCapabilityURI());
        }
        return ret;
    }

    /** Returns the conversation describes into the description file linked to the capability*/
    public String getTaskProcess(String capaURI) {
        // Same lookup order as getInputs; an unknown URI gives null.
        if (this.capabilities.containsKey(capaURI))
            return this.capabilities.get(capaURI).getConversationURI();
        if (this.provided_Capabilities.containsKey(capaURI))
            return this.provided_Capabilities.get(capaURI).getConversationURI();
        if (this.required_Capabilities.containsKey(capaURI))
            return this.required_Capabilities.get(capaURI).getConversationURI();
        return null;
    }

    /**@return true if the capability is an Atomic Capability*/
    public boolean isAtomic(String capaURI) {
        // An unknown URI answers false, which makes isComposite report true for it.
        if (this.capabilities.containsKey(capaURI))
            return this.capabilities.get(capaURI).isAtomic();
        if (this.provided_Capabilities.containsKey(capaURI))
            return this.provided_Capabilities.get(capaURI).isAtomic();
        if (this.required_Capabilities.containsKey(capaURI))
            return this.required_Capabilities.get(capaURI).isAtomic();
        return false;
    }

    /**@return true if the capability is an Composite Capability*/
    public boolean isComposite(String capaURI) {
        // This is also true for a URI found in no map.
        return !this.isAtomic(capaURI);
    }

    /** return a Required Capability according a given URI*/
    public Capability getRequiredCapability(String uri) {
        return this.required_Capabilities.get(uri);
    }

    /** Returns the local name of the service*/
    public String getLocalName() {
        return localName;
    }

    /** Returns the qualified name (Base#LocalName) of the task*/
    public String getQualifiedName() {
        // This is the inverse of setQualifiedName. A new Service with default fields yields
        // "!!!Unknow!!!#!!!Unknow!!!".
        return getBase() + "#" + getLocalName();
    }

    /** Set the qualified name (Base#LocalName) of the task*/
    public void setQualifiedName(String qn) {
        // For example, "ont#Svc" sets base "ont" and local name "Svc". With several '#', only the
        // first two parts are kept. With no '#' or only a trailing one, split yields one part, so
        // splits[1] throws ArrayIndexOutOfBoundsException unless an enabled assertion fails first.
        String[] splits = qn.split("#");
        assert splits.length == 2 : "Unable to split qualified name: " + qn;
        this.setBase(splits[0]);
        this.setLocalName(splits[1]);
    }

    /** Set the local name of the service*/
    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /** Get the path (URL) of the owl description file*/
    public String getOwlDescriptionFile() {
        return owlDescriptionFile;
    }

    /** Set the path (URL) to the owl description file*/
    public void setOwlDescriptionFile(String owlDescriptionFile) {
        this.owlDescriptionFile = owlDescriptionFile;
    }

    /** Get the SemanticType of the service*/
    public SemanticType getSemanticType() {
        return semanticType;
    }

    /** Set the SemanticType of the service*/
    public void setSemanticType(SemanticType semanticType) {
        this.semanticType = semanticType;
    }

    /** Get the type of the service as a string */
    public String getType() {
        // For example, ontology "o" and type name "T" give "o#T".
        return this.getSemanticType().getOntology() + "#" +
                this.getSemanticType().getTypeName();
    }

    /** Define the type of the service as a string (Ontology#Type)*/
    public void setType(String type) {
        this.getSemanticType().setType(type);
    }

    /** Set a list of Capability which can be considered as a Group of Capabilities. A add method should provide a more efficient implementation*/
    public void setProvidedCapabilities(List<Capability> capas) {
        // This adds to the existing capabilities rather than replacing them. Items that
        // addProvidedCapability rejects are skipped silently.
        Iterator<Capability> i = capas.iterator();
        while (i.hasNext()) {
            this.addProvidedCapability(i.next());
        }
    }

    /** Returns the list of capabilities that are provided by this service*/
    public List<Capability> getProvidedCapabilities() {
        // A new list is built on each call, in HashMap order rather than insertion order. Changing
        // the list does not change the service.
        return new ArrayList<Capability>(provided_Capabilities.values());
    }

    /** Set a list of Capability which can be considered as a Group of Capabilities. A add method should provide a more efficient implementation*/
    public void setRequiredCapabilities(List<Capability> capas) {
        // This adds rather than replaces; rejected items are skipped silently.
        Iterator<Capability> i = capas.iterator();
        while (i.hasNext()) {
            this.addRequiredCapability(i.next());
        }
    }

    /** Returns the list of capabilities that are required to use this service*/
    public List<Capability> getRequiredCapabilities() {
        return new ArrayList<Capability>(required_Capabilities.values());
    }

    /** Set a list of Capability which can be considered as a Group of Capabilities. A add method should provide a more efficient implementation*/
    public void setCapabilities(List<Capability> capas) {
        // This adds rather than replaces; rejected items are skipped silently.
        Iterator<Capability> i = capas.iterator();
        while (i.hasNext()) {
            this.addCapability(i.next());
        }
    }

    /** Returns the list of capabilities all capabilities of that service*/
    public List<Capability> getCapabilities() {
        return new ArrayList<Capability>(capabilities.values());
    }

    /** Returns the map of capabilities all capabilities of that service. This map uses the uri capability.*/
    public Map<String, Capability> getCapabilitiesMap() {
        // This is the live map. Entries put into it directly skip the duplicate and URI checks and
        // keep whatever type code they carry.
        return capabilities;
    }

    /** Set the map of capabilities of that service, keyed by capability uri*/
    public void setCapabilitiesMap(Map<String, Capability> capas) {
        // The given map is stored without copying, so later changes made by the caller show up
        // here.
        this.capabilities = capas;
    }

    /** Returns true if the user defines it as a boolean*/
    public boolean isUserTask() {
        return isUserTask;
    }

    /** Return true if it is a composed service*/
    public boolean isComposedService() {
        return isComposedService;
    }


    /** Sets whether the service is a user task*/
    public void setUserTask(boolean userTask) {
        this.isUserTask = userTask;
    }

    /** Gets the provided and other capabilities whose type name matches the given one**/
    public List<Capability> getCapabilityFromTypeName(String conName) {
        // This searches provided, then other capabilities, and returns every match. Required
        // capabilities are not searched.
        List<Capability> res = new ArrayList<Capability>();
        Iterator<Capability> it = this.provided_Capabilities.values().iterator();
        while (it.hasNext()) {
            Capability capa = it.next();
            if (capa.getTypeName().equals(conName))
                res.add(capa);
        }
        it = this.capabilities.values().iterator();
        while (it.hasNext()) {
            Capability capa = it.next();
            if (capa.getTypeName().equals(conName))
                res.add(capa);
        }
        return res;
    }

    /**Gets the provided capabilities and the used capabilities*/
    public Capability getCapabilityFromLocalName(String conName) {
        // The first match by local name is returned, provided before other, or null. Required
        // capabilities are not searched.
        Capability res = null;
        Iterator<Capability> it = this.provided_Capabilities.values().iterator();
        while (it.hasNext() && res == null) {
            Capability capa = it.next();
            if (capa.getLocalName().equals(conName))
                res = capa;
        }

        it = this.capabilities.values().iterator();
        while (it.hasNext() && res == null) {
            Capability capa = it.next();
            if (capa.getLocalName().equals(conName))
                res = capa;
        }
        return res;
    }

    /**Gets a capability by URI, from the provided capabilities first, then from the other capabilities*/
    public Capability getCapabilityFromURI(String uriCapa) {
        // Provided wins when both maps hold the URI. Required capabilities are never returned
        // here.
        Capability res = this.getProvided_Capabilities().get(uriCapa);
        if (res == null)
            res = this.getCapabilitiesMap().get(uriCapa);
        return res;
    }

    /**
     *
     * @param typeObjectIO the type that is look for
     * @param localName the capability type name
     * @return A capability that uses the IO.
     */
    public Capability findFirstCapabilityUsing(IO typeObjectIO,
                                              String localName) {
        // Only the first match is searched. Provided capabilities are listed before the other map,
        // and within a map the order follows HashMap iteration.
        List<Capability> res = getCapabilityFromTypeName(localName);
        if (res.isEmpty()) {
            return null;
        } else
            return res.get(0).getFirstCapaUsingIO(typeObjectIO);
    }

    public Capability findLastCapabilityUsing(IO typeObjectIO, String localName) {
        List<Capability> res = getCapabilityFromTypeName(localName);
        if (res.isEmpty()) {
            return null;
        } else {
            // Only the first capability with the given type name is walked. Among several in one
            // map, which comes first follows HashMap order.
            Capability capaSearchedFor = res.get(0);
            Capability resOfSearch = null;
            Queue<Capability> queue = new LinkedList<Capability>();
            queue.add(capaSearchedFor);
            while (queue.size() > 0) {
                Capability capa = queue.poll();
                // Only atomic capabilities are tested; composite ones are just expanded. A later
                // match overwrites an earlier one, so the result is the last match in
                // breadth-first order, or null.
                if (capa.isAtomic()) {
                    if (capa.isUsing(typeObjectIO))
                        resOfSearch = capa;
                } else {
                    queue.addAll(capa.getSubCapabilities());
                }

            }
            return resOfSearch;
        }
    }

    /**Gets a Capability according to his conversation*/
    public Capability getCapabilityFromConversationName(String conName) {
        // This searches required, then other capabilities, and returns the first match or null.
        // Provided capabilities are not searched.
        Capability res = null;
        Iterator<Capability> it =
                this.required_Capabilities.values().iterator();
        while (it.hasNext() && res == null) {
            Capability capa = it.next();
            if (capa.getConversationURI().equals(conName))
                res = capa;
        }

        it = this.capabilities.values().iterator();
        while (it.hasNext() && res == null) {
            Capability capa = it.next();
            if (capa.getConversationURI().equals(conName))
                res = capa;
        }
        return res;
    }


    /**Provides a matching between a task (UserTask differs under its "user property") and the service itself*/
    public ServiceMatch match(UserTask stask,
                              Matcher matcher) throws SemanticTypeNotKnowException {
        // Any SemanticTypeNotKnowException thrown by the matcher propagates to the caller.
        return matcher.serviceMatch(this, stask);
    }

    /**Get the bases attributs*/
    public String getBase() {
        return base;
    }

    /**Set the model attributs URI*/
    public void setBase(String base) {
        this.base = base;
    }

    /**Get the binded object*/
    public Map<String, ParameterBinding> getBinded_variable() {
        return binded_variable;
    }

    /**Set the binded object*/
    public void setBinded_variable(Map<String, ParameterBinding> binded_variable) {
        // The reference is stored as given, not copied.
        this.binded_variable = binded_variable;
    }

    /**Get the list of provided capabilities as map (that is more efficient than the list)*/
    public Map<String, Capability> getProvided_Capabilities() {
        return provided_Capabilities;
    }

    /**Set the list of provided capabilities as map (that is more efficient than the list)*/
    public void setProvided_Capabilities(Map<String, Capability> provided_Capabilities) {
        // The reference is stored as given, not copied, and no add checks are applied.
        this.provided_Capabilities = provided_Capabilities;
    }

    /**Get the list of required capabilities as map (that is more efficient than the list)*/
    public Map<String, Capability> getRequired_Capabilities() {
        return required_Capabilities;
    }

    /**Set the list of required capabilities as map (that is more efficient than the list)*/
    public void setRequired_Capabilities(Map<String, Capability> required_Capabilities) {
        // The reference is stored as given, not copied, and no add checks are applied.
        this.required_Capabilities = required_Capabilities;
    }

    /**Get the description path (or URI) to the wsdl file hat describes the service*/
    public String getWsdlDescriptionFile() {
        return wsdlDescriptionFile;
    }

    /**Set the description path (or URI) to the wsdl file hat describes the service*/
    public void setWsdlDescriptionFile(String wsdlDescriptionFile) {
        this.wsdlDescriptionFile = wsdlDescriptionFile;
    }

    /**Get the Quality of service associate to the service*/
    public QoSProperty getQos() {
        return qos;
    }

    /**Set the Quality of service associate to the service*/
    public void setQos(QoSProperty qos) {
        this.qos = qos;
    }

    public String getWsdlContent() {
        return wsdlContent;
    }

    public void setWsdlContent(String wsdlContent) {
        this.wsdlContent = wsdlContent;
    }

    public void setAutomaton(Automaton automaton) {
        this.automaton = automaton;
    }

    public void setCapabilities(Map<String, Capability> capabilities) {
        // The reference is stored as given, not copied, just as setCapabilitiesMap does.
        this.capabilities = capabilities;
    }

    public Capability getProvidedCapability(String conName) {
        return this.provided_Capabilities.get(conName);
    }

    public Capability getCapability(String conName) {
        return this.capabilities.get(conName);
    }

    /**
     * The order is provided, required, then other. A capability appears once for each map that
     * holds it.
     */
    public List<Capability> getAllCapabilities(){
        List<Capability> cap = new ArrayList<Capability>();
        cap.addAll(this.getProvidedCapabilities());
        cap.addAll(this.getRequiredCapabilities());
        cap.addAll(this.getCapabilities());
        return cap;
    }

    /**Return a new automaton built from this service.*/
    public Automaton getAutomaton() {
        // A new Automaton is built from the current state on every call; nothing is cached.
        return new Automaton(this);
    }

    public ProcessElements getProcessElements(String pID) {
        return null;
    }

    public String getServiceName() {
        return getLocalName();
    }

    @Override
    protected void finalize() throws Throwable {
            this.base = null;
            this.qos = null;
            this.localName = null;
            this.owlDescriptionFile = null;
            this.semanticType = null;
            this.wsdlDescriptionFile = null;

            // The map setters keep the caller's references, so the maps are only dropped: another
            // object may still use them.
            binded_variable = null;

            capabilities = null;

            provided_Capabilities = null;

            required_Capabilities = null;
    }

}
