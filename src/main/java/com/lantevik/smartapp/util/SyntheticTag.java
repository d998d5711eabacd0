/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.lantevik.smartapp.util;

public final class SyntheticTag
{
}
