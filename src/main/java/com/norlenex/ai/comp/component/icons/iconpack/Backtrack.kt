/*
 * Builds a 20 by 20 dp white vector icon on first read and caches it in a private file-level
 * variable, so later reads return the same ImageVector. The vector is one clipped group holding a
 * single filled path with two subpaths.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.Backtrack: ImageVector
    get() {
        // Once a value is stored, the builder below is skipped.
        if (_Backtrack != null) {
            return _Backtrack!!
        }
        // At the default size one viewport unit is one dp. autoMirror lets Compose flip the icon
        // horizontally in right-to-left layouts.
        _Backtrack = Builder(name = "Backtrack", defaultWidth = 20.0.dp, defaultHeight =
                20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f, autoMirror = true).apply {
            // The clip rectangle covers the whole 0..20 viewport, so nothing drawn inside it is
            // cut off.
            group(clipPathData = PathData {
                moveTo(0.0f, 0.0f)
                horizontalLineToRelative(20.0f)
                verticalLineToRelative(20.0f)
                horizontalLineToRelative(-20.0f)
                close()
            }) {
                path(fill = SolidColor(Color.White), stroke = null, strokeLineWidth = 0.0f,
                        strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin,
                        strokeLineMiter = 4.0f, pathFillType = DefaultFillType) {
                    // First subpath is a left-pointing arrowhead. Its flat back edge is at x =
                    // 6.595 and its tip is near x = 2.4, centred near y = 6.6.
                    moveTo(2.868f, 5.797f)
                    lineTo(6.1f, 3.025f)
                    curveTo(6.295f, 2.858f, 6.595f, 2.996f, 6.595f, 3.253f)
                    lineTo(6.595f, 9.972f)
                    curveTo(6.595f, 10.232f, 6.289f, 10.369f, 6.096f, 10.196f)
                    lineTo(2.853f, 7.302f)
                    curveTo(2.401f, 6.899f, 2.408f, 6.191f, 2.868f, 5.797f)
                    // Second subpath is a band about 2 units thick, running from y 5.685 to 7.696
                    // at the top. It bends round the right side between radii 3.6 and 5.6 and ends
                    // in a rounded cap at the lower left.
                    moveTo(5.617f, 15.881f)
                    curveTo(5.617f, 15.326f, 6.067f, 14.876f, 6.622f, 14.876f)
                    lineTo(12.399f, 14.876f)
                    curveTo(14.383f, 14.877f, 15.991f, 13.269f, 15.991f, 11.286f)
                    curveTo(15.991f, 9.302f, 14.383f, 7.695f, 12.399f, 7.696f)
                    lineTo(5.159f, 7.696f)
                    lineTo(5.159f, 5.685f)
                    lineTo(12.399f, 5.685f)
                    curveTo(15.493f, 5.685f, 18.0f, 8.192f, 18.0f, 11.286f)
                    curveTo(18.0f, 14.379f, 15.493f, 16.887f, 12.399f, 16.887f)
                    lineTo(6.622f, 16.887f)
                    curveTo(6.067f, 16.887f, 5.617f, 16.437f, 5.617f, 15.881f)
                }
            }
        }
        .build()
        return _Backtrack!!
    }

/**
 * Backing cache for the getter. It is null until the first read, and nothing in this file clears
 * it.
 */
private var _Backtrack: ImageVector? = null
