package fr.inria.icocoa.servicemodel.parsers.jenaparser;

import fr.inria.icocoa.common.DebugPrinter;
import fr.inria.icocoa.common.PropertyManager;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/** 
 * WSDLParser is a parser that can parse a wsdl in order to read certain information In particular,
 * it find the service name, the targetNamespace, port, port type, soap address and all messages tags.
 * All reached values can be called with the getters of the class.
 */

public class WSDLParser {

  // --- Private data
  private String myuri = "";
  /**
   * Each field keeps the last value seen. A missing attribute stores null, since
   * Attributes.getValue returns null when the attribute is absent.
   */
  private String myServiceName = "";

  /**
   * Message names in document order. getMyMessage and getMessages both return this same list.
   */
  private List<String> myMessage = new ArrayList<String>();
  private String myPortType = "";
  private String myPort = "";
  private String soapAddress = "";
  private PropertyManager propertyManager = PropertyManager.getInstance();

  // --- Public Methods
  /**
   * WSDLParser objects are created from a String containing the WSDL document. This constructor
   * throws an exception if parsing fails.
   */
  public WSDLParser(String uri) throws IOException, SAXException
  {

    // The argument is the WSDL text itself, not a location. It is parsed from its bytes in the
    // platform default charset.
    parseWSDL(uri);
  }


  /**
   * This method actually does the parsing.
   */
  private void parseWSDL(String uri) throws IOException, SAXException {
    // Create an event-driven XML parser
    XMLReader parser = XMLReaderFactory.createXMLReader();
    // Do not resolve external entities or DTDs
    disableFeature(parser, "http://xml.org/sax/features/external-general-entities");
    disableFeature(parser, "http://xml.org/sax/features/external-parameter-entities");
    disableFeature(parser, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
    // Create an object that receives the parser's notifications,
    // and register it.
    // TODO: A lot of exceptions can occurs in the parsing and the messages are
    // not explicit
    // We should defines theses exception
    DefaultHandler dh = new DefaultHandler() {
      // True only between a service start tag and its end tag, so only port elements nested in a
      // service set myPort.
      private boolean serviceTagFound = false;

      public void startElement(String namespaceURL, String localname, String qname,
          Attributes attr) throws SAXException {
        // Elements are matched by local name only, so for example any element named address sets
        // soapAddress, whatever its namespace. When a tag occurs several times, the last one wins.
        if (localname.equals("definitions")) {
          try {
            myuri = attr.getValue("targetNamespace");
          } catch (Exception e) {
            throw new SAXException(
                "no target Namespace in WSDL");
          }
        } else if (localname.equals("service")) {
          try {
            myServiceName = attr.getValue("name");
            serviceTagFound = true;
          } catch (Exception e) {
            throw new SAXException("no service name in WSDL");
          }
        } else if (localname.equals("message")) {
          try {
            myMessage.add(attr.getValue("name"));
          } catch (Exception e) {
            throw new SAXException(
               "no service name in WSDL");
          }
        }

        else if (localname.equals("port") && serviceTagFound == true) {
          try {
            myPort = attr.getValue("name");
          } catch (Exception e) {
            throw new SAXException(
               "no port type in WSDL");
          }
        } else if (localname.equals("portType")) {
          try {
            myPortType = attr.getValue("name");
          } catch (Exception e) {
            throw new SAXException(
               "no port type in WSDL");
          }
        } else if (localname.equals("address")) {
          try {
            soapAddress = attr.getValue("location");
          } catch (Exception e) {
            throw new SAXException(
                "no port type in WSDL");
          }
        }

      }


      // Clearing the flag on leaving the service means ports outside it are ignored.
      public void endElement(String namespaceURL, String localname, String qname) throws SAXException {
        super.endElement(namespaceURL, localname, qname);
        if (localname.equals("service")) {
          serviceTagFound = false;
        }
      }


    };
    parser.setContentHandler(dh);
    // DefaultHandler as error handler throws on fatal errors and ignores recoverable errors and
    // warnings.
    parser.setErrorHandler(dh);

    // Parse the string and rethrow any IOExceptions or
    // SAXExceptions that might occur.
    try {
      // Parsing exceptions reach the constructor's caller unchanged. The text is already decoded,
      // so it is read as characters, whatever encoding it declares.
      parser.parse(new InputSource(new StringReader(uri)));
    } catch (SAXException e) {
      throw e;
      // rethrow
    } catch (IOException e) {
      throw e;
      // rethrow
    }
  }


  /**
   * A feature the reader does not support keeps its default, and parsing still goes ahead.
   */
  private static void disableFeature(XMLReader parser, String feature) {
    try {
      parser.setFeature(feature, false);
    } catch (SAXException e) {
      // feature not supported by this parser
    }
  }


  public List<String> getMyMessage() {
    return myMessage;
  }


  public String getMyPort() {
    return myPort;
  }


  public String getMyPortType() {
    return myPortType;
  }


  public String getMyServiceName() {
    return myServiceName;
  }


  public String getMyuri() {
    return myuri;
  }


  public PropertyManager getPropertyManager() {
    return propertyManager;
  }


  public String getSoapAddress() {
    return soapAddress;
  }


  /**
   * Lists the declared fields of the runtime class by reflection. A field that cannot be read is
   * logged and left out of the text.
   */
  public String toString() {
    Field[] field;
    String tmp = "";

    field = getClass().getDeclaredFields();
    tmp += "WSDLParser = " + field.length;
    for (int i = 0; i < field.length; i++) {
      try {
        tmp += "\n\t> " + field[i].getName() + " = " + field[i].get(this);
      } catch (IllegalArgumentException e) {
        DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
      } catch (IllegalAccessException e) {
        DebugPrinter.print(e.getStackTrace(), e.getMessage(), DebugPrinter.WARN);
      }
    }
    return tmp;
  }


  public List<String> getMessages() {
    return myMessage;
  }


}
