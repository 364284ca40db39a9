package com.ixvevel.lint4j.eclipse.checks;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class allows the enabled checks to be persisted via a XML document.
 * The id's of the enabled checks are contained in the <Audits> element.
 * 
 * <Lint4j> <Audits> <Audit id="..." /> </Audits> </Lint4j>
 * 
 * The document is read from a Reader and written to an OutputStream.
 */
public class ConfigurationPersistence {

	// Node Names used in the <Lint4j> .xml file
	private static final String LINT4J_ELEMENT_NAME = "Lint4j";

	private static final String ID_ATTRIBUTE_NAME = "id";

	private static final String AUDITS_ELEMENT_NAME = "Audits";

	private Document document;

	/**
	 * @param reader
	 * @return the parsed document
	 * @throws IOException
	 * @throws SAXParseException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public Document load(Reader reader) throws IOException, SAXParseException,
			SAXException, ParserConfigurationException {
		// Non-validating and namespace aware. External entities and DTDs are not loaded or
		// expanded, so parsing never fetches anything the input refers to. A parser without one of
		// these features makes setFeature throw ParserConfigurationException before any parse.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource source = new InputSource();
		source.setCharacterStream(reader);
		// The parsed document replaces any held one. getEnabledChecks, setEnabledChecks and save
		// all work on it.
		document = builder.parse(source);
		return document;

	}

	/**
	 * Lazy initialisation. If we don't have the <Lint4j> .xml document yet,
	 * create an empty one.
	 * 
	 * @return Document, or null if no parser could be created
	 */
	Document getDocument() {
		// Creates an empty document only when none is held. If parser creation fails, this is
		// logged and null is still returned.
		if (document == null) {
			DocumentBuilder builder = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			try {
				builder = factory.newDocumentBuilder();
				document = builder.newDocument();

			} catch (ParserConfigurationException e) {
				Lint4jPlugin.getDefault().logException(e,
						"Error creating the Parser");
			}

		}
		return document;
	}

	/**
	 * Returns the id attribute of each child element of the first <Audits>, in document order, or
	 * an empty list when no document is held. Text and comments between them are skipped.
	 */
	public List getEnabledChecks() {
		List result = new ArrayList();
		if (document != null) {
			NodeList auditsList = document.getElementsByTagName(AUDITS_ELEMENT_NAME);
			Element audits = (Element) auditsList.item(0);

			NodeList auditList = audits.getChildNodes();
			for (int i = 0; i < auditList.getLength(); i++) {
				if (auditList.item(i).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element element = (Element) auditList.item(i);
				String id = element.getAttribute(ID_ATTRIBUTE_NAME);
				result.add(id);
			}
			return result;
		}
		return result;
	}

	

	/**
	 * Without a document, builds <Lint4j><Audits/></Lint4j> from scratch. Otherwise swaps the
	 * first <Audits> of the first <Lint4j>, if any, for a fresh <Audits>. Ids are written with
	 * toString in list order, duplicates included.
	 */
	public void setEnabledChecks(List enabledChecks) {
		Node auditsChild;

		if (document == null) {
			// Called for its side effect of setting the document field.
			getDocument();

			// Create the master node
			Element e = document.createElement(LINT4J_ELEMENT_NAME);
			document.appendChild(e);

			// Create the <Audits>
			auditsChild = document.createElement(AUDITS_ELEMENT_NAME);
			e.appendChild(auditsChild);
		} else {
			NodeList list = document
					.getElementsByTagName(LINT4J_ELEMENT_NAME);

			Element e = (Element) list.item(0);

			// Remove the old <Audits>, not the white space or comment that may come first
			NodeList old = e.getElementsByTagName(AUDITS_ELEMENT_NAME);
			if (old.getLength() > 0) {
				e.removeChild(old.item(0));
			}

			// Now add the new audit element
			auditsChild = document.createElement(AUDITS_ELEMENT_NAME);
			e.appendChild(auditsChild);
		}

		for (Iterator iter = enabledChecks.iterator(); iter.hasNext();) {
			Object element = iter.next();
			Element auditNode = document.createElement("Audit");

			// Add it to the Audit node
			auditNode.setAttribute(ID_ATTRIBUTE_NAME, element.toString());

			// add it to document
			auditsChild.appendChild(auditNode);
		}

		// This must be the last operation
		document.getDocumentElement().normalize();
	}

	/**
	 * @param out
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	public void save(OutputStream out) throws TransformerConfigurationException,
			TransformerException {
		// Writes the held document through an identity transformer with default output properties.
		Source source = new DOMSource(document);
		javax.xml.transform.Result result = new StreamResult(out);
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.transform(source, result);
	}
}
