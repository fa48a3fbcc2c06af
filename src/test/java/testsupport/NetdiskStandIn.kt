package testsupport

import standin.netdisk.NetdiskServer
import java.io.File
import java.nio.file.Files

/**
 * The netdisk stand-in (Baidu and Aliyun Drive) on loopback, started once per test class loader
 * over [folder], and the settings that point the app's netdisk hosts at it. Call [start] before
 * the netdisk classes are first used: they read the zalberix.*.baseUrl settings once.
 */
object NetdiskStandIn {
    /** The Baidu disk and the Aliyun backup drive; a test puts the files it browses here. */
    val folder: File by lazy { Files.createTempDirectory("netdisk").toFile() }
    val server: NetdiskServer by lazy { NetdiskServer(folder) }
    private var url: String? = null

    @JvmStatic
    @Synchronized
    fun start(): String {
        if (url == null) url = server.start()
        for (name in listOf("baiduOpenApi", "baiduPan", "alipan", "alipanAuth")) {
            System.setProperty("zalberix.$name.baseUrl", url!!)
        }
        return url!!
    }
}
