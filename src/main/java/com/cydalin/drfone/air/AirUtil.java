/*
 * Declares an empty final class that has no fields, methods or behaviour.
 */
package com.cydalin.drfone.air;

public final class AirUtil {
}
