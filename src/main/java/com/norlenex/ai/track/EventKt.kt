package com.norlenex.ai.track
