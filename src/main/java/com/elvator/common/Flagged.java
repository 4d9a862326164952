/*
 * Declares no methods, so it serves only as a type tag for classes that implement it.
 */
package com.elvator.common;

public interface Flagged {
}
