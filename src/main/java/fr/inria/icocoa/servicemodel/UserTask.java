/*
 * Turns an existing service into a user task: the constructor copies the name, type, base, owl
 * file and the other and required capabilities, then flags it as a user task. Lookups by
 * conversation, URI, local name and type name search the required map first, then the other
 * capabilities, and never the provided map.
 */
package fr.inria.icocoa.servicemodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A special service that concerns the user tasks. A user task is not developed
 * since a human do it. Thus, you should specify what the user task brings to
 * services by providing capabilities.
 *
 */
public class UserTask extends Service {
    private static final long serialVersionUID = 1L;

    /**
     * New instance of UserTask with existed task.
     * @param task the concerned Task
     */
    public UserTask(Service task) {
        // The implicit Service() call has already created empty maps and set the name to UNKNOWN,
        // which these assignments overwrite. Provided capabilities, WSDL file, QoS and bindings
        // are not copied.
        this.localName = task.getLocalName();
        this.semanticType = task.getSemanticType();
        this.base = task.getBase();
        // Entries are added one by one through the boolean adders, so one equivalent to an entry
        // already held is dropped silently. Each added Capability object is shared with task and
        // has its type code set to SUBCAPABILITY or REQUIRED.
        this.setCapabilities(task.getCapabilities());
        this.setRequiredCapabilities(task.getRequiredCapabilities());
        this.isUserTask = true;
        this.owlDescriptionFile=task.getOwlDescriptionFile();
    }


    @Override
    public Capability getCapabilityFromConversationName(String conName) {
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

    @Override
    public Capability getCapabilityFromURI(String uriCapa) {
        // A URI present in both maps resolves to the required entry.
        Capability res = this.getRequired_Capabilities().get(uriCapa);
        if (res == null)
            res = this.getCapabilitiesMap().get(uriCapa);
        return res;
    }

    @Override
    public Capability getCapabilityFromLocalName(String conName) {
        // Returns the first match by local name; when several share a name, HashMap order decides
        // which.
        Capability res = null;
        Iterator<Capability> it =
                this.required_Capabilities.values().iterator();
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

    @Override
    public List<Capability> getCapabilityFromTypeName(String conName) {
        // Required matches come before other-capability matches; an empty list means no match.
        List<Capability> res = new ArrayList<Capability>();
        Iterator<Capability> it =
                this.required_Capabilities.values().iterator();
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
}
