/*
 * Gives rule-based livestock marketplace help without any external service. It scores a listing's
 * trustworthiness by fixed point deductions, estimates price ranges from hard-coded per-kilogram
 * rates chosen by substring matches on the commodity name, and answers questions with canned
 * Indonesian tips picked by keyword. The three functions are independent and keep no state between
 * calls, and the audit and estimate results are returned in the two data classes.
 */
package com.wellevel.hub.ai

import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import java.text.NumberFormat
import java.util.Locale

object HermesMicroAgent {

    /**
     * Indonesian-locale rupiah formatter with fractional digits suppressed, so amounts print as
     * whole rupiah.
     */
    val rupiahFormat = NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
        maximumFractionDigits = 0
    }

    /**
     * Starts from 90 and subtracts points for each red flag, so a listing with no flags scores 90
     * and never 100. Risks and recommendations are collected in the order the checks run.
     */
    fun auditListingSecurity(listing: Listing): SecurityAuditResult {
        var score = 90
        val risks = mutableListOf<String>()
        val recommendations = mutableListOf<String>()

        if (listing.listingType == ListingType.TERNAK) {
            val weight = listing.weightKg ?: 0.0
            val priceRp = listing.price
            // Flags heavy animals offered cheaply: a 250 kg animal at Rp 4,000,000 loses 35
            // points. A missing weight counts as 0 and never triggers this check, and a price of 0
            // or less is left to the negotiable note below.
            if (weight > 200.0 && priceRp < 5_000_000.0 && priceRp > 0.0) {
                score -= 35
                risks.add("Harga sangat murah tidak wajar untuk bobot ${weight.toInt()} kg (Indikasi penipuan uang muka).")
                recommendations.add("Wajib lakukan verifikasi video call atau pantau kandang langsung (COD).")
            }
            // A non-positive price only adds a risk note and costs no points.
            if (priceRp <= 0.0) {
                risks.add("Harga masih Nego. Pastikan sepakati harga sebelum survei.")
            }
        }

        // Only digits are counted, so spaces, dashes and a leading plus sign add nothing to the
        // length.
        val phone = listing.sellerPhone.replace(Regex("[^0-9]"), "")
        if (phone.length < 10) {
            score -= 20
            risks.add("Nomor kontak penjual terlalu pendek / mencurigakan.")
        }

        // Exactly (0.0, 0.0) is taken as coordinates never set, and any other point passes.
        if (listing.latitude == 0.0 && listing.longitude == 0.0) {
            score -= 25
            risks.add("Titik koordinat GPS belum diatur penjual.")
            recommendations.add("Minta share-location live via WhatsApp sebelum berangkat.")
        } else {
            recommendations.add("Gunakan fitur Google Maps Navigation di aplikasi untuk panduan ke kandang.")
        }

        // A blank or null vaccination status only counts against livestock listings.
        if (listing.vaccinationStatus.isNullOrBlank() && listing.listingType == ListingType.TERNAK) {
            score -= 10
            risks.add("Status vaksinasi PMK / SKKH belum dicantumkan.")
            recommendations.add("Tanyakan Surat Keterangan Kesehatan Hewan (SKKH) dinas peternakan setempat.")
        }

        // The four deductions total 90, so without the floor of 10 the score could reach 0, and
        // the score never starts above 90. For example, the phone and GPS flags give 90 − 20 − 25
        // = 45, which is "PERLU WASPADA".
        val finalScore = score.coerceIn(10, 100)
        val status = when {
            finalScore >= 80 -> "SANGAT AMAN (Terverifikasi)"
            finalScore >= 55 -> "CUKUP AMAN"
            else -> "PERLU WASPADA"
        }

        return SecurityAuditResult(finalScore, status, risks, recommendations)
    }

    /**
     * Branches are tried in order and matched by lowercase substring, so "konsentrat sapi" gets
     * the cattle estimate.
     */
    fun estimateCommodityPrice(commodity: String, weightKg: Double, purpose: String): PriceEstimateResult {
        return when {
            commodity.lowercase().contains("sapi") -> {
                val isQurban = purpose.lowercase().contains("qurban")
                val basePerKg = if (isQurban) 68_000.0 else 52_000.0
                // The range is weight times the base rate minus 3,000 and plus 5,000. For a 300 kg
                // animal for qurban this gives 300 × 65,000 = 19,500,000 up to 300 × 73,000 =
                // 21,900,000.
                val minPrice = weightKg * (basePerKg - 3_000)
                val maxPrice = weightKg * (basePerKg + 5_000)
                PriceEstimateResult(
                    estimatedMinPrice = minPrice,
                    estimatedMaxPrice = maxPrice,
                    pricePerKgAvg = basePerKg,
                    analysisNotes = "Estimasi harga sapi hidup bobot timbang basah Rp ${basePerKg.toInt()}/kg di Jawa Timur & Jawa Tengah."
                )
            }
            commodity.lowercase().contains("kambing") || commodity.lowercase().contains("domba") -> {
                // At 70,000–83,000 per kg, a 30 kg animal yields 2,100,000 to 2,490,000.
                val basePerKg = 75_000.0
                PriceEstimateResult(
                    estimatedMinPrice = weightKg * (basePerKg - 5_000),
                    estimatedMaxPrice = weightKg * (basePerKg + 8_000),
                    pricePerKgAvg = basePerKg,
                    analysisNotes = "Estimasi harga domba/kambing siap potong berkisar Rp 70.000 - 83.000 / kg bobot hidup."
                )
            }
            // The feed branches ignore weightKg and return per-kilogram prices rather than totals.
            commodity.lowercase().contains("silase") -> {
                PriceEstimateResult(
                    estimatedMinPrice = 1_100.0,
                    estimatedMaxPrice = 1_500.0,
                    pricePerKgAvg = 1_300.0,
                    analysisNotes = "Silase tebon jagung lengkap tongkol berkisar Rp 1.100 - 1.500 / kg kemasan drum/jumbo bag."
                )
            }
            commodity.lowercase().contains("konsentrat") -> {
                PriceEstimateResult(
                    estimatedMinPrice = 3_800.0,
                    estimatedMaxPrice = 4_600.0,
                    pricePerKgAvg = 4_200.0,
                    analysisNotes = "Konsentrat sapi potong protein 14-16% rata-rata Rp 3.800 - 4.600 / kg curah/karung."
                )
            }
            else -> {
                // An unmatched commodity returns zeros with a prompt note instead of failing.
                PriceEstimateResult(
                    estimatedMinPrice = 0.0,
                    estimatedMaxPrice = 0.0,
                    pricePerKgAvg = 0.0,
                    analysisNotes = "Pilih jenis komoditi untuk melihat acuan harga pasar terkini."
                )
            }
        }
    }

    /**
     * The query is lowercased and tested by substring in branch order, so the first matching topic
     * wins. A query mentioning both silase and vaksin gets the silage tip, and "aman" also matches
     * inside "keamanan".
     */
    fun answerQuery(query: String): String {
        val q = query.lowercase()
        return when {
            q.contains("silase") || q.contains("fermentasi") -> {
                "\ud83c\udf3f *Tips Silase Berkualitas:* " +
                "Gunakan tebon jagung umur 75-80 hari (tongkol matang susu). " +
                "Cacah 1-3 cm, tambahkan molases 3% dan inokulan EM4 2%, " +
                "padatkan rapat tanpa rongga udara selama minimal 21 hari."
            }
            q.contains("pmk") || q.contains("vaksin") || q.contains("kesehatan") -> {
                "\ud83d\udc89 *Protokol Kesehatan Hewan:* " +
                "Pastikan ternak divaksinasi PMK (Penyakit Mulut dan Kuku) dan LSD. " +
                "Cek cermin hidung basah, lidah bersih tanpa luka erosi, kuku kokoh, dan suhu tubuh 38.5-39.5\u00b0C."
            }
            q.contains("cod") || q.contains("transaksi") || q.contains("aman") -> {
                "\ud83d\udee1\ufe0f *Keamanan Transaksi TernakMart:* " +
                "JANGAN PERNAH transfer DP sebelum survei fisik langsung di kandang. " +
                "Manfaatkan tombol Google Maps di TernakMart untuk panduan rute ke lokasi peternak."
            }
            q.contains("pakan") || q.contains("ransum") || q.contains("penggemukan") -> {
                "\ud83d\udcca *Formulasi Ransum Sapi Penggemukan:* " +
                "Kebutuhan Bahan Kering 3% bobot badan. " +
                "Komposisi: 60-70% Hijauan/Silase + 30-40% Konsentrat. " +
                "Berikan konsentrat 1-2 jam sebelum hijauan."
            }
            else -> {
                "\ud83e\udd16 *Hermes Mini Assistant:* " +
                "Saya siap membantu estimasi harga pasar ternak, analisis keamanan listing, panduan formulasi ransum pakan, dan protokol survei kandang!"
            }
        }
    }
}
