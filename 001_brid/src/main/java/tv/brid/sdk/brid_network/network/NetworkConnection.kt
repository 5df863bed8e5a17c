/*
 * Publishes whether the device is online as a LiveData<Boolean>, shared as one app-wide instance.
 * While observed, it registers a ConnectivityManager callback. Each callback event re-checks
 * whether the active network has validated internet and schedules a delayed coroutine. That
 * coroutine posts the result only when it differs from the last one posted. Going inactive
 * unregisters the callback and cancels any pending post, so the value keeps whatever was last
 * emitted.
 */
package tv.brid.sdk.brid_network.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@RequiresApi(23)
internal class NetworkConnection private constructor(private val appContext: Context) : LiveData<Boolean>() {

    companion object {
        @Volatile private var INSTANCE: NetworkConnection? = null

        @JvmStatic
        fun getInstance(context: Context): NetworkConnection {
            val app = context.applicationContext
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NetworkConnection(app).also { INSTANCE = it }
            }
        }
    }

    /**
     * Offline results wait the full 400 ms, while online ones wait half of it, 200 ms.
     */
    private val debounceWindow = 400.toDuration(DurationUnit.MILLISECONDS)

    private val cm: ConnectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // debounce state
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var pendingJob: Job? = null
    /**
     * Starts false to match the value set in init, so an early offline result posts nothing.
     */
    private val lastEmitted = AtomicBoolean(false)

    private var registered = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) { scheduleReevaluate() }
        override fun onLost(network: Network) { scheduleReevaluate() }
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            // Capability changes on networks other than the active one are ignored.
            if (network == cm.activeNetwork) scheduleReevaluate()
        }
    }

    init { value = false }

    override fun onActive() {
        super.onActive()
        register()
        scheduleReevaluate(immediateIfOnline = true)
    }

    override fun onInactive() {
        super.onInactive()
        unregister()
        cancelPending()
    }

    private fun register() {
        if (registered) return
        // From API 24 the default-network callback follows the system's chosen network; older
        // versions listen for any network with internet capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cm.registerDefaultNetworkCallback(callback)
        } else {
            val req = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
            cm.registerNetworkCallback(req, callback)
        }
        registered = true
    }

    private fun unregister() {
        if (!registered) return
        // Exceptions from unregistering are swallowed so the flag is still reset.
        try { cm.unregisterNetworkCallback(callback) } catch (_: Exception) {}
        registered = false
    }

    private fun isActiveNetworkValidated(): Boolean {
        val net = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(net) ?: return false
        // Online only when the active network has internet and is validated.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    // debounces connectivity changes; an online result waits less than an offline one
    @MainThread
    private fun scheduleReevaluate(immediateIfOnline: Boolean = false) {
        val candidate = isActiveNetworkValidated()
        // Only the newest event counts: an earlier pending post is cancelled even if its delay has
        // not finished.
        pendingJob?.cancel()
        val delayMs = when {
            candidate && immediateIfOnline -> 0L                 // immediate when becoming active
            candidate -> debounceWindow.inWholeMilliseconds / 2  // quick resume
            else -> debounceWindow.inWholeMilliseconds           // wait out flaps
        }
        pendingJob = scope.launch {
            delay(delayMs)
            // getAndSet records the candidate and posts only on a change; for example, true
            // followed by true posts once. postValue is used because this runs on the Default
            // dispatcher.
            if (lastEmitted.getAndSet(candidate) != candidate) {
                postValue(candidate)
            }
        }
    }

    private fun cancelPending() {
        pendingJob?.cancel()
        pendingJob = null
    }
}
