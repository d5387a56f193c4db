/**
 * The DescribeRecord request bean, in the CSW 2.0.2 namespace.
 */
@XmlSchema(namespace = "http://www.opengis.net/cat/csw/2.0.2", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.spatial.csw202.beans.describeRecord;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
