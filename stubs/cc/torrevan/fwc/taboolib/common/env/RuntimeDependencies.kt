// Stand-in for TabooLib's runtime dependency annotations. TabooLib fetches the named libraries when the plugin
// starts; with this stand-in the build puts them on the classpath instead, so nothing reads these.
package cc.torrevan.fwc.taboolib.common.env

annotation class RuntimeDependencies(vararg val value: RuntimeDependency)

annotation class RuntimeDependency(val value: String)
