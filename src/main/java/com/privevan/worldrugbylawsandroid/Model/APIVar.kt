package com.privevan.worldrugbylawsandroid.Model

///Class storing the variables returned by the API
data class APIVar(
    val intArrays : Map<String,List<Int>>?,
    val stringArrays : Map<String,List<String>>?,
    val ints : Map<String, Int>?,
    val strings : Map<String, String>?,
    val bools : Map<String, Boolean>?
)
