package app.parsing

import org.json.JSONObject
import util.isValidJson

/**
 * The session settings' recaptcha flag ("frc"); false when the body has none.
 */
fun parseBoolValue(body: String): Boolean =
    isValidJson(body) && JSONObject(body).optBoolean("frc", false)
