/*
 * Empty marker interface; implementers gain no members or behaviour from it.
 */
package talnolor;

public interface ExtensionMarker {
}
