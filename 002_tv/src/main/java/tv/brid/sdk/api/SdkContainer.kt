/*
 * A small service locator. Subclasses supply a map from class simple names to factory lambdas.
 * provide builds a fresh object on every call, while single caches the first object per name until
 * release empties the cache.
 */
package tv.brid.sdk.api

abstract class SdkContainer {
    private val singletons = mutableMapOf<String, Any>()

    fun <T : Any> provide(clazz: Class<T>): T {
        return addMap()[clazz.simpleName]?.invoke(null) as T
    }

    fun <T : Any> provide(clazz: Class<T>, args: Any? = null): T {
        return addMap()[clazz.simpleName]?.invoke(args) as T
    }

    fun <T : Any> single(clazz: Class<T>): T {
        if (singletons.containsKey(clazz.simpleName)) {
            return singletons[clazz.simpleName] as T
        } else {
            // The map is rebuilt by addMap on each call. If no factory is registered under this
            // simple name, the `!!` throws instead of caching a null.
            return addMap()[clazz.simpleName]?.invoke(null).also {
                singletons[clazz.simpleName] = it!!
            } as T
        }
    }

    abstract fun addMap(): Map<String, (args: Any?) -> Any>

    fun release() {
        singletons.clear()
    }
}
