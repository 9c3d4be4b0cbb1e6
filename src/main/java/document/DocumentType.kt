package document

/**
 * The document the user picks in the document type dialog.
 */
enum class DocumentType {
    ID_CARD,
    PASSPORT,
    DRIVER_LICENSE
}
