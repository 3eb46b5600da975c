/*
 * Calls TernakRepository directly against the StubServer that the rule starts for each test. It
 * checks that each call returns what the server computes and that failures come back as failed
 * Results instead of thrown exceptions. Listings are made either through the repository (POST
 * /listings) or with server.stub.addListing, which skips HTTP but assigns the same ids and links.
 * Each test gets a fresh server whose ids start at 1, so the order checks depend on the server
 * sorting listings by descending id and nearby results by ascending distance. The last test points
 * RetrofitClient at broken servers, and the rule's next before() points it back.
 */
package com.wellevel.hub

import com.sun.net.httpserver.HttpServer
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.data.model.PearsonCalculationRequest
import com.wellevel.hub.data.model.PearsonIngredient
import com.wellevel.hub.data.repository.TernakRepository
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class RepositoryTest {
    @get:Rule val server = StubServerRule()
    private val repo = TernakRepository()

    /**
     * Fixed seller data: "0812-3456" becomes wa.me/628123456 on the server, because non-digits are
     * dropped and a leading 0 is replaced by 62; the comma in the message is encoded as %2C and
     * spaces as +.
     */
    private fun listing(title: String, type: ListingType, sub: String, city: String, lat: Double, lng: Double, price: Double = 100.0,
                        emergency: Boolean = false, records: String? = null) =
        Listing(title = title, listingType = type, subcategory = sub, price = price, description = "desc $title", isEmergency = emergency,
            ageMonths = 24, healthRecordsJson = records, sellerName = "Pak Budi", sellerPhone = "0812-3456", locationAddress = "Jl. A",
            city = city, latitude = lat, longitude = lng)

    @Test
    fun listingsCreateFilterAndDetail() = runBlocking {
        val sapi = repo.createListing(listing("Sapi Bali", ListingType.TERNAK, "Sapi", "Bogor", -6.595, 106.816)).getOrThrow()
        assertEquals("https://wa.me/628123456?text=Halo%2C+saya+tertarik+dengan+Sapi+Bali", sapi.whatsappUrl)
        assertTrue(sapi.mapsNavigationUrl.endsWith("destination=-6.595,106.816"))
        val obat = repo.createListing(listing("Obat Kembung", ListingType.OBAT, "Obat Kembung / Bloat", "Surabaya", -7.2575, 112.7521, emergency = true)
            .copy(sellerName = "Toko Obat Sehat")).getOrThrow()
        assertTrue(obat.id != sapi.id)

        // The default order is newest first because the server sorts by descending id, so obat (id
        // 2) comes before sapi (id 1).
        assertEquals(listOf(obat.id, sapi.id), repo.getListings().getOrThrow().map { it.id })
        assertEquals(listOf(sapi.id), repo.getListings(type = "TERNAK").getOrThrow().map { it.id })
        assertEquals(listOf(obat.id), repo.getListings(subcategory = "Obat Kembung / Bloat").getOrThrow().map { it.id })
        // Search ignores case and looks at title, description, subcategory, city and seller name:
        // "bali" matches sapi's title, and "sehat" matches only the seller name Toko Obat Sehat
        // set by the copy above.
        assertEquals(listOf(sapi.id), repo.getListings(search = "bali").getOrThrow().map { it.id })
        assertEquals(listOf(obat.id), repo.getListings(search = "sehat").getOrThrow().map { it.id })
        assertEquals(listOf(obat.id), repo.getListings(city = "Surabaya").getOrThrow().map { it.id })
        assertEquals(listOf(obat.id), repo.getListings(emergencyOnly = true).getOrThrow().map { it.id })
        // From Jakarta: Bogor is ~43 km away, Surabaya ~660 km.
        val near = repo.getListings(lat = -6.2088, lng = 106.8456, radiusKm = 50.0).getOrThrow().single()
        assertEquals(sapi.id, near.id)
        // Jakarta to Bogor is about 42.9 km north–south and 3.3 km east–west, so haversine gives
        // about 43.1; the server rounds to one decimal, which the 2 km tolerance absorbs.
        assertEquals(43.0, near.distanceKm!!, 2.0)

        // Asking from the listing's own coordinates gives distance 0.0, and without coordinates
        // distanceKm stays null; id 999 must fail with a message that ends in the HTTP code.
        val detail = repo.getListingDetail(obat.id, -7.2575, 112.7521).getOrThrow()
        assertEquals("Obat Kembung", detail.title)
        assertEquals(0.0, detail.distanceKm!!, 0.01)
        assertNull(repo.getListingDetail(sapi.id).getOrThrow().distanceKm)
        assertTrue(repo.getListingDetail(999).exceptionOrNull()!!.message!!.endsWith("(Kode 404)"))
    }

    @Test
    fun nearbyCallsFilterByTypeRadiusAndFlags() = runBlocking {
        val s = server.stub
        s.addListing(listing("Obat Biasa", ListingType.OBAT, "Obat Cacing", "Bogor", -6.595, 106.816))
        s.addListing(listing("Obat Darurat", ListingType.OBAT, "Obat Kembung / Bloat", "Depok", -6.40, 106.79, emergency = true))
        s.addListing(listing("Odot", ListingType.HIJAUAN, "Rumput Odot Segar", "Bekasi", -6.24, 106.98))
        s.addListing(listing("Konsentrat", ListingType.PAKAN, "Konsentrat", "Depok", -6.40, 106.79))
        s.addListing(listing("drh. Rina", ListingType.JASA_VET, "Dokter Hewan Mandiri", "Depok", -6.37, 106.83, emergency = true))
        s.addListing(listing("Truk", ListingType.ANGKUTAN, "Truk Angkut Sapi Antar-Kota", "Malang", -8.06, 112.60))
        s.addListing(listing("Jerami", ListingType.LIMBAH_TANI, "Jerami Padi", "Karawang", -6.32, 107.34, price = 0.0))
        s.addListing(listing("Kompos", ListingType.LIMBAH_TANI, "Kompos", "Bogor", -6.595, 106.816, price = 5000.0))
        val lat = -6.2088
        val lng = 106.8456
        fun List<Listing>.titles() = map { it.title }

        // From Jakarta, Depok (about 21 km) is nearer than Bogor (about 43 km), and nearby results
        // are sorted by ascending distance, so Obat Darurat comes first.
        assertEquals(listOf("Obat Darurat", "Obat Biasa"), repo.getNearbyMedicines(lat, lng).getOrThrow().titles())
        assertEquals(listOf("Obat Darurat"), repo.getNearbyMedicines(lat, lng, emergencyOnly = true).getOrThrow().titles())
        assertEquals(listOf("Obat Biasa"), repo.getNearbyMedicines(lat, lng, subcategory = "Obat Cacing").getOrThrow().titles())
        assertEquals(listOf("Odot"), repo.getNearbyForage(lat, lng).getOrThrow().titles())
        assertEquals(listOf("Konsentrat"), repo.getNearbyFeed(lat, lng).getOrThrow().titles())
        assertEquals(listOf("drh. Rina"), repo.getNearbyVetServices(lat, lng, emergencyOnly = true).getOrThrow().titles())
        // The repository's default radius is expected to leave out the truck in Malang, hundreds
        // of kilometres away; radiusKm = null sends no radius, so the server does no distance
        // filtering and returns it.
        assertEquals(emptyList<String>(), repo.getNearbyLogistics(lat, lng).getOrThrow().titles())
        assertEquals(listOf("Truk"), repo.getNearbyLogistics(lat, lng, radiusKm = null).getOrThrow().titles())
        // Within 100 km, Kompos in Bogor (about 43 km) comes before Jerami in Karawang (about 56
        // km); freeOnly keeps only listings whose price is exactly 0.0.
        assertEquals(listOf("Kompos", "Jerami"), repo.getNearbyByproducts(lat, lng, radiusKm = 100.0).getOrThrow().titles())
        assertEquals(listOf("Jerami"), repo.getNearbyByproducts(lat, lng, radiusKm = 100.0, freeOnly = true).getOrThrow().titles())
    }

    @Test
    fun calculatorsAlertsCategoriesAndHealthCard() = runBlocking {
        // Target 16 lies between 9 and 44, so the high ingredient gets 16−9=7 parts and the low
        // one 44−16=28; 7/35 gives 20% and 80%. Cost per kg is (20·8000+80·5000)/100=5600. The
        // batch is 100 kg, giving 20 kg, 80 kg and a total of 560000.
        val pearson = repo.calculatePearsonSquare(PearsonCalculationRequest(
            PearsonIngredient("Bungkil Kedelai", 44.0, 8000.0), PearsonIngredient("Jagung", 9.0, 5000.0), 16.0)).getOrThrow()
        assertEquals(listOf(20.0, 80.0, 20.0, 80.0), listOf(pearson.ingredientHighPct, pearson.ingredientLowPct, pearson.ingredientHighKg, pearson.ingredientLowKg))
        assertEquals(5600.0, pearson.estimatedCostPerKg, 1e-9)
        assertEquals(560000.0, pearson.totalBatchCost, 1e-6)

        // Kambing has a 21-day cycle, giving 2024-01-22, and 150 days of gestation; counted from
        // 2024-01-01 in a leap year, that lands on 2024-05-30, which is also the last timeline
        // entry.
        val bred = repo.calculateReproductionCycle("kambing", "2024-01-01", true).getOrThrow()
        assertEquals("2024-01-22", bred.nextHeatDate)
        assertEquals("2024-05-30", bred.estimatedCalvingDate)
        assertEquals("2024-05-30", bred.timeline.last().targetDate)
        // With no animal type, the expected 21/283 days match the server's sapi entry. Since there
        // was no insemination, the timeline holds only the next-heat item, marked urgent, and
        // there is no calving date.
        val open = repo.calculateReproductionCycle(lastHeatDate = "2024-01-01", isInseminated = false).getOrThrow()
        assertEquals(listOf(21, 283, null), listOf(open.estrusCycleDays, open.gestationPeriodDays, open.estimatedCalvingDate))
        assertTrue(open.timeline.single().isUrgent)

        assertEquals(2, repo.getOutbreakAlerts().getOrThrow().size)
        assertEquals(listOf("Jawa Timur"), repo.getOutbreakAlerts("Jawa Timur").getOrThrow().map { it.affectedProvince })
        val categories = repo.getCategories().getOrThrow()
        assertTrue(categories.ternak.any { it.name == "Sapi" } && categories.limbahTani!!.isNotEmpty())

        // Records are given oldest first and the card must list them newest first. A vaccination
        // plus a deworming with ageMonths 24 (at least 12) makes the card fully vaccinated and
        // qurban-ready; with no records it is not vaccinated.
        val records = """[{"date":"2024-02-01","treatment_type":"Vaksinasi PMK"},{"date":"2024-03-01","treatment_type":"Obat Cacing"}]"""
        val id = server.stub.addListing(listing("Sapi Sehat", ListingType.TERNAK, "Sapi", "Bogor", -6.6, 106.8, records = records)).id
        val card = repo.getDigitalHealthCard(id).getOrThrow()
        assertEquals(listOf("2024-03-01", "2024-02-01"), card.healthRecords.map { it.date })
        assertTrue(card.isFullyVaccinated && card.qurbanReady)
        val bare = server.stub.addListing(listing("Sapi Baru", ListingType.TERNAK, "Sapi", "Bogor", -6.6, 106.8)).id
        assertTrue(!repo.getDigitalHealthCard(bare).getOrThrow().isFullyVaccinated)
    }

    @Test
    fun photoUploadIsServedBack() = runBlocking {
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        val file = File.createTempFile("sapi", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        val fromFile = repo.uploadPhoto(file).getOrThrow()
        // The server stores the file under a random prefix plus the sanitised original name, hence
        // the endsWith check; reading full_url must give back exactly the uploaded bytes.
        assertTrue(fromFile.url.startsWith("/uploads/") && fromFile.full_url.startsWith(server.stub.baseUrl))
        assertArrayEquals(bytes, URL(fromFile.full_url).readBytes())
        val fromData = repo.uploadPhotoBytes(byteArrayOf(9, 8), "kambing.png").getOrThrow()
        assertTrue(fromData.filename.endsWith("kambing.png"))
        assertArrayEquals(byteArrayOf(9, 8), URL(fromData.full_url).readBytes())
    }

    @Test
    fun failuresBecomeResultsNotCrashes() = runBlocking {
        // Under an unknown path every route answers 404 with detail "Not Found"; the repository is
        // expected to keep that detail, appending the code in one case and prefixing its own
        // message in the other.
        RetrofitClient.updateBaseUrl(server.stub.baseUrl + "nowhere/")
        assertTrue(repo.getListings().exceptionOrNull()!!.message!!.endsWith("Not Found (Kode 404)"))
        assertEquals("Gagal memuat toko pakan terdekat: Not Found", repo.getNearbyFeed(0.0, 0.0).exceptionOrNull()!!.message)

        // A server that answers 204 with no body, so the calls must report failure instead of
        // handing back missing data.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        empty.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        empty.start()
        try {
            RetrofitClient.updateBaseUrl("http://127.0.0.1:${empty.address.port}/")
            assertTrue(repo.getListings().isFailure)
            assertTrue(repo.getCategories().isFailure)
        } finally {
            empty.stop(0)
        }

        // Binds and at once closes a loopback socket to get a port with nothing listening, so
        // every connection is refused.
        val freePort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        RetrofitClient.updateBaseUrl("http://127.0.0.1:$freePort/")
        assertTrue(repo.getListings().isFailure)
        assertTrue(repo.uploadPhotoBytes(byteArrayOf(1), "a.jpg").isFailure)
    }
}
