/*
 * Converts saved trip-search profiles to and from a serializable form for cloud storage. A
 * CloudProfile is built from a Profile by reading each search option through an OptionManager
 * keyed by the app's connection request options. CloudProfileOptions later writes the same values
 * back under the same keys to rebuild ConnectionRequestParams. Both directions read MainConfig's
 * request options to pick between the plain and continuous max-path keys, so a value is read and
 * written under matching keys when the configuration is the same.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.model.ProductMask as ProductSelection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class CloudProfileSerializer {
    /**
     * The explicit serial names fix the stored type identity under their own package, independent
     * of the Kotlin package this class sits in; both list fields have defaults, so a stored list
     * without them decodes to null and empty.
     */
    @Serializable
    @SerialName("de.talnolor.storage.profile.CloudProfileSerializer.CloudProfileList")
    internal data class CloudProfileList(
            val dataVersion: String? = null,
            val profiles: List<CloudProfile> = emptyList()
    )

    @Serializable
    @SerialName("de.talnolor.storage.profile.CloudProfileSerializer.CloudProfile")
    data class CloudProfile(
            val name: String,
            val createTime: Long,
            val id: String,
            val options: CloudProfileOptions
    ) {
        /**
         * Builds the stored form of a Profile, deriving all options through optionsOf.
         */
        constructor(profile: Profile) : this(
                name = profile.getName(),
                createTime = profile.getCreateTime(),
                id = profile.getId(),
                options = optionsOf(profile)
        )

        /**
         * Keeps the original id, name and creation time, so a restored profile matches the one
         * that was saved; only the request parameters are rebuilt.
         */
        fun toProfile(): Profile {
            val request = options.toRequestParams()
            return Profile(id, name, request, createTime)
        }

        companion object {
            /**
             * Each option is looked up by its request-option key in the profile's own request
             * params, and the results are passed positionally to CloudProfileOptions, so the
             * argument order must match that constructor.
             */
            private fun optionsOf(profile: Profile): CloudProfileOptions {
                val requestOptions = MainConfig.getInstance().getConnectionRequestOptions()
                val requestParams = profile.getRequestParams()
                val optionManager = OptionManager(requestOptions, requestParams)
                var products = requestParams.products
                if (products == null) {
                    // No products in the request: fall back to the trip search filter
                    val filter = ConnectionFilters.getConnectionFilter(MainConfig.getInstance().getRestProductsConfig(), ConnectionFilters.Type.TRIP_SEARCH_OPTIONS)
                    products = filter.unionOfMasks()
                }
                val walkSpeed = optionManager.getString("walkSpeed")
                val bikeSpeed = optionManager.getString("bicycleSpeed")
                val carSpeed = optionManager.getString("carSpeed")
                // The continuous variants are used when the plain max path options are not configured
                val maxWalkDistance = optionManager.getInteger(if (requestOptions.get("walkMaxPath") == null) "walkMaxPathContinuous" else "walkMaxPath")
                val maxBikeDistance = optionManager.getInteger(if (requestOptions.get("bicycleMaxPath") == null) "bicycleMaxPathContinuous" else "bicycleMaxPath")
                val maxCarDistance = optionManager.getInteger("carMaxPath")
                val maxChanges = optionManager.getInteger("maxChangeCount")
                val minChangeTime = optionManager.getInteger("minChangeTime")

                // Read as a Boolean, while the constructor field has no default, so it is always
                // stored.
                val bikeCarriage = optionManager.getBoolean("bicycleCarriage")
                val customerOptions = CloudProfileCustomerOptions(
                        optionManager.getString("baim")
                )
                return CloudProfileOptions(
                        products, walkSpeed, bikeSpeed, carSpeed, maxWalkDistance, maxBikeDistance, maxCarDistance, maxChanges, minChangeTime, bikeCarriage, customerOptions
                )
            }
        }
    }

    /**
     * Only products and bikeCarriage lack defaults, so they must be present when decoding; every
     * other option may be missing and then becomes null.
     */
    @Serializable
    @SerialName("de.talnolor.storage.profile.CloudProfileSerializer.CloudProfileOptions")
    data class CloudProfileOptions(
            val products: ProductSelection,
            val footSpeedMetaFilter: String? = null,
            val bikeSpeedMetaFilter: String? = null,
            val carSpeedMetaFilter: String? = null,
            val maximumDistanceFoot: Int? = null,
            val maximumDistanceBike: Int? = null,
            val maximumDistanceCar: Int? = null,
            val maximumChanges: Int? = null,
            val minimumChangeTime: Int? = null,
            val bikeCarriage: Boolean,
            val genericUserOptions: CloudProfileCustomerOptions? = null
    ) {
        fun toRequestParams(): ConnectionRequestParams {
            val requestOptions = MainConfig.getInstance().getConnectionRequestOptions()
            // No request params are passed here, so the manager starts from the configured options
            // only and then receives each stored value.
            val optionManager = OptionManager(requestOptions, null)

            val builder = ConnectionRequestParams.Builder(null)
            builder.setProducts(products)
            optionManager.set(footSpeedMetaFilter, "walkSpeed")
            optionManager.set(bikeSpeedMetaFilter, "bicycleSpeed")
            optionManager.set(carSpeedMetaFilter, "carSpeed")
            // These key choices repeat those made in optionsOf, so a distance is written back
            // under the same key it was read from.
            optionManager.set(maximumDistanceFoot, if (requestOptions.get("walkMaxPath") == null) "walkMaxPathContinuous" else "walkMaxPath")
            optionManager.set(maximumDistanceBike, if (requestOptions.get("bicycleMaxPath") == null) "bicycleMaxPathContinuous" else "bicycleMaxPath")
            optionManager.set(maximumDistanceCar, "carMaxPath")
            optionManager.set(maximumChanges, "maxChangeCount")
            optionManager.set(minimumChangeTime, "minChangeTime")
            optionManager.set(bikeCarriage, "bicycleCarriage")
            // Customer options are applied only when stored; a null value skips the barrier-free
            // setting entirely.
            genericUserOptions?.applyTo(optionManager)
            builder.setOptions(optionManager.getOptions())
            return builder.build()
        }
    }

    @Serializable
    @SerialName("de.talnolor.storage.profile.CloudProfileSerializer.CloudProfileCustomerOptions")
    data class CloudProfileCustomerOptions(
            val barrierFree: String? = null
    ) {
        /**
         * Writes to the same "baim" key that optionsOf reads barrierFree from.
         */
        fun applyTo(optionManager: OptionManager) {
            optionManager.set(barrierFree, "baim")
        }
    }

    class Placeholder
}
