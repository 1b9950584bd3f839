/*
 * A final Transformer type that declares no members of its own.
 */
package talnolor;

import com.google.android.datatransport.Transformer;

public final class EventTransformer implements Transformer {

}
