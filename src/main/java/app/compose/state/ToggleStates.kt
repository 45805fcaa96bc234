/*
 * Maps a Boolean to the On or Off toggle state.
 */
package app.compose.state

import androidx.compose.ui.state.ToggleableState

fun Boolean.toToggleableState(): ToggleableState = if (this) ToggleableState.On else ToggleableState.Off
