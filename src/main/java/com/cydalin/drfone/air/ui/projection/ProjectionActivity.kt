package com.cydalin.drfone.air.ui.projection

import com.cydalin.drfone.air.ui.BaseActivity

/** The casting screen. */
class ProjectionActivity : BaseActivity()
