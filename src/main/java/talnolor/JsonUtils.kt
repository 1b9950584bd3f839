package talnolor

import com.google.gson.JsonObject

object JsonUtils {
    @JvmStatic
    fun isEmpty(json: JsonObject?): Boolean = json == null || json.size() == 0
}
