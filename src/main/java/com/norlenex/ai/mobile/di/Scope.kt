package com.norlenex.ai.mobile.di
