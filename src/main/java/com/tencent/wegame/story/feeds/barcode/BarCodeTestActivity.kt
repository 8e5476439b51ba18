/*
 * Activity that inflates a test layout and runs an empty test hook on creation; launch opens it
 * from a given Context with a plain explicit Intent.
 */
package com.tencent.wegame.story.feeds.barcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tencent.wegame.story.R

class BarCodeTestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bar_code_test)
        testNews()
    }

    private fun testNews() {
    }

    private fun testVideo() {
    }

    companion object {
        fun launch(_context: Context) {
            _context.startActivity(Intent(_context, BarCodeTestActivity::class.java))
        }
    }
}
