// Stand-in for the input-mask library (no served package): how a mask is picked among the formats.
package maskhelper

/**
 * Only WHOLE_STRING is here; the library also has PREFIX and CAPACITY.
 */
enum class AffinityCalculationStrategy {
    /** The format that accepts most of the whole text wins; the primary one wins a tie. */
    WHOLE_STRING
}
