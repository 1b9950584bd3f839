/*
 * Describes a downloadable map by its hash, id, source URIs, zip sizes and display metadata, and
 * works out from them the local files that belong to it. The URI helpers parse uri and zipUri with
 * Android's Uri and take their last path segment. hasZipInfo and getFileBaseName build on those
 * helpers, and the base name then fixes the zip path and thumbnail name inside externalDirPath.
 * isZipComplete and deleteFiles act on those files on disk, while a companion function loads tile
 * images by name.
 */
package talnolor

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.TextUtils
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.io.File

@Serializable
@SerialName("de.talnolor.data.maps.NetworkMap")
class NetworkMap(
    private val hash: String = "",
    private val id: String = hash,

    @Contextual
    private val externalDirPath: File? = null,
    private val useRetina: Boolean = true,
    private val thumbnailUrl: String? = null,

    private val tags: List<String> = emptyList(),

    private val description: String? = null,
    private val group: String? = null,
    private val creator: String? = null,

    private val zipSize: Int = -1,
    private val zipHdSize: Int = -1,
    private val zipUri: String? = null,
    private val uri: String? = null,

    private val validFrom: ValidFrom? = null,
) {
    companion object {
        // Loads a cached tile image from the external "tiles" directory
        @JvmStatic
        fun getTileDrawable(context: Context, name: String?): BitmapDrawable? {
            // A null or empty name returns null without touching the file system; otherwise the
            // file is "<name>.png", so "a1" reads tiles/a1.png.
            if (!TextUtils.isEmpty(name)) {
                val file = File(context.getExternalFilesDir("tiles"), "$name.png")
                if (file.exists()) {
                    return BitmapDrawable(context.resources, file.absolutePath)
                }
            }
            return null
        }
    }

    /**
     * Does nothing unless hasZipInfo is true. The zip and the thumbnail PNG are removed in
     * separate try blocks, so a failure on one still lets the other be attempted; both file names
     * come from getFileBaseName.
     */
    fun deleteFiles() {
        if (hasZipInfo()) {
            try {
                val file = File(getZipFilePath())
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Throwable) {
                // ignore
            }

            try {
                val thumbnailFile = File(externalDirPath, "${getFileBaseName()}.png")
                if (thumbnailFile.exists()) {
                    thumbnailFile.delete()
                }
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    fun getFileBaseName(): String? {
        // Without zip info or a uri, the name is the uri's last path segment, which may itself be
        // null.
        if (!hasZipInfo() || uri.isNullOrEmpty()) {
            return getUriFileName()
        }
        // A non-empty hash takes precedence over the zip file name.
        if (hash.isNotEmpty()) {
            return hash
        }
        val zipFileName = getZipFileName() ?: return null
        // Zip file name without its extension
        val parts = zipFileName.split(".")
        val sb = StringBuilder()
        // Every part except the last is rejoined with dots, so "city.v2.zip" gives "city.v2"; a
        // name with no dot leaves sb empty and is returned whole.
        for (i in 0 until parts.size - 1) {
            sb.append(".").append(parts[i])
        }
        return if (sb.isEmpty()) zipFileName else sb.substring(1)
    }

    fun getCreator(): String? {
        return creator
    }

    fun getDescription(): String? {
        return description
    }

    /**
     * Uses the same base name as the thumbnail removed in deleteFiles, so base "abc" gives
     * <externalDirPath>/abc.zip.
     */
    fun getZipFilePath(): String {
        return File(externalDirPath, "${getFileBaseName()}.zip").absolutePath
    }

    /**
     * Compares every constructor property, the same set that hashCode folds, so equal maps produce
     * equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkMap) return false

        if (hash != other.hash) return false
        if (id != other.id) return false
        if (externalDirPath != other.externalDirPath) return false
        if (useRetina != other.useRetina) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (tags != other.tags) return false
        if (description != other.description) return false
        if (group != other.group) return false
        if (creator != other.creator) return false
        if (zipSize != other.zipSize) return false
        if (zipHdSize != other.zipHdSize) return false
        if (zipUri != other.zipUri) return false
        if (uri != other.uri) return false
        return validFrom == other.validFrom
    }

    fun getGroup(): String? {
        return group
    }

    fun getId(): String {
        return id
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier fold over the properties that equals checks; null properties
        // contribute 0.
        var result = hash.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (externalDirPath?.hashCode() ?: 0)
        result = 31 * result + useRetina.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (group?.hashCode() ?: 0)
        result = 31 * result + (creator?.hashCode() ?: 0)
        result = 31 * result + zipSize
        result = 31 * result + zipHdSize
        result = 31 * result + (zipUri?.hashCode() ?: 0)
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (validFrom?.hashCode() ?: 0)
        return result
    }

    /**
     * Expected byte length of the zip on disk: zipHdSize when useRetina is set, otherwise zipSize.
     */
    fun getEffectiveZipSize(): Int {
        return if (useRetina) zipHdSize ?: zipSize else zipSize
    }

    fun getBaseUri(): String? {
        if (uri.isNullOrEmpty()) {
            return null
        }

        return try {
            val parsedUri = Uri.parse(uri)
            val lastPathSegment = parsedUri.lastPathSegment
            parsedUri.toString().replace("/$lastPathSegment", "")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null for a missing or empty uri, or when parsing throws.
     */
    fun getUriFileName(): String? {
        if (uri.isNullOrEmpty()) {
            return null
        }

        return try {
            Uri.parse(uri).lastPathSegment
        } catch (e: Exception) {
            null
        }
    }

    fun getTags(): List<String> {
        return tags
    }

    fun getThumbnailUrl(): String? {
        return thumbnailUrl
    }

    fun getUri(): String? {
        return uri
    }

    fun getValidFrom(): ValidFrom? {
        return validFrom
    }

    /**
     * An empty or null zipUri gives null; otherwise the result is the last path segment of zipUri.
     */
    fun getZipFileName(): String? {
        if ("" == zipUri) {
            return null
        }
        return try {
            zipUri?.let { Uri.parse(it) }?.lastPathSegment
        } catch (e: Exception) {
            null
        }
    }

    fun getZipUri(): String? {
        return zipUri
    }

    /**
     * Maps without zip info count as complete; otherwise the zip must exist with exactly
     * getEffectiveZipSize bytes.
     */
    fun isZipComplete(): Boolean {
        val file = File(getZipFilePath())
        return !hasZipInfo() || (file.exists() && file.length() == getEffectiveZipSize().toLong())
    }

    /**
     * True only when zipUri is non-empty, parses, and both its base part and its last path segment
     * are non-null; a null zipUri yields a null base and so false.
     */
    fun hasZipInfo(): Boolean {
        if ("" == zipUri) {
            return false
        }

        val baseUri = try {
            val parsedUri = zipUri?.let { Uri.parse(it) }
            val lastPathSegment = parsedUri?.lastPathSegment
            parsedUri?.toString()?.replace("/$lastPathSegment", "")
        } catch (e: Exception) {
            null
        }

        return baseUri != null && getZipFileName() != null
    }

    fun hasTags(): Boolean {
        return tags.isNotEmpty()
    }

    override fun toString(): String {
        return "NetworkMap(hash=$hash, id=$id, externalDirPath=$externalDirPath, useRetina=$useRetina, " +
                "thumbnailUrl=$thumbnailUrl, tags=$tags, description=$description, " +
                "group=$group, creator=$creator, zipSize=$zipSize, zipHdSize=$zipHdSize, " +
                "zipUri=$zipUri, uri=$uri, validFrom=$validFrom)"
    }
}
