package oracle.spatial.csw202.beans;

import oracle.spatial.csw202.process.Processor;

/**
 * A CSW request bean; the processor it names answers it.
 */
public interface CSWRequest {

    Processor getRequestProcessor();
}
