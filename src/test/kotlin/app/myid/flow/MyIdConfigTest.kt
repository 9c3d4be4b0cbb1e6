/*
 * Builds configs through a local helper and checks that the builder clamps image size and match
 * threshold and fills in an empty organization name from AppDefaults.
 */
package app.myid.flow

import config.AppDefaults
import model.OrganizationDetails
import org.junit.Assert.assertEquals
import org.junit.Test

class MyIdConfigTest {

    @Test
    fun builderKeepsItsLimits() {
        // Each call starts from MyIdConfig.create("client") and applies one setter, so no case
        // affects another.
        fun build(setup: MyIdConfig.Builder.() -> Unit) = MyIdConfig.create("client").apply(setup).build()
        // For example, 0.555 becomes 0.56, while 0.49, 1.2 and NaN fall back to 0.55, NaN because
        // it fails every range comparison.
        fun threshold(value: Float) = build { setMatchThreshold(value) }.matchThreshold

        // minimum age: floor 16; threshold: 0.50..0.99 both inclusive, rounded to 2 places, else 0.55
        assertEquals(
            listOf(16, 20, 0.56f, 0.5f, 0.99f, 0.55f, 0.55f, 0.55f),
            listOf(
                build { setImageSize(10) }.imageSize, build { setImageSize(20) }.imageSize,
                threshold(0.555f), threshold(0.5f), threshold(0.99f),
                threshold(0.49f), threshold(1.2f), threshold(Float.NaN),
            ),
        )
        // an empty organization name falls back to the default one; the code is kept
        assertEquals(
            OrganizationDetails(AppDefaults.organizationDetails.name, "+998 00 000 00 00"),
            build { setOrganizationDetails(OrganizationDetails("", "+998 00 000 00 00")) }.organizationDetails,
        )
    }
}
