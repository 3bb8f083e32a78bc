/*
 * Renders the create-repair form. Each of the five outlined text fields reads and writes its own
 * MutableState, so typing updates the caller's state directly. The Create button's click action
 * receives those same holders plus scope, showCreate, loading, tab, items and error. The button
 * stays disabled until product name and issue are both non-blank, while customer name, cost and
 * remark may be left empty.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.RepairItem
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

/** Input fields and submit button for creating a repair order. */
@Suppress("KotlinMissingOrTooManyDocs")
internal class RepairScreenFields(
  private val productName: MutableState<String>,
  private val customerName: MutableState<String>,
  private val issue: MutableState<String>,
  private val cost: MutableState<String>,
  private val remark: MutableState<String>,
  private val scope: CoroutineScope,
  private val showCreate: MutableState<Boolean>,
  private val loading: MutableState<Boolean>,
  private val tab: MutableState<String>,
  private val items: MutableState<List<RepairItem>>,
  private val error: MutableState<String?>,
) {
  @Composable
  operator fun invoke() {
    // The first field has no top padding, and each later field adds 8 dp so the stack is evenly
    // spaced.
    OutlinedTextField(
      value = productName.value,
      onValueChange = { productName.value = it },
      modifier = Modifier.fillMaxWidth(),
      label = { Text("Product name") },
    )
    OutlinedTextField(
      value = customerName.value,
      onValueChange = { customerName.value = it },
      modifier = Modifier.fillMaxWidth().padding(
        top = 8.0.dp,
      ),
      label = { Text("Customer name") },
    )
    OutlinedTextField(
      value = issue.value,
      onValueChange = { issue.value = it },
      modifier = Modifier.fillMaxWidth().padding(
        top = 8.0.dp,
      ),
      label = { Text("Issue") },
    )
    // Cost is kept as free text, and nothing here limits it to digits.
    OutlinedTextField(
      value = cost.value,
      onValueChange = { cost.value = it },
      modifier = Modifier.fillMaxWidth().padding(
        top = 8.0.dp,
      ),
      label = { Text("Cost") },
    )
    OutlinedTextField(
      value = remark.value,
      onValueChange = { remark.value = it },
      modifier = Modifier.fillMaxWidth().padding(
        top = 8.0.dp,
      ),
      label = { Text("Remark") },
    )
    // A new click action is built on each recomposition and holds the state objects rather than
    // their current text, so it reads whatever was typed by click time. For example, product
    // "Watch" with issue "   " keeps Create disabled, because isNotBlank rejects whitespace-only
    // text.
    Button(
      // The request is built as RepairCreateReq by submitRepair, which also clears the form after
      // a successful create and reloads the list.
      onClick = RepairScreenSubmitAction(scope, productName, issue, customerName, cost, remark, showCreate, loading, tab, items, error),
      modifier = Modifier.fillMaxWidth().padding(
        top = 8.0.dp,
      ),
      enabled = productName.value.isNotBlank() && issue.value.isNotBlank(),
      shape = RoundedCornerShape(LaokPalette.radiusMd),
      colors = goldButtonColors(),
      content = { Text("Create") },
    )
  }
}
