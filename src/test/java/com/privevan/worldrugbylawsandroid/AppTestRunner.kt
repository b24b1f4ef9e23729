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
        // Fixes the port and sets laws.server before any test can load app classes that read it.
        TestServer.root
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // Makes the manifest's providers run at application start, including androidx.startup's
        // InitializationProvider.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        // Must run before super.beforeTest, which sets up the test's Application.
        freshProcess(sandbox.robolectricClassLoader)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * Each test gets a new Application, so to the app it is a new process: androidx.startup runs
     * its initializers again and ProcessLifecycleOwner starts with no activity started.
     */
    private fun freshProcess(loader: ClassLoader) {
        fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        // With no AppInitializer instance, initializers run again instead of counting as done.
        field(loader.loadClass("androidx.startup.AppInitializer"), "sInstance").set(null, null)
        val ownerType = loader.loadClass("androidx.lifecycle.ProcessLifecycleOwner")
        val owner = field(ownerType, "newInstance").get(null)
        field(ownerType, "startedCounter").setInt(owner, 0)
        field(ownerType, "resumedCounter").setInt(owner, 0)
        // Both flags true, as at process start, so the first activity start dispatches ON_START
        // again.
        field(ownerType, "pauseSent").setBoolean(owner, true)
        field(ownerType, "stopSent").setBoolean(owner, true)
        val registry = loader.loadClass("androidx.lifecycle.LifecycleRegistry").getConstructor(loader.loadClass("androidx.lifecycle.LifecycleOwner"))
        // A new registry drops observers left by the previous test's Application.
        field(ownerType, "registry").set(owner, registry.newInstance(owner))
    }
}

/**
 * The stand-in's address, chosen free once per JVM and kept in the system property, which every
 * class loader's copy of this object shares. The app gets connection refused while no server runs.
 */
object TestServer {
    /**
     * Port 0 makes the OS pick a free port. The socket closes at once and only its number is kept.
     */
    val root: String = System.getProperty("laws.server")
        ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/".also { System.setProperty("laws.server", it) }

    /** Runs the stand-in at [root], on its data or on [data], for the length of [block]. */
    fun <T> running(data: File = File("stubs/data"), block: (ContentServer) -> T): T {
        val server = ContentServer(data, URI(root).port).start()
        try {
            return block(server)
        } finally {
            // Stopped even if the block throws, so the next test can bind the same port.
            server.stop()
        }
    }
}
