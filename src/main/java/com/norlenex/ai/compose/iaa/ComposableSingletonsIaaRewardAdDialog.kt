package com.norlenex.ai.compose.iaa

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.norlenex.ai.resources.R

/**
 * Each lambda is stored once, so every getter call returns the same instance instead of building a
 * new lambda.
 */
object ComposableSingletonsIaaRewardAdDialog {
    private val `lambda-1`: @Composable (() -> Unit) = {
        Image(
            painter = painterResource(id = R.drawable.ill_iaa_unlock_ad),
            contentDescription = null,
            modifier = Modifier.size(
                width = dimensionResource(id = R.dimen.sw_120dp),
                height = dimensionResource(id = R.dimen.sw_80dp)
            )
        )
    }

    private val `lambda-2`: @Composable (() -> Unit) = {
        DoubleRewardSubtitle()
    }

    private val `lambda-3`: @Composable (() -> Unit) = {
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
     * remember keeps these no-op callbacks as the same instances across recompositions.
     */
    private val `lambda-4`: @Composable (() -> Unit) = {
        IaaUnlockAdDialogContent(
            5,
            remember { {} },
            remember { {} }
        )
    }

    /**
     * Same pattern as above, with three remembered no-op callbacks after the two integer
     * arguments.
     */
    private val `lambda-5`: @Composable (() -> Unit) = {
        IaaDoubleRewardDialogContent(
            5,
            10,
            remember { {} },
            remember { {} },
            remember { {} }
        )
    }

    internal fun getLambda_1(): @Composable (() -> Unit) = `lambda-1`

    internal fun getLambda_2(): @Composable (() -> Unit) = `lambda-2`

    internal fun getLambda_3(): @Composable (() -> Unit) = `lambda-3`

    internal fun getLambda_4(): @Composable (() -> Unit) = `lambda-4`

    internal fun getLambda_5(): @Composable (() -> Unit) = `lambda-5`
}
