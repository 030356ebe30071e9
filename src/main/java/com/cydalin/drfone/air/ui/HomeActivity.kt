package com.cydalin.drfone.air.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cydalin.drfone.air.databinding.FragmentHomeBinding
import com.cydalin.drfone.air.ui.desktop.DesktopMainActivity
import com.cydalin.drfone.air.ui.projection.ProjectionActivity

/** The home screen: a cast code starts casting; the scan button leads to the desktop screen. */
class HomeActivity : BaseActivity() {

    private lateinit var binding: FragmentHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.buttonStartCast.setOnClickListener { startCast() }
        binding.imageScan.setOnClickListener {
            startActivity(Intent(this, DesktopMainActivity::class.java))
        }
    }

    private fun startCast() {
        val code = binding.editCode.text.toString().trim()
        if (code.isEmpty()) {
            binding.textEditHint.visibility = View.VISIBLE
            return
        }
        binding.textEditHint.visibility = View.INVISIBLE
        startActivity(Intent(this, ProjectionActivity::class.java).putExtra(ProjectionActivity.KEY_CODE, code))
    }
}
