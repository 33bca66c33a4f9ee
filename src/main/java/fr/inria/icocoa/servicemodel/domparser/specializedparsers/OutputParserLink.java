/*
 * Recognises hasOutput elements of the OWL-S process namespace and turns each one into an Output
 * that is stored in the shared container. Tag names are built from two namespace prefixes that
 * start empty and are filled in through setPrefixValue, so matching only works after that call.
 * parse_MethodContent gets the object through the inherited parseNextObject, which yields either a
 * placeholder Output pointing at an rdf:resource id or an Output read from a nested Output
 * element. The result is added to the container's outputs under its local name.
 */
package fr.inria.icocoa.servicemodel.domparser.specializedparsers;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.Output;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.MapContainer;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.SharedLock;

import java.lang.reflect.Field;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * It handles &lt;process:hasOutput&gt; markups.<br>
 * Extract : {@link Output}<br>
 * Container : {@link MapContainer}
 */
public class OutputParserLink extends AmigoSParserLink {

	/**
	 * Each URI is paired with the name of the field that will hold its prefix, as returned by
	 * getURIOfBasesConcept.
	 */
	private static final String MYURI1 = "http://www.daml.org/services/owl-s/1.1/Process.owl#";
	private static final String MYURI2 = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	/**
	 * Empty until setPrefixValue runs; with empty prefixes every built tag name starts with a bare
	 * colon, such as ":hasOutput".
	 */
	private String prefix1 = "";
	private String prefix2 = "";

	private static final String PROCESS_HASOUTPUT = "hasOutput";
	private static final String PROCESS_OUTPUT = "Output";
	private static final String RDF_ID = "ID";
	private static final String RDF_RESOURCE = "resource";
	private static final String PROCESS_PARAMETERTYPE = "parameterType";

	/**
	 * The keyword is computed here from the still-empty prefixes, so it is ":hasOutput" until
	 * setPrefixValue recomputes it.
	 */
	public OutputParserLink(SharedLock m) {
		super(m);
		setMyKeyword(getCompleteTagName(PROCESS_HASOUTPUT));
	}

	public OutputParserLink(MapContainer m, SharedLock sl) {
		super(m,null,sl);
		setMyKeyword(getCompleteTagName(PROCESS_HASOUTPUT));
	}

	@Override
	public AmigoSParserLink clone()
	{
		// The copy shares the same container and lock, so outputs found by either instance land in
		// one map.
		OutputParserLink nlink = new OutputParserLink(this.getContainer(),getLock());
		nlink.prefix1=this.prefix1;
		nlink.prefix2=this.prefix2;

		return nlink;
	}

	@Override
	public String[] getURIOfBasesConcept()
	{
		// Alternates field name and URI; each name must match a declared field exactly, because
		// setPrefixValue looks it up by reflection.
		return new String[]{"prefix1",MYURI1,"prefix2",MYURI2};
	}

	@Override
	public void setPrefixValue(String key, String value)
	{
		try
		{
			// A key that names no field of this class only logs a warning, and the keyword is
			// still recomputed from the unchanged prefixes.
			Field f = this.getClass().getDeclaredField(key);
			f.set(this, value);
		}
		catch (SecurityException e)
		{
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}
		catch (NoSuchFieldException e)
		{
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}
		catch (IllegalArgumentException e)
		{
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}
		catch (IllegalAccessException e)
		{
			DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
		}

		// With prefix1 set to "process", the keyword becomes "process:hasOutput".
		setMyKeyword(getCompleteTagName(PROCESS_HASOUTPUT));
	}



	/**
	 * Process names take prefix1 and RDF names take prefix2; with prefix2 "rdf", "ID" becomes
	 * "rdf:ID". Any other name yields "".
	 */
	private String getCompleteTagName(String namet)
	{
		if(namet.equals(PROCESS_HASOUTPUT))
			return prefix1+":"+namet;
		else if(namet.equals(PROCESS_OUTPUT))
			return prefix1+":"+namet;
		else if(namet.equals(PROCESS_PARAMETERTYPE))
			return prefix1+":"+namet;
		else if(namet.equals(RDF_ID))
			return prefix2+":"+namet;
		else if(namet.equals(RDF_RESOURCE))
			return prefix2+":"+namet;
		else
			return "";
	}

	/**
	 * Scans node and its following siblings for an Output element. The search stops at the first
	 * one that has a parameterType child; if none has one, a later Output can overwrite the name.
	 * Missing values stay "", so a non-null Output is always returned.
	 */
	private Output extractOutput(Node node)
	{
		String outputName = "";
		String outputParameterType = "";

		Node tmp = node;

		while(tmp!=null)
		{
			/* We look for <process:Output> tag and retrieve its attribute */
			if(tmp.getNodeName().equals(getCompleteTagName(PROCESS_OUTPUT)))
			{
				NamedNodeMap nnm = tmp.getAttributes();
				for(int i = 0; i < nnm.getLength(); i++) {
					Node n = nnm.item(i);
					if(n.getNodeName().equals(getCompleteTagName(RDF_ID)))
					{
						outputName = n.getNodeValue();
					}
				}

				/* We look for <process:parameterType>; if found, its text is taken */
				Node n = tmp.getFirstChild();
				while(n!=null)
				{
					if(n.getNodeName().equals(getCompleteTagName(PROCESS_PARAMETERTYPE)))
					{
						outputParameterType = n.getTextContent().trim();
						break;
					}
					else
					{
						n = n.getNextSibling();
					}
				}
				// A non-null n means parameterType was found, which ends the sibling scan.
				if(n!=null)
					break;
				tmp=tmp.getNextSibling();
			}
			else {
				tmp=tmp.getNextSibling();
			}
		}

		return new Output(outputName,outputParameterType);
	}

	@Override
	protected Object parseNextObject_MethodContent(Node node)throws ParsingException
	{

		/*********
		 * Case 1 : <process:hasOutput rdf:resource="#ListenMP3" /> OR <process:hasOutput><output....
		 *********/

		NamedNodeMap nnm = node.getAttributes();
		boolean res = false;
		String refID = "";
		// If several attributes match, the last one wins. substring(1) drops the leading '#', so
		// "#ListenMP3" gives "ListenMP3"; an empty value makes substring throw.
		for(int i = 0; i < nnm.getLength(); i++) {
			Node n = nnm.item(i);
			if(n.getNodeName().equals(getCompleteTagName(RDF_RESOURCE)))
			{
				res = true;
				refID = n.getNodeValue().substring(1);
			}
		}

		// If this node is of the form rdf:resource="#ListenAlbum", the '#' char has been removed above
		if(res)
		{
			// The name and type are placeholder text; the real definition is the element that
			// refID refers to.
			return new Output("!!!Unknow!!!","!!!Unknow!!!",refID);
		}
		else
			return extractOutput(node.getFirstChild());
	}




	@Override
	protected void parse_MethodContent(Node node) throws ParsingException
	{
		Object obj = parseNextObject(node);
		if(obj != null)
		{
			if(obj instanceof Output)
			{
				Output a = (Output)obj;
				DebugPrinter.print("OutputParserLink::parse(..) ->Output = "+a, DebugPrinter.INFO);

				// We add this object to the container
				this.getContainer().getOutputs().addElement(a.getLocalName(), a);
			}
			else
			{
				DebugPrinter.print("The node starting with "+node+" has not be recognised as an Output !", DebugPrinter.WARN);
			}
		}
		else
		{
			DebugPrinter.print("The node starting with "+node+" has not be recognised !", DebugPrinter.WARN);
		}
	}

	@Override
	protected String myToString() {
		return super.displayField();
	}
}
