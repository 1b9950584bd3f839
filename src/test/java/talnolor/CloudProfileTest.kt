/*
 * Round-trips a Profile through CloudProfileSerializer.CloudProfile and kotlinx JSON. The first
 * test checks that request options are stored under their cloud field names and come back
 * unchanged. The second checks that a stored form without products is rejected. MainConfig is
 * cleared and rebuilt from the Robolectric application before each test and cleared again after
 * it, so no instance carries over between tests.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.model.ProductMask
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CloudProfileTest {
    private val serializer = CloudProfileSerializer.CloudProfile.serializer()

    @Before
    fun config() {
        MainConfig.instance = null
        MainConfig.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun reset() {
        MainConfig.instance = null
    }

    @Test
    fun aProfileGoesToItsStoredFormAndBackWithTheTripSearchProductsWhenItHasNone() {
        // Only options are given; the stored form has to translate these keys into its own fields.
        val params = ConnectionRequestParams(null, null, null, options = mapOf("walkSpeed" to 2, "maxChangeCount" to 3, "bicycleCarriage" to 1, "baim" to 1))
        val stored = Json.encodeToString(serializer, CloudProfileSerializer.CloudProfile(Profile("p1", "Work", params, 1000L)))
        // walkSpeed 2 must be stored as footSpeedMetaFilter FAST and baim 1 as barrierFree
        // LIMITED; the stored JSON doubles as the failure message.
        assertTrue(stored, stored.contains("\"footSpeedMetaFilter\":\"FAST\"") && stored.contains("\"barrierFree\":\"LIMITED\""))

        val profile = Json.decodeFromString(serializer, stored).toProfile()

        assertEquals(listOf("p1", "Work", 1000L), listOf(profile.id, profile.name, profile.createTime))
        // With no products given, the decoded profile carries ProductMask(31).
        assertEquals(ProductMask(31), profile.requestParams.products)
        // The options map must survive the translation both ways unchanged.
        assertEquals(params.options, profile.requestParams.options)
    }

    @Test
    fun aStoredProfileWithoutProductsDoesNotParse() {
        // Has name, createTime, id and options but no products key, which is enough to make
        // decoding throw.
        val stored = """{"name":"Work","createTime":1000,"id":"p1","options":{"bikeCarriage":false}}"""
        assertThrows(SerializationException::class.java) { Json.decodeFromString(serializer, stored) }
    }
}
