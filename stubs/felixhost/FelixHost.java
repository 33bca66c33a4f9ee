/*
 * The host's part, standing in for the OSGi platform that ran these bundles on the Amigo
 * middleware: starts Apache Felix with the Amigo stand-in and the project's bundle activators.
 */
package felixhost;

import com.francetelecom.amigo.core.AmigoCoreStandInActivator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * Usage: FelixHost repository | example | test. The repository bundle keeps serving until the
 * process is stopped; with example or test, the client bundle runs after it, and the host stops
 * once that bundle has stopped itself.
 * <p>
 * Each bundle is a manifest naming its activator; its classes come from the class path, which
 * the framework delegates to.
 */
public class FelixHost {

	public static final String REPOSITORY = "fr.inria.icocoa.semrep.osgi.AmigoCoreActivator";

	public static final String EXAMPLE = "fr.inria.icocoa.examples.AmigoCoreActivator";

	public static final String TEST = "fr.inria.icocoa.test.semreptest.osgi.AmigoCoreActivator";

	/**
	 * Starts a framework holding the Amigo stand-in, then installs and starts one bundle for each
	 * activator, in order.
	 */
	public static Framework launch(String... activators) throws Exception {
		File storage = Files.createTempDirectory("felix").toFile();
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("org.osgi.framework.storage", storage.getAbsolutePath());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("org.osgi.framework.bootdelegation", "*");
		config.put("org.osgi.framework.bundle.parent", "app");
		config.put("felix.systembundle.activators", Collections.singletonList(new AmigoCoreStandInActivator()));
		Framework framework = new Felix(config);
		framework.start();
		for (String activator : activators) {
			File jar = new File(storage, activator + ".jar");
			Manifest manifest = new Manifest();
			Attributes attributes = manifest.getMainAttributes();
			attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			attributes.putValue("Bundle-ManifestVersion", "2");
			attributes.putValue("Bundle-SymbolicName", activator);
			attributes.putValue("Bundle-Activator", activator);
			new JarOutputStream(new FileOutputStream(jar), manifest).close();
			framework.getBundleContext().installBundle(jar.toURI().toString()).start();
		}
		return framework;
	}

	/**
	 * Waits until the bundle of the given activator is no longer active, at most timeoutMillis.
	 */
	public static Bundle awaitStopped(Framework framework, String activator, long timeoutMillis)
			throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (activator.equals(bundle.getSymbolicName())) {
				while (bundle.getState() == Bundle.ACTIVE && System.currentTimeMillis() < end) {
					Thread.sleep(100);
				}
				return bundle;
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		String mode = args.length > 0 ? args[0] : "repository";
		if (mode.equals("repository")) {
			final Framework framework = launch(REPOSITORY);
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						framework.stop();
						framework.waitForStop(10000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			System.out.println("The repository bundle is serving; stop the process to end it.");
			framework.waitForStop(0);
		} else {
			String client = mode.equals("test") ? TEST : EXAMPLE;
			Framework framework = launch(REPOSITORY, client);
			awaitStopped(framework, client, 60000);
			framework.stop();
			framework.waitForStop(10000);
			System.exit(0);
		}
	}
}
