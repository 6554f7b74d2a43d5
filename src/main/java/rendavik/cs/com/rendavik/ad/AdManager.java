/*
 * Declares an empty public class with no fields or methods.
 */
package rendavik.cs.com.rendavik.ad;

public class AdManager {}
