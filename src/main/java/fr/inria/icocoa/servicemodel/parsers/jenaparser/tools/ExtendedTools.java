package fr.inria.icocoa.servicemodel.parsers.jenaparser.tools;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Statement;

import fr.inria.icocoa.exception.ParsingException;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Some tool methods built from the Jena Api.<br>
 * 
 *
 */
public class ExtendedTools {

	/**
	 * Return a Jena Individual from a statement.<br>
	 * @param ontology
	 * @param s
	 * @return the individual within the ontology that do match the statement s
	 */
	public static Individual getIndividualFromStatement(OntModel ontology, Statement s){
		// The object's string form is used as the individual URI; Jena returns null when the
		// ontology has no such individual.
		return ontology.getIndividual(s.getObject().toString());
	}

	/**
	 * From the object of a statement, <br>
	 * return the first whitespace-separated token, the information from the first ^^ on is removed <br>
	 * (EG from "http://ontology.example/Cloud#^^type" the result is "http://ontology.example/Cloud#"). <br>
	 * @param s
	 * @return the ontology URI contained within a statement s.
	 * @throws ParsingException if no ontology is contained within the statement.
	 */
	public static String getURIFromStatement(Statement s) throws ParsingException{
		try{
			String string = s.getObject().toString();
			// The default delimiters are whitespace characters.
			StringTokenizer tokenizer = new StringTokenizer(string);
			// An empty or all-whitespace object makes nextToken throw NoSuchElementException.
			String uri = tokenizer.nextToken();
			if(uri.contains("^^")){
				// StringTokenizer treats each '^' as a delimiter, so the token ends at the first
				// single '^'.
				uri = new StringTokenizer(uri , "^^").nextToken();
			}
			return uri;
		}catch (IndexOutOfBoundsException | NoSuchElementException e) {
			throw new ParsingException("The statement "+s+" doesn't contain an ontology. (More : "+e.getMessage()+")");
		}
	}

}
