package fr.inria.icocoa.servicemodel.semantictype.encryptionmanagement;

import fr.inria.icocoa.servicemodel.semantictype.Code;

import java.util.List;
import java.util.Map;

/**
 * Implementations are created through newInstance, so they need an accessible no-arg constructor.
 * Map keys should follow the "ontology#concept" form used for lookups.
 */
public interface Encoder {
    /**
     * A generic method that returns a map of concept and list of code corresponding to the concepts 
     * defined in the given ontologies which the uris are listed in the param List<String> uris
     * 
     * @param uris List<String>
     * @return Map<String, List<Code>> 
     */
    public Map<String, List<Code>> encode(List<String> uris);

}
