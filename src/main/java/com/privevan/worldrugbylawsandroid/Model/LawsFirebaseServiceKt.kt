package com.privevan.worldrugbylawsandroid.Model

/**
 * A channel's settings are fixed once created on a device, so changing them needs a new ID.
 */
const val CHANNEL_ID = "laws_channel_id"
