package com.esri.sde.sdk.client;

/**
 * Base of the transmittable objects that the server identifies: ids, metadata and locks.
 */
public abstract class SeBaseObject extends SeTransmittableObject {
}
