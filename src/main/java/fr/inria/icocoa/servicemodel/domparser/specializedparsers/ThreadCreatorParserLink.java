package fr.inria.icocoa.servicemodel.domparser.specializedparsers;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.exception.ParsingException;
import fr.inria.icocoa.servicemodel.domparser.Parser;
import fr.inria.icocoa.servicemodel.domparser.ParserFactory;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.MapContainer;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.ParserThread;
import fr.inria.icocoa.servicemodel.domparser.toolobjects.SharedLock;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Parses each child element of a node in its own thread.
 */
public class ThreadCreatorParserLink extends AmigoSParserLink {




	/**
	 * The default constructor that receives a {@link SharedLock}.
	 *
	 * @param m the {@link SharedLock} variable
	 */
	public ThreadCreatorParserLink(SharedLock m)
	{
		super(m);
	}


	/**
	 * It receives a {@link MapContainer} variable and a {@link SharedLock} variable<br>
	 * This constructor supposes that a MapContainer has already been instantiated somewhere else.
	 *
	 * @param m the {@link MapContainer} variable
	 * @param sl the {@link SharedLock} variable
	 */
	public ThreadCreatorParserLink(MapContainer m, SharedLock sl)
	{
		super(m,sl);
	}





	@Override
	public AmigoSParserLink clone()
	{
		return new ThreadCreatorParserLink(this.getContainer(),getLock());
	}




	@Override
	public String[] getURIOfBasesConcept()
	{
		// No namespaces, so setPrefixValue has nothing to set.
		return new String[]{};
	}



	@Override
	public void setPrefixValue(String key, String value)
	{}




	@Override
	protected Object parseNextObject_MethodContent(Node node)throws ParsingException {return null;}


	@Override
	protected void parse_MethodContent(Node node) throws ParsingException {}




	@Override
	public void parse(Node node)
	{
		try
		{
			if(node.hasChildNodes() == true)
			{
				Node n = node.getFirstChild();

				List<Thread> ll = new ArrayList<Thread>();

				while(n!=null)
				{
					/* If we find a new element, then we create a Parser that executes its parsing in a separated thread */
					if((n.getNodeType() == Node.ELEMENT_NODE) || (n.getNodeType() == Node.DOCUMENT_NODE))
					{
						// Every thread parses into this link's container, so that container
						// receives concurrent writes.
						Parser p2 = ParserFactory.getInstanceOfFactory().getInstanceOfParser(getContainer());

						Thread pThread = new ParserThread(n,p2);
						pThread.start();
						ll.add(pThread);
					}
					n = n.getNextSibling();
				}

				// we join the few threads previously created
				for(Thread t1 : ll) {
					t1.join();
				}
			}
		}
		catch (InterruptedException e)
		{
			DebugPrinter.print(e.getStackTrace(),"A part of code ("+node.getNodeName()+" - ) may not be parsed due to following exception : "+e.getMessage(), DebugPrinter.WARN);
		}
	}


	@Override
	public Object parseNextObject(Node node){return null;}


	@Override
	protected String myToString() {
		return super.displayField();
	}
}
