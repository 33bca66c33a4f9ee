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
 * It handles hasOutput markups.<br>
 * Extract : {@link Output}<br>
 * Container : {@link MapContainer}
 */
public class OutputInCapabilityParserLink extends AmigoSParserLink
{

	/** Full URI of Amigo-S.owl  */
	private static final String MYURI1
			= "http://www.hitech-projects.com/euprojects/amigo/Amigo-S.owl#";

	/** Full URI of rdf-syntax-ns */
	private static final String MYURI2
			= "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	/** The local name of the namespace associated to the MYURI1 */
	private String prefix1 = "";

	/** The local name of the namespace associated to the MYURI2 */
	private String prefix2 = "";

	/** The XML tag names that we want to recognise (hasOutput prefixed with prefix1) */
	private static final String PROCESS_HASOUTPUT = "hasOutput";

	/** The XML tag names that we want to recognise (Output prefixed with prefix1) */
	private static final String PROCESS_OUTPUT = "Output";

	/** The XML tag names that we want to recognise (ID prefixed with prefix2) */
	private static final String RDF_ID = "ID";

	/** The XML tag names that we want to recognise (resource prefixed with prefix2) */
	private static final String RDF_RESOURCE = "resource";

	/** The XML tag names that we want to recognise (parameterType prefixed with prefix1) */
	private static final String PROCESS_PARAMETERTYPE = "parameterType";




	/**
	 * The default constructor that receives a {@link SharedLock}.<br>
	 * It sets the keyword to the complete hasOutput tag name.
	 *
	 * @param m the {@link SharedLock} variable
	 */
	public OutputInCapabilityParserLink(SharedLock m)
	{
		super(m);
		// The keyword embeds prefix1, which is still "" here, so until setPrefixValue runs the
		// keyword is ":hasOutput".
		setMyKeyword(getCompleteTagName(PROCESS_HASOUTPUT));
	}


	/**
	 * It receives a {@link MapContainer} variable and a {@link SharedLock} variable<br>
	 * This constructor supposes that a MapContainer has already been instantiated somewhere else.
	 *
	 * @param m the {@link MapContainer} variable
	 * @param sl the {@link SharedLock} variable
	 */
	public OutputInCapabilityParserLink(MapContainer m, SharedLock sl) {
		super(m,null,sl);
		setMyKeyword(getCompleteTagName(PROCESS_HASOUTPUT));
	}





	@Override
	public AmigoSParserLink clone()
	{
		// The clone shares this link's container and lock, so both write into the same
		// MapContainer. Only the prefixes are copied onto it.
		OutputInCapabilityParserLink nlink = new OutputInCapabilityParserLink(this.getContainer(),getLock());
		nlink.prefix1=this.prefix1;
		nlink.prefix2=this.prefix2;

		return nlink;
	}






	@Override
	public String[] getURIOfBasesConcept()
	{
		// Pairs of field name and namespace URI. The names must match the declared prefix fields,
		// since setPrefixValue looks them up by reflection.
		return new String[]{"prefix1",MYURI1,"prefix2",MYURI2};
	}



	@Override
	public void setPrefixValue(String key, String value)
	{
		try
		{
			// getDeclaredField only sees fields declared on the runtime class. An unknown key is
			// only logged and leaves both prefixes unchanged.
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

		// Runs even when the field lookup failed, so the keyword always reflects the current
		// prefix1.
		setMyKeyword(getCompleteTagName(PROCESS_HASOUTPUT));
	}









	/**
	 * Builds the qualified name used to match DOM node names, e.g. prefix1 "profile" gives
	 * "profile:hasOutput". A document using another prefix for the same namespace will not match.
	 * Unknown names give "".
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
	 * It looks for an {@link Output} in the siblings of a specified XML node.
	 *
	 * @param node the XML node
	 * @return the {@link Output} that has been discovered (if it exists)
	 */
	private Output extractOutput(Node node)
	{
		// Both stay "" when no matching Output is found among the siblings.
		String outputName = "";
		String outputParameterType = "";

		Node tmp = node;

		// A scanned Output without a parameterType child still sets outputName. Scanning then goes
		// on, so a later Output can overwrite that name.
		while(tmp!=null)
		{
			/* We look for the Output tag and retrieve its attribute */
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

				/* We look for the parameterType child; if found, its text is taken */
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
				// n is non-null only when the inner loop stopped on a parameterType child. That
				// ends the sibling scan at the first complete Output.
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
		 * Case 1 : <profile:hasOutput rdf:resource="#ListenMP3" /> OR <profile:hasOutput><output....
		 *********/

		NamedNodeMap nnm = node.getAttributes();
		boolean res = false;
		String refID = "";
		for(int i = 0; i < nnm.getLength(); i++) {
			Node n = nnm.item(i);
			if(n.getNodeName().equals(getCompleteTagName(RDF_RESOURCE)))
			{
				res = true;
				// The first character is dropped unchecked, so an empty resource value throws
				// StringIndexOutOfBoundsException. If several attributes match, the last one wins.
				refID = n.getNodeValue().substring(1);
			}
		}

		// If this node is of the form rdf:resource="#ListenAlbum", the '#' char has been removed above
		if(res)
		{
			// A reference carries no name or type of its own. Placeholders fill them, and refID
			// keeps the referenced ID.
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
				DebugPrinter.print("OutputInCapabilityParserLink::parse(..) -> Output = "+a, DebugPrinter.INFO);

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
