/*
 * Sets up process-wide state when the app starts: the application context and connectivity manager
 * go into companion properties, and a process lifecycle observer is registered. Other code reads
 * the shared HTTP client, Gson instance and base download address from the companion.
 * isNetworkAvailable only works after onCreate has set the connectivity manager.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient

class LawsApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        println("+++++Application class started!!!!!!")
        println("+++++And debug is set to: " + debug.toString())
        println("+++++Build type set to: " + buildType)
        // appContext is lateinit, so it must be set here before anything reads it;
        // LawsFirebaseService's companion builds its preferences from it.
        setContext(this.applicationContext)
        val myObserver = AppLifecycleObserver()
        ProcessLifecycleOwner.get().lifecycle.addObserver(myObserver)
        setCM(this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
    }

    companion object{
        val debug = false
        val downloadsOnWorldRugbyURL = "https://resources.world.rugby/worldrugby/document/"
        val httpClient = OkHttpClient()
        val gson = GsonBuilder().create() // Json Serialization manager
        val buildType = "release"
        lateinit var appContext: Context
        lateinit var connectivityManager : ConnectivityManager

        fun setContext(con: Context) {
            appContext = con
        }
        fun setCM(cm: ConnectivityManager) {
            connectivityManager = cm
        }
        fun isNetworkAvailable(): Boolean {
            val activeNetworkInfo =
                connectivityManager.activeNetworkInfo
            // Returns false when there is no active network, or when there is one but it is not
            // connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
    }
}
