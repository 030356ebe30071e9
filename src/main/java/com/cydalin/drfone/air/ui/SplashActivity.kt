/*
 * Shows a three-page onboarding pager and, once consent is recorded or privacy is accepted, moves
 * on to NotifyActivity or to the permission screen depending on PermissionChecker, then finishes.
 * At the same time it resolves any Firebase dynamic link in the launching intent, Base64-decodes
 * its "code" query parameter and passes the resulting text to LinkRouter. The privacy listener is
 * registered in onCreate and removed in onDestroy. The next button starts hidden and only appears
 * once the last guide page is reached.
 */
package com.cydalin.drfone.air.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.lorrolor.manager.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.cydalin.drfone.air.databinding.ActivitySplashBinding
import com.cydalin.drfone.air.databinding.ViewGuidePageBinding
import com.cydalin.drfone.air.permission.PermissionCheckSplashActivity
import com.cydalin.drfone.air.ui.projection.NotifyActivity
import app.permissions.PermissionChecker
import logging.Logger2 as Logger
import privacy.ConsentManager
import privacy.PrivacyManager
import links.LinkRouter

class SplashActivity : BaseActivity() {

    /**
     * Inflated at the start of onCreate; every other use comes after that.
     */
    private lateinit var mBinding: ActivitySplashBinding

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy; a state change only
     * navigates if privacy is accepted.
     */
    private val stateListener = PrivacyManager
        .Listener { navigateWhenAccepted() }

    /**
     * Parallel lists indexed by page position: setupGuidePages reads titleIds and detailIds at
     * each index of imageIds, so all three must keep the same length (three here).
     */
    private val imageIds = ArrayList<Int>()
    private val titleIds = ArrayList<Int>()
    private val detailIds = ArrayList<Int>()

    init {
        imageIds.add(R.drawable.img_boot_1)
        imageIds.add(R.drawable.img_boot_2)
        imageIds.add(R.drawable.img_boot_3)
        titleIds.add(R.string.guide_title1)
        titleIds.add(R.string.guide_title2)
        titleIds.add(R.string.guide_title3)
        detailIds.add(R.string.guide_detail1)
        detailIds.add(R.string.guide_detail2)
        detailIds.add(R.string.guide_detail3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        val appContext: Context = applicationContext
        // Listeners bound to this activity are dropped when it stops; the application context is
        // captured for routing instead of the activity.
        Firebase.dynamicLinks.getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                handleDynamicLink(appContext, pendingDynamicLinkData)
            }.addOnFailureListener(this) { e -> onDynamicLinkError(e) }
        Log.i("DynamicLink", "getDynamicLink data=" + intent?.data?.toString())

        // Earlier consent skips the guide entirely; without it, the next button records consent
        // and then navigates.
        if (ConsentManager.isConsentGiven(this)) {
            navigateToMain()
        } else {
            mBinding.splashNext.setOnClickListener { view -> onNextClick(this, view) }
        }

        // Registering first and then checking once covers a state that is already accepted and
        // would bring no later callback.
        PrivacyManager.registerListener(stateListener)
        navigateWhenAccepted()

        PrivacyManager.attach(this)

        // Runs even when navigation above has already called finish.
        setupGuidePages()
    }

    override fun onDestroy() {
        super.onDestroy()
        PrivacyManager.unregisterListener(stateListener)
    }

    private fun navigateWhenAccepted() {
        if (PrivacyManager.isAccepted()) {
            navigateToMain()
        }
    }

    private fun navigateToMain() {
        // Consent and accepted privacy can both lead here; the screen leads on once.
        if (isFinishing) return
        // All permissions granted goes straight to NotifyActivity; otherwise the permission screen
        // comes first.
        if (PermissionChecker.hasAllPermissions(this)) {
            NotifyActivity.launch(this)
        } else {
            startActivity(Intent(this, PermissionCheckSplashActivity::class.java))
        }
        // Finishing removes the splash from the back stack, and the isFinishing check then blocks
        // any second navigation.
        finish()
    }

    private fun setupGuidePages() {
        // Example: three images give pages 0, 1 and 2, and splashNext becomes visible when page 2
        // is selected.
        val size = imageIds.size
        val views = ArrayList<View>()
        for (i in 0 until size) {
            val viewGuidePageBinding = ViewGuidePageBinding.inflate(layoutInflater)
            viewGuidePageBinding.textTitle.setText(titleIds[i])
            viewGuidePageBinding.textDetail.setText(detailIds[i])
            viewGuidePageBinding.imageCenter.setImageResource(imageIds[i])
            views.add(viewGuidePageBinding.root)
        }

        mBinding.splashNext.visibility = View.INVISIBLE
        val adapter = SplashAdapter(views)
        mBinding.viewpager.setAdapter(adapter)
        // The indicator starts on page 0 of the page count.
        mBinding.indicatorView.updateIndicator(views.size, 0)
        mBinding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                Logger.debug("onPageSelected = $position")
                mBinding.indicatorView.updateIndicator(views.size, position)
                // Once shown, the button stays visible even if the user swipes back to an earlier
                // page.
                if (position == views.size - 1) {
                    mBinding.splashNext.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    companion object {
        /**
         * A null link result, a link without a "code" parameter or a code that fails to decode
         * leaves only a log entry and routes nothing.
         */
        private fun handleDynamicLink(context: Context, pendingDynamicLinkData: PendingDynamicLinkData?) {
            if (pendingDynamicLinkData != null) {
                val deepLink = pendingDynamicLinkData.getLink()
                Log.i("DynamicLink", "link=" + deepLink)
                val code = deepLink?.getQueryParameter("code")
                if (code != null) {
                    // A code that is not Base64 is ignored, as a link that fails to resolve is.
                    val decode = try {
                        Base64.decode(code, Base64.DEFAULT)
                    } catch (e: IllegalArgumentException) {
                        return
                    }
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8 before they go to
                    // LinkRouter.
                    val jsonStr = String(decode)
                    LinkRouter.routeLink(context, jsonStr)
                    Log.i("DynamicLink", "jsonStr=$jsonStr")
                }
            } else {
                Log.i("DynamicLink", "link=" + null)
            }
        }

        // Failures to resolve a dynamic link are ignored.
        private fun onDynamicLinkError(e: Exception) {
        }

        /**
         * Records consent before navigating, so the next launch passes the isConsentGiven check in
         * onCreate and skips the guide.
         */
        @SensorsDataInstrumented
        private fun onNextClick(splashActivity: SplashActivity, view: View) {
            ConsentManager.recordConsent(splashActivity)
            splashActivity.navigateToMain()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
