// Stand-in for the app's HTTP server (not the real one): answers, on loopback, the endpoints that
// data/api/ApiService calls, keeping listings and uploaded photos in memory.
package com.wellevel.hub.stubs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.wellevel.hub.data.model.CategoriesResponse
import com.wellevel.hub.data.model.DigitalHealthCard
import com.wellevel.hub.data.model.HealthRecordEntry
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.data.model.OutbreakAlert
import com.wellevel.hub.data.model.PearsonCalculationRequest
import com.wellevel.hub.data.model.PearsonCalculationResponse
import com.wellevel.hub.data.model.ReproductionCalculationResponse
import com.wellevel.hub.data.model.ReproductionScheduleItem
import com.wellevel.hub.data.model.UploadResponse
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.MultipartReader
import okio.buffer
import okio.source

/** Reads the small data files beside this one (the working directory is the project's). */
private fun <T> dataFile(name: String, type: TypeToken<T>): T =
    Gson().fromJson(File("stubs", name).readText(), type.type)

class StubServer(private val port: Int = 0) {
    private val gson = Gson()
    private val listings = mutableListOf<Listing>()
    private val photos: MutableMap<String, Pair<String, ByteArray>> = ConcurrentHashMap()
    private val categories = dataFile("categories.json", object : TypeToken<CategoriesResponse>() {})
    private val alerts = dataFile("outbreak-alerts.json", object : TypeToken<List<OutbreakAlert>>() {})
    private lateinit var http: HttpServer
    private lateinit var pool: ExecutorService

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): StubServer {
        http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        pool = Executors.newCachedThreadPool()
        http.executor = pool
        http.createContext("/") { ex -> ex.use { handle(it) } }
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    /** Stores a listing as POST /listings does: next id, WhatsApp and maps links. */
    fun addListing(listing: Listing): Listing = synchronized(listings) {
        val phone = listing.sellerPhone.filter(Char::isDigit).let { if (it.startsWith("0")) "62" + it.drop(1) else it }
        val text = URLEncoder.encode("Halo, saya tertarik dengan ${listing.title}", "UTF-8")
        listing.copy(
            id = (listings.maxOfOrNull { it.id } ?: 0) + 1,
            whatsappUrl = "https://wa.me/$phone?text=$text",
            mapsNavigationUrl = "https://www.google.com/maps/dir/?api=1&destination=${listing.latitude},${listing.longitude}"
        ).also { listings.add(it) }
    }

    fun seedListings() = dataFile("listings.json", object : TypeToken<List<Listing>>() {}).forEach { addListing(it) }

    private fun handle(ex: HttpExchange) {
        val p = ex.requestURI.path.trim('/').split('/')
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val route = ex.requestMethod + " " + p.mapIndexed { i, s -> if (i == 1 && p[0] in setOf("listings", "uploads")) "*" else s }.joinToString("/")
        val lat = q["lat"]?.toDouble()
        val lng = q["lng"]?.toDouble()
        try {
            when {
                route == "GET listings" -> send(ex, 200, snapshot()
                    .filter { l -> q["listing_type"]?.let { l.listingType.name == it } ?: true }
                    .filter { l -> q["subcategory"]?.let { l.subcategory.equals(it, true) } ?: true }
                    .filter { l -> q["city"]?.let { l.city.equals(it, true) } ?: true }
                    .filter { l -> q["search"]?.let { s -> listOf(l.title, l.description, l.subcategory, l.city, l.sellerName).any { it.contains(s, true) } } ?: true }
                    .filter { l -> q["emergency_only"] != "true" || l.isEmergency }
                    .let { located(it, lat, lng, q["radius_km"]?.toDouble()) }
                    .sortedByDescending { it.id })
                route == "POST listings" -> send(ex, 201, addListing(gson.fromJson(ex.requestBody.reader(), Listing::class.java)))
                route == "GET listings/*" -> find(p[1], ex)?.let { send(ex, 200, located(listOf(it), lat, lng, null).single()) }
                route == "GET listings/*/health-card" -> find(p[1], ex)?.let { send(ex, 200, healthCard(it)) }
                route.startsWith("GET nearby/") && p[1] in nearbyTypes -> send(ex, 200, snapshot()
                    .filter { it.listingType == nearbyTypes[p[1]] }
                    .filter { l -> q["subcategory"]?.let { l.subcategory.equals(it, true) } ?: true }
                    .filter { q["emergency_only"] != "true" || it.isEmergency }
                    .filter { q["free_only"] != "true" || it.price == 0.0 }
                    .let { located(it, lat!!, lng!!, q["radius_km"]?.toDouble()) }
                    .sortedBy { it.distanceKm })
                route == "POST upload" -> send(ex, 200, upload(ex))
                route == "GET uploads/*" && p[1] in photos -> photos.getValue(p[1]).let { (type, bytes) ->
                    ex.responseHeaders.add("Content-Type", type)
                    ex.sendResponseHeaders(200, bytes.size.toLong())
                    ex.responseBody.write(bytes)
                }
                route == "POST calculate/pearson" -> send(ex, 200, pearson(gson.fromJson(ex.requestBody.reader(), PearsonCalculationRequest::class.java)))
                route == "GET calculate/reproduction" ->
                    send(ex, 200, reproduction(q.getValue("animal_type"), q.getValue("last_heat_date"), q["is_inseminated"] == "true"))
                route == "GET outbreak-alerts" -> send(ex, 200, alerts.filter { a -> q["province"]?.let { a.affectedProvince.equals(it, true) } ?: true })
                route == "GET categories" -> send(ex, 200, categories)
                else -> send(ex, 404, mapOf("detail" to "Not Found"))
            }
        } catch (e: Exception) {
            send(ex, 400, mapOf("detail" to e.toString()))
        }
    }

    private fun send(ex: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun snapshot() = synchronized(listings) { listings.toList() }

    private fun find(id: String, ex: HttpExchange) = snapshot().find { it.id.toString() == id }
        ?: null.also { send(ex, 404, mapOf("detail" to "Listing $id tidak ditemukan")) }

    /** With a position: fills distance_km and keeps only what lies within the radius, if one is given. */
    private fun located(list: List<Listing>, lat: Double?, lng: Double?, radiusKm: Double?): List<Listing> {
        if (lat == null || lng == null) return list
        return list.map { it.copy(distanceKm = round(haversineKm(lat, lng, it.latitude, it.longitude) * 10) / 10) }
            .filter { radiusKm == null || it.distanceKm!! <= radiusKm }
    }

    private fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math::toRadians
        val a = sin(r(lat2 - lat1) / 2).pow(2) + cos(r(lat1)) * cos(r(lat2)) * sin(r(lng2 - lng1) / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    private fun upload(ex: HttpExchange): UploadResponse {
        val boundary = ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        MultipartReader(ex.requestBody.source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: error("bagian 'file' tidak ada")
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if ("name=\"file\"" !in disposition) continue
                val original = disposition.substringAfter("filename=\"", "foto.jpg").substringBefore('"')
                val name = UUID.randomUUID().toString().take(8) + "_" + original.replace(Regex("[^A-Za-z0-9._-]"), "_")
                photos[name] = (part.headers["Content-Type"] ?: "application/octet-stream") to part.body.readByteArray()
                return UploadResponse(name, "/uploads/$name", baseUrl + "uploads/$name")
            }
        }
    }

    private fun pearson(req: PearsonCalculationRequest): PearsonCalculationResponse {
        val hi = req.ingredientHigh
        val lo = req.ingredientLow
        val target = req.targetCrudeProteinPct
        val batch = req.totalBatchKg.takeIf { it > 0 } ?: 100.0 // the request's default when the key is left out
        require(target > lo.crudeProteinPct && target < hi.crudeProteinPct) { "Target PK harus di antara PK kedua bahan" }
        val hiParts = target - lo.crudeProteinPct
        val loParts = hi.crudeProteinPct - target
        val hiPct = hiParts / (hiParts + loParts) * 100
        val loPct = 100 - hiPct
        val costPerKg = (hiPct * hi.pricePerKg + loPct * lo.pricePerKg) / 100
        val hiKg = batch * hiPct / 100
        val loKg = batch - hiKg
        return PearsonCalculationResponse(
            target, batch, hi.name, hiPct, hiKg, lo.name, loPct, loKg, costPerKg, costPerKg * batch,
            listOf(
                "Selisih silang: ${hi.name} = $target - ${lo.crudeProteinPct} = $hiParts bagian; ${lo.name} = ${hi.crudeProteinPct} - $target = $loParts bagian.",
                "Timbang ${"%.1f".format(hiKg)} kg ${hi.name} dan ${"%.1f".format(loKg)} kg ${lo.name}.",
                "Aduk rata hingga homogen untuk batch $batch kg dengan PK $target%."
            )
        )
    }

    private fun reproduction(animal: String, lastHeat: String, inseminated: Boolean): ReproductionCalculationResponse {
        val (cycle, gestation) = species[animal.lowercase()] ?: error("Jenis ternak tidak dikenal: $animal")
        val heat = LocalDate.parse(lastHeat)
        val nextHeat = heat.plusDays(cycle.toLong())
        val timeline = mutableListOf(
            ReproductionScheduleItem("Birahi Berikutnya", "$nextHeat",
                if (inseminated) "Amati tanda birahi; bila tidak muncul, ternak kemungkinan bunting." else "Kawinkan / IB 12 jam setelah tanda birahi terlihat.",
                !inseminated)
        )
        val birth = heat.plusDays(gestation.toLong()).takeIf { inseminated }
        if (birth != null) {
            timeline += ReproductionScheduleItem("Pemeriksaan Kebuntingan (PKB)", "${heat.plusDays(60)}", "Panggil petugas untuk palpasi / USG.")
            timeline += ReproductionScheduleItem("Kering Kandang", "${birth.minusDays(60)}", "Hentikan pemerahan dan tambah pakan konsentrat.")
            timeline += ReproductionScheduleItem("Perkiraan Melahirkan", "$birth", "Siapkan kandang beranak yang bersih dan kering.", true)
        }
        return ReproductionCalculationResponse(
            animal, lastHeat, inseminated, cycle, gestation, "$nextHeat", birth?.toString(),
            birth?.let { ChronoUnit.DAYS.between(LocalDate.now(), it).toInt() },
            if (inseminated) listOf("Catat tanggal IB dan nomor straw.", "Lakukan PKB 60 hari setelah IB.")
            else listOf("Pantau birahi pagi dan sore.", "Hubungi inseminator saat tanda birahi muncul."),
            timeline
        )
    }

    private fun healthCard(l: Listing): DigitalHealthCard {
        val records = l.healthRecordsJson?.let { gson.fromJson<List<HealthRecordEntry>>(it, object : TypeToken<List<HealthRecordEntry>>() {}.type) }.orEmpty()
        val vaccinated = records.any { it.treatmentType.contains("vaksin", true) }
        val dewormed = records.filter { it.treatmentType.contains("cacing", true) }.maxByOrNull { it.date }
        return DigitalHealthCard(
            l.id, l.title, l.subcategory, "TM-%06d-%08X".format(l.id, records.hashCode()), vaccinated,
            vaccinated && dewormed != null && (l.ageMonths ?: 0) >= 12,
            dewormed?.let { "Sudah diberi obat cacing (${it.date})" } ?: "Belum ada catatan obat cacing",
            records.sortedByDescending { it.date },
            if (vaccinated && dewormed != null) "SEHAT TERVERIFIKASI" else "RIWAYAT BELUM LENGKAP"
        )
    }

    private companion object {
        val nearbyTypes = mapOf(
            "medicines" to ListingType.OBAT, "forage" to ListingType.HIJAUAN, "feed" to ListingType.PAKAN,
            "vet-services" to ListingType.JASA_VET, "logistics" to ListingType.ANGKUTAN, "byproducts" to ListingType.LIMBAH_TANI
        )
        /** Estrus cycle and gestation, in days. */
        val species = mapOf(
            "sapi" to (21 to 283), "kambing" to (21 to 150), "domba" to (17 to 150), "kerbau" to (21 to 310), "kuda" to (21 to 336)
        )
    }
}

/** Starts the stand-in alone, seeded from stubs/listings.json: port from the first argument, 4003 by default. */
fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 4003).start()
    server.seedListings()
    println("Stand-in server at ${server.baseUrl}")
    Thread.currentThread().join()
}
