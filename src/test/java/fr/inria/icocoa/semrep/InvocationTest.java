/*
 * Starts an Axis SOAP server on a free loopback port that deploys a small calculator under the
 * name VerySimpleService, and writes a copy of the sample WSDL whose endpoint names that port. The
 * tests then call the add operation through the capability invoker, a generated-style stub, and an
 * invoker built from a service match against a task. The server and the WSDL copy are set up once
 * before all tests and shared through static fields; the server stops after the last test.
 */
package fr.inria.icocoa.semrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.inria.icocoa.common.Tools;
import fr.inria.icocoa.semrep.excp.InvocationException;
import fr.inria.icocoa.servicemodel.Service;
import fr.inria.icocoa.servicemodel.UserTask;
import fr.inria.icocoa.servicemodel.matching.ServiceMatch;
import fr.inria.icocoa.servicemodel.matching.SyntacticMatcher;
import fr.inria.icocoa.servicemodel.parsers.jenaparser.SDL2ServiceParser;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Invocation of the operation of VerySimpleService over SOAP, on an endpoint of this machine whose
 * address the WSDL gives.
 */
public class InvocationTest {

	/**
	 * The service that the endpoint deploys.
	 */
	public static class Calculator {
		/**
		 * Axis RPC turns the SOAP parameters into these ints, and the sum comes back to the
		 * invokers as an Integer, which the assertions compare against.
		 */
		public int add(int a, int b) {
			return a + b;
		}
	}

	/**
	 * A stub whose methods invoke the capabilities of their name.
	 */
	static class CalculatorStub extends AbstractStub {
		CalculatorStub(String wsdl) {
			super(wsdl);
		}

		/**
		 * The method passes its own name and its string inputs on, so the stub calls the add
		 * operation.
		 */
		Map<String, Object> add(String a, String b) throws InvocationException {
			return doInvoke("add", a, b);
		}
	}

	private static SimpleAxisServer server;

	private static String wsdl;

	@BeforeClass
	public static void startEndpoint() throws Exception {
		server = new SimpleAxisServer();
		// The deployment exposes Calculator as an RPC service named VerySimpleService and allows
		// only add, so any other operation is refused by the server.
		server.setMyConfig(new XMLStringProvider("<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" "
				+ "xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
				+ "<service name=\"VerySimpleService\" provider=\"java:RPC\">"
				+ "<parameter name=\"className\" value=\"" + Calculator.class.getName() + "\"/>"
				+ "<parameter name=\"allowedMethods\" value=\"add\"/></service></deployment>"));
		// Port 0 lets the system choose a free port, bound to loopback with a backlog of 10, so
		// runs do not clash over a fixed port.
		server.setServerSocket(new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1")));
		// The true argument asks for a daemon thread, so the server cannot keep the JVM alive
		// after the tests end.
		server.start(true);
		File file = new File("target/test-wsdl/VerySimpleService.wsdl");
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(Tools.readFromFile("wsdl/VerySimpleService.wsdl").replace("http://localhost:8080",
				"http://127.0.0.1:" + server.getServerSocket().getLocalPort()));
		writer.close();
		wsdl = file.getPath();
	}

	@AfterClass
	public static void stopEndpoint() {
		server.stop();
	}

	@Test
	public void capabilityInvokerAndStubReturnTheOutputsByPartName() throws Exception {
		// Inputs go as strings; "2" and "3" come back as the Integer 5 under the output part name
		// sum.
		assertEquals(5, new CapabilityInvoker(wsdl).invoke("add", "2", "3").get("sum"));
		assertEquals(42, new CalculatorStub(wsdl).add("40", "2").get("sum"));
		try {
			// An operation the WSDL lacks must end in an InvocationException whose message names
			// it.
			new CapabilityInvoker(wsdl).invoke("divide", "2", "3");
			fail("an unknown operation was invoked");
		} catch (InvocationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("divide"));
		}
	}

	@Test
	public void matchInvokerReturnsTheOutputsUnderTheTaskNames() throws Exception {
		SemanticRepositoryForCompositionEngine repository = SemanticRepositoryFactory.getInstanceCE();
		repository.clearRepository();
		// The service description is registered with the copied WSDL, so invoking its capabilities
		// reaches the local server.
		repository.addService("amigo-s/VerySimpleService.owl", wsdl);
		Service service = repository.getServiceObjectWithLocalName(SemanticRepositoryTest.nameOf("VerySimpleService"));
		UserTask task = new UserTask(new SDL2ServiceParser().parseProcess(MatchingTest.TASKS + "AdditionTask.owl", false));
		ServiceMatch match = service.match(task, new SyntacticMatcher());
		ServiceMatchCapabilityInvoker invoker = new ServiceMatchCapabilityInvoker(match);
		// SumUp and Total are the task's names, not the service's, so the invoker maps both ways:
		// 4 and 5 give 9, and only the task name Total appears in the result.
		Map<String, Object> outputs = invoker.invoke("SumUp", "4", "5");
		assertEquals(1, outputs.size());
		assertEquals(9, outputs.get("Total"));
		try {
			// A capability name the task lacks is refused with a message quoting that name.
			invoker.invoke("Multiply", "4", "5");
			fail("a capability the match lacks was invoked");
		} catch (InvocationException e) {
			assertEquals("Task capability name \"Multiply\" not found.", e.getMessage());
		}
	}
}
