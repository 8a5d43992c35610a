// Stand-in for the Icepick library (not served here): only the members this app calls.
package icepick;

/** Only named as a type by the generated injectors; no custom bundlers are used. */
public interface Bundler<T> {
}
