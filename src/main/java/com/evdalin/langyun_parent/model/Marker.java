/*
 * Declares an empty type with no fields or methods.
 */
package com.evdalin.langyun_parent.model;

public class Marker {
}
