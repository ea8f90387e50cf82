/*
 * Holds a fixed number of reusable objects: SimplePool keeps released instances on an array-backed
 * stack and hands back the most recently released one first. acquire returns null when empty.
 * release throws IllegalStateException for an instance already pooled by identity, and returns
 * false when full so the caller drops it. No synchronization is used.
 */
package util.geometry

class Pools {
    interface Pool<T> {
        fun acquire() : T?
        fun release(instance: T) : Boolean
    }

    open class SimplePool<T>(maxPoolSize: Int) : Pools.Pool<T> {
        private val pool: Array<Any?>
        private var size = 0
        override fun acquire(): T? {
            if (size > 0) {
                val lastPooledIndex = size - 1
                val instance =  pool[lastPooledIndex]
                pool[lastPooledIndex] = null
                size--
                return instance as T?
            }
            return null
        }

        override fun release(instance: T): Boolean {
            if (isInPool(instance)) {
                throw IllegalStateException("Already in the pool!")
            }
            if (size < pool.size) {
                pool[size] = instance
                size++
                return true
            }
            return false
        }

        /**
         * Linear identity scan over the pooled part of the array.
         */
        private fun isInPool(instance: T): Boolean {
            for (i in 0 until size) {
                if (pool[i] === instance) {
                    return true
                }
            }
            return false
        }

        init {
            require(maxPoolSize > 0) { "The max pool size must be > 0" }
            pool = kotlin.arrayOfNulls<Any>(maxPoolSize)
        }
    }
}
