package com.cydalin.drfone.air.permission

import com.cydalin.drfone.air.ui.BaseActivity

/** Lists the permissions that the app still lacks. */
class PermissionCheckSplashActivity : BaseActivity()
