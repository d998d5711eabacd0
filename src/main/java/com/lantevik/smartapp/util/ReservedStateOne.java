/*
 * Declares an empty final class with no fields or methods.
 */
package com.lantevik.smartapp.util;

public final class ReservedStateOne {}
