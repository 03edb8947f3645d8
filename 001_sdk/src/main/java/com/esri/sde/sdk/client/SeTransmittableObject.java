package com.esri.sde.sdk.client;

/**
 * An object that can be sent to and read from the server through its transmitter.
 */
public abstract class SeTransmittableObject {

    abstract SeTransmittable transmitter();
}
