/*
 * Recognises hasQoSProfile elements of the Amigo namespace without interpreting their content. The
 * element and its whole subtree are written back out as indented XML-like text by gatherText and
 * gatherAttributes. That text is wrapped in a QoSProperty, which becomes the container's single
 * QoS value. As in the other links, the prefix is set by reflection in setPrefixValue, and the
 * keyword is rebuilt from it.
 */
package fr.inria.icocoa.servicemodel.domparser.specializedparsers;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.QoSProperty;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.MapContainer;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.SharedLock;

import java.lang.reflect.Field;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * It handles QoSProperty.<br>
 * Extract : {@link QoSProperty}<br>
 * Container : {@link MapContainer}
 */
public class QoSParserLink extends AmigoSParserLink {


	private static final String AMIGO_HASQOSPROFILE
			= "hasQoSProfile";

	private static final String MYURI1
			= "http://www.owl-ontologies.com/Amigo/Amigo.owl#";

	/**
	 * Empty until setPrefixValue runs, so the keyword starts as ":hasQoSProfile".
	 */
	private String prefix1 = "";






	/**
	 * keyW reaches the superclass, but setMyKeyword then replaces it with the tag built from
	 * prefix1.
	 */
	public QoSParserLink(MapContainer amMap, String keyW, SharedLock m)
	{
		super(amMap,keyW, m);
		setMyKeyword(getCompleteTagName(AMIGO_HASQOSPROFILE));
	}

	public QoSParserLink(MapContainer amMap, SharedLock m) {
		this(amMap,null, m);
	}

	
	/**
	 * Low level constructor
	 */
	public QoSParserLink(SharedLock m) {
		// No container is supplied, so parse_MethodContent needs one to be set before it stores a
		// result.
		this(null,null, m);
	}


	


	@Override
	public AmigoSParserLink clone()
	{
		QoSParserLink nlink = new QoSParserLink(this.getContainer(),getLock());
		nlink.prefix1=this.prefix1;

		return nlink;
	}


	@Override
	public String[] getURIOfBasesConcept()
	{
		// The "prefix1" entry must match the field name, because setPrefixValue resolves it with
		// getDeclaredField.
		return new String[]{"prefix1",MYURI1};
	}



	@Override
	public void setPrefixValue(String key, String value)
	{
		try
		{
			// An unknown key only logs a warning, and the keyword is still rebuilt below.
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

		setMyKeyword(getCompleteTagName(AMIGO_HASQOSPROFILE));
	}









	/**
	 * Only hasQoSProfile is mapped; any other name returns "".
	 */
	private String getCompleteTagName(String namet)
	{
		if(namet.equals(AMIGO_HASQOSPROFILE))
			return prefix1+":"+namet;
		else
			return "";
	}



	/**
	 * Each attribute becomes name="value" followed by a space, so id="q1" gives `id="q1" `; a node
	 * with no attributes gives "".
	 */
	private String gatherAttributes(Node node)
	{
		String res = "";
		NamedNodeMap nnm = node.getAttributes();
		for(int i = 0; i < nnm.getLength(); i++) {
			Node n = nnm.item(i);
			res+=n.getNodeName()+"=\""+n.getNodeValue()+"\" ";
		}

		return res;
	}



	private static final String INDENT = "   ";


	/** Rebuilds the XML text of a node and its children, indented */
	private String gatherText(Node item, String indentText)
	{
		String res = "";
		// A node with children gives an open tag, its children indented three more spaces, and a
		// close tag. For example, <a><b/></a> becomes "<a >\n   <b />\n</a>\n", with a space
		// before '>' even when there are no attributes.
		if(item.getFirstChild() != null)
		{
			res+=indentText+"<"+item.getNodeName()+" "+gatherAttributes(item)+">\n";
			Node n = item.getFirstChild();
			while(n!=null)
			{
				res+=gatherText(n,indentText+INDENT);
				n=n.getNextSibling();
			}
			res+=indentText+"</"+item.getNodeName()+">\n";
		}
		else
		{
			// A childless node is written according to its type; any type not listed here adds
			// nothing.
			switch(item.getNodeType())
			{
				// CDATA ( <![CDATA[ foo >> bar << baz ]]>)
				case Node.CDATA_SECTION_NODE :
				{
					res+=indentText + "<![CDATA["+item.getTextContent().trim()+"]]>\n";
					break;
				}


				// Item of the form <test />
				case Node.ELEMENT_NODE :
				{
					res+=indentText+"<"+item.getNodeName()+" "+gatherAttributes(item)+"/>\n";
					break;
				}


				// COMMENTARY ( <!-- .... --> )
				case Node.COMMENT_NODE :
				{
					res+=indentText + "<!-- "+item.getTextContent().trim()+"-->\n";
					break;
				}


				// TEXT (<test> text </test>)
				case Node.TEXT_NODE :
				{
					// Whitespace-only text between elements is dropped, so indentation in the
					// source does not show up in the output.
					if(!item.getTextContent().trim().equals("") && !item.getTextContent().trim().equals("\n"))	{
						res+=indentText+item.getTextContent().trim()+"\n";
					}
					break;
				}
			}
		}

		return res;
	}


	@Override
	protected Object parseNextObject_MethodContent(Node node)throws ParsingException
	{
		DebugPrinter.print("QosParserLink::parseNextObject() --> >>>>>>> QoS Detected <<<<<<<<", DebugPrinter.INFO);
		DebugPrinter.print("QosParserLink::parseNextObject() --> NodeText :\n"+node, DebugPrinter.INFO);
		// The root is written with no indent.
		return new QoSProperty(gatherText(node, ""));
	}





	@Override
	protected void parse_MethodContent(Node node) throws ParsingException
	{
		Object obj = parseNextObject(node);
		if(obj != null)
		{
			if(obj instanceof QoSProperty)
			{
				// setQos replaces any earlier value, so the last hasQoSProfile parsed into this
				// container is the one kept.
				QoSProperty a = (QoSProperty)obj;
				DebugPrinter.print("QoSParserLink::parse(..) -> QOS = "+a, DebugPrinter.INFO);

				// We add this object to the container
				this.getContainer().setQos(a);
			}
			else
			{
				DebugPrinter.print("The node starting with "+node+" has not be recognised as a QoSProperty !", DebugPrinter.WARN);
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
