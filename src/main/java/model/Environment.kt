package model

/**
 * Which servers the SDK talks to: DEBUG selects the dev hosts, PRODUCTION the plain ones.
 */
enum class Environment {
    DEBUG,
    PRODUCTION
}
