package fr.inria.icocoa.semrep;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.semrep.excp.MatcherLoadingException;
import fr.inria.icocoa.servicemodel.matching.Matcher;
import fr.inria.icocoa.servicemodel.matching.SyntacticMatcher;

/**
 * This helper class is a factory for the semantic repository.
 * It can be used to retrieve the service repository instance,
 * which is a singleton.<br/>
 * The default matcher is instanciated according to the content of the
 * matcher.classname system property (if it does not exist, either if it is
 * not possible to get an instance of this class, a {@link SyntacticMatcher} is used).
 * 
 */
public class SemanticRepositoryFactory {

	/**
	 * One repository per class loader. All four getters return this same object, so a matcher
	 * passed to any of them changes matching for every holder of the instance.
	 */
	private static SemanticRepositoryImpl instance = null;

	/**
	 * This method returns the mutable semantic repository use by the
	 * the composition engine, using the given matcher for any subsequent
	 * operation.
	 * 
	 * @see {@code getInstanceCE}
	 */
	public static SemanticRepositoryForCompositionEngine getInstance(Matcher m) {
		if (instance == null) {
			instance = new SemanticRepositoryImpl(m);
		}else if(!instance.getMatcher().equals(m)){
			// A matcher that is not equal to the current one replaces it on the existing instance.
			// Registered services are kept.
			instance.setMatcher(m);
		}
		return instance;
	}
	
	/**
	 * Similar to {@code getInstance}, but uses the matcher given as parameter.
	 */
	public static SemanticRepositoryForCompositionEngine getInstanceCE(Matcher m) {
		return getInstance(m);
	}
	
	/**
	 * This method returns the semantic repository used by the user,
	 * set up with the default matcher.
	 */
	public static SemanticRepository getInstance() {
		// Each call builds a new default matcher from the system property. Whether it replaces the
		// current matcher depends on that matcher's equals.
		return getInstance(getMatcher());
	}
	
	
	/**
	 * Similar to {@code getInstance}, but uses the default matcher.
	 */
	public static SemanticRepositoryForCompositionEngine getInstanceCE() {
		return getInstanceCE(getMatcher());
	}

	/**
	 * Returns an instance of the class named by matcher.classname, built with its no-argument
	 * constructor. When the property is absent or loading fails, the SyntacticMatcher created
	 * first is returned.
	 */
	private static Matcher getMatcher() {
		Matcher result = new SyntacticMatcher();
		String className = System.getProperty("matcher.classname");

		if (className != null) {
			try {
				try {
					return (Matcher) Class.forName(className).newInstance();
				} catch (ClassNotFoundException e) {
					DebugPrinter.print(e, DebugPrinter.WARN);
					throw new MatcherLoadingException(e);
				} catch (InstantiationException e) {
					DebugPrinter.print(e, DebugPrinter.WARN);
					throw new MatcherLoadingException(e);
				} catch (IllegalAccessException e) {
					DebugPrinter.print(e, DebugPrinter.WARN);
					throw new MatcherLoadingException(e);
				} catch (ClassCastException e) {
					DebugPrinter.print(e, DebugPrinter.WARN);
					throw new MatcherLoadingException(e);
				}
				
			} catch (MatcherLoadingException e) {
				// Each load failure is printed here a second time and then swallowed, so callers
				// never see an exception from this method.
				DebugPrinter.print(e, DebugPrinter.WARN);
				DebugPrinter.print("An error occurs during dynamic load of the Matcher. SyntacticMatcher will be used.",
						DebugPrinter.WARN);
			}
		}

		return result;

	}

}
