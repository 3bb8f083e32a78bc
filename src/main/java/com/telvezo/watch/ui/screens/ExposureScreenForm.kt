/*
 * Renders the form for creating an exposure: a product picker, a channel picker and a score field,
 * each writing straight into caller-owned state, plus a submit button. Submitting launches a
 * coroutine in the given scope that checks the inputs, posts the new exposure, closes the form,
 * resets the score text to 10 and reloads the exposure list. The button is enabled only while a
 * product is selected and the score text parses as an integer, and the coroutine repeats those
 * checks before sending.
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
import com.telvezo.watch.network.ExposureItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.ui.components.ProductDropdown
import com.telvezo.watch.ui.components.StringDropdown
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ExposureScreenForm(
    channels: List<String>,
    productOptions: MutableState<List<Pair<Long, String>>>,
    productId: MutableState<Long?>,
    channel: MutableState<String>,
    scoreText: MutableState<String>,
    scope: CoroutineScope,
    showCreate: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    items: MutableState<List<ExposureItem>>,
    error: MutableState<String?>,
) {
                        ProductDropdown(
                            label = "商品",
                            options = productOptions.value,
                            selectedId = productId.value,
                            onSelect = { productId.value = it },
                        )
                        StringDropdown(
                            label = "渠道",
                            options = channels,
                            selected = channel.value,
                            onSelect = { channel.value = it },
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                        )
                        // Holds raw text, which is parsed to an integer only on submit and for the
                        // button's enabled check.
                        OutlinedTextField(
                            value = scoreText.value,
                            onValueChange = { scoreText.value = it },
                            label = { Text("坑位系数 (1-10)") },
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                        )
                        Button(
                            onClick = {
                                scope.launch {
                                    try {
                                        // Returning from launch here leaves the form open and sets
                                        // no error.
                                        val pid = productId.value ?: return@launch
                                        // Because of the trim, " 7 " gives 7, while "7.5" or blank
                                        // text gives null and ends the launch.
                                        val score = scoreText.value.trim().toIntOrNull() ?: return@launch
                                        // Looks up the display name of the chosen id among the
                                        // options; if the id is absent, an empty name is sent.
                                        val pname = productOptions.value.firstOrNull { it.first == pid }?.second ?: ""
                                        LaokApiClient.shared.createExposure(pid, pname, score, channel.value)
                                        // Reached only after the request succeeds; an exception
                                        // skips closing and reset, so the entered values stay.
                                        showCreate.value = false
                                        scoreText.value = "10"
                                        reloadExposures(scope, loading, items = items, error = error)
                                    } catch (e: Exception) {
                                        // A failure from the request or from the reload shows its
                                        // message through the shared error state.
                                        error.value = e.message
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                            enabled = productId.value != null && scoreText.value.trim().toIntOrNull() != null,
                            shape = RoundedCornerShape(LaokPalette.radiusMd),
                            colors = goldButtonColors(),
                        ) { Text("上架") }
}
