/*
 * Serves app asset files to callers that open content URIs on this provider. Only openAssetFile
 * does real work: it joins the URI's first and last path segments into an asset path. The other
 * overrides return fixed null, zero or false values, or defer to the base class.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.ContentProvider
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor

import java.io.FileNotFoundException
import java.io.IOException

/**
 * Custom content provider for accessing video assets in the local "assets" directory
 */
class CustomVideoProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        return false
    }
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null;
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
       return null;
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }


    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        return null
    }

    /**
     * The base method calls the five-argument query above, so this also yields null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?, cancellationSignal: CancellationSignal?): Cursor? {
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        val assetManager = context!!.assets

        val assetPath = uri.lastPathSegment ?: throw FileNotFoundException()
        // Middle segments are dropped, so videos/clips/intro.mp4 opens videos/intro.mp4, and a
        // single segment x opens x/x.
        val folderPath = uri.pathSegments[0]

        var fd: AssetFileDescriptor? = null
        try {
            // openFd throws for compressed assets, and FileNotFoundException is an IOException, so
            // either failure lands in the catch.
            fd = assetManager.openFd("$folderPath/$assetPath")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Null here means the asset could not be opened.
        return fd
    }

}
