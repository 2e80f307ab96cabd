package com.norlenex.ai.compose.search
