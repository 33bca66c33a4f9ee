/*
 * A transition label made of a name and the name of the service owning its capability, plus QoS
 * attributes searchable by type. Equality and hashing use the name alone, so same-named symbols
 * from different services match as map keys.
 */
package fr.inria.icocoa.servicemodel.automaton;

import fr.inria.icocoa.servicemodel.automaton.qos.QoSAttribute;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/*
 * Symbol is the name given to the labels of the transitions of automata
 */
public class Symbol implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String serviceName; // name of the service owning the capability
    // of this symbol

    private List qoSAttributes = new LinkedList();

    public Symbol(String symbolName) {
        this.name = symbolName;
    }

    public String getName() {
        return name;
    }

    /**
     * The name of this symbol must not be null, since its equals is called directly.
     */
    public boolean equals(Object other) {
        if (other instanceof Symbol) {
            Symbol otherSymbol = (Symbol) other;
            return (this.getName().equals(otherSymbol.getName()));
        }
        return false;
    }

    /**
     * Hashes the name alone, as equals compares it alone.
     */
    public int hashCode() {
        return getName().hashCode();
    }

    /**
     * Returns the first attribute whose type code matches, or null when none does.
     */
    public QoSAttribute getAttributeNamed(int qosAttribute) {
        QoSAttribute qa;
        ListIterator attributes = qoSAttributes.listIterator();
        while (attributes.hasNext()) {
            qa = (QoSAttribute) (attributes.next());
            if (qa.getAttributeType() == qosAttribute)
                return qa;
        }
        return null;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String toString() {
        return super.toString() + " = [" + getName() + "," + getServiceName()
                + "]";
    }

    /**
     * Returns the text after the last '#'. When there is no '#', lastIndexOf gives -1 and the
     * whole name is returned; for example, a#b#Pay gives Pay.
     */
    public String getNameSplited() {
        return name.substring(name.lastIndexOf("#") + 1);
    }

    /**
     * On collection the fields are cleared and qoSAttributes is left null.
     */
    @Override
    protected void finalize() throws Throwable {
        this.destroy();
        super.finalize();
    }

    private void destroy() {
        name = null;
        serviceName = null;
        qoSAttributes.clear();
        qoSAttributes = null;
    }
}
