/*
 * Shows a modal bottom sheet that lists every entry of availableModels in order and marks the one
 * whose id equals currentModel. Tapping a row passes that row's id to onModelSelected and then
 * calls onDismiss. The sheet keeps no selection of its own: the highlight and check mark come only
 * from currentModel, so the caller must pass the new id back in for the mark to move. Closing the
 * sheet without a tap also reaches onDismiss, with no id reported.
 */
package com.bridatec.ai.ui.components.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Code
import androidx.compose.material.icons.rounded.ElectricBolt
import androidx.compose.material.icons.rounded.Memory
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bridatec.ai.ui.theme.NotLiveTheme
import com.bridatec.ai.ui.theme.segoeUiFontFamily

/**
 * List order is the order shown in the sheet. The sheet hands on only the id, through
 * onModelSelected, and it is also what currentModel is compared against. Changing an id therefore
 * changes which value a caller receives and matches. An empty badge is hidden.
 */
val availableModels = listOf(
    AiModelInfo(
        id = "nvidia/nemotron-3.5-bolt-e4b",
        displayName = "Nemotron 3.5 Bolt",
        shortName = "Nemotron Bolt",
        description = "Ultra-fast responses, ideal for everyday chats",
        icon = Icons.Rounded.ElectricBolt,
        badge = "DEFAULT"
    ),
    AiModelInfo(
        id = "nvidia/nemotron-3.5-lightning-30b-a3b",
        displayName = "Nemotron 3.5 Lightning (30B)",
        shortName = "Lightning 30B",
        description = "Balanced speed and in-depth reasoning",
        icon = Icons.Rounded.Speed,
        badge = "BALANCED"
    ),
    AiModelInfo(
        id = "mistralai/mistral-large-4-1t-a52b",
        displayName = "Mistral Large 4 (1T-A52B)",
        shortName = "Mistral Large 4",
        description = "Advanced intelligence for complex logic, analysis, and writing",
        icon = Icons.Rounded.AutoAwesome,
        badge = "FLAGSHIP"
    ),
    AiModelInfo(
        id = "nvidia/nemotron-3-ultra-550b-a55b",
        displayName = "Nemotron Ultra 550B",
        shortName = "Nemotron 550B",
        description = "Deep reasoning model for intricate questions",
        icon = Icons.Rounded.Psychology,
        badge = "MAX"
    ),
    AiModelInfo(
        id = "nvidia/nemotron-3.5-super-vl-120b-a12b",
        displayName = "Nemotron Super VL (120B)",
        shortName = "Super VL 120B",
        description = "Understands and explains photos, charts, and diagrams",
        icon = Icons.Rounded.AutoAwesome,
        badge = "VISION"
    ),
    AiModelInfo(
        id = "nvidia/nemotron-3-nano-omni-30b-a3b-reasoning",
        displayName = "Nemotron Nano Omni (30B)",
        shortName = "Nano Omni 30B",
        description = "Natural conversational voice and text assistant",
        icon = Icons.Rounded.Memory,
        badge = "OMNI"
    ),
    AiModelInfo(
        id = "minimaxai/minimax-m3.1-flash",
        displayName = "MiniMax M3.1 Flash",
        shortName = "MiniMax Flash",
        description = "Fast and smooth conversational assistant",
        icon = Icons.Rounded.AutoAwesome,
        badge = "FAST"
    ),
    AiModelInfo(
        id = "poolside/laguna-xs-2.1",
        displayName = "Laguna XS 2.1 (Coding)",
        shortName = "Laguna Code",
        description = "Specialized in programming, problem-solving, and code review",
        icon = Icons.Rounded.Code,
        badge = "CODE"
    ),
    AiModelInfo(
        id = "stepfun-ai/step-5-preview",
        displayName = "StepFun Step-5 Preview",
        shortName = "Step-5 Preview",
        description = "Preview model with step-by-step reasoning",
        icon = Icons.Rounded.AutoAwesome,
        badge = "PREVIEW"
    )
)

/**
 * Stateless sheet: currentModel only decides which row is marked, and both callbacks are left to
 * the caller. The default sheetState is remembered at this call site, and a caller can pass its
 * own to drive show and hide itself. The row click path does not animate sheetState. It calls
 * onDismiss directly, so how the sheet leaves the screen after a pick depends on what the caller
 * does in onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModelSelectorSheet(
    currentModel: String,
    onModelSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState()
) {
    // Read once per composition and shared by the drag handle, the header and every row, so a
    // theme change recolours the whole sheet together.
    val colors = NotLiveTheme.colors
    // onDismissRequest fires when the user swipes the sheet down, taps the scrim or presses back.
    // In those cases onDismiss runs with no model chosen. The custom dragHandle replaces the
    // default handle with a 38 by 4 dp rounded bar in the subtle border colour.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.surfaceElevated,
        dragHandle = {
            Box(
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .size(width = 38.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colors.borderSubtle)
            )
        }
    ) {
        // The 20 dp side padding applies to the header and the list alike. The 32 dp bottom
        // padding keeps the last row clear of the sheet's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp)
        ) {
            Text(
                text = "Select AI Model",
                color = colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = segoeUiFontFamily,
                modifier = Modifier.padding(bottom = 2.dp)
            )
            // The subtitle is fixed text and is not derived from the list, so adding or removing
            // entries leaves it unchanged.
            Text(
                text = "Live active models powered by NVIDIA API",
                color = colors.textSecondary,
                fontSize = 12.sp,
                fontFamily = segoeUiFontFamily,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // The fixed 390 dp height makes the list scroll inside that box rather than letting
            // the sheet grow with the number of entries.
            androidx.compose.foundation.lazy.LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(390.dp)
            ) {
                // Items are keyed by id, so two entries with the same id would make the lazy list
                // fail at runtime. The selected test is exact string equality. For example,
                // currentModel "nvidia/nemotron-3.5-bolt-e4b" marks only the first row. A value
                // that matches no id marks no row at all.
                items(availableModels, key = { it.id }) { model ->
                    val selected = model.id == currentModel
                    // The background comes before clickable and padding, so the tinted rounded
                    // highlight and the touch area both span the whole row, including its 10 dp
                    // inner padding. Unselected rows get a transparent background rather than
                    // none, which keeps the modifier chain the same for every row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                if (selected) colors.cyanGlow.copy(alpha = 0.12f)
                                else Color.Transparent,
                                RoundedCornerShape(8.dp)
                            )
                            .clickable {
                                // The id is reported before onDismiss runs, so the caller has the
                                // new model before it is asked to close the sheet. Tapping the row
                                // that is already selected still reports its id and still closes
                                // the sheet.
                                onModelSelected(model.id)
                                onDismiss()
                            }
                            .padding(horizontal = 10.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The 34 dp tile centres an 18 dp icon, which gives every row the same
                        // leading width whatever icon it uses.
                        Box(
                            modifier = Modifier
                                .size(34.dp)
                                .background(colors.glassFillSubtle, RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            // contentDescription is null, so the icon is decorative and the name
                            // text beside it carries the meaning. Several entries share the same
                            // icon, so the icon alone does not identify a model.
                            androidx.compose.material3.Icon(
                                imageVector = model.icon,
                                contentDescription = null,
                                tint = colors.cyanGlow,
                                modifier = Modifier.size(18.dp)
                            )
                        }

                        // weight(1f) gives this column all the width left after the icon tile and
                        // the optional check mark. A long name or description then truncates
                        // instead of pushing the check mark off the row.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            // The name and the badge share one line, with a 6 dp gap when the
                            // badge is present.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // The name is measured before the badge and is held to a single
                                // line, with an ellipsis when it runs too long.
                                Text(
                                    text = model.displayName,
                                    color = colors.textPrimary,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = segoeUiFontFamily,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // The badge is only composed when a badge exists, so the name text
                                // sits alone in the row otherwise.
                                if (model.badge.isNotEmpty()) {
                                    // The badge background uses the accent colour at 0.15 alpha,
                                    // slightly stronger than the 0.12 row highlight, so the badge
                                    // still stands out on a selected row.
                                    Box(
                                        modifier = Modifier
                                            .background(
                                                colors.cyanGlow.copy(alpha = 0.15f),
                                                RoundedCornerShape(4.dp)
                                            )
                                            .padding(horizontal = 4.dp, vertical = 1.dp)
                                    ) {
                                        // The badge text is shown exactly as stored in the list,
                                        // at 8 sp bold.
                                        Text(
                                            text = model.badge,
                                            color = colors.cyanGlow,
                                            fontSize = 8.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = segoeUiFontFamily
                                        )
                                    }
                                }
                            }
                            // minLines and maxLines are both 2, so every description takes exactly
                            // two lines. A short one is padded out and a longer one is cut with an
                            // ellipsis, which keeps all rows the same height.
                            Text(
                                text = model.description,
                                color = colors.textSecondary,
                                fontSize = 11.sp,
                                fontFamily = segoeUiFontFamily,
                                minLines = 2,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                        }

                        // Only the selected row composes the check mark. Because the weighted
                        // column fills the space before it, the mark sits at the row's right edge.
                        if (selected) {
                            // Decorative like the model icon, with the same tint and 18 dp size.
                            // The row's highlight colour and this mark are the only signs of the
                            // current model.
                            androidx.compose.material3.Icon(
                                imageVector = Icons.Rounded.CheckCircle,
                                contentDescription = null,
                                tint = colors.cyanGlow,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
