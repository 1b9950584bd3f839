/*
 * Gives Gson the full generic type ArrayList<ProductBlock> for parsing.
 */
package talnolor

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class ProductListTypeToken : TypeToken<ArrayList<ProductBlock>>() {
}
