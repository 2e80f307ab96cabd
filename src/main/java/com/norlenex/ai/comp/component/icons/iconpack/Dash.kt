/*
 * Lazily builds and caches a 20dp grey vector for IconPack.Dash, made of a single rounded
 * horizontal bar, and adds a private Compose preview that draws it.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.Dash: ImageVector
    get() {
        // Returns the cached instance when it is present, so the Builder runs only on the first
        // read.
        if (_Dash != null) {
            return _Dash!!
        }
        _Dash = Builder(name = "Dash", defaultWidth = 20.0.dp, defaultHeight = 20.0.dp,
                viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // Opaque grey fill with no stroke.
            path(fill = SolidColor(Color(0xFF666666)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // Traces a bar from x 3 to 17 and y 9 to 12. Each corner curve spans 1.5 units,
                // for example (3, 10.5) to (4.5, 9), so the 3-unit-tall ends are fully rounded.
                moveTo(3.0f, 10.5f)
                curveTo(3.0f, 9.672f, 3.672f, 9.0f, 4.5f, 9.0f)
                lineTo(15.5f, 9.0f)
                curveTo(16.328f, 9.0f, 17.0f, 9.672f, 17.0f, 10.5f)
                lineTo(17.0f, 10.5f)
                curveTo(17.0f, 11.328f, 16.328f, 12.0f, 15.5f, 12.0f)
                lineTo(4.5f, 12.0f)
                curveTo(3.672f, 12.0f, 3.0f, 11.328f, 3.0f, 10.5f)
                close()
            }
        }
        .build()
        return _Dash!!
    }

/**
 * Null until the first getter call.
 */
private var _Dash: ImageVector? = null

/**
 * Preview-only composable that pads the icon by 12dp; the null contentDescription marks it as
 * decorative to accessibility services.
 */
@Preview(showBackground = true)
@Composable
private fun IconPreview(): Unit {
    Box(modifier = Modifier.padding(12.0.dp), contentAlignment = Alignment.TopStart) {
        Image(imageVector = IconPack.Dash, contentDescription = null)
    }
}
