// Stand-in for the app's content server, which can't be had here. It answers the API the app
// calls (feed versions, feeds, file versions, files, device registration, clip posters and clips)
// from a data folder of its own, computing every answer from that folder.
package stubs

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections

/**
 * data/feeds.json maps each feed's name to its path under json/ ("lawtext_law1": "lawtext/1/"),
 * and data/feeds/<name>.json holds that feed. data/files.json lists the files with their versions;
 * their bytes are data/files/<language code>/<name>.<format> for language files and
 * data/files/<name>.<format> for the others. data/clips/<clip>.jpg and .mp4 are the clips.
 */
class ContentServer(private val data: File, port: Int = 0) {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The form fields of every device registration received, oldest first. */
    val registrations: MutableList<Map<String, String>> = Collections.synchronizedList(mutableListOf())

    val port: Int get() = server.address.port
    val root: String get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", "Server error".toByteArray())
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): ContentServer {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8").trim('/')
        println("[content server] ${exchange.requestMethod} /$path")
        if (exchange.requestHeaders.getFirst("Authorization")?.startsWith("Bearer ") != true) {
            return send(exchange, 401, "text/plain", "Unauthorized".toByteArray())
        }
        val parts = path.split("/")
        when {
            path == "deviceRegistration" && exchange.requestMethod == "POST" -> {
                val fields = formFields(exchange.requestHeaders.getFirst("Content-Type") ?: "", exchange.requestBody.readBytes())
                registrations.add(fields)
                println("[content server] registered device: $fields")
                send(exchange, 200, "application/json", "{\"registered\":true}".toByteArray())
            }
            parts[0] == "image" && parts.size >= 2 -> sendFile(exchange, File(data, "clips/${parts.last()}.jpg"), "image/jpeg")
            parts[0] == "video" && parts.size >= 2 -> sendFile(exchange, File(data, "clips/${parts.last()}.mp4"), "video/mp4")
            parts[0] == "json" -> json(exchange, parts.drop(1))
            else -> notFound(exchange)
        }
    }

    private fun json(exchange: HttpExchange, parts: List<String>) {
        val feeds = feedPaths()
        when {
            parts == listOf("feed_versions") ->
                sendJson(exchange, feeds.keys.joinToString(",", "{", "}") { "\"$it\":${feedVersion(it)}" })
            parts == listOf("file_versions") -> sendJson(exchange, File(data, "files.json").readText())
            parts.size == 3 && parts[0] == "file" -> fileData(exchange, File(data, "files/${parts[1]}.${parts[2]}"), parts[1])
            parts.size == 4 && parts[1] == "file" -> fileData(exchange, File(data, "files/${parts[0]}/${parts[2]}.${parts[3]}"), parts[2])
            else -> {
                val name = feeds.entries.firstOrNull { it.value.trim('/') == parts.joinToString("/") }?.key
                val feed = name?.let { File(data, "feeds/$it.json") }
                if (feed != null && feed.exists()) sendJson(exchange, feed.readText()) else notFound(exchange)
            }
        }
    }

    private fun read(path: String): JsonElement = JsonParser.parseString(File(data, path).readText())

    /** Feed name to its path under json/, in the order data/feeds.json lists them. */
    private fun feedPaths(): Map<String, String> =
        read("feeds.json").asJsonObject.entrySet().associate { it.key to it.value.asString }

    private fun feedVersion(name: String): Int = read("feeds/$name.json").asJsonObject["version"].asInt

    /** The version data/files.json gives the named file. */
    private fun fileVersion(filename: String): Int? =
        read("files.json").asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["filename"].asString == filename }?.get("version")?.asInt

    private fun fileData(exchange: HttpExchange, file: File, filename: String) {
        val version = fileVersion(filename)
        if (!file.isFile || version == null) return notFound(exchange)
        val encoded = Base64.getEncoder().encodeToString(file.readBytes())
        sendJson(exchange, "{\"version\":$version,\"fileData\":\"$encoded\"}")
    }

    private fun formFields(contentType: String, body: ByteArray): Map<String, String> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        return String(body, Charsets.UTF_8).split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }.toMap()
    }

    private fun sendFile(exchange: HttpExchange, file: File, type: String) =
        if (file.isFile) send(exchange, 200, type, file.readBytes()) else notFound(exchange)

    private fun sendJson(exchange: HttpExchange, json: String) = send(exchange, 200, "application/json", json.toByteArray())

    private fun notFound(exchange: HttpExchange) = send(exchange, 404, "text/plain", "Not found".toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    companion object {
        /** Runs the server on its own: ContentServer [data folder] [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ContentServer(File(args.getOrElse(0) { "stubs/data" }), args.getOrElse(1) { "8089" }.toInt()).start()
            println("Content server at ${server.root}")
        }
    }
}
