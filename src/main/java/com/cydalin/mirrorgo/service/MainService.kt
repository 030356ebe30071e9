/*
 * Runs a background service that checks a connection through AppEventCenter and, while connected,
 * moves incoming messages into a bounded queue for consumers. connect runs the check on the cached
 * pool. It stores the result in the companion's shared flag, announces it on EventBus, and only
 * after a success starts the single polling task. Polling feeds eventQueue until a read throws.
 * That clears polling and the flag, so a later reconnect action or start command can begin again.
 */
package com.cydalin.mirrorgo.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.cydalin.mirrorgo.appevent.bean.ActionMessageEvent
import com.cydalin.mirrorgo.appevent.bean.AppEventMsgBean

import eventcenter.AppEventCenter
import eventconsumer.AppEventConsumer
import logging.Logger2

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainService : Service() {

    /**
     * Capacity 1000 and fair: once full, put in the polling task blocks until a consumer takes an
     * element, and blocked threads are served in arrival order.
     */
    private val eventQueue = ArrayBlockingQueue<AppEventMsgBean>(1000, true)
    /**
     * A cached pool starts a new thread whenever none is idle, so the nested check in connect and
     * the endless polling loop do not wait behind each other.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * 创建自定义类实例
     */
    private val binder = LocalBinder()

    /**
     * 检查连接的有效性
     */
    class ConnectionCheckTask : Callable<Boolean> {
        override fun call(): Boolean {
            // The connection counts as valid while the channel is open.
            val objMsg = AppEventCenter.getInstance().peekMessage()
            return objMsg != null
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.debug("MainService--onCreate")
        startServiceForeground()
        connect()
        try {
            // A failed registration is only logged; the service then keeps running without
            // receiving ActionMessageEvent.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            Logger2.error("e:$e")
        }
    }

    private fun startServiceForeground() {
        Logger2.debug("MainService--startServiceForgroud")
    }

    override fun onDestroy() {
        Logger2.debug("--onDestroy")
        EventBus.getDefault().unregister(this)
        AppEventCenter.getInstance().close()
    }

    /**
     * Runs on the main thread; a reconnect runs on the executor. Sticky also delivers the last
     * sticky-posted event on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ActionMessageEvent) {
        Logger2.info("event.action:" + event.action)
        when (event.action) {
            "action_stop" -> stopSelf()
            "action_reconnect" -> connect()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * 开启连接任务 (on the executor, so the main thread never waits for it)
     */
    private fun connect() = executor.execute {
        val future = executor.submit(ConnectionCheckTask())
        // Waits at most 10 seconds for the check; a slower or failed check counts as not connected.
        updateConnection(try {
            future.get(10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            false
        })
        // Reads the shared flag that updateConnection just wrote, so only a true check result
        // leads into startEventLoop.
        if (isConnected()) {
            Logger2.info("connect success start accept msg")
            startEventLoop()
        } else {
            Logger2.error("connect fail")
        }
    }

    /**
     * 开启消息接收任务
     */
    @Synchronized
    private fun startEventLoop() {
        // One polling task at a time: a reconnect while it runs adds none.
        if (polling) return
        // Set under the lock before the task is queued, so a second call arriving before the task
        // starts already sees true.
        polling = true
        executor.execute { pollEvents(this) }
    }

    /**
     * Volatile because pollEvents clears it on its own thread without taking the lock that
     * startEventLoop holds.
     */
    @Volatile
    private var polling = false

    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger2.info("onServiceKilled")
    }

    companion object {
        /**
         * 手机是否与PC连接上
         */
        private var connected = false
            set(value) {
                field = value
            }

        fun isConnected(): Boolean = connected

        /**
         * The flag lives in the companion, so it is shared by every instance; subscribers get
         * action_connect_change with data "0" for success or "-1" for failure.
         */
        fun updateConnection(success: Boolean) {
            connected = success
            Logger2.info("MobileHubIME", "isConnected:" + isConnected() + " " + success)
            EventBus.getDefault()
                .post(
                    ActionMessageEvent(
                        "action_connect_change",
                        if (success) "0" else "-1"
                    )
                )
        }

        /**
         * 消息接收执行
         */
        private fun pollEvents(service: MainService) {
            try {
                while (true) {
                    // Each non-null message is queued and paired with one new consumer task; a
                    // null result just loops again.
                    val objMsg = AppEventCenter.getInstance().nextMessage()
                    if (objMsg != null) {
                        service.eventQueue.put(objMsg)
                        service.executor.submit(AppEventConsumer(service.eventQueue))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing polling lets the next successful connect start a fresh loop, and
                // listeners are told the connection dropped.
                service.polling = false
                updateConnection(false)
                Logger2.error("linstenAppEventMsg e:$e")
            }
        }
    }


    /**
     * 自定义类继承Binder
     */
    inner class LocalBinder : Binder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        Logger2.debug("MobileHubIME", "MainService--onStartCommand " + isConnected())
        /**
         * A null intent also falls into the else branch, so it reconnects whenever the flag is
         * false.
         */
        when (intent?.getAction()) {
            "com.cydalin.mirrorgoapp.STOP" -> {
                stopSelf()
                return Service.START_NOT_STICKY
            }
            else ->
                if (!isConnected()) {
                    connect()
                }
        }
        return super.onStartCommand(intent, flags, startId)

    }


}
