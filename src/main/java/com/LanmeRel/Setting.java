/*
 * Declares an empty class with no fields or methods.
 */
package com.LanmeRel;

public class Setting {
}
