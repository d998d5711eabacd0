/*
 * Declares an empty final class with no members or behavior.
 */
package com.lantevik.smartapp.util;

public final class EmptyMarker {
}
