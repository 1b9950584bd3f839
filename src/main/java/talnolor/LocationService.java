package talnolor;

import de.talnolor.model.Location;

import java.io.IOException;
import java.util.List;

/**
 * The location search of the journey planner's server.
 */
public interface LocationService {
    /**
     * The matching locations, best first; blocks until the server answers.
     */
    List<Location> locationMatchSearchBlocking(LocationMatchRequest request) throws IOException;
}
