package com.cydalin.drfone.air.ui

import com.cydalin.drfone.air.ui.BaseActivity

/** The home screen. */
class HomeActivity : BaseActivity()
