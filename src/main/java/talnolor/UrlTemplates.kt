/*
 * Fills URL templates whose placeholders may be written as $(name), %(name) or {name}, with each
 * helper checking or replacing all three spellings. Config tokens of the form __KEY__ resolve from
 * overrides, then the main config, then base host keys.
 */
@file:JvmName("UrlTemplates")

package talnolor

import android.content.Context

import de.talnolor.app.MainConfig

fun containsPlaceholder(url: String, placeholder: String): Boolean {
    return url.contains("\$(" + placeholder + ")") || url.contains("%(" + placeholder + ")") || url.contains("{" + placeholder + "}")
}

fun containsScalePlaceholder(url: String): Boolean {
    return containsPlaceholder(url, "scale")
}

/**
 * Density 2.0 or more counts as high, so 1.5 returns false and 3.0 returns true.
 */
fun isHighDensity(context: Context): Boolean {
    return context.resources.displayMetrics.density >= 2.0f
}

// Overrides win over the main config; host keys fall back to their base variants
fun lookupConfigValue(key: String): String? {
    val overrideValue = OverrideMap.overrides[key] as String?
    if (overrideValue != null) {
        return overrideValue
    }
    val configValue = MainConfig.instance.getString(key)
    if (configValue != null) {
        return configValue
    }
    return when (key) {
        "GISHOST" -> lookupConfigValue("BASE_GISHOST")
        "HAITI" -> lookupConfigValue("BASE_HAITI")
        else -> null
    }
}

fun replaceIntPlaceholder(value: Int, url: String, placeholder: String): String {
    return replacePlaceholder(url, placeholder, value.toString())
}

fun replacePlaceholder(url: String, placeholder: String, replacement: String): String {
    // Every occurrence of each spelling is replaced, e.g. "t/{x}/$(x)" with "5" becomes "t/5/5".
    return url.replace("\$(" + placeholder + ")", replacement).replace("%(" + placeholder + ")", replacement).replace("{" + placeholder + "}", replacement)
}

fun replaceScale(url: String, highDensity: Boolean): String {
    return replacePlaceholder(url, "scale", if (highDensity) "2" else "1")
}

fun replaceTileCoordinates(x: Int, y: Int, z: Int, url: String): String {
    return replaceIntPlaceholder(z, replaceIntPlaceholder(y, replaceIntPlaceholder(x, url, "x"), "y"), "z")
}

fun replaceTileVariables(url: String): String {
    // Normalises x, y and z to the brace form, so "%(x)" becomes "{x}".
    return replacePlaceholder(replacePlaceholder(replacePlaceholder(url, "x", "{x}"), "y", "{y}"), "z", "{z}")
}

// Replaces __KEY__ tokens with their configured values; unknown keys are left as they are
fun resolveConfigPlaceholders(url: String): String {
    var result = url
    // Tokens are underscore-joined letter and digit groups between double underscores, e.g.
    // __BASE_GISHOST__ yields key BASE_GISHOST.
    for (match in Regex("__((?:[A-Za-z0-9]+_)*[A-Za-z0-9]+)__").findAll(url)) {
        val key = match.groupValues.getOrNull(1)
        val configValue = if (key != null) lookupConfigValue(key) else null
        if (configValue != null) {
            // Replaces every copy in the running result, so a repeated token is filled on its
            // first match.
            result = result.replace(match.value, configValue)
        }
    }
    return result
}

fun TileLayer.resolveTemplateUrl(highDensity: Boolean): String {
    val template = if (highDensity) highResUrl else url
    // A null template yields an empty string.
    return template?.let { resolveConfigPlaceholders(it) } ?: ""
}
