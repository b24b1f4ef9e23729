/*
 * Lists the videos saved on disk, pairs each one with its clip data from the cached lawtextclips
 * feed, and lets the user swipe a row to delete its files. getVideos rebuilds the shared videos
 * list, and it must run before the adapter or setHeader read that list. The adapter gets its own
 * mutable copy. A swipe deletes the files and removes the row, then rebuilds videos and the header
 * so the list and the storage total match the adapter again.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Adapters.SwipeToDeleteCallback
import com.privevan.worldrugbylawsandroid.Adapters.VideosAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.LawtextClip
import com.privevan.worldrugbylawsandroid.Model.LawtextclipFeed
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.Model.Video
import com.privevan.worldrugbylawsandroid.R
import java.io.File

class VideosFragment(language: Language? = null) : Fragment() {
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language

    /**
     * Only getVideos sets this, and reading it earlier throws. Swipes index into it by adapter
     * position, so it must keep the adapter's order.
     */
    lateinit var videos: List<Video>
    val gson = LawsApplication.gson
    
    fun getTotalVideoStorage(): String {
        // Sums every video's filesize and formats it with two decimals in the default locale. For
        // example, 1.5 and 2.25 give 3.75, and an empty list gives 0.00.
        return String.format("%.2f", videos.map { it.filesize }.sum())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getVideos()

        requireView().findViewById<RecyclerView>(R.id.videosRV).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.videosRV).adapter = VideosAdapter(language,videos.toMutableList())
        requireView().findViewById<RecyclerView>(R.id.videosRV).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        val swipeHandler = object : SwipeToDeleteCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val adapter = requireView().findViewById<RecyclerView>(R.id.videosRV).adapter as VideosAdapter
                // The video is read before removeAt, while the position still refers to it.
                val video = videos[viewHolder.adapterPosition]
                println("+++++Delete poster: " + video.posterUrl)
                println("+++++Delete video: " + video.videoUrl)
                video.posterUrl.delete()
                video.videoUrl.delete()
                adapter.removeAt(viewHolder.adapterPosition)
                // Rescanning the directory drops the deleted poster from videos, so its indices
                // line up with the adapter again. setHeader then recomputes the total.
                getVideos()
                setHeader()
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.videosRV))

        setHeader()
        activity?.title = Localizer.localizeFromString("Saved videos", language.code)
    }

    fun setHeader() {
        // The localized text carries a #storage placeholder, which is replaced with the formatted
        // total.
        val storage = Localizer.localizeFromTag("videosHeaderStorage", language.code).replace ("#storage", getTotalVideoStorage())
        val swipeToDelete = Localizer.localizeFromTag("videosHeaderSwipeToDelete", language.code)
        requireView().findViewById<TextView>(R.id.videosHeader).text = storage + "\n\n" + swipeToDelete
    }

    fun getVideos() {
        val documentsDirectory = File(LawsApplication.appContext.filesDir, "videos")
        // Makes sure the videos folder exists; mkdir simply returns false when it already does.
        documentsDirectory.mkdir()
        val data = LawsAPIDataManager.fetch(LawsApplication.appContext, "lawtextclips")
        val lawtextclips = gson.fromJson<LawtextclipFeed>(data,LawtextclipFeed::class.java).data
        val flatClips = mutableListOf<LawtextClip>()
        // Each feed entry holds a list of clips. They are merged so a poster can be matched
        // without knowing its entry.
        for (clip in lawtextclips) {
            flatClips.addAll(clip.value)
        }
        val posters = LawsAPIDataManager.getVideoPostersInDocumentsDirectory()
        val newVideos = mutableListOf<Video>()
        for (poster in posters) {
            val name = poster.nameWithoutExtension
            // The video file sits next to its poster with the same base name
            val videoURL = File(poster.path.replace("${name}.jpg", "${name}.mp4"))
            // If several clips share the id, the first one in the flattened order wins.
            val clip = flatClips.firstOrNull { it.clipID == name }
            val filesize: Float
            val clipTitle: String
            if (clip != null) {
                clipTitle = clip.filesize.toString()
                filesize = clip.filesize
            } else {
                clipTitle = "Unknown "
                filesize = 0.0f
            }
            newVideos.add(Video(name, filesize, clipTitle, poster, videoURL))
        }
        videos = newVideos
    }
}
