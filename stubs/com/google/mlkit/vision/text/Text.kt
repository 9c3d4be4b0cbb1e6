// Stand-in for ML Kit's com.google.mlkit.vision.text.Text (ML Kit is not served here): the text
// the text recognizer stand-in read, as blocks (paragraphs) of lines of elements (words).
package com.google.mlkit.vision.text

/**
 * Only words carry text here; ML Kit gives every level text and boxes.
 */
class Text internal constructor(val textBlocks: List<TextBlock>) {
    class TextBlock internal constructor(val lines: List<Line>)

    class Line internal constructor(val elements: List<Element>)

    class Element internal constructor(val text: String)
}
