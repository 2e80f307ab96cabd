package com.norlenex.ai.compose.member
