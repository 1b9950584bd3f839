/*
 * Gives Gson the full generic type HashMap<String, String> for parsing.
 */
package talnolor

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class StringMapTypeToken : TypeToken<HashMap<String, String>>() {
}
