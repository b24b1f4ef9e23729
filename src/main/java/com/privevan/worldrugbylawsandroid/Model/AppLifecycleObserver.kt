package com.privevan.worldrugbylawsandroid.Model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

//Class to handle app state changes when application lifecycle events occur
class AppLifecycleObserver : LifecycleObserver {

    //Handle the transition of the app to the foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // ON_START here marks the whole app becoming visible, not a single activity.
        println("+++++App has entered the Foreground+++++")

        //Check on files and APIs
        LawsAPIDataManager.getAPIFeedVersions(LawsApplication.appContext)
        // File versions are checked without resetting the stored versions, so only changed files
        // are refreshed.
        LawsAPIDataManager.getAPIFileVersions(LawsApplication.appContext, null, ignoringVersions = false)
        println("+++++Processing device reg+++++")
        // Device registration runs after the feed and file checks on every return to the
        // foreground.
        LawsAPINetworkManager.processDeviceRegistration()
    }

    //Handle the transition of the app to the background
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        println("+++++App has entered the Background+++++")
    }

    companion object {
        val TAG = AppLifecycleObserver::class.java.name
    }
}
