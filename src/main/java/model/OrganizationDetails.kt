package model

/**
 * The organization the screens speak for: its [name] and [code], the support line users are told
 * to call.
 */
data class OrganizationDetails(
    val name: String? = null,
    val code: String? = null
) {
    /**
     * No organization logo ships with the library, so this is null: the entry screen shows its
     * default logo and the face screen none.
     */
    fun logo(): Int? = null

    fun supportPhone(): String? = code
}
