package com.bridatec.ai.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.data.model.ChatSession
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

@Composable
internal fun ActionCardButton(
    icon: ImageVector,
    label: String,
    tint: Color,
    onClick: () -> Unit,
) {
    val colors = NotLiveTheme.colors
    // Clipping before clickable keeps the press ripple inside the rounded corners.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(tint.copy(alpha = 0.12f))
                .border(1.dp, tint.copy(alpha = 0.25f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(18.dp), tint = tint)
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = label,
            color = colors.textPrimary,
            fontSize = 11.sp,
            fontFamily = segoeUiFontFamily,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** Splits sessions into a pinned group and date buckets based on their last update time. */
internal fun groupSessionsByDate(sessions: List<ChatSession>): List<DateGroup> {
    if (sessions.isEmpty()) return emptyList()
    // Pinned sessions skip the date buckets entirely and keep their input order.
    val pinned = sessions.filter { it.isPinned }
    val unpinned = sessions.filter { !it.isPinned }
    val nowMs = System.currentTimeMillis()
    val oneDay = 86_400_000L
    // Truncating epoch millis to whole days puts each boundary at UTC midnight. For example, nowMs
    // 90_000_000 gives todayStart 86_400_000.
    val todayStart = nowMs - (nowMs % oneDay)
    val yesterdayStart = todayStart - oneDay
    // Six days back from todayStart, so today, yesterday and this bucket together span seven
    // calendar days.
    val sevenDaysStart = todayStart - 6 * oneDay

    val today = mutableListOf<ChatSession>()
    val yesterday = mutableListOf<ChatSession>()
    val prev7 = mutableListOf<ChatSession>()
    val older = mutableListOf<ChatSession>()

    for (s in unpinned) {
        // Checks run newest first and stop at the first match, so each session lands in exactly
        // one bucket; timestamps after nowMs still count as today.
        when {
            s.updatedAt >= todayStart -> today.add(s)
            s.updatedAt >= yesterdayStart -> yesterday.add(s)
            s.updatedAt >= sevenDaysStart -> prev7.add(s)
            else -> older.add(s)
        }
    }

    val groups = mutableListOf<DateGroup>()
    // Groups always appear in this fixed order, and empty ones are left out.
    if (pinned.isNotEmpty()) groups.add(DateGroup("Pinned", pinned))
    if (today.isNotEmpty()) groups.add(DateGroup("Today", today))
    if (yesterday.isNotEmpty()) groups.add(DateGroup("Yesterday", yesterday))
    if (prev7.isNotEmpty()) groups.add(DateGroup("Previous 7 Days", prev7))
    if (older.isNotEmpty()) groups.add(DateGroup("Older", older))
    return groups
}
