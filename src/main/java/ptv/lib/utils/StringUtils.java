/*
 * Declares an empty utility class with no members.
 */
package ptv.lib.utils;

public class StringUtils {}
