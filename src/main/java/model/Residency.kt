package model

/**
 * USER_DEFINED lets the user tick the non-resident box on the entry screen.
 */
enum class Residency {
    RESIDENT,
    NON_RESIDENT,
    USER_DEFINED
}
