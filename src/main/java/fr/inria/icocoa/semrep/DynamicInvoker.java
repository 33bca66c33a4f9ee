package fr.inria.icocoa.semrep;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.utils.JavaUtils;
import org.apache.axis.wsdl.gen.Parser;

/**
 * Invokes an operation of a SOAP service described by a WSDL document, with the string form of its
 * inputs, and returns its outputs by part name. Built on Apache Axis.
 */
public class DynamicInvoker {

	private Parser parser = new Parser();

	/**
	 * Reads the WSDL document.
	 * 
	 * @param wsdlLocation a file path, or a file: or http: URL
	 * @throws Exception if the document cannot be read
	 */
	public DynamicInvoker(String wsdlLocation) throws Exception {
		File file = new File(wsdlLocation);
		parser.run(file.exists() ? file.toURI().toString() : wsdlLocation);
	}

	/**
	 * Calls an operation of the service.
	 * 
	 * @param operationName the name of the WSDL operation
	 * @param portName the port to call through; null for the first port that has the operation
	 * @param args the WSDL location, the operation name, then the inputs in the order of the
	 *            operation's parts
	 * @return each output part name with its value
	 * @throws Exception if no port has the operation or the call fails
	 */
	public Map<String, Object> invokeMethod(String operationName, String portName, String[] args)
			throws Exception {
		Definition definition = parser.getCurrentDefinition();
		for (Iterator services = definition.getServices().values().iterator(); services.hasNext();) {
			javax.wsdl.Service wsdlService = (javax.wsdl.Service) services.next();
			for (Iterator ports = wsdlService.getPorts().values().iterator(); ports.hasNext();) {
				Port port = (Port) ports.next();
				if ((portName == null || portName.equals(port.getName()))
						&& port.getBinding().getPortType().getOperation(operationName, null, null) != null) {
					Service service = new Service(parser, wsdlService.getQName());
					Call call = (Call) service.createCall(new QName(port.getName()), operationName);
					return invoke(call, args);
				}
			}
		}
		throw new Exception("No port offers the operation " + operationName);
	}

	/**
	 * Turns each input into its part's Java type through the type's String constructor, calls the
	 * operation and gathers the return value and the other outputs by part name.
	 */
	private Map<String, Object> invoke(Call call, String[] args) throws Exception {
		OperationDesc operation = call.getOperation();
		List inParams = operation.getAllInParams();
		Object[] values = new Object[inParams.size()];
		for (int i = 0; i < values.length; i++) {
			Class type = ((ParameterDesc) inParams.get(i)).getJavaType();
			if (type.isPrimitive()) {
				type = JavaUtils.getWrapperClass(type);
			}
			values[i] = type.getConstructor(String.class).newInstance(args[i + 2]);
		}
		Object returned = call.invoke(values);
		Map<String, Object> result = new HashMap<String, Object>();
		if (operation.getReturnQName() != null) {
			result.put(operation.getReturnQName().getLocalPart(), returned);
		}
		for (Iterator it = call.getOutputParams().entrySet().iterator(); it.hasNext();) {
			Map.Entry output = (Map.Entry) it.next();
			result.put(((QName) output.getKey()).getLocalPart(), output.getValue());
		}
		return result;
	}
}
