package app.request

import java.net.URLEncoder

class UrlEncoder(value: String) {
    val encoded: String = URLEncoder.encode(value, "UTF-8")
}
