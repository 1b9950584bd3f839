/*
 * Orders ScoredItems by ascending score.
 */
package talnolor;

import java.util.Comparator;

public final class ValueComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      ScoredItem item = (ScoredItem) first;
      ScoredItem other = (ScoredItem) second;
      double score = item.score;
      double otherScore = other.score;
      byte result;
      // Uses < and > rather than Double.compare, so NaN compares equal to every score and -0.0
      // equals 0.0.
      if (score < otherScore) {
         result = -1;
      } else if (score > otherScore) {
         result = 1;
      } else {
         result = 0;
      }

      return result;
   }
}
