/*
 * Interface joining a DOM Element with XmlNodeWrapper and XmlElementBase, adding no methods.
 */
package talnolor;

import org.w3c.dom.Element;

public interface ElementWrapper extends XmlNodeWrapper, Element, XmlElementBase { }
