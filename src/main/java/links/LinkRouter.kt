package links

import android.content.Context
import logging.Logger2

/** Routes the JSON that a deep link carries to the part of the app that it is for. */
object LinkRouter {
    fun routeLink(context: Context, json: String) {
        Logger2.info("LinkRouter", "link json=$json")
    }
}
