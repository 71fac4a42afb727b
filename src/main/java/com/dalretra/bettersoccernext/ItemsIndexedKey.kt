package com.dalretra.bettersoccernext
