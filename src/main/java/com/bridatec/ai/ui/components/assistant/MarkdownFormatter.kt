/*
 * Turns a small subset of Markdown into styled text or plain text. format works line by line. It
 * first rewrites bullet and header prefixes. It then scans each character, and when a marker has a
 * closing partner it appends only the enclosed text with a span. Unpaired star and backtick
 * markers are dropped, while an unpaired underscore is kept as a literal. stripMarkdown reaches
 * plain text through a chain of regex replacements instead.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.text.RegexOption

object MarkdownFormatter {
    fun format(
        rawText: String,
        textColor: Color,
        isDark: Boolean
    ): AnnotatedString {
        if (rawText.isEmpty()) return AnnotatedString("")

        val builder = AnnotatedString.Builder()
        // lines() splits on any line terminator; lines are rejoined below with "\n" only.
        val lines = rawText.lines()

        for (i in lines.indices) {
            var line = lines[i]

            // Handle bullet points and headers
            val trimmed = line.trimStart()
            // Leading whitespace is kept, so nested bullets stay indented after their marker is
            // rewritten.
            val indent = line.take(line.length - trimmed.length)
            // Bullets become a bullet glyph. Headers only lose their hash marks and get no special
            // size or weight.
            if (trimmed.startsWith("* **")) {
                line = indent + "• **" + trimmed.substring(4)
            } else if (trimmed.startsWith("* ") || trimmed.startsWith("- ")) {
                line = indent + "• " + trimmed.substring(2)
            } else if (trimmed.startsWith("### ")) {
                line = indent + trimmed.substring(4)
            } else if (trimmed.startsWith("## ")) {
                line = indent + trimmed.substring(3)
            } else if (trimmed.startsWith("# ")) {
                line = indent + trimmed.substring(2)
            }

            // Simple state-machine parse for bold (**), italic (*), inline code (`)
            var pos = 0
            val len = line.length

            while (pos < len) {
                // Check for bold italic ***
                if (pos + 2 < len && line[pos] == '*' && line[pos + 1] == '*' && line[pos + 2] == '*') {
                    val closeIdx = line.indexOf("***", pos + 3)
                    if (closeIdx != -1) {
                        val content = line.substring(pos + 3, closeIdx)
                        val start = builder.length
                        builder.append(content)
                        builder.addStyle(
                            SpanStyle(
                                color = textColor,
                                fontWeight = FontWeight.Bold,
                                fontStyle = FontStyle.Italic
                            ),
                            start,
                            builder.length
                        )
                        pos = closeIdx + 3
                        continue
                    } else {
                        // With no closing triple, all three stars are skipped without being
                        // appended.
                        pos += 3
                        continue
                    }
                }

                // Check for bold **
                if (pos + 1 < len && line[pos] == '*' && line[pos + 1] == '*') {
                    val closeIdx = line.indexOf("**", pos + 2)
                    if (closeIdx != -1) {
                        val content = line.substring(pos + 2, closeIdx)
                        val start = builder.length
                        builder.append(content)
                        builder.addStyle(
                            SpanStyle(
                                color = textColor,
                                fontWeight = FontWeight.Bold
                            ),
                            start,
                            builder.length
                        )
                        pos = closeIdx + 2
                        continue
                    } else {
                        // A lone "**" is likewise skipped rather than shown.
                        pos += 2
                        continue
                    }
                }

                // Check for inline code `
                if (line[pos] == '`') {
                    val closeIdx = line.indexOf('`', pos + 1)
                    if (closeIdx != -1) {
                        val codeContent = line.substring(pos + 1, closeIdx)
                        val start = builder.length
                        // The styled span is two characters longer than the content because of the
                        // padding spaces, which carry the code background.
                        builder.append(" $codeContent ") // Wrap in padding spaces

                        val bgColor = if (isDark) Color(0xFF1E293B) else Color(0xFFE2E8F0)
                        val codeTxtColor = if (isDark) Color(0xFF38BDF8) else Color(0xFF0369A1)

                        builder.addStyle(
                            SpanStyle(
                                fontFamily = FontFamily.Monospace,
                                fontSize = 13.sp,
                                background = bgColor,
                                color = codeTxtColor
                            ),
                            start,
                            builder.length
                        )
                        pos = closeIdx + 1
                        continue
                    } else {
                        pos += 1
                        continue
                    }
                }

                // Check for italic *
                if (line[pos] == '*' && (pos + 1 == len || line[pos + 1] != '*')) {
                    val closeIdx = line.indexOf('*', pos + 1)
                    if (closeIdx != -1 && (closeIdx + 1 == len || line[closeIdx + 1] != '*')) {
                        val content = line.substring(pos + 1, closeIdx)
                        val start = builder.length
                        builder.append(content)
                        builder.addStyle(
                            SpanStyle(
                                color = textColor,
                                fontStyle = FontStyle.Italic
                            ),
                            start,
                            builder.length
                        )
                        pos = closeIdx + 1
                        continue
                    } else {
                        // A star with no valid closing partner is dropped.
                        pos += 1
                        continue
                    }
                }

                // Check for italic _
                if (line[pos] == '_' && (pos == 0 || line[pos - 1] == ' ' || line[pos - 1] == '(')) {
                    val closeIdx = line.indexOf('_', pos + 1)
                    // The closing underscore must end the line or be followed by a space, ")", "."
                    // or ",". If it is not, there is no else branch, so the underscore falls
                    // through and is kept.
                    if (closeIdx != -1 && (closeIdx + 1 == len || line[closeIdx + 1] == ' ' || line[closeIdx + 1] == ')' || line[closeIdx + 1] == '.' || line[closeIdx + 1] == ',')) {
                        val content = line.substring(pos + 1, closeIdx)
                        val start = builder.length
                        builder.append(content)
                        builder.addStyle(
                            SpanStyle(
                                color = textColor,
                                fontStyle = FontStyle.Italic
                            ),
                            start,
                            builder.length
                        )
                        pos = closeIdx + 1
                        continue
                    }
                }

                // Append normal character
                builder.append(line[pos])
                pos++
            }

            // Add line breaks between lines
            if (i < lines.size - 1) {
                builder.append("\n")
            }
        }

        return builder.toAnnotatedString()
    }

    /**
     * Emphasis is removed longest marker first, and each pair must sit on one line because "."
     * stops at newlines there. For example, "**Hi** _there_" becomes "Hi there". Backtick runs of
     * one to three may span lines and close at the end of input if unpaired. Header marks are then
     * dropped, and star or dash bullets become "• ". Leftover stars are deleted and the result is
     * trimmed.
     */
    fun stripMarkdown(rawText: String): String {
        if (rawText.isEmpty()) return ""
        return rawText
            .replace("\\*\\*\\*(.*?)\\*\\*\\*".toRegex(), "$1")
            .replace("\\*\\*(.*?)\\*\\*".toRegex(), "$1")
            .replace("\\*(.*?)\\*".toRegex(), "$1")
            .replace("_(.*?)_".toRegex(), "$1")
            .replace("`{1,3}(.*?)(?:`{1,3}|$)".toRegex(RegexOption.DOT_MATCHES_ALL), "$1")
            .replace("^[#]+\\s*".toRegex(RegexOption.MULTILINE), "")
            .replace("^\\s*\\*\\s+".toRegex(RegexOption.MULTILINE), "• ")
            .replace("^\\s*-\\s+".toRegex(RegexOption.MULTILINE), "• ")
            .replace("*", "")
            .trim()
    }
}
