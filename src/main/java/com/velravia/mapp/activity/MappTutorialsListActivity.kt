/*
 * Shows a list of tutorial entries passed in by the launching intent and opens the chosen one in
 * MappLogsTutorialActivity. onCreate reads the serialized list and binds it to a VideoListAdapter.
 * The adapter reports taps back through onItemClick, which hands the entry's url to
 * openTutorialVideo. The toolbar's chat and back buttons share one lastTime stamp, so a tap on
 * either blocks both for two seconds.
 */
package com.velravia.mapp.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.VideoListAdapter
import app.model2.Contact
import app.ui.binding.MappTutorialsListBinding
import com.velravia.mapp.activity.logs.MappLogsTutorialActivity

class MappTutorialsListActivity : BaseActivity(), VideoListAdapter.OnItemClickListener {

    private lateinit var binding: MappTutorialsListBinding
    /**
     * Assigned from the "VideoList" extra in onCreate. onItemClick indexes this same list with the
     * adapter position, so the adapter and the lookup stay in step.
     */
    private lateinit var videoList: ArrayList<Contact>

    private fun openTutorialVideo(url: String) {
        val intent = Intent(this, MappLogsTutorialActivity::class.java)
        intent.putExtra("videoUrl", url)
        startActivity(intent)
        applySlideInRightTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MappTutorialsListBinding.inflate(layoutInflater)

        setContentView(binding.root)

        if (intent.extras != null) {
            videoList = intent.extras!!.getSerializable("VideoList") as ArrayList<Contact>
        }

        binding.toolbar.toolbarTitle.text = "Logging Tutorial"

        binding.toolbar.chatAppbar.setOnClickListener {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Example: with lastTime at 10000 ms, a tap at 11500 ms gives 1500 < 2000 and is
            // dropped. A tap at 12100 ms passes and moves lastTime forward.
            if (elapsedRealtime - lastTime < 2000L) {
                // Ignore clicks within 2 seconds
            } else {
                lastTime = SystemClock.elapsedRealtime()
                initSdk()
            }
        }

        binding.toolbar.navigateBack.setOnClickListener {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime - lastTime < 2000L) {
                // Ignore clicks within 2 seconds
            } else {
                lastTime = SystemClock.elapsedRealtime()
                onBackPressedDispatcher.onBackPressed()
            }
        }

        binding.videoListView.layoutManager = LinearLayoutManager(this)
        // This activity is passed as the click listener, so taps arrive in onItemClick with a
        // position into videoList.
        val videoListAdapter = VideoListAdapter(videoList, this)
        binding.videoListView.adapter = videoListAdapter

        // Back, from the system or dispatched by the toolbar button, closes this screen with a
        // left slide transition.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                applySlideInLeftTransition()
            }
        })

    }

    override fun onItemClick(position: Int) {
        val userData = videoList[position]
        // The item's URL is passed on as the "videoUrl" extra.
        openTutorialVideo(userData.url)
    }

}
