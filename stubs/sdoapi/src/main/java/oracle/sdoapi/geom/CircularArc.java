// Stand-in for oracle.sdoapi.geom.CircularArc: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * The arc of a circle from a start point through a middle point to an end point.
 */
public interface CircularArc {
    double getCenterX();

    double getCenterY();

    double getRadius();

    /**
     * The bounding box of the arc as swept from start through middle to end.
     */
    Envelope getEnvelope();
}
