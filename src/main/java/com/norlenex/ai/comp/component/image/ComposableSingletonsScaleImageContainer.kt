/*
 * Holds four ready-made composable lambdas, each rendering [ScaleImageContainer] with a different
 * image list, switch duration, scale cap and fixed size. Each lambda is created once, when the
 * object is first accessed, and every caller reuses it. The painters and sizes inside are looked
 * up from resources each time a lambda is composed, so they follow the current configuration.
 * Together the cases cover three, one, zero and five images, and both the default and an explicit
 * content scale.
 */
package com.norlenex.ai.comp.component.image

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.norlenex.ai.resources.R
import kotlin.time.Duration.Companion.seconds

/**
 * Shared composable lambdas showing [ScaleImageContainer] with sample images.
 */
@Suppress("ktlint")
internal object ComposableSingletonsScaleImageContainer {
    /**
     * Three avatars, switching every 2 seconds
     */
    internal val threeImageContainer =
        @Composable {
            // Painters are listed in the order given to the container. The 2-second duration and
            // the 1.3 cap are passed explicitly, and contentScale is left to the container's
            // default.
            ScaleImageContainer(
                imageList =
                    listOf(
                        painterResource(
                            R.drawable.ic_user_avatar_female,
                        ),
                        painterResource(
                            R.drawable.ic_user_avatar_male,
                        ),
                        painterResource(
                            R.drawable.ic_user_avatar_non_binary,
                        ),
                    ),
                animationDuration = 2.seconds,
                maxScaleSize = 1.3f,
                modifier =
                    Modifier.size(
                        dimensionResource(
                            R.dimen.sw_200dp,
                        ),
                    ),
            )
        }

    /**
     * A single image, switching every 4 seconds
     */
    internal val singleImageContainer =
        @Composable {
            // A one-element list covers the single-image case. It is paired with the longest
            // duration and the largest cap of the four, 1.5, inside the biggest 300dp box.
            ScaleImageContainer(
                imageList =
                    listOf(
                        painterResource(
                            R.drawable.splash,
                        ),
                    ),
                animationDuration = 4.seconds,
                maxScaleSize = 1.5f,
                modifier =
                    Modifier.size(
                        dimensionResource(
                            R.dimen.sw_300dp,
                        ),
                    ),
            )
        }

    /**
     * No images, default interval and scale
     */
    internal val emptyImageContainer =
        @Composable {
            // Only imageList and modifier are given, so animationDuration, maxScaleSize and
            // contentScale all fall back to the container's defaults. The empty list shows the
            // container with nothing to draw.
            ScaleImageContainer(
                imageList =
                    listOf(),
                modifier =
                    Modifier.size(
                        dimensionResource(
                            R.dimen.sw_200dp,
                        ),
                    ),
            )
        }

    /**
     * Five images, fitted, switching every 3 seconds
     */
    internal val fiveImageFitContainer =
        @Composable {
            // This is the only case that sets contentScale, and it passes ContentScale.Fit through
            // to the container. Its 1.1 cap is the smallest scale range of the four, within a
            // 150dp box.
            ScaleImageContainer(
                imageList =
                    listOf(
                        painterResource(
                            R.drawable.ic_user_avatar_female,
                        ),
                        painterResource(
                            R.drawable.ic_user_avatar_male,
                        ),
                        painterResource(
                            R.drawable.ic_user_avatar_non_binary,
                        ),
                        painterResource(
                            R.drawable.ic_daily_bonus_top_clip,
                        ),
                        painterResource(
                            R.drawable.ic_coin_large,
                        ),
                    ),
                animationDuration = 3.seconds,
                maxScaleSize = 1.1f,
                modifier =
                    Modifier.size(
                        dimensionResource(
                            R.dimen.sw_150dp,
                        ),
                    ),
                contentScale = ContentScale.Fit,
            )
        }
}
