package com.privevan.worldrugbylawsandroid

import java.io.File
import java.lang.reflect.Method
import java.net.ServerSocket
import java.net.URI
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import stubs.ContentServer

/**
 * Robolectric with the manifest's content providers installed, as Android installs them, and the
 * app pointed ("laws.server") at the content server stand-in before any app class reads it.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        TestServer.root
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/**
 * The stand-in's address, chosen free once per JVM and kept in the system property, which every
 * class loader's copy of this object shares. The app gets connection refused while no server runs.
 */
object TestServer {
    val root: String = System.getProperty("laws.server")
        ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/".also { System.setProperty("laws.server", it) }

    /** Runs the stand-in at [root] for the length of [block]. */
    fun <T> running(block: (ContentServer) -> T): T {
        val server = ContentServer(File("stubs/data"), URI(root).port).start()
        try {
            return block(server)
        } finally {
            server.stop()
        }
    }
}
