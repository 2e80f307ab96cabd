/*
 * Builds an icon as a Compose ImageVector on first access and caches it in a file-level variable,
 * so later reads of the extension property return the same instance. The builder sets a 16 by 16
 * dp size over a 16 by 16 viewport. It adds one group clipped to that viewport, holding a single
 * filled path. That path traces the outline as one closed contour around the centre point (8, 8).
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Stays null until the getter first runs, then holds the built vector for every later call.
 */
private var _asterisk: ImageVector? = null
val IconPack.Asterisk: ImageVector
	get() {
		// Returning the cached value skips rebuilding the path data each time the icon is read.
		if (_asterisk != null) {
			return _asterisk!!
		}
		// Width and viewport are both 16, so one viewport unit is one dp at default size, and the
		// point (8, 8) sits at the icon's centre.
		_asterisk = ImageVector.Builder(
			name = "Asterisk",
			defaultWidth = 16.dp,
			defaultHeight = 16.dp,
			viewportWidth = 16.0f,
			viewportHeight = 16.0f
		).apply {
			// Clip to the full 16x16 viewport
			group(
				name = "",
				clipPathData = PathData {
					// The clip starts at the origin and uses relative moves: 16 right, 16 down,
					// then 16 left, and close returns to the origin.
					moveTo(0.0f, 0.0f)
					horizontalLineToRelative(16.0f)
					verticalLineToRelative(16.0f)
					horizontalLineToRelative(-16.0f)
					close()
				}
			) {
				// Only a fill is drawn. Because stroke is null, the stroke width, cap, join and
				// miter values have no visible effect.
				path(
					name = "",
					fill = SolidColor(Color(0xFFD0BBFF)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = DefaultStrokeLineCap,
					strokeLineJoin = DefaultStrokeLineJoin,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.EvenOdd
				) {
					// Rounded lobe tips are drawn with quadTo. Straight lineTo segments lead into
					// inner corners near the centre, such as (8.886, 6.335) and (6.109, 8.0).
					moveTo(12.341f, 7.067f)
					quadTo(13.867f, 6.483f, 14.171f, 6.109f)
					lineTo(14.174f, 6.106f)
					quadTo(14.5f, 5.698f, 14.5f, 5.093f)
					quadTo(14.5f, 4.48f, 14.099f, 4.013f)
					quadTo(13.672f, 3.515f, 12.999f, 3.515f)
					quadTo(12.59f, 3.515f, 12.178f, 3.647f)
					quadTo(11.737f, 3.79f, 11.216f, 4.294f)
					lineTo(8.886f, 6.335f)
					lineTo(9.479f, 3.314f)
					quadTo(9.612f, 3.018f, 9.612f, 2.67f)
					lineTo(9.612f, 2.185f)
					quadTo(9.612f, 1.745f, 9.332f, 1.198f)
					quadTo(8.965f, 0.5f, 8.001f, 0.5f)
					quadTo(7.341f, 0.5f, 6.859f, 1.049f)
					quadTo(6.41f, 1.568f, 6.41f, 2.184f)
					quadTo(6.41f, 2.475f, 6.479f, 2.737f)
					quadTo(6.52f, 2.898f, 6.52f, 3.154f)
					lineTo(6.52f, 3.196f)
					lineTo(7.053f, 6.356f)
					lineTo(4.743f, 4.296f)
					quadTo(4.35f, 3.913f, 3.887f, 3.716f)
					quadTo(3.411f, 3.515f, 2.984f, 3.515f)
					quadTo(2.482f, 3.515f, 2.009f, 3.9f)
					quadTo(1.503f, 4.32f, 1.503f, 5.093f)
					quadTo(1.503f, 6.049f, 2.319f, 6.454f)
					quadTo(2.851f, 6.721f, 3.644f, 7.06f)
					lineTo(3.653f, 7.064f)
					lineTo(6.109f, 8.0f)
					lineTo(3.667f, 8.929f)
					quadTo(2.374f, 9.398f, 1.972f, 9.799f)
					quadTo(1.5f, 10.269f, 1.5f, 10.907f)
					quadTo(1.5f, 11.829f, 2.062f, 12.189f)
					quadTo(2.518f, 12.485f, 3.0f, 12.485f)
					quadTo(3.46f, 12.485f, 3.963f, 12.207f)
					quadTo(4.373f, 11.98f, 4.715f, 11.758f)
					lineTo(4.746f, 11.738f)
					lineTo(7.115f, 9.665f)
					lineTo(6.499f, 12.797f)
					lineTo(6.499f, 12.846f)
					quadTo(6.499f, 13.11f, 6.459f, 13.262f)
					quadTo(6.389f, 13.541f, 6.389f, 13.816f)
					quadTo(6.389f, 14.867f, 7.035f, 15.222f)
					quadTo(7.538f, 15.5f, 8.001f, 15.5f)
					quadTo(8.617f, 15.5f, 9.08f, 15.119f)
					quadTo(9.591f, 14.703f, 9.591f, 13.816f)
					lineTo(9.591f, 13.439f)
					quadTo(9.591f, 13.107f, 9.47f, 12.726f)
					lineTo(8.949f, 9.645f)
					lineTo(11.282f, 11.726f)
					lineTo(11.3f, 11.74f)
					quadTo(11.773f, 12.091f, 12.139f, 12.271f)
					quadTo(12.571f, 12.485f, 13.017f, 12.485f)
					quadTo(13.429f, 12.485f, 13.823f, 12.353f)
					quadTo(14.499f, 12.137f, 14.499f, 10.909f)
					quadTo(14.499f, 10.436f, 14.198f, 9.983f)
					quadTo(13.893f, 9.53f, 12.339f, 8.933f)
					// The inner corner (9.892, 8.0) mirrors (6.109, 8.0) about x = 8, since 9.892
					// - 8 and 8 - 6.109 are both about 1.89.
					lineTo(9.892f, 8.0f)
					lineTo(12.341f, 7.067f)
					close()
				}
			}
		}.build()
		// The assignment above has just made the cache non-null, so the non-null assertion holds
		// here.
		return _asterisk!!
	}
