/*
 * Builds the OkHttp client that React Native's network module uses in place of its default, with a
 * fixed protocol, timeouts, cookie handling and pooling.
 */
package com.quadania.vibeme

import com.facebook.react.modules.network.OkHttpClientFactory
import com.facebook.react.modules.network.ReactCookieJarContainer
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol

//修改okhttpClient
class OkHttpConfig : OkHttpClientFactory {
    override fun createNewNetworkModuleClient(): OkHttpClient {

       
        // Only HTTP/1.1 is negotiated, and ConnectionPool(5, 5, MINUTES) keeps at most five idle
        // connections, each evicted after five idle minutes.
        val builder  = OkHttpClient.Builder()
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(30, TimeUnit.SECONDS) // 连接超时时间
            .readTimeout(30, TimeUnit.SECONDS)    // 读超时时间
            .writeTimeout(30, TimeUnit.SECONDS)   // 写超时时间
            .cookieJar(ReactCookieJarContainer())
            .connectionPool(ConnectionPool(5, 5, TimeUnit.MINUTES)) // 连接池

        return builder.build()
    }
}
