/*
 * Declares an empty package-private class with no members.
 */
package com.esri.sde.sdk.geom;

class SgSDEShape$1 {

}
