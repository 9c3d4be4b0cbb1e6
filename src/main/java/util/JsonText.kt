package util

import org.json.JSONException
import org.json.JSONObject

/**
 * True when the text reads as one JSON object.
 */
fun isValidJson(text: String): Boolean = try {
    JSONObject(text)
    true
} catch (e: JSONException) {
    false
}
