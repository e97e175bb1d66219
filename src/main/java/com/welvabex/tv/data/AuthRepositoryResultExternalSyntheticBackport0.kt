package com.welvabex.tv.data
