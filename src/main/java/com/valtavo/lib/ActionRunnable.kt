/*
 * Runs deferred work through a single Runnable: the caller builds an ActionRunnable with an
 * integer kind, the object to act on and a value, and run picks the branch that casts both and
 * acts on them. Most branches touch views, dialogs or toasts, so an instance has to run on a
 * thread where that is allowed. The dashboard branch turns connection level strings into changes
 * on the fragment, its presenter and VpnStatusProvider, and can post a further delayed task.
 * Several branches print their exceptions and go on, while the strict-mode branch rethrows on
 * purpose.
 */
package com.valtavo.lib

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.Violation

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.gson.Gson
import com.valtavo.lib.data.pojo.CodeActivationResponse
import com.valtavo.lib.data.pojo.IpResponse
import com.valtavo.lib.dialog.CodeActivationDialog
import com.valtavo.lib.feature.dashboard.DashboardDelayedTask
import com.valtavo.lib.feature.dashboard.DashboardFragment
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.serverlist.ServerListAdapter
import com.valtavo.lib.feature.serverlist.ServerListAdapter2
import com.valtavo.lib.feature.serverlist.ServerListFragment
import com.valtavo.lib.feature.splash.SplashActivity
import com.valtavo.lib.util.DateUtils

import de.blinkt.openvpn.core.OpenVPNService

import java.util.Locale

import kotlin.system.exitProcess

import me.drakeet.support.toast.ToastCompat

import okhttp3.Response

/**
 * Runs one of several deferred actions, selected by [kind], on the captured [target] and [payload].
 */
class ActionRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Each branch casts target and payload without checking, so a kind paired with the wrong types
     * throws ClassCastException. Kinds without a branch (0, 2, 4, 5, 6, 8, 9, 15 and from 16
     * up) reach the else branch.
     */
    override fun run() {
        when (kind) {
            // The font callback is invoked on whatever thread runs this Runnable, not on the
            // thread that loaded the typeface.
            1 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            3 -> {
                val msg = target as String?
                val violation = payload as Violation
                // The violation is logged first because the throw below ends this run, and it
                // crashes the running thread unless something up the stack catches it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $msg", violation)
                throw violation
            }

            // Passing false to jobFinished tells the job scheduler that this job does not need to
            // be rescheduled.
            7 -> (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            10 -> {
                // The activation response may be null, and it is forwarded as is. The listener is
                // optional, but dismiss always runs, so the dialog closes even when nobody
                // listens.
                val dialog = target as CodeActivationDialog
                val resp = payload as CodeActivationResponse?
                dialog.onCodeActivatedListener?.onCodeActivated(resp)
                dialog.dismiss()
            }

            11 -> {
                val fragment = target as DashboardFragment
                // Only the five level strings below are handled. Any other string falls into the
                // empty else and leaves the fragment unchanged.
                val vpnState = payload as String
                when (vpnState) {
                    "LEVEL_NOTCONNECTED" -> {
                        // The UI is reset only if settings still record a connection, so a
                        // repeated NOTCONNECTED does nothing. The presenter is told about the
                        // disconnect only while App.adRetryPending is set.
                        if (fragment.settings.isConnected) {
                            VpnStatusProvider.setConnected(false)
                            fragment.updateConnectedUi(false)
                            if (App.adRetryPending) {
                                fragment.resetConnectionState()
                                fragment.presenter.onDisconnected()
                            }
                        }
                    }

                    "LEVEL_CONNECTED" -> {
                        if (!App.adRetryPending) {
                            // Unless an ad retry is pending, DashboardDelayedTask with kind 5 is
                            // posted to the main looper and runs 1500 ms later, independent of the
                            // UI updates below.
                            Handler(Looper.getMainLooper()).postDelayed(
                                DashboardDelayedTask(fragment, 5),
                                1500
                            )
                        }
                        // The connected flags are set before the try, so they stay set even if a
                        // later UI step throws and is only printed.
                        fragment.setConnectedState(true)
                        VpnStatusProvider.setConnected(true)
                        try {
                            fragment.statusLabel.text = fragment.activity!!.resources
                                .getString(R.string.status_connected)
                            fragment.updateConnectedUi(true)

                            if (!fragment.serverName.isNullOrEmpty()) {
                                // connectedMessagePending is set at LEVEL_START and cleared here, so the
                                // connected message appears once per connection start.
                                if (fragment.connectedMessagePending) {
                                    fragment.connectedMessagePending = false
                                    // On API level 25 (N_MR1) the message goes through
                                    // ToastCompat. Every other level uses the fragment's
                                    // showMessage with the same formatted text.
                                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                        ToastCompat.makeText(
                                            fragment.context,
                                            String.format(
                                                fragment.getString(R.string.connected_message),
                                                fragment.serverName
                                            ), Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        fragment.showMessage(
                                            fragment.activity,
                                            String.format(
                                                fragment.getString(R.string.connected_message),
                                                fragment.serverName
                                            )
                                        )
                                    }
                                }
                                // An error from hiding the progress indicator, including a null
                                // activity, is swallowed so that the IP display below still runs.
                                try {
                                    (fragment.activity as NavigationActivity?)!!.hideProgress()
                                } catch (ignored: Exception) {
                                }
                            }
                            // The IP is shown only when App.selectedServer is set. Otherwise the
                            // label keeps its previous text.
                            val server = App.selectedServer
                            if (server != null) {
                                fragment.showIp(server.ip)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    "LEVEL_RECONNECTING" -> {
                        fragment.presenter.onReconnecting()
                        if (fragment.activity != null) {
                            fragment.showMessageRes(fragment.activity, R.string.validation_reconnecting)
                        }
                    }

                    "LEVEL_START" -> {
                        // Setting this flag arms the one-time connected message for the next
                        // LEVEL_CONNECTED.
                        fragment.connectedMessagePending = true
                        fragment.updateConnectedUi(true)
                        // When connectionState() returns 1, the service gets a start time of -1
                        // instead of a computed allowance.
                        if (fragment.repository.connectionState() == 1) {
                            if (fragment.repository.connectionState() == 1) {
                                try {
                                    fragment.vpnService.setStartTime(-1)
                                } catch (e: RemoteException) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            fragment.lastTimerAngle = 0
                            // The stored allowance is used only when it exceeds one hour
                            // (3,600,000 ms). For example, a stored 5,400,000 is kept, but a
                            // stored 1,800,000 or a missing key (0) is replaced by 10,800,000 when
                            // isUkrainianApp() is true, or by 3,600,000 otherwise.
                            val leftTime: Long =
                                if (fragment.settings.preferences.getLong("key_left_time", 0L) > 60 * 60 * 1000) {
                                    fragment.settings.preferences.getLong("key_left_time", 0L)
                                } else {
                                    if (fragment.isUkrainianApp()) 3 * 60 * 60 * 1000L
                                    else 60 * 60 * 1000L
                                }
                            val lastTimeSave =
                                fragment.settings.preferences.getLong("key_time_save_time", 0L)
                            // When DateUtils.isExpired reports the last save time as expired, the
                            // default of 10,800,000 or 3,600,000 ms replaces leftTime, even if a
                            // larger allowance was stored.
                            val resultedTimeSave =
                                if (DateUtils.isExpired(lastTimeSave)) if (fragment.isUkrainianApp()) (3 * 60 * 60 * 1000).toLong()
                                else (60 * 60 * 1000).toLong() else leftTime
                            try {
                                fragment.vpnService.setStartTime(resultedTimeSave)
                            } catch (e: RemoteException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    "LEVEL_FAILED" -> {
                        try {
                            if (fragment.activity != null) {
                                // Handling the failure and reporting the server IP with the
                                // network country happen only while the fragment has an activity.
                                // Errors here are printed, so the cleanup below still runs.
                                fragment.presenter.handleFailedConnection(fragment.activity)

                                val countryIso =
                                    (fragment.activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                                        .networkCountryIso
                                fragment.presenter.report(fragment.settings.connectServer.ip, countryIso)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The reset, the disconnect notice and completeFailedConnection run
                        // whether or not the report succeeded, and completeFailedConnection always
                        // comes last.
                        fragment.resetConnectionState()
                        fragment.presenter.onDisconnected()
                        if (fragment.activity != null) {
                            fragment.showMessageRes(fragment.activity, R.string.validation_failed)
                        }
                        fragment.presenter.completeFailedConnection()
                    }

                    else -> {}
                }
            }

            12 -> {
                val fragment = target as DashboardFragment
                val response = payload as Response
                try {
                    // The OkHttp body can be read only once, and it is parsed here as IpResponse.
                    // A missing body or bad JSON lands in the catch, and a null parse result shows
                    // nothing.
                    val ipResponse: IpResponse? = Gson().fromJson(response.body!!.string(), IpResponse::class.java)
                    if (ipResponse != null) {
                        fragment.showMessage(fragment.activity, ipResponse.ip + "\n" + ipResponse.country)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            13 -> {
                val fragment = target as ServerListFragment
                // A null query reaches the adapters as the text "null", because Kotlin's toString
                // on a nullable value returns that.
                val query = payload as CharSequence?
                if (fragment.recycler!!.adapter is ServerListAdapter) {
                    val serverListAdapter = fragment.recycler!!.adapter as ServerListAdapter
                    serverListAdapter.filter(query.toString())
                }
                if (fragment.recycler!!.adapter is ServerListAdapter2) {
                    val serverListAdapter2 = fragment.recycler!!.adapter as ServerListAdapter2
                    serverListAdapter2.filter(query.toString())
                }
                Log.w("TAG", "onTextChanged: " + fragment.recycler!!.adapter!!.itemCount)
                // The empty-state view is shown only when filtering leaves zero items, for example
                // a query that matches no server.
                fragment.emptyStateView.visibility =
                    if (fragment.recycler!!.adapter!!.itemCount != 0) View.GONE else View.VISIBLE
            }

            14 -> {
                val activity = target as SplashActivity
                val intent = payload as Intent
                // The intent is started before finish, and exitProcess(0) then ends the whole
                // process, so nothing after this branch runs.
                activity.startActivity(intent)
                activity.finish()
                exitProcess(0)
            }

            else -> {
                // Every kind without its own branch ends up here and expects an OpenVPNService
                // with an optional message. Any other target type throws ClassCastException.
                val service = target as OpenVPNService
                val message = payload as String?
                service.mlastToast?.cancel()
                val profile = service.mProfile
                // The text is "<profile name> - <message>", or "OpenVPN - <message>" without a
                // profile. For example, profile "Home" with message "Connected" gives "Home -
                // Connected", and a null message prints as "null".
                val toastText = String.format(
                    Locale.getDefault(), "%s - %s",
                    if (profile != null) profile.mName else "OpenVPN", message
                )
                // The previous toast is cancelled above and replaced here, so repeated calls show
                // only the newest message.
                service.mlastToast = Toast.makeText(service.baseContext, toastText, Toast.LENGTH_SHORT)
                service.mlastToast.show()
            }
        }
    }
}
