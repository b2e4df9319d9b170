package com.tencent.flutter_qapm.vpn_checker

import java.net.NetworkInterface

object VPNChecker {
    /**
     * True when a VPN network interface (tun*, ppp*, pptp*) is up; false when none is or the
     * interfaces cannot be listed.
     */
    fun isVpnActive(): Boolean {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList()?.any {
                it.isUp && (it.name.startsWith("tun") || it.name.startsWith("ppp") || it.name.startsWith("pptp"))
            } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
