// Stand-in for Firebase's Kotlin entry object (Firebase is not served here).
package com.google.firebase.ktx

object Firebase
