/*
 * Builds an 11 by 11 dp vector image with one black-filled path the first time IconPack.Edit is
 * read, then stores it in a private file-level variable. Every later read returns that stored
 * ImageVector instead of building it again. A preview composable draws it for the IDE.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The IconPack receiver only places the property under that name; the getter never reads it.
 */
@Suppress("UnusedReceiverParameter")
val IconPack.Edit: ImageVector
    get() {
        // Only the first read falls through to the builder below; after that the cached instance
        // is returned.
        if (_Edit != null) {
            return _Edit!!
        }
        // Viewport and default size are both 11, so one path unit equals one dp when the image is
        // drawn at its default size.
        _Edit = ImageVector.Builder(
            name = "Edit",
            defaultWidth = 11.dp,
            defaultHeight = 11.dp,
            viewportWidth = 11f,
            viewportHeight = 11f
        ).apply {
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType
            ) {
                // One closed contour traces both edges of a band about 1.2 units thick. The outer
                // edge runs along the bottom at y 11, up the left side, diagonally to the rounded
                // top right and back down. The inner edge returns at x 1.239 and y 9.804, so 11 −
                // 9.804 = 1.196 sets the bottom bar's thickness.
                moveTo(10.698f, 10.402f)
                curveTo(10.698f, 10.732f, 10.42f, 11.0f, 10.078f, 11.0f)
                lineTo(0.62f, 11.0f)
                curveTo(0.277f, 11.0f, 0.0f, 10.732f, 0.0f, 10.402f)
                lineTo(0.0f, 7.475f)
                curveTo(-0.0f, 7.313f, 0.068f, 7.157f, 0.189f, 7.045f)
                lineTo(7.313f, 0.467f)
                curveTo(7.958f, -0.156f, 9.004f, -0.156f, 9.649f, 0.467f)
                lineTo(10.517f, 1.304f)
                curveTo(10.826f, 1.604f, 11.0f, 2.01f, 11.0f, 2.433f)
                curveTo(11.0f, 2.856f, 10.825f, 3.262f, 10.515f, 3.561f)
                lineTo(4.825f, 8.97f)
                curveTo(4.668f, 9.12f, 4.44f, 9.178f, 4.226f, 9.122f)
                curveTo(4.012f, 9.066f, 3.846f, 8.904f, 3.789f, 8.698f)
                curveTo(3.733f, 8.491f, 3.795f, 8.271f, 3.952f, 8.12f)
                lineTo(9.64f, 2.714f)
                curveTo(9.717f, 2.639f, 9.761f, 2.538f, 9.761f, 2.432f)
                curveTo(9.761f, 2.326f, 9.717f, 2.224f, 9.64f, 2.15f)
                lineTo(8.773f, 1.313f)
                curveTo(8.694f, 1.237f, 8.587f, 1.196f, 8.475f, 1.197f)
                curveTo(8.364f, 1.199f, 8.258f, 1.243f, 8.181f, 1.32f)
                lineTo(1.239f, 7.728f)
                lineTo(1.239f, 9.804f)
                lineTo(10.078f, 9.804f)
                curveTo(10.42f, 9.804f, 10.698f, 10.072f, 10.698f, 10.402f)
                close()
            }
        }.build()

        // Non-null here because the builder result was assigned just above.
        return _Edit!!
    }

/**
 * The leading underscore triggers the naming check. The variable is private, so only this file's
 * getter writes it.
 */
@Suppress("ObjectPropertyName")
private var _Edit: ImageVector? = null

@Preview
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(12.dp)) {
        // A null contentDescription leaves the image unannounced by accessibility services.
        Image(
            IconPack.Edit,
            contentDescription = null
        )
    }
}
