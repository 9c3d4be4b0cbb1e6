package model

/**
 * AUTH identifies the user by document and face; FACE only captures the face.
 */
enum class EntryType {
    AUTH,
    FACE
}
