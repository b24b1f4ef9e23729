package com.privevan.worldrugbylawsandroid.Model

//Class to handle the variables feed
data class APIVarsFeed(
    val version : Int,
    val notify : Int,
    val data : APIVar
)
