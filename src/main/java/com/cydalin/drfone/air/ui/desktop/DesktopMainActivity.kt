package com.cydalin.drfone.air.ui.desktop

import com.cydalin.drfone.air.ui.BaseActivity

/** The desktop connection screen. */
class DesktopMainActivity : BaseActivity()
