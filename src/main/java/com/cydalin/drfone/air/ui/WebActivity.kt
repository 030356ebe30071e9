/*
 * Shows a URL from the intent extras in a WebView with JavaScript on and caching off, under a
 * toolbar that shows the given title or else the app name. launch and launchWithTitle build the
 * intent that onCreate reads under KEY_WEB_URL and KEY_WEB_TITLE. Back presses step back through
 * page history first and close the activity once there is no history left. One inner client drives
 * the progress bar, and the other handles certificate errors.
 */
package com.cydalin.drfone.air.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.lorrolor.manager.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.cydalin.drfone.air.databinding.ActivityWebBinding
import logging.Logger2 as Logger

class WebActivity : BaseActivity() {
    private lateinit var binding: ActivityWebBinding

    private lateinit var webView: WebView

    /**
     * Must run after webView is assigned in onCreate, since the lateinit field is read right away.
     */
    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        val settings = webView.getSettings()
        settings?.javaScriptEnabled = true
        // LOAD_NO_CACHE together with clearCache(true), which also deletes disk files, makes each
        // load come from the network.
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.clearCache(true)
        webView.webViewClient = SslWebViewClient()
        webView.webChromeClient = WebProgressClient()
        // Page scripts reach this activity under the name "nativeMethod".
        webView.addJavascriptInterface(this@WebActivity, "nativeMethod")
        // Consumes back only while there is history; otherwise it returns false, so the event
        // reaches onKeyDown, which finishes the activity.
        webView.setOnKeyListener(
            View.OnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
                handleBackKey(
                    this@WebActivity,
                    v,
                    keyCode,
                    event
                )
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        webView = binding.webView
        setupWebView()

        // Example: a launch call without a title sets no KEY_WEB_TITLE, so title is null and the
        // toolbar shows app_name.
        val url = intent.getStringExtra("KEY_WEB_URL")
        val title = intent.getStringExtra("KEY_WEB_TITLE")

        val layoutToolbar = binding.layoutToolbar
        if (title == null || title.isEmpty()) {
            setToolbarTitleResWithBack(layoutToolbar, R.string.app_name)
        } else {
            setToolbarTitleWithBack(layoutToolbar, title)
        }

        // A missing or empty URL only logs an error and leaves the page blank.
        if (TextUtils.isEmpty(url)) {
            Logger.error("url is empty")
        } else {
            // The isEmpty check above rules out null, so the !! assertion holds here.
            webView.loadUrl(url!!)
            SensorsDataAutoTrackHelper.loadUrl2(webView, url)
        }
    }

    /**
     * Handles back when the WebView's key listener has not consumed it; returning true stops the
     * default handling from running as well.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private inner class WebProgressClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Example: 40 shows the bar at 40, and 100 hides it once loading completes.
            if (newProgress == 100) {
                binding.progressBar.visibility = View.GONE
            } else {
                binding.progressBar.visibility = View.VISIBLE
                binding.progressBar.progress = newProgress
            }
        }
    }

    private inner class SslWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * super is not called, so handleSslError alone decides whether the load proceeds or is
         * cancelled.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handleSslError(this@WebActivity, handler)
        }

        fun handleSslError(context: Context, handler: SslErrorHandler) {
            // The caller passes this activity, so this branch runs and the certificate error
            // cancels the load.
            if (context is Activity) {
                handler.cancel()
            } else {
                try {
                    if (context is Activity) {
                        handler.proceed()
                    } else {
                        val builder = AlertDialog.Builder(context)
                        builder.setMessage(R.string.lbNetworkSSLError)
                        builder.setPositiveButton(
                            getString(R.string.session_leave),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                handler.proceed()
                                SensorsDataAutoTrackHelper.trackDialog(
                                    dialog,
                                    which
                                )
                            })
                        builder.setNegativeButton(
                            getString(R.string.cancel),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                handler.cancel()
                                SensorsDataAutoTrackHelper.trackDialog(
                                    dialog,
                                    which
                                )
                            })
                        val dialog = builder.create()
                        dialog.show()
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

    companion object {
        /**
         * No title extra is set, so the page opens under the app name.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("KEY_WEB_URL", url)
            context.startActivity(intent)
        }

        fun launchWithTitle(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("KEY_WEB_URL", url)
            intent.putExtra("KEY_WEB_TITLE", title)
            context.startActivity(intent)
        }

        private fun handleBackKey(
            activity: WebActivity,
            v: View?,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Only the key-down of back is handled; key-up events and other keys return false and
            // fall through.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack()
                    return true
                }
            }
            return false
        }
    }
}
