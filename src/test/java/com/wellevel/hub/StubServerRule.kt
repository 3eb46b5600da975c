/*
 * Gives each test a fresh, empty server, so listing ids restart at 1; after() stops it, and the
 * next before() points RetrofitClient at the new one.
 */
package com.wellevel.hub

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.stubs.StubServer
import org.junit.rules.ExternalResource

/** Starts the stand-in server on a free loopback port and points the app's setting at it. */
class StubServerRule : ExternalResource() {
    lateinit var stub: StubServer

    override fun before() {
        stub = StubServer().start()
        RetrofitClient.updateBaseUrl(stub.baseUrl)
    }

    override fun after() = stub.stop()
}
