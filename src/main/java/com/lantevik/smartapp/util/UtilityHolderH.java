/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.lantevik.smartapp.util;

public final class UtilityHolderH {
}
