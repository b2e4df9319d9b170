package com.tencent.trouter.container.base

/**
 * An activity that hosts a Flutter page container; uniqueId names its container record.
 */
interface ActivityContainer {
    val uniqueId: String?
}
