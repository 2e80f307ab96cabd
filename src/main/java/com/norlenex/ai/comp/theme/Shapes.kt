/*
 * Material3 shape set that keeps the library's default corner sizes.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.material3.Shapes

val AppShapes = Shapes(
)
