/*
 * Carries a push notification's fields, each nullable so any may be absent; being Serializable, it
 * can pass through Java object serialization.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.Serializable

data class PushNotification(val law: Int?,
                            val amends: Boolean?,
                            val variations: Int?,
                            val definitions: Boolean?,
                            val guideline: Int?,
                            val guidelineDetail: Boolean?) : Serializable
