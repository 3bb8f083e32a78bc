package com.telvezo.watch.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.IdName
import com.telvezo.watch.ui.theme.AppIcon
import com.telvezo.watch.ui.theme.AppIconView
import com.telvezo.watch.ui.theme.LaokPalette

/** 下拉选择：只读输入框显示当前值，点开后列出选项。 */
@Composable
private fun <T> Dropdown(
    label: String,
    options: List<T>,
    selectedText: String,
    optionText: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        OutlinedTextField(
            value = selectedText,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { AppIconView(AppIcon.ExpandMore, tint = LaokPalette.textSecondary) },
            modifier = Modifier.fillMaxWidth(),
        )
        // The read-only field would take the click itself, so a transparent layer opens the menu.
        Box(Modifier.matchParentSize().clickable { expanded = true })
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(optionText(option)) },
                    onClick = {
                        expanded = false
                        onSelect(option)
                    },
                )
            }
        }
    }
}

@Composable
fun IdNameDropdown(label: String, options: List<IdName>, selectedId: Long?, onSelect: (Long) -> Unit) =
    Dropdown(label, options, options.find { it.id == selectedId }?.name.orEmpty(), { it.name }, { onSelect(it.id) })

@Composable
fun ProductDropdown(label: String, options: List<Pair<Long, String>>, selectedId: Long?, onSelect: (Long) -> Unit) =
    Dropdown(label, options, options.find { it.first == selectedId }?.second.orEmpty(), { it.second }, { onSelect(it.first) })

@Composable
fun StringDropdown(
    label: String,
    options: List<String>,
    selected: String,
    modifier: Modifier = Modifier,
    onSelect: (String) -> Unit,
) = Dropdown(label, options, selected, { it }, onSelect, modifier)
