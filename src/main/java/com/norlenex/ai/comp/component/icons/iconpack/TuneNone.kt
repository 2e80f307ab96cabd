/*
 * Builds a 24 by 24 dp vector icon of one filled diagonal bar on first access, caches it in a
 * file-private field, and shows it in an IDE preview. The getter is the only code that writes the
 * cache, so after the first build every read returns the same ImageVector.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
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

public val IconPack.TuneNone: ImageVector
    get() {
        // Reuse the instance built by an earlier call instead of building the path again.
        if (_TuneNone != null) {
            return _TuneNone!!
        }
        _TuneNone = Builder(name = "TuneNone", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            path(fill = SolidColor(Color(0xFF0E0C13)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                    4.0f, pathFillType = NonZero) {
                // The outline traces a bar whose long sides run at 45 degrees: x and y both grow
                // by 14.142 between the ends at (4.929, 5.429) and (19.071, 19.571), and each
                // curveTo rounds one end of the bar.
                moveTo(4.929f, 5.429f)
                curveTo(5.515f, 4.843f, 6.464f, 4.843f, 7.05f, 5.429f)
                lineTo(19.071f, 17.45f)
                curveTo(19.657f, 18.036f, 19.657f, 18.985f, 19.071f, 19.571f)
                lineTo(19.071f, 19.571f)
                curveTo(18.485f, 20.157f, 17.536f, 20.157f, 16.95f, 19.571f)
                lineTo(4.929f, 7.55f)
                curveTo(4.343f, 6.964f, 4.343f, 6.015f, 4.929f, 5.429f)
                close()
            }
        }
        .build()
        return _TuneNone!!
    }

private var _TuneNone: ImageVector? = null

@Preview(showBackground = true)
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // Color.Unspecified keeps the vector's own fill color instead of tinting it with the
        // current content color.
        Icon(imageVector = IconPack.TuneNone, contentDescription = null, tint =
                Color.Unspecified)
    }
}
