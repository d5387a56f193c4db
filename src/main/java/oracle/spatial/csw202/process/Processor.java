package oracle.spatial.csw202.process;

import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.servlet.CSWResponseInterface;
import oracle.spatial.ows.exception.OWSException;

/**
 * Answers one kind of CSW request through the given response writer.
 */
public interface Processor {

    void process(CSWRequest request, CSWResponseInterface responseWriter) throws OWSException;
}
