package com.ibm.adapters.datahandlers.soap;

import java.util.Vector;

import org.apache.soap.Body;
import org.apache.soap.Constants;
import org.apache.soap.Header;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Envelope extends org.apache.soap.Envelope {

   /**
    * Unmarshalls a DOM tree into an Envelope instance using a new
    * SOAPContext. The root node is expected to be an "Envelope" element.
    *
    * @param unmarshalledEnvelopeElem The Document Object Model "Envelope"
    *  element - DOM equivalent of this Envelope
    * @return The Envelope represented by the given DOM tree.
    **/
   public static org.apache.soap.Envelope unmarshall(Node unmarshalledEnvelopeElem)
      throws IllegalArgumentException 
   {
      return (unmarshall(unmarshalledEnvelopeElem, new SOAPContext()));
   }


   /**
    * <p>Unmarshalls a DOM tree into an Envelope instance. The root node
    * is expected to be an "Envelope" element of either the SOAP 1.1 or
    * the SOAP 1.2 envelope namespace.</p>
    *
    * <p>The Header is optional, the Body is required. Any elements
    * following the Body are stored as envelope entries.</p>
    *
    * @param unmarshalledEnvelopeElem The Document Object Model "Envelope"
    *  element - DOM equivalent of this Envelope
    * @param ctx the SOAP context used to unmarshall the Header and Body
    * @return The Envelope represented by the given DOM tree.
    **/
   public static org.apache.soap.Envelope unmarshall(Node unmarshalledEnvelopeElem, SOAPContext ctx)
      throws IllegalArgumentException 
   {
	   	  org.apache.soap.Envelope newEnv = null;
	      // check parameters.
	      Element envElem = (Element) unmarshalledEnvelopeElem;
	      newEnv = new org.apache.soap.Envelope();
	
	      // Besides the SOAP 1.1 names in Constants, the root, Header and Body may also use this
	      // SOAP 1.2 namespace.
	      QName soap12EnvelopeQName = new QName("http://www.w3.org/2003/05/soap-envelope", "Envelope");
	      // A root named "Envelope" in another namespace gets the version-mismatch message; any
	      // other root gets the generic message.
	      if (!Constants.Q_ELEM_ENVELOPE.matches(envElem) && !soap12EnvelopeQName.matches(envElem)) {
	         String localName = envElem.getLocalName();
	         if (localName != null && localName.equals("Envelope"))
	                throw new IllegalArgumentException(Constants.ERR_MSG_VERSION_MISMATCH);
	         throw new IllegalArgumentException("Root element of a SOAP message must be: '" + 
	                                             Constants.Q_ELEM_ENVELOPE + "'.");
	      }
	
	      // expect entries - Header?, Body, Other*, in that order.
	      Element e = DOMUtils.getFirstChildElement(envElem);
	      Element h = null, b = null;
	      
	      QName soap12HeaderQName = new QName("http://www.w3.org/2003/05/soap-envelope", "Header");
	      QName soap12BodyQName = new QName("http://www.w3.org/2003/05/soap-envelope", "Body");
	      
	      // The Header is only recognised as the first child; a Header after the Body is kept as
	      // an extra entry instead.
	      if (Constants.Q_ELEM_HEADER.matches(e) || soap12HeaderQName.matches(e)) {
	         // <Header>
	         h = e;
	
	         // next element
	         e = DOMUtils.getNextSiblingElement(e);
	      }
	      // The Body must be the first child or directly follow the Header; otherwise b stays null
	      // and the envelope is rejected below.
	      if (Constants.Q_ELEM_BODY.matches(e) || soap12BodyQName.matches(e)) {
	         // <Body>
	         b = e;
	
	         // next element
	         e = DOMUtils.getNextSiblingElement(e);
	      }
	      
	      // The Header is unmarshalled before the Body check, so Header errors surface before a
	      // missing-Body error.
	      if (h != null) newEnv.setHeader(Header.unmarshall(h, ctx));
	      if (b != null) {
	         newEnv.setBody(Body.unmarshall(b, ctx));
	
	         // Everything after the Body, whatever its name, is kept in document order as envelope
	         // entries.
	         if (e != null) {
	            // extra elements (if any)
	            Vector vec = new Vector();
	            while (e != null) {
	               vec.addElement(e);
	               e = DOMUtils.getNextSiblingElement(e);
	            }
	            newEnv.setEnvelopeEntries(vec);
	         }
	
	      } else {
	         throw new IllegalArgumentException("An '" + Constants.Q_ELEM_ENVELOPE + 
	                                             "' element must contain a: '" + 
	                                             Constants.Q_ELEM_BODY + "' element.");
	      }

	      return newEnv;
	   }
}
