/*
 * Colors source code for display by putting the whole text into an annotated string once, then
 * layering span styles from six regex passes over the same text. The passes run in a fixed order:
 * numbers, types, keywords, annotations, strings, comments. Later spans take precedence over
 * earlier ones for the attributes they set. A string span sets only color, so a keyword inside a
 * string keeps its bold weight but turns green. The object holds no mutable state, and its
 * patterns are compiled once and reused by every call.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import java.util.regex.Pattern

object CodeSyntaxHighlighter {
    private val KEYWORDS = setOf(
        "val", "var", "fun", "class", "interface", "object", "import", "package", "return",
        "if", "else", "while", "for", "in", "is", "when", "try", "catch", "finally", "throw",
        "null", "true", "false", "this", "super", "def", "async", "await", "from", "import", "as",
        "with", "yield", "function", "const", "let", "export", "default", "new", "typeof",
        "SELECT", "FROM", "WHERE", "JOIN", "GROUP", "BY", "ORDER", "LIMIT", "INSERT"
    )

    /**
     * Words are joined into one alternation bounded by word breaks, so "interval" does not light
     * up "in". Matching is case-sensitive, so only upper-case SQL words such as SELECT match.
     */
    private val KEYWORD_PATTERN: Pattern = Pattern.compile("\\b(${KEYWORDS.joinToString("|")})\\b")
    /**
     * Matches a double- or single-quoted literal in which a backslash escapes the next character,
     * so "a\"b" is one match rather than ending at the escaped quote.
     */
    private val STRING_PATTERN: Pattern = Pattern.compile("\"(\\\\.|[^\"\\\\])*\"|'(\\\\.|[^'\\\\])*'")
    /**
     * Matches an integer or a decimal such as 3.14 as one span; the leading word break keeps the 1
     * in x1 from matching.
     */
    private val NUMBER_PATTERN: Pattern = Pattern.compile("\\b\\d+(\\.\\d+)?\\b")
    /**
     * A line comment runs to the end of its line, since "." stops at newlines. A block comment may
     * span lines and ends at the first closing marker. String literals are matched too (groups 1
     * and 2), so a "//" or "#" inside one does not start a comment; only group 3 is a comment.
     */
    private val COMMENT_PATTERN: Pattern = Pattern.compile("${STRING_PATTERN.pattern()}|(//.*|#.*|/\\*[\\s\\S]*?\\*/)")
    private val ANNOTATION_PATTERN: Pattern = Pattern.compile("@[A-Za-z0-9_]+")
    /**
     * Only these built-in type names get the type color; user-defined types are left unstyled.
     */
    private val TYPE_PATTERN: Pattern = Pattern.compile("\\b(String|Int|Boolean|Float|Double|Long|List|Map|Set|Unit|Any)\\b")

    fun highlight(code: String, isDark: Boolean): AnnotatedString {
        val builder = AnnotatedString.Builder()
        // The text is appended unchanged before any styling, so each match's start and end offsets
        // in code index directly into the builder.
        builder.append(code)

        // Color definitions
        val keywordColor = if (isDark) Color(0xFF38BDF8) else Color(0xFF0284C7) // Blue
        val stringColor = if (isDark) Color(0xFF34D399) else Color(0xFF059669)  // Green
        val numberColor = if (isDark) Color(0xFFFBBF24) else Color(0xFFD97706)  // Amber
        val commentColor = if (isDark) Color(0xFF94A3B8) else Color(0xFF64748B) // Gray italic
        val annotationColor = if (isDark) Color(0xFFA78BFA) else Color(0xFF7C3AED) // Purple
        val typeColor = if (isDark) Color(0xFFF472B6) else Color(0xFFDB2777)    // Pink

        // Apply styles
        // 1. Numbers
        val numMatcher = NUMBER_PATTERN.matcher(code)
        while (numMatcher.find()) {
            builder.addStyle(SpanStyle(color = numberColor), numMatcher.start(), numMatcher.end())
        }

        // 2. Types
        val typeMatcher = TYPE_PATTERN.matcher(code)
        while (typeMatcher.find()) {
            builder.addStyle(SpanStyle(color = typeColor, fontWeight = FontWeight.SemiBold), typeMatcher.start(), typeMatcher.end())
        }

        // 3. Keywords
        val kwMatcher = KEYWORD_PATTERN.matcher(code)
        while (kwMatcher.find()) {
            builder.addStyle(SpanStyle(color = keywordColor, fontWeight = FontWeight.Bold), kwMatcher.start(), kwMatcher.end())
        }

        // 4. Annotations
        val annMatcher = ANNOTATION_PATTERN.matcher(code)
        while (annMatcher.find()) {
            builder.addStyle(SpanStyle(color = annotationColor), annMatcher.start(), annMatcher.end())
        }

        // 5. Strings (override keywords inside strings)
        val strMatcher = STRING_PATTERN.matcher(code)
        while (strMatcher.find()) {
            builder.addStyle(SpanStyle(color = stringColor), strMatcher.start(), strMatcher.end())
        }

        // 6. Comments (highest priority overall)
        val cmtMatcher = COMMENT_PATTERN.matcher(code)
        while (cmtMatcher.find()) {
            // Matches where group 3 is empty are string literals, consumed here only so that a
            // comment marker inside quotes is not styled as a comment.
            if (cmtMatcher.group(3) == null) continue
            // Applied last, so gray italic covers anything matched earlier inside a comment,
            // though bold from a keyword span remains.
            builder.addStyle(SpanStyle(color = commentColor, fontStyle = FontStyle.Italic), cmtMatcher.start(), cmtMatcher.end())
        }

        return builder.toAnnotatedString()
    }
}
