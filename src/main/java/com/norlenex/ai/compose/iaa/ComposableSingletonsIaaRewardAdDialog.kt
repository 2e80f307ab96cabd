/*
 * Holds the reward-ad dialog's composable lambdas as single shared instances. Each is created once
 * when the object initializes and is handed out unchanged by its getter, so callers get the same
 * lambda on every recomposition. Two lambdas draw decorative illustrations, one wraps the subtitle
 * composable, and two render the dialog content with sample numbers and empty callbacks.
 */
package com.norlenex.ai.compose.iaa

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.norlenex.ai.resources.R

object ComposableSingletonsIaaRewardAdDialog {
    /**
     * The size comes from dimension resources rather than fixed values. The null content
     * description leaves the image out of accessibility services.
     */
    private val unlockAdImage: @Composable (() -> Unit) = {
        Image(
            painter = painterResource(id = R.drawable.ill_iaa_unlock_ad),
            contentDescription = null,
            modifier = Modifier.size(
                width = dimensionResource(id = R.dimen.sw_120dp),
                height = dimensionResource(id = R.dimen.sw_80dp)
            )
        )
    }

    private val doubleRewardSubtitle: @Composable (() -> Unit) = {
        DoubleRewardSubtitle()
    }

    private val doubleRewardImage: @Composable (() -> Unit) = {
        Image(
            painter = painterResource(id = R.drawable.ill_iaa_double_reward_ad),
            contentDescription = null,
            modifier = Modifier.size(
                width = dimensionResource(id = R.dimen.sw_140dp),
                height = dimensionResource(id = R.dimen.sw_120dp)
            )
        )
    }

    /**
     * remember keeps each empty callback the same object across recompositions, so the dialog
     * content never sees its callbacks change between frames.
     */
    private val unlockAdDialogPreview: @Composable (() -> Unit) = {
        IaaUnlockAdDialogContent(
            5,
            remember { {} },
            remember { {} }
        )
    }

    private val doubleRewardDialogPreview: @Composable (() -> Unit) = {
        IaaDoubleRewardDialogContent(
            5,
            10,
            remember { {} },
            remember { {} },
            remember { {} }
        )
    }

    /**
     * Each getter returns the stored lambda instead of building a new one, so the lambda's
     * identity stays stable for callers.
     */
    internal fun getUnlockAdImage(): @Composable (() -> Unit) = unlockAdImage

    internal fun getDoubleRewardSubtitle(): @Composable (() -> Unit) = doubleRewardSubtitle

    internal fun getDoubleRewardImage(): @Composable (() -> Unit) = doubleRewardImage

    internal fun getUnlockAdDialogPreview(): @Composable (() -> Unit) = unlockAdDialogPreview

    internal fun getDoubleRewardDialogPreview(): @Composable (() -> Unit) = doubleRewardDialogPreview
}
