package common

import org.json.JSONObject

/**
 * A JSON object of the given pairs; a value may be another JsonObject.
 */
fun JsonObject(vararg pairs: Pair<String, Any?>): JSONObject = JSONObject(mapOf(*pairs))
