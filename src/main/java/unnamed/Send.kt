/*
 * Builds a white 16 by 16 dp Send icon as an extension property on IconPack and caches it in a
 * file-level variable. The first read builds one path with even-odd fill and no stroke, made of
 * two closed subpaths, and stores the result. Later reads return that same stored ImageVector.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.Send: ImageVector
    get() {
        // Once the icon is built, reads skip the builder and return the cached instance.
        if (_Send != null) {
            return _Send!!
        }
        // The viewport equals the default size, so one path unit maps to one dp when drawn at 16
        // dp.
        _Send = ImageVector.Builder(name = "Send", defaultWidth = 16.0.dp, defaultHeight = 16.0.dp,
                viewportWidth = 16.0f, viewportHeight = 16.0f).apply {
            // With EvenOdd, any area enclosed by both subpaths would be left unpainted, so the two
            // outlines must not overlap where both should show.
            path(fill = SolidColor(Color.White), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd) {
                // The first subpath starts and ends at (14.008, 0.026). Some control points go
                // slightly below 0, just outside the viewport.
                moveTo(14.008f, 0.026f)
                curveTo(14.554f, 0.078f, 15.127f, 0.226f, 15.491f, 0.618f)
                curveTo(15.846f, 1.0f, 15.962f, 1.572f, 15.991f, 2.119f)
                curveTo(16.024f, 2.694f, 15.966f, 3.381f, 15.85f, 4.121f)
                curveTo(15.616f, 5.605f, 15.131f, 7.389f, 14.551f, 9.101f)
                curveTo(13.968f, 10.812f, 13.28f, 12.476f, 12.631f, 13.717f)
                curveTo(12.308f, 14.335f, 11.983f, 14.869f, 11.674f, 15.256f)
                curveTo(11.521f, 15.448f, 11.354f, 15.623f, 11.178f, 15.754f)
                curveTo(11.011f, 15.878f, 10.766f, 16.013f, 10.473f, 15.999f)
                curveTo(10.001f, 15.979f, 9.643f, 15.72f, 9.381f, 15.379f)
                curveTo(9.128f, 15.052f, 8.927f, 14.607f, 8.752f, 14.094f)
                curveTo(8.449f, 13.215f, 8.144f, 11.909f, 7.794f, 10.329f)
                curveTo(7.703f, 9.921f, 7.658f, 9.718f, 7.714f, 9.526f)
                curveTo(7.769f, 9.334f, 7.918f, 9.186f, 8.214f, 8.89f)
                lineTo(10.893f, 6.21f)
                curveTo(11.171f, 5.901f, 11.159f, 5.429f, 10.865f, 5.135f)
                curveTo(10.571f, 4.841f, 10.099f, 4.829f, 9.79f, 5.107f)
                lineTo(6.917f, 7.98f)
                curveTo(6.627f, 8.269f, 6.48f, 8.415f, 6.293f, 8.472f)
                curveTo(6.106f, 8.527f, 5.909f, 8.487f, 5.518f, 8.407f)
                lineTo(5.502f, 8.404f)
                lineTo(5.264f, 8.355f)
                curveTo(4.6f, 8.217f, 3.826f, 8.047f, 3.092f, 7.828f)
                curveTo(2.365f, 7.61f, 1.633f, 7.334f, 1.071f, 6.966f)
                // The outline reaches x = 0.0 here, touching the left edge of the viewport.
                curveTo(0.521f, 6.607f, 0.005f, 6.071f, 0.0f, 5.312f)
                curveTo(-0.002f, 5.024f, 0.134f, 4.783f, 0.262f, 4.614f)
                curveTo(0.411f, 4.428f, 0.583f, 4.261f, 0.773f, 4.118f)
                curveTo(1.167f, 3.809f, 1.712f, 3.485f, 2.338f, 3.167f)
                curveTo(3.597f, 2.528f, 5.278f, 1.859f, 7.003f, 1.304f)
                curveTo(8.727f, 0.749f, 10.521f, 0.299f, 12.005f, 0.104f)
                curveTo(12.745f, 0.007f, 13.434f, -0.029f, 14.008f, 0.026f)
                // close() joins back to (14.008, 0.026), so the next moveTo begins a separate
                // subpath.
                close()
                // The second subpath stays within x 1..7 and y 9..15 and starts and ends at (2.0,
                // 9.0).
                moveTo(2.0f, 9.0f)
                curveTo(2.066f, 9.0f, 2.131f, 9.007f, 2.196f, 9.019f)
                lineTo(5.529f, 9.686f)
                curveTo(5.925f, 9.765f, 6.235f, 10.074f, 6.314f, 10.47f)
                lineTo(6.98f, 13.804f)
                curveTo(6.993f, 13.868f, 7.0f, 13.934f, 7.0f, 14.0f)
                curveTo(7.0f, 14.552f, 6.552f, 15.0f, 6.0f, 15.0f)
                curveTo(5.523f, 15.0f, 5.113f, 14.663f, 5.019f, 14.196f)
                lineTo(4.483f, 11.516f)
                lineTo(1.804f, 10.98f)
                curveTo(1.336f, 10.887f, 1.0f, 10.476f, 1.0f, 10.0f)
                curveTo(1.0f, 9.448f, 1.448f, 9.0f, 2.0f, 9.0f)
                close()
            }
        }
        .build()
        // The non-null assertion holds because _Send was assigned just above in this same call.
        return _Send!!
    }

/**
 * This is the cache behind the Send getter. It is private to this file, so only that getter reads
 * or writes it.
 */
private var _Send: ImageVector? = null
