package com.tencent.trouter

import java.io.Serializable

/**
 * Carries a page's params in an intent extra.
 */
class SerializableMap(val map: Map<*, *>?) : Serializable
