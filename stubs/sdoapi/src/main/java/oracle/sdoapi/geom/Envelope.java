// Stand-in for oracle.sdoapi.geom.Envelope: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * An axis-aligned bounding box.
 */
public interface Envelope {
    void expand(double x, double y);

    /**
     * Grows this box to the union with the other; an empty one changes nothing.
     */
    void expand(Envelope other);

    /**
     * True when the other box lies within this one, borders included.
     */
    boolean contains(Envelope other);
}
