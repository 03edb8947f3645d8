package com.esri.sde.sdk.client;

import com.esri.sde.sdk.geom.SgShapeException;

/**
 * Shape helper; only the conversion of geometry error codes is used here.
 */
public class SeShape {

    /**
     * Throws an SeException for a geometry error code (SgShapeException.SG_*), with the geometry
     * message for that code.
     */
    static void throwShapeException(int sgCode) throws SeException {
        String msg = String.valueOf(sgCode);
        try {
            SgShapeException.raiseError(sgCode);
        } catch (SgShapeException e) {
            msg = e.getMessage();
        }
        SeExceptionFactory.throwException(null, sgCode, msg);
    }
}
