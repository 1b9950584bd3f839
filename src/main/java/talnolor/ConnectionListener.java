/*
 * Callback through which a connection list reports the connection that was picked.
 */
package talnolor;

import de.talnolor.model.Connection;

/** Is told which connection of a list was chosen. */
public interface ConnectionListener {
    void onConnectionSelected(Connection connection);
}
