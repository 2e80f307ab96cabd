/*
 * Defines a 20×20 vector icon as an `IconPack` extension and builds it lazily from a single
 * gradient-filled path. The getter checks a file-private cache and builds the vector only when the
 * cache is still null, then returns the stored instance. The path has an outer rounded gem outline
 * and an inner smile-shaped band. Even-odd filling cuts the band out as a hole. A light/dark
 * preview shows the icon once with its own colours and once tinted.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Arrangement.Top
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.Start
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush.Companion.linearGradient
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The first read builds and stores the vector. Later reads return that same instance without
 * rebuilding.
 */
public val IconPack.BenefitProBot: ImageVector
  get() {
    if (_BenefitProBot != null) {
      return _BenefitProBot!!
    }
    // The viewport matches the default size, so one path unit is 1dp at 20dp. At the preview's
    // 40dp, each unit draws as 2dp.
    _BenefitProBot = Builder(name = "BenefitProBot", defaultWidth = 20.0.dp, defaultHeight =
        20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
      // Start and end share y 10.952, so the gradient varies only along x, from 3.55 to 16.45. The
      // first stop sits at 0.036, so everything left of about x 4.01 (3.55 + 0.036 × 12.9) is the
      // flat first colour.
      path(
        fill = linearGradient(0.036f to Color(0xFFF3CEBC), 1.0f to Color(0xFFF7A782), start =
            Offset(3.55f, 10.952f), end = Offset(16.45f, 10.952f)),
        stroke = null,
        strokeLineWidth = 0.0f,
        strokeLineCap = Butt,
        strokeLineJoin = Miter,
        strokeLineMiter = 4.0f,
        pathFillType = EvenOdd
      ) {
        // Outer contour spans roughly x 3.4–16.6 and y 5–16.9, with rounded corners made by the
        // curves.
        moveTo(4.023f, 10.936f)
        curveTo(3.424f, 10.228f, 3.39f, 9.2f, 3.942f, 8.454f)
        lineTo(5.9f, 5.81f)
        curveTo(6.277f, 5.3f, 6.874f, 5.0f, 7.508f, 5.0f)
        lineTo(12.492f, 5.0f)
        curveTo(13.126f, 5.0f, 13.722f, 5.3f, 14.1f, 5.81f)
        lineTo(16.058f, 8.454f)
        curveTo(16.61f, 9.2f, 16.576f, 10.228f, 15.977f, 10.936f)
        lineTo(11.527f, 16.196f)
        curveTo(10.728f, 17.14f, 9.272f, 17.14f, 8.473f, 16.196f)
        lineTo(4.023f, 10.936f)
        close()
        // Inner contour lies entirely inside the outer one, so the even-odd fill leaves it
        // unpainted.
        moveTo(9.12f, 9.064f)
        quadTo(8.666f, 8.904f, 8.32f, 8.616f)
        lineTo(8.32f, 8.616f)
        quadTo(8.181f, 8.5f, 8.0f, 8.5f)
        quadTo(7.951f, 8.5f, 7.902f, 8.51f)
        quadTo(7.854f, 8.519f, 7.809f, 8.538f)
        quadTo(7.763f, 8.557f, 7.722f, 8.584f)
        quadTo(7.681f, 8.612f, 7.646f, 8.646f)
        quadTo(7.612f, 8.681f, 7.584f, 8.722f)
        quadTo(7.557f, 8.763f, 7.538f, 8.809f)
        quadTo(7.519f, 8.854f, 7.51f, 8.902f)
        // This run of short quads rounds the band's left end around (8, 9) with radius 0.5.
        quadTo(7.5f, 8.951f, 7.5f, 9.0f)
        quadTo(7.5f, 9.111f, 7.547f, 9.212f)
        quadTo(7.594f, 9.313f, 7.68f, 9.384f)
        quadTo(8.164f, 9.788f, 8.787f, 10.007f)
        quadTo(9.425f, 10.232f, 10.121f, 10.232f)
        quadTo(10.817f, 10.232f, 11.455f, 10.007f)
        quadTo(12.078f, 9.788f, 12.563f, 9.384f)
        quadTo(12.648f, 9.313f, 12.695f, 9.212f)
        quadTo(12.743f, 9.111f, 12.743f, 9.0f)
        quadTo(12.743f, 8.951f, 12.733f, 8.902f)
        quadTo(12.723f, 8.854f, 12.705f, 8.809f)
        quadTo(12.686f, 8.763f, 12.658f, 8.722f)
        quadTo(12.631f, 8.681f, 12.596f, 8.646f)
        quadTo(12.561f, 8.612f, 12.52f, 8.584f)
        quadTo(12.479f, 8.557f, 12.434f, 8.538f)
        quadTo(12.388f, 8.519f, 12.34f, 8.51f)
        quadTo(12.292f, 8.5f, 12.243f, 8.5f)
        quadTo(12.062f, 8.5f, 11.923f, 8.616f)
        quadTo(11.576f, 8.904f, 11.123f, 9.064f)
        quadTo(10.646f, 9.232f, 10.121f, 9.232f)
        quadTo(9.596f, 9.232f, 9.12f, 9.064f)
        close()
      }
    }
        .build()
    return _BenefitProBot!!
  }

/**
 * Holds the built vector and stays null until the getter first runs.
 */
private var _BenefitProBot: ImageVector? = null

@PreviewLightDark
@Composable
private fun Preview() {
  Column(
    verticalArrangement = Top,
    horizontalAlignment = Start,
    modifier = Modifier
  ) {
    // `Color.Unspecified` disables tinting, so the gradient shows as drawn.
    Icon(
      imageVector = IconPack.BenefitProBot,
      contentDescription = "Benefit More Avatar",
      modifier = Modifier.size(40.dp),
      tint = Color.Unspecified
    )

    // A real tint replaces the gradient with flat gray. The inner band still shows through as a
    // hole.
    Icon(
      imageVector = IconPack.BenefitProBot,
      contentDescription = "Benefit More Avatar",
      modifier = Modifier.size(40.dp),
      tint = Color(0xFF999999)
    )
  }
}
