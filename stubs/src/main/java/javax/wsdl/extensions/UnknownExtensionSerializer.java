/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl.extensions;

import java.io.PrintWriter;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/** Writes an unknown extension element back out as XML text. */
public class UnknownExtensionSerializer {
    /** Only the element and the writer are used: the element carries its own content. */
    public void marshall(Class parentType, QName elementType, UnknownExtensibilityElement ext, PrintWriter pw,
                         Definition def, Object extReg) throws WSDLException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(ext.getElement()), new StreamResult(pw));
            pw.flush();
        } catch (Exception e) {
            throw new WSDLException("Cannot write extension element " + ext.getElementType() + ": " + e, null, e);
        }
    }
}
